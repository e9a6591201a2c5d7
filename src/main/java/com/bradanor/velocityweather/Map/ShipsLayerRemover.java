package com.bradanor.velocityweather.Map;

import android.app.Activity;

import java.util.concurrent.Semaphore;

import com.bradanor.velocityweather.Map.Ships.ShipsLayer;

/**
 * Built-in task to remove all {@link ShipsLayer}
 */
final class ShipsLayerRemover implements Runnable {
    /** Reference to the enclosing map */
    final WeatherMapExt map;

    /** Semaphore for wait/notify system */
    Semaphore semaphore;

    /**
     * Instantiates using default semaphore value of 0 (Not Available)
     */
    private ShipsLayerRemover(WeatherMapExt map) {
        super();
        this.map = map;
        // No permits at the start, so run() waits for the UI thread to finish removing layers.
        this.semaphore = new Semaphore(0);
    }

    /**
     * Package-level entry point; delegates to the private constructor
     */
    ShipsLayerRemover(WeatherMapExt map, byte marker) {
        // After an uninterrupted run the count is zero again, so the instance can be reused.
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
            // Runs on the UI thread. map.context must be an Activity for the cast above.
            @Override
            public final void run() {
                map.removeLayersByType(ShipsLayer.class);
                // Released after removeLayersByType returns, so run() ends only once the ships
                // layers are removed.
                semaphore.release();
            }
        });
        try {
            // From the UI thread the block already ran inline, so this returns at once.
            semaphore.acquire();
        } catch(InterruptedException e){
            // If interrupted, the trace is printed and run() returns without waiting.
            e.printStackTrace();
        }
    }
}
