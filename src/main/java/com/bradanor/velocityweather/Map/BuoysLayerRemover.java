package com.bradanor.velocityweather.Map;

import android.app.Activity;

import java.util.concurrent.Semaphore;

import com.bradanor.velocityweather.Map.Buoys.BuoysLayer;

/**
 * Build-in task to remove all {@link com.bradanor.velocityweather.Map.Buoys.BuoysLayer}
 */
final class BuoysLayerRemover implements Runnable {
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
    private BuoysLayerRemover(WeatherMapExt map) {
        super();
        this.map = map;
        // Zero permits make acquire in run() wait for the UI-thread release.
        this.semaphore = new Semaphore(0);
    }

    /**
     * Package-level entry point; delegates to the private constructor
     */
    BuoysLayerRemover(WeatherMapExt map, byte marker) {
        // Each run releases once and acquires once, so after an uninterrupted run the count is
        // back to zero.
        this(map);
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
            // Layer removal runs on the UI thread. map.context must be an Activity for the cast
            // above.
            @Override
            public final void run() {
                map.removeLayersByType(BuoysLayer.class);
                // Released only after removeLayersByType returns, so run() ends once the buoy
                // layers are gone.
                semaphore.release();
            }
        });
        try {
            // Called on the UI thread, the block above has already run, so this returns at once.
            semaphore.acquire();
        } catch (InterruptedException e) {
            // On interrupt, run() returns without waiting for the removal.
            e.printStackTrace();
        }
    }
}
