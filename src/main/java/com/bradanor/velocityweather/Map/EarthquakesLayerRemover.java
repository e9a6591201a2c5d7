package com.bradanor.velocityweather.Map;

import android.app.Activity;

import java.util.concurrent.Semaphore;

import com.bradanor.velocityweather.Map.Earthquakes.EarthquakesLayer;

/**
 * Build-in task to remove all {@link EarthquakesLayer}
 */
final class EarthquakesLayerRemover implements Runnable {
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
    private EarthquakesLayerRemover(WeatherMapExt map) {
        super();
        this.map = map;
        // Zero permits, so run() blocks until the UI thread has removed the layers.
        semaphore = new Semaphore(0);
    }

    /**
     * Package-level entry point; delegates to the private constructor
     */
    EarthquakesLayerRemover(WeatherMapExt map, byte marker) {
        // A run that is not interrupted leaves the count at zero again, so the instance can run
        // another time.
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
            // Removal is posted to the UI thread. map.context must be an Activity for the cast
            // above.
            @Override
            public final void run() {
                // Removes every layer of this type, not just one.
                map.removeLayersByType(EarthquakesLayer.class);
                /** Notify the worker thread that task is complete */
                semaphore.release();
            }
        });
        try {
            // Waits for the release above. If called on the UI thread, the block has already
            // executed and this returns at once.
            semaphore.acquire();
        } catch (InterruptedException e) {
            // On interrupt the trace is printed, and run() ends without waiting.
            e.printStackTrace();
        }
    }
}
