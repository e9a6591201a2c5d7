package com.bradanor.velocityweather.Map;

import android.app.Activity;

import java.util.concurrent.Semaphore;

/**
 * Build-in task that runs the map's extension update on the UI thread and waits for it
 */
final class ExtensionUpdateTask implements Runnable {
    /** Reference to the enclosing map */
    final WeatherMapExt map;

    /** Semaphore for wait/notify system */
    Semaphore semaphore;

    /**
     * Instantiates using default semaphore value of 0 (Not Available)
     */
    private ExtensionUpdateTask(WeatherMapExt map) {
        super();
        this.map = map;
        // With no permits, the acquire in run() waits until updateExtensions has finished on the
        // UI thread.
        this.semaphore = new Semaphore(0);
    }

    /**
     * Package-level entry point; delegates to the private constructor
     */
    ExtensionUpdateTask(WeatherMapExt map, byte marker) {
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
            // The update runs on the UI thread. map.context must be an Activity, or the cast
            // throws.
            @Override
            public final void run() {
                map.updateExtensions();
                // Released after updateExtensions returns, so the worker resumes only after the
                // update is done.
                semaphore.release();
            }
        });
        try {
            // Blocks the calling thread. From the UI thread it returns immediately, because the
            // block ran inline.
            semaphore.acquire();
        } catch (InterruptedException e) {
            // If interrupted, the trace is printed and run() returns without waiting.
            e.printStackTrace();
        }
    }
}
