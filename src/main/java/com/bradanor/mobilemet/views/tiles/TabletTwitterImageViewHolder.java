/*
 * Home-page tile that shows a background image picked by screen orientation, with the tile's text
 * as its title. In portrait only the portrait image is tried; in any other orientation the
 * landscape image is tried first, with the portrait image as the fallback. A tap looks up the
 * tile's account in the app config's twitter_map and, when found, builds a TabletTwitterView with
 * the tile title and account id as arguments.
 */
package com.bradanor.mobilemet.views.tiles;

import android.app.Activity;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$HomePage$Tile;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$HomePage$TwitterTile;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$Twitter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.fragments.TabletHomePage;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.bradanor.mobilemet.views.twitter.TabletTwitterView;
import com.bradanor.mobilemet.views.web.TabletWebView;

public class TabletTwitterImageViewHolder extends TabletHomePage.BaseTileViewHolder {
    ImageView imageView = null;

    public TabletTwitterImageViewHolder(ViewGroup parent, final Activity activity) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.tablet_home_tile_twitter_image, parent, false), activity);
        imageView = (ImageView)itemView.findViewById(R.id.twitter_image);
    }

    @Override
    public void onBindData(final SybeMexConfig$HomePage$Tile in_tile) {
        super.onBindData(in_tile);

        int orientation = activity.getResources().getConfiguration().orientation;
        // The orientation is read on every bind, so a tile bound again after rotation picks the
        // matching image.
        setBGImage(itemView, orientation);

        final SybeMexConfig$HomePage$TwitterTile in_tile2 = (SybeMexConfig$HomePage$TwitterTile)in_tile;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the lookup returns null, the click does nothing.
                SybeMexConfig$Twitter twitter_info = SybeMexApplication.getInstance().config.twitter_map.get(in_tile2.twitter.id);
                if(twitter_info!=null) {
                    TabletWebView fragment = new TabletTwitterView();
                    Bundle data = new Bundle();
                    data.putString("title", in_tile2.title);
                    data.putString("twitter", twitter_info.id);
                    fragment.setArguments(data);
                }
            }
        });

        titleView.setText(in_tile2.text);
    }

    protected void setBGImage(View view, int orientation) {
        // The current tile must be a TwitterTile, and either image path may be null.
        SybeMexConfig$HomePage$TwitterTile data = (SybeMexConfig$HomePage$TwitterTile)tile;
        String portrait = data.image;
        String landscape = data.landscape_image;

        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            Bitmap bitmap = null;
            if (portrait != null) {
                bitmap = Util.Json.load_bitmap_from_filepath(portrait, this.activity);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
        else {
            // Here the portrait image is the fallback when the landscape path is null or its
            // bitmap fails to load. If nothing loads, the view keeps whatever image it had before.
            Bitmap bitmap = null;
            if(landscape != null) {
                bitmap = Util.Json.load_bitmap_from_filepath(landscape, this.activity);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
                else if (portrait != null) {
                    bitmap = Util.Json.load_bitmap_from_filepath(portrait, this.activity);
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
            else if(portrait != null) {
                bitmap = Util.Json.load_bitmap_from_filepath(portrait, this.activity);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
        // Crop scaling is set whether or not a new image was loaded above.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
