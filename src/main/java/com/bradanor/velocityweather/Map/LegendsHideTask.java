package com.bradanor.velocityweather.Map;

import android.app.Activity;
import android.os.SystemClock;
import android.view.animation.Animation;

import java.util.concurrent.Semaphore;

/**
 * Async task to hide legends, see {@link #run()}
 */
final class LegendsHideTask implements Runnable {
    /**
     * Reference to the enclosing map
     */
    final WeatherMap map;

    /**
     * Semaphore for wait/notify system between UI and Worker thread
     */
    final Semaphore semaphore;

    /**
     * Reference to hide animation
     */
    Animation animation;

    /**
     * animation must not be null, because run() reads its duration after the UI-thread block
     * finishes.
     */
    LegendsHideTask(WeatherMap map, Animation animation) {
        super();
        this.map = map;
        this.semaphore = new Semaphore(0);
        this.animation = animation;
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
            // This block runs on the UI thread, because GoogleMap and the views may be touched
            // only there. map.context must be an Activity, or the cast throws ClassCastException.
            @Override
            public final void run() {
                if (map.mapViews != null) {
                    /** shrink the bottom padding and remember the camera position */
                    map.googleMap.setPadding(map.getPaddingLeft(), map.getPaddingTop(), map.getPaddingRight(),
                            (int) (map.getPaddingBottom() - (40 * map.getScale())));
                    // Read after setPadding, so the saved position reflects the reduced padding.
                    // For example, a bottom padding of 200 at scale 1.5 becomes 200 - 60 = 140,
                    // and the cast drops any fraction.
                    map.cameraPosition = map.googleMap.getCameraPosition();
                    map.mapViews.legendViewPager.hide(animation);
                    /** Notify the worker thread that task is complete */
                    semaphore.release();
                    /** Notify the legends listener, if one is set */
                    if (map.legendsEventsListener != null) {
                        // Runs after the release, so the worker may already be past acquire while
                        // this callback executes.
                        map.legendsEventsListener.onHideLegendsView();
                    }
                } else {
                    /** Nothing to hide; do not leave the worker thread waiting */
                    semaphore.release();
                }
            }
        });

        try {
            // Blocks until the UI block releases its single permit.
            semaphore.acquire();
        } catch (InterruptedException e) {
            // On interrupt the trace is printed and run() goes on to the sleep without waiting.
            e.printStackTrace();
        }
        // run() returns only about when the hide animation ends.
        SystemClock.sleep(animation.getDuration());
    }
}
