package com.bradanor.velocityweather.Map;

import android.app.Activity;

import java.util.concurrent.Semaphore;

import com.bradanor.velocityweather.Map.Sensors.SensorsLayer;

/**
 * Built-in task to remove all {@link SensorsLayer}
 */
final class SensorsLayerRemover implements Runnable {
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
    private SensorsLayerRemover(WeatherMapExt map) {
        super();
        this.map = map;
        // Zero permits make the acquire in run() wait for the release from the UI thread.
        this.semaphore = new Semaphore(0);
    }

    /**
     * Package-level entry point; delegates to the private constructor
     */
    SensorsLayerRemover(WeatherMapExt map, byte marker) {
        // An uninterrupted run leaves zero permits, so the same instance can be run again.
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
            // Posted to the UI thread. map.context must be an Activity for the cast above.
            @Override
            public final void run() {
                map.removeLayersByType(SensorsLayer.class);
                // Released after removeLayersByType returns, so run() ends once every sensors
                // layer is removed.
                semaphore.release();
            }
        });
        try {
            // Waits for the release. On the UI thread the block ran inline, so this returns
            // immediately.
            semaphore.acquire();
        } catch (InterruptedException e) {
            // If interrupted, run() returns before removal finishes.
            e.printStackTrace();
        }
    }
}
