/*
 * Home-page tile whose media controls send commands to MediaPlayerService: one button stops
 * playback, another starts a fixed stream, and a seek bar sets the volume. The listeners are
 * attached on each bind and replace any left from an earlier bind.
 */
package com.bradanor.mobilemet.views.tiles;

import android.app.Activity;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$HomePage$Tile;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.fragments.TabletHomePage;
import com.bradanor.mobilemet.services.MediaPlayerService;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;

public class TabletMediaViewHolder extends TabletHomePage.BaseTileViewHolder{
    protected static String TAG = "TabletMediaTile";
    Button prevButton = null;
    Button playButton = null;
    SeekBar volumeSeekBar = null;

    public TabletMediaViewHolder(ViewGroup parent, final Activity activity) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.tablet_home_tile_media, parent, false), activity);

        prevButton = (Button)itemView.findViewById(R.id.media_btn_prev);
        playButton = (Button)itemView.findViewById(R.id.media_btn_play);
        volumeSeekBar = (SeekBar)itemView.findViewById(R.id.media_volume_bar);
    }


    @Override
    public void onBindData(final SybeMexConfig$HomePage$Tile in2_tile) {
        super.onBindData(in2_tile);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayerService.stop(activity);
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://stream.example/station-mp3-64");
                MediaPlayerService.play(activity, uri, null, null);
            }
        });
        // The bar runs from 0 to 100 and maps onto a volume from 0.0 to 1.0.
        volumeSeekBar.setMax(100);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 40 gives 0.4f. fromUser is ignored, so changes made from code
                // are sent to the service too.
                float f = progress / 100.0f;
                MediaPlayerService.volume(activity, f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}
