/*
 * Binds rows of a news-item cursor to the item_rss layout and answers image pre-cache queries for
 * the same rows. newView inflates a row once and stores an ItemViewHolder in its tag, and bindView
 * fills that holder's views from the title, description, date and icon columns. The
 * AdapterImagesAssistant receives each shown position from bindView and calls back the two
 * getRequestsFor methods, which move the adapter's shared cursor to the asked position. The
 * adapter starts with no cursor, so those callbacks check for null.
 */
package com.bradanor.mobilemet.views.rss;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CursorAdapter;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradanor.mobilemet.R;
import com.xtremelabs.imageutils.AdapterImagesAssistant;
import com.xtremelabs.imageutils.AdapterImagesAssistant.PrecacheInformationProvider;
import com.xtremelabs.imageutils.ImageLoader;
import com.xtremelabs.imageutils.ImageLoader.Options;
import com.xtremelabs.imageutils.ImageRequest;
import com.xtremelabs.imageutils.PrecacheRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

final class NewsAdapter extends CursorAdapter implements PrecacheInformationProvider
{
    final ImageLoader imageLoader;
    final Options options;
    Context context = null;
    // assistant handles pre-caching of row images
    AdapterImagesAssistant assistant = null;

    /**
     * Parses the date column as "yyyy-MM-dd HH:mm:ss" read in UTC, so the stored text is taken as
     * UTC wall time whatever the device zone is.
     */
    final SimpleDateFormat dateFormat;
    final String placeholderPath;
    final boolean showPlaceholder;

    @SuppressWarnings("deprecation")
    public NewsAdapter(Context ctx, ImageLoader imageLoader, Options options, String placeholderPath, boolean showPlaceholder)
    {
        // Starts with a null cursor and flags 0, so no content observer is registered and new rows
        // appear only when another cursor is handed to the adapter.
        super(ctx, null, 0);

        this.context = ctx;
        this.imageLoader = imageLoader;
        this.options = options;
        // Passing this adapter as the PrecacheInformationProvider is what lets the assistant call
        // the getRequestsFor methods below.
        this.assistant = new AdapterImagesAssistant(imageLoader, this);

        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        this.placeholderPath = placeholderPath;
        this.showPlaceholder = showPlaceholder;
    }

    @Override
    public List<String> getRequestsForDiskPrecache(int position)
    {
        List<String> list = new ArrayList<String>();

        Cursor cursor = getCursor();
        // moveToPosition returns false for a position outside the cursor, and the list then stays
        // empty. The move also leaves the shared cursor at this position.
        if (cursor != null && cursor.moveToPosition(position))
        {
            // getColumnIndexOrThrow throws if the cursor has no icon column, so the query must
            // project it.
            String url = cursor.getString(cursor.getColumnIndexOrThrow("icon"));
            // Only null is filtered out here. Any other text, empty included, is passed on as a
            // URL.
            if (url != null)
            {
                list.add(url);
            }
        }

        return list;
    }

    @Override
    public List<PrecacheRequest> getRequestsForMemoryPrecache(int position)
    {
        List<PrecacheRequest> list = new ArrayList<PrecacheRequest>();

        Cursor cursor = getCursor();
        if (cursor != null && cursor.moveToPosition(position))
        {
            String url = cursor.getString(cursor.getColumnIndexOrThrow("icon"));
            if (url != null)
            {
                list.add(new PrecacheRequest(url, options));
            }
        }

        return list;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        // get our view state
        final ItemViewHolder holder = (ItemViewHolder) view.getTag();
        // The title, date and icon columns are required, because getColumnIndexOrThrow throws when
        // one is missing.
        holder.titleView.setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        if (holder.descriptionView != null)
        { // may not exist in the layout
            holder.descriptionView.setText(cursor.getString(cursor.getColumnIndexOrThrow("description")));
        }

        try
        {
            Date date = dateFormat.parse( cursor.getString(cursor.getColumnIndexOrThrow("date")) );
            // Under a week old the text is relative to now at minute resolution; older items get
            // an absolute date. On a ParseException the date view keeps whatever text a recycled
            // row last showed.
            holder.dateView.setText( DateUtils.getRelativeDateTimeString(context, date.getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0 ) );
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        // load the image
        String iconUrl = cursor.getString(cursor.getColumnIndexOrThrow("icon"));
        // Both null and empty icon values take the no-image branch.
        if (iconUrl != null && iconUrl.length() != 0)
        {
            // Restores visibility, because a recycled row may have been set to GONE by an earlier
            // bind.
            holder.iconView.setVisibility(View.VISIBLE);
            // Passes the cursor position so the assistant knows which row the request belongs to.
            assistant.loadImage(new ImageRequest(holder.iconView, iconUrl), cursor.getPosition());
        }
        else
        {
            // Cancels any load still tied to this recycled view, so an image for its earlier URL
            // cannot replace what is set below.
            imageLoader.stopLoadingImage(holder.iconView);

            if (showPlaceholder)
            {
                // createFromPath returns null when the file can't be read, and the icon is then
                // cleared.
                Drawable drawable = Drawable.createFromPath(placeholderPath);
                holder.iconView.setImageDrawable(drawable);
            }
            else
            {
                holder.iconView.setVisibility(View.GONE);
            }
        }

        // Runs for every bound row, image or not, so the assistant always knows which position was
        // just shown.
        assistant.onPositionVisited(cursor.getPosition());
    }

    @Override
    public View newView(Context ctx, Cursor cursor, ViewGroup parent)
    {
        // newView runs only when no row can be recycled, so this log counts inflated rows, not
        // binds.
        Log.d("NewsAdapter", String.format("newView %d", cursor.getPosition()));

        // Inflates with the constructor's context, not the ctx argument.
        LayoutInflater li = LayoutInflater.from(this.context);
        View item = li.inflate(R.layout.item_rss, parent, false);

        // get references to our views
        ItemViewHolder holder   = new ItemViewHolder();
        holder.titleView        = (TextView) item.findViewById(R.id.item_title);
        holder.descriptionView  = (TextView) item.findViewById(R.id.item_description);
        holder.dateView         = (TextView) item.findViewById(R.id.item_date);
        holder.iconView         = (ImageView) item.findViewById(R.id.item_icon);
        // Set only here, so after recycling the holder still records the position it was created
        // for, not the row it currently shows.
        holder.position         = cursor.getPosition();

        item.setTag( holder );

        return item;
    }
}
