/*
 * A home-page tile for one article feed. It shows the feed label and the icon of the feed's newest
 * item, and opens the feed's article page once a shrink animation on tap finishes. onBindData
 * starts a loader through the activity's LoaderManager, using the feed id as the loader id and
 * this holder as callbacks. onCreateLoader queries that feed's newest item. onLoadFinished shows
 * its icon with Glide and remembers the URL with its feed id, so that a later bind for the same
 * feed shows the icon before any load reports. Results whose loader id isn't the current tile's
 * feed are dropped.
 */
package com.bradanor.mobilemet.views.tiles;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.fragments.TabletHomePage.BaseTileViewHolder;
import com.bradanor.mobilemet.models.FeedProvider.Items;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$HomePage$ArticleFeedTile;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$HomePage$Tile;
import com.bumptech.glide.Glide;
import com.xtremelabs.imageutils.ImageLoader;
import com.xtremelabs.imageutils.ImageLoader.Options;

public class TabletArticleFeedViewHolder extends BaseTileViewHolder implements LoaderManager.LoaderCallbacks<Cursor>
{
    protected static final String TAG = "Tablet`";
    protected TextView details = null;
    protected ImageView imageview = null;
    protected ImageLoader imageloader = null;
    protected Options options = null;
    private String placeholderIcon = null;
    private String iconUrl = null;
    /**
     * Holds -1 until a finished load remembers an icon. It names the feed that iconUrl belongs to.
     */
    private long iconFeedId = -1;

    private Boolean bound = false;
    private Boolean ready = false;

    /**
     * The column order matters, since onLoadFinished reads index 1 as the title.
     */
    private static final String[] projection = new String[]
    {
        "_id",
        "title",
        "icon",
        "description"
    };

    public TabletArticleFeedViewHolder(ViewGroup parent, final Activity activity)
    {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tablet_article_feed_tile, parent, false), activity);

        imageview = (ImageView) itemView.findViewById(R.id.item_icon);

        // hrm, let's do some scaling
        final Animation animation = new ScaleAnimation(1.0f, 0.9f,
                                                       1.0f, 0.9f,
                                                       ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                                                       ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

        // Shrinks the whole tile to 90% about its centre over 200 ms. No fillAfter is set, so the
        // tile springs back to full size when the animation ends.
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(200);
        // open the feed's article page once the animation ends
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Reads the tile bound when the animation ends, not the one bound at the time of
                // the tap.
                SybeMexConfig$HomePage$ArticleFeedTile articleFeedTile = (SybeMexConfig$HomePage$ArticleFeedTile) tile;

                // The hosting activity must implement Util.PageRequestHandler, or this cast throws
                // a ClassCastException.
                Util.PageRequestHandler pageRequestHandler = (Util.PageRequestHandler) activity;
                Bundle args = new Bundle();
                args.putLong("feed", articleFeedTile.feed._id);
                args.putLong("item", 1);
                pageRequestHandler.showArticlePage(args, articleFeedTile.label );

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

        });

        // A tap only starts the animation; navigation happens in onAnimationEnd. Tapping again
        // during the animation restarts it.
        itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                v.startAnimation(animation);
            }
        });

    }

    @Override
    public void onBindData(SybeMexConfig$HomePage$Tile tile) {
        super.onBindData(tile);

        final SybeMexConfig$HomePage$ArticleFeedTile articleFeedTile = (SybeMexConfig$HomePage$ArticleFeedTile) tile;

        // The id is the feed id cast to int, so ids beyond int range wrap. If a loader with this
        // id already exists, initLoader reuses it and can deliver its existing data straight away.
        activity.getLoaderManager().initLoader( (int) articleFeedTile.feed._id, null, this);
        bound = true;

        placeholderIcon = articleFeedTile.placeholder_icon;
        
        // Shows the last icon this holder loaded for this feed at once, else the placeholder,
        // before the loader reports.
        if (iconUrl != null && iconFeedId == articleFeedTile.feed._id)
        {
            Glide.with(activity).load(iconUrl).into(imageview);
        }
        else
        {
            Glide.with(activity).load(placeholderIcon).into(imageview);
        }

        // titleView is inherited from the base holder.
        titleView.setText(articleFeedTile.label);
   }

    /**
     * Loader Callback interface
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle)
    {
        // Ignores the loader id passed in and builds the query from the currently bound tile.
        Log.d(TAG, "onCreateLoader");

        SybeMexConfig$HomePage$ArticleFeedTile articleFeedTile = (SybeMexConfig$HomePage$ArticleFeedTile) tile;

        // Selects only this feed's rows. "LIMIT 1" is appended to the sort order, which yields
        // only the newest row by date when the provider places that text at the end of its SQL
        // ORDER BY.
        return new CursorLoader(activity,
                                Items.CONTENT_URI,
                                projection,
                                "feed = ?",
                                new String[]{String.valueOf(articleFeedTile.feed._id)},
                                "date DESC LIMIT 1");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor)
    {
        SybeMexConfig$HomePage$ArticleFeedTile articleFeedTile =  (SybeMexConfig$HomePage$ArticleFeedTile) tile;
        // A loader for another feed can still report to this holder after it has been rebound, and
        // its result would show the wrong icon.
        if (cursorLoader.getId() != (int) articleFeedTile.feed._id) return;

        Log.d(TAG, String.format("onLoadFinished %d", articleFeedTile.feed._id));
        // An empty cursor changes nothing, so the placeholder or the remembered icon set in
        // onBindData stays.
        if (cursor != null && cursor.moveToPosition(0))
        {
            Log.d(TAG, String.format("onLoadFinished %d, loading caption %s, path = %s", articleFeedTile.feed._id, cursor.getString(1), placeholderIcon));

            String urlString = cursor.getString(cursor.getColumnIndexOrThrow("icon"));

            // Only null falls back to the placeholder. An empty string is remembered and handed to
            // Glide.
            if(urlString != null)
            {
                iconUrl = urlString;
                iconFeedId = articleFeedTile.feed._id;
                Glide.with(activity).load(iconUrl).into(imageview);
            }
            else
            {
                // Leaves iconUrl and iconFeedId as they were, so an icon remembered earlier can
                // still show on the next bind.
                Glide.with(activity).load(placeholderIcon).into(imageview);
            }
        }

    }

    /**
     * No cursor is kept after onLoadFinished returns, so there is nothing to release when the
     * loader resets.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader)
    {

    }
}
