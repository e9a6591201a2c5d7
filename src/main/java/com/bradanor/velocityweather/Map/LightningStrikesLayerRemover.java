package com.bradanor.velocityweather.Map;

import android.app.Activity;

import java.util.concurrent.Semaphore;

import com.bradanor.velocityweather.Map.LightningStrikes.LightningStrikesLayer;

/**
 * Build-in task to remove all {@link LightningStrikesLayer}
 */
final class LightningStrikesLayerRemover implements Runnable {
    /** Reference to the enclosing map */
    final WeatherMapExt map;

    /** Semaphore for wait/notify system */
    Semaphore semaphore;

    /**
     * Instantiates using default semaphore value of 0 (Not Available)
     */
    private LightningStrikesLayerRemover(WeatherMapExt map) {
        super();
        this.map = map;
        // Zero permits, so run() waits until the UI thread has removed the lightning layers.
        this.semaphore = new Semaphore(0);
    }

    /**
     * Package-level entry point; delegates to the private constructor
     */
    LightningStrikesLayerRemover(WeatherMapExt map, byte marker) {
        // After an uninterrupted run, one release and one acquire leave the count at zero again.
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
            // Runs on the UI thread. map.context must be an Activity, or the cast above throws.
            @Override
            public final void run() {
                map.removeLayersByType(LightningStrikesLayer.class);
                // Released only after removal returns, so the worker continues only after the
                // layers are gone.
                semaphore.release();
            }
        });
        try {
            // Blocks the calling thread. If called on the UI thread, the block has already run and
            // this returns at once.
            semaphore.acquire();
        } catch (InterruptedException e) {
            // On interrupt the trace is printed and run() returns without waiting.
            e.printStackTrace();
        }

    }
}
