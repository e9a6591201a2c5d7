package com.bradanor.velocityweather.Map;

import android.app.Activity;

import java.util.concurrent.Semaphore;

import com.bradanor.velocityweather.Map.ShearMarkers.ShearMarkersLayer;

/**
 * Job to remove {@link ShearMarkersLayer}
 */
final class ShearMarkersLayerRemover implements Runnable {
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
    private ShearMarkersLayerRemover(WeatherMapExt map) {
        super();
        this.map = map;
        // With zero permits, the acquire in run() blocks until the UI-thread removal releases.
        this.semaphore = new Semaphore(0);
    }

    /**
     * Package-level entry point; delegates to the private constructor
     */
    ShearMarkersLayerRemover(WeatherMapExt map, byte marker) {
        // One release and one acquire per uninterrupted run bring the count back to zero.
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
            // Removal runs on the UI thread. map.context must be an Activity, or the cast throws
            // ClassCastException.
            @Override
            public final void run() {
                map.removeLayersByType(ShearMarkersLayer.class);
                // Released only after removal returns, so run() ends once the layers are gone.
                semaphore.release();
            }
        });
        try {
            // Blocks the worker. If called on the UI thread, the block ran inline and this returns
            // at once.
            semaphore.acquire();
        } catch (InterruptedException e) {
            // On interrupt, run() returns without waiting for the removal.
            e.printStackTrace();
        }
    }
}
