/*
 * Gives a media page play, stop and volume controls, each of which sends a command to
 * MediaPlayerService. The page configuration is looked up once per view creation with
 * SybeMexConfig.getPage, and the listeners capture it. Play therefore always uses that page's
 * stream URL and its notification title and subtitle. The controls act independently, and this
 * fragment keeps no playback state of its own.
 */
package com.bradanor.mobilemet.fragments;

import android.net.Uri;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$MediaPage;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.services.MediaPlayerService;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;

public class MediaView extends Fragment {

    protected static String TAG = "MediaView";

    public MediaView() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final SybeMexConfig$MediaPage page = (SybeMexConfig$MediaPage) SybeMexConfig.getPage(this);

        View view = inflater.inflate(R.layout.fragment_media_view, container, false);


        Button stop = (Button) view.findViewById(R.id.media_player_stop);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaPlayerService.stop(getActivity());
            }
        });

        Button play = (Button) view.findViewById(R.id.media_player_play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL string is parsed into a Uri on each tap, together with the notification
                // texts taken from the captured page.
                MediaPlayerService.play(getActivity(), Uri.parse(page.media.url), page.media.notify_title, page.media.notify_subtitle);
            }
        });

        SeekBar seek = (SeekBar) view.findViewById(R.id.media_player_volume);
        // Progress runs from 0 to 100 and is scaled to a volume from 0.0 to 1.0, so 50 becomes
        // 0.5.
        seek.setMax(100);
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int i, final boolean fromUser) {
                MediaPlayerService.volume(getActivity(), (float)i/(float)100);
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

            }
        });


        return view;
    }
}
