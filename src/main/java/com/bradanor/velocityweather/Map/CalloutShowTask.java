package com.bradanor.velocityweather.Map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;

import java.util.concurrent.Semaphore;

/**
 * Async task to show callout, See {@link #run()}
 */
final class CalloutShowTask implements Runnable {
    /**
     * Reference to the enclosing map
     */
    final WeatherMap map;

    /**
     * Semaphore for wait/notify system between UI and Worker thread
     */
    final Semaphore semaphore;

    /**
     * Title shown in the callout view
     */
    final String title;

    /**
     * Snippet shown in the callout view
     */
    final String snippet;

    /**
     * Icon shown in the callout view
     */
    final Bitmap icon;

    /**
     * {@link View.OnClickListener} set on the callout view
     */
    final View.OnClickListener clickListener;

    /**
     * The arguments are passed unchanged to calloutView.show and setOnClickListener, with no
     * checks here.
     */
    public CalloutShowTask(WeatherMap map, String title, String snippet, Bitmap icon, View.OnClickListener clickListener) {
        super();
        this.map = map;
        this.semaphore = new Semaphore(0);
        this.title = title;
        this.snippet = snippet;
        this.icon = icon;
        this.clickListener = clickListener;
    }

    /**
     * When an object implementing interface <code>Runnable</code> is used to create a thread,
     * starting the thread causes the object's <code>run</code> method to be called in that separately executing
     * thread.
     * <p>
     * The general contract of the method <code>run</code> is that it may take any action whatsoever.
     *
     * @see Thread#run()
     */
    @Override
    public final void run() {
        ((Activity) map.context).runOnUiThread(new Runnable() {
            // This block runs on the UI thread, where GoogleMap and the views must be used.
            // map.context must be an Activity for the cast above.
            @Override
            public final void run() {
                // Both branches release, so the acquire below always gets a permit once this block
                // runs.
                if (map.mapViews != null) {
                    /** grow the bottom padding and remember the camera position */
                    map.googleMap.setPadding(map.getPaddingLeft(), map.getPaddingTop(), map.getPaddingRight(),
                            (int) (map.getPaddingBottom() + (50 * map.getScale())));
                    // Read after setPadding, so the position matches the enlarged padding. For
                    // example, a bottom padding of 200 at scale 2.625 gives 200 + 131.25 = 331.25,
                    // which is stored as 331.
                    map.cameraPosition = map.googleMap.getCameraPosition();
                    map.mapViews.calloutView.show(title, snippet, icon);
                    // The listener is set on every show, after the content is filled in.
                    map.mapViews.calloutView.setOnClickListener(clickListener);
                    /** Notify the worker thread that task is complete */
                    semaphore.release();
                    /** Notify the callout listener, if one is set */
                    if (map.delegate != null) {
                        // Runs after the release, so the worker thread may resume while this
                        // callback runs.
                        map.delegate.onShowInfoWindow();
                    }
                } else {
                    /** Nothing to show; do not leave the worker thread waiting */
                    semaphore.release();
                }
            }
        });
        try {
            // Waits for the UI block. If run() is called on the UI thread, the block has already
            // run and this returns at once.
            semaphore.acquire();
        } catch (InterruptedException e) {
            // If interrupted, the worker skips the wait and continues to the pause.
            e.printStackTrace();
        }
        /** Short pause after showing the callout */
        SystemClock.sleep(100);
    }
}
