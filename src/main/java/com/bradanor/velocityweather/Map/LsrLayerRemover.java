package com.bradanor.velocityweather.Map;

import android.app.Activity;

import java.util.concurrent.Semaphore;

import com.bradanor.velocityweather.Map.LSR.LSRLayer;

/**
 * Build-in task to remove {@link LSRLayer}
 */
final class LsrLayerRemover implements Runnable {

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
    private LsrLayerRemover(WeatherMapExt map) {
        super();
        this.map = map;
        // Starting at zero makes acquire in run() block until the UI block releases.
        this.semaphore = new Semaphore(0);
    }

    /**
     * Package-level entry point; delegates to the private constructor
     */
    LsrLayerRemover(WeatherMapExt map, byte marker) {
        // An uninterrupted run releases and acquires once each, leaving zero permits for the next
        // run.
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
            // Removal happens on the UI thread. map.context must be an Activity for the cast
            // above.
            @Override
            public final void run() {
                map.removeLayersByType(LSRLayer.class);
                // Released after removeLayersByType returns, so run() ends only once the layers
                // are removed.
                semaphore.release();
            }
        });
        try {
            // From the UI thread the block has already run inline, so this returns at once.
            semaphore.acquire();
        } catch (InterruptedException e) {
            // On interrupt, run() returns without waiting for the removal.
            e.printStackTrace();
        }
    }
}
