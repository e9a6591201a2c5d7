package com.bradanor.velocityweather.Map;

import android.app.Activity;

import java.util.concurrent.Semaphore;

import com.bradanor.velocityweather.Map.HurricaneHunters.HurricaneHunterLayer;

/**
 * Built-in task to remove {@link HurricaneHunterLayer}
 */
final class HurricaneHunterLayerRemover implements Runnable {
    /**
     * Reference to the enclosing map
     */
    final WeatherMapExt map;

    /**
     * Semaphore for wait/notify system
     */
    Semaphore semaphore;

    /**
     * Instantiates using default semaphore value of 0 (Not Available)
     */
    private HurricaneHunterLayerRemover(WeatherMapExt map) {
        super();
        this.map = map;
        // A semaphore with no permits makes the acquire in run() wait for the single release.
        this.semaphore = new Semaphore(0);
    }

    /**
     * Package-level entry point; delegates to the private constructor
     */
    HurricaneHunterLayerRemover(WeatherMapExt map, byte marker) {
        // Each uninterrupted run uses exactly one release and one acquire, so the count returns to
        // zero.
        this(map);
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
            // Runs on the UI thread. map.context must be an Activity, or the cast throws
            // ClassCastException.
            @Override
            public final void run() {
                map.removeLayersByType(HurricaneHunterLayer.class);
                // Released only after removal returns, so run() ends after the layer is gone.
                semaphore.release();
            }
        });
        try {
            // Blocks the worker. On the UI thread this returns immediately, since the block above
            // ran inline.
            semaphore.acquire();
        } catch (InterruptedException e) {
            // If interrupted, run() returns before the removal is done.
            e.printStackTrace();
        }
    }
}
