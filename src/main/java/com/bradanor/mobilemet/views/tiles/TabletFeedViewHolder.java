/*
 * Binds a home-page tile to a configured feed, showing its label and an image, and opens the feed
 * when tapped. Binding reads the tile's placeholder bitmap, caches it on the tile data, and starts
 * a loader for the feed's newest item, keyed by the feed id. When that row arrives, its icon URL,
 * if any, is loaded into the image with Glide; otherwise the placeholder is shown. A tap plays a
 * short shrink animation and navigates only when it ends, through the activity, which must
 * implement Util.PageRequestHandler.
 */
package com.bradanor.mobilemet.views.tiles;

import android.app.Activity;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$HomePage$FeedTile;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$HomePage$Tile;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import com.bradanor.mobilemet.fragments.TabletHomePage;
import com.bradanor.mobilemet.models.FeedProvider;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.bumptech.glide.Glide;
import com.xtremelabs.imageutils.ImageLoader;

public class TabletFeedViewHolder extends TabletHomePage.BaseTileViewHolder implements  LoaderManager.LoaderCallbacks<Cursor> {
    protected static final String TAG = "TabletFeedTile";
    private static final String[] PROJECTION = {
        "_id",
        "title",
        "icon",
        "description"
    };

    protected TextView details = null;
    protected ImageView imageview = null;
    protected ImageLoader imageloader = null;
    protected ImageLoader.Options options = null;
    private String imagePath = null;
    private String iconUrl = null;
    private Boolean bound = false;
    private Boolean pendingLoad = false;

    // =========================================================================
    // View holder
    // =========================================================================

    public TabletFeedViewHolder(ViewGroup parent, final Activity activity) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.tablet_home_tile_feed, parent, false), activity);
        imageview = (ImageView)itemView.findViewById(R.id.tile_image);
        // Shrinks the tile to 90% about its centre over 200 ms, so the press shows before
        // navigation starts.
        final Animation animation = new ScaleAnimation(1f,0.9f,1f,0.9f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, .5f);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(android.view.animation.Animation animation) {

            }

            @Override
            public void onAnimationEnd(android.view.animation.Animation animation) {


                SybeMexConfig$HomePage$FeedTile tileData = (SybeMexConfig$HomePage$FeedTile)tile;
                Util.PageRequestHandler act = (Util.PageRequestHandler) activity;
                Bundle data = new Bundle();

                // A page_index of -1 opens the feed's articles directly with "item" set to 1. Any
                // other value opens the categories page with that page id.
                if(tileData.page_index == -1) {
                    data.putLong("feed", tileData.feed._id);
                    data.putLong("item", 1);
                    act.showArticlePage(data, tileData.label);
                }
                else {
                    data.putLong("feed", tileData.feed._id);
                    data.putInt("page_id", tileData.page_index);
                    act.showCategoriesPage(data, tileData.label);
                }
            }

            @Override
            public void onAnimationRepeat(android.view.animation.Animation animation) {

            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animation);
            }
        });
    }

    @Override
    public void onBindData(final SybeMexConfig$HomePage$Tile in2_tile) {
        super.onBindData(in2_tile);
        SybeMexConfig$HomePage$FeedTile tileFeedData = (SybeMexConfig$HomePage$FeedTile)in2_tile;

        Bundle args = new Bundle();
        args.putString("image", tileFeedData.placeholder_icon);
        imagePath = tileFeedData.placeholder_icon;
        // The bitmap is kept on the tile data, so later binds of the same tile skip reading the
        // file again.
        Bitmap bitmap = tileFeedData.bitmap;
        if (null == bitmap)
        {
            bitmap = Util.Json.load_bitmap_from_filepath(imagePath, this.activity);
            tileFeedData.bitmap = bitmap;
        }

        iconUrl = null;
        // The feed id, cast to int, is the loader id, so each feed has its own loader. Calling
        // initLoader again with the same id reuses the existing loader instead of creating a new
        // one.
        activity.getLoaderManager().initLoader((int)tileFeedData.feed._id, null, this);
        bound = true;

        if (null != iconUrl) {
            Glide.with(this.activity).load(iconUrl).into(imageview);
        }
        else
        {
            imageview.setImageBitmap(bitmap);
        }

        titleView.setText(tileFeedData.label);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.d(TAG, "onCreateLoader");
        SybeMexConfig$HomePage$FeedTile tileFeedData = (SybeMexConfig$HomePage$FeedTile)tile;

        // The sort order string carries LIMIT 1, so the query asks for only the newest item of the
        // feed.
        CursorLoader loader = new CursorLoader(activity, FeedProvider.Items.CONTENT_URI, PROJECTION, "feed = ?", new String[]{String.valueOf(tileFeedData.feed._id)}, "date DESC LIMIT 1");
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        SybeMexConfig$HomePage$FeedTile tileFeedData = (SybeMexConfig$HomePage$FeedTile)tile;
        // Results whose loader id is not the current tile's feed id are dropped, such as data from
        // the loader of a tile this holder showed before.
        if (loader.getId() != (int) tileFeedData.feed._id) return;

        Bundle args = new Bundle();
        args.putString("image", tileFeedData.placeholder_icon);
        imagePath = tileFeedData.placeholder_icon;
        Bitmap bitmap = tileFeedData.bitmap;
        if (null == bitmap)
        {
            bitmap = Util.Json.load_bitmap_from_filepath(imagePath, this.activity);
            tileFeedData.bitmap = bitmap;
        }

        Log.d(TAG, String.format("onLoadFinished %d", tileFeedData.feed._id));

        // An empty cursor leaves the image as bound. With a row, a null icon shows the placeholder
        // bitmap, and a non-null icon is fetched by Glide and remembered in iconUrl.
        if(cursor != null && cursor.moveToPosition(0)) {

            Log.d(TAG, String.format("onLoadFinished %d, loading caption %s, path = %s", tileFeedData.feed._id, cursor.getString(1), imagePath));
            // The column is looked up by name, so this throws if the cursor lacks an "icon"
            // column.
            String icon = cursor.getString(cursor.getColumnIndexOrThrow("icon"));

            if (null != icon) {
                Glide.with(this.activity).load(icon).into(imageview);
                iconUrl = icon;
            }
            else
            {
                imageview.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // no-op
    }
}
