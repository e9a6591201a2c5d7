package com.bradanor.velocityweather.Map;

import android.app.Activity;
import android.os.SystemClock;
import android.view.animation.Animation;

import java.util.concurrent.Semaphore;

/**
 * Async task to show legends, See {@link #run()}
 */
final class LegendsShowTask implements Runnable {
    /**
     * Reference to the enclosing map
     */
    final WeatherMap map;

    /**
     * Semaphore for wait/notify system between UI and Worker thread
     */
    final Semaphore semaphore;

    /**
     * Animation to be used showing the legend
     */
    Animation animation;

    /**
     * animation must not be null, because run() sleeps for its duration.
     */
    LegendsShowTask(WeatherMap map, Animation animation) {
        super();
        this.map = map;
        this.semaphore = new Semaphore(0);
        this.animation = animation;
    }

    /**
     * When an object implementing interface {@code Runnable} is used to create a thread,
     * starting the thread causes the object's {@code run} method to be called in that separately executing
     * thread.
     * <p>
     * The general contract of the method {@code run} is that it may take any action whatsoever.
     *
     * @see Thread#run()
     */
    @Override
    public final void run() {
        ((Activity) map.context).runOnUiThread(new Runnable() {
            // Posted to the UI thread, which GoogleMap and the views require. map.context must be
            // an Activity.
            @Override
            public final void run() {
                // A null mapViews still releases the permit in the else branch, so the worker is
                // not left blocked.
                if (map.mapViews != null) {
                    // Adds the same 40 scaled units that LegendsHideTask subtracts; for example,
                    // scale 2 adds 80.
                    map.googleMap.setPadding(map.getPaddingLeft(), map.getPaddingTop(), map.getPaddingRight(),
                            (int) (map.getPaddingBottom() + (40 * map.getScale())));
                    // Saved after the padding change, so the stored position includes the new
                    // padding.
                    map.cameraPosition = map.googleMap.getCameraPosition();
                    map.mapViews.legendViewPager.show(animation);
                    /** Notify the worker thread that task is complete */
                    semaphore.release();
                    /** Notify the legends listener, if one is set */
                    if (map.legendsEventsListener != null) {
                        // Runs after the release, so the worker thread may continue meanwhile.
                        map.legendsEventsListener.onShowLegendsView();
                    }
                } else {
                    /** Nothing to show; do not leave the worker thread waiting */
                    semaphore.release();
                }
            }
        });
        try {
            // Blocks until the UI block releases the permit.
            semaphore.acquire();
        } catch (InterruptedException e) {
            // If interrupted, the trace is printed and run() goes straight to the sleep.
            e.printStackTrace();
        }
        /** Wait while the show animation runs */
        SystemClock.sleep(animation.getDuration());
    }
}
