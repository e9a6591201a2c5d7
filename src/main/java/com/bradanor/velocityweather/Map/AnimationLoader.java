/*
 * Starts the map animation on the UI thread and blocks the calling thread until that attempt has
 * finished. run posts a task through the map's Activity context. The task calls
 * WeatherMapExt.startAnimation, tells the optional start listener how it went, and then releases
 * the completion semaphore that run is waiting on.
 */
package com.bradanor.velocityweather.Map;

import android.app.Activity;

import com.bradanor.velocityweather.Core.WeatherMapException;

import java.util.concurrent.Semaphore;

final class AnimationLoader implements Runnable {
    final WeatherMapExt map;

    Semaphore completion;
    WeatherMap.AnimationLoadingProgressListener progressListener;
    WeatherMapExt.AnimationStartListener startListener;

    AnimationLoader(WeatherMapExt map, WeatherMap.AnimationLoadingProgressListener progressListener, WeatherMapExt.AnimationStartListener startListener) {
        this.map = map;
        this.completion = new Semaphore(0);
        this.progressListener = progressListener;
        this.startListener = startListener;
    }

    @Override
    public final void run() {
        ((Activity)map.context).runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    WeatherMapExt.startAnimation(map, progressListener);

                    // A null argument signals success, while the failure branch below passes the
                    // caught exception instead.
                    if (startListener != null)
                        startListener.onAnimationStarted(null);
                } catch (WeatherMapException e) {
                    e.printStackTrace();

                    if (startListener != null)
                        startListener.onAnimationStarted(e);
                }

                // The release comes after the listener call, so run does not return before the
                // listener has been told.
                completion.release();
            }
        });

        try {
            completion.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
