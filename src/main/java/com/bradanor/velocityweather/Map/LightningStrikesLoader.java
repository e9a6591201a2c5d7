/*
 * Adds a lightning strikes layer to the map on the UI thread and blocks the calling thread until
 * that attempt finishes. No data is fetched first. The options are built straight away with the
 * z-index, and the added layer goes to the optional callback.
 */
package com.bradanor.velocityweather.Map;

import android.app.Activity;

import com.bradanor.velocityweather.Core.WeatherMapException;
import com.bradanor.velocityweather.Map.LightningStrikes.LightningStrikesLayer;
import com.bradanor.velocityweather.Map.LightningStrikes.LightningStrikesLayerOptions;

import java.util.concurrent.Semaphore;

final class LightningStrikesLoader implements Runnable {
    final WeatherMapExt map;

    Semaphore completion;
    float zIndex;
    WeatherMapExt.MapProductCallback callback;

    public LightningStrikesLoader(WeatherMapExt map, float zIndex, WeatherMapExt.MapProductCallback callback) {
        this.map = map;
        this.completion = new Semaphore(0);
        this.zIndex = zIndex;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ((Activity)map.context).runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    LayerOptions options = new LightningStrikesLayerOptions(true).zIndex(zIndex);
                    Layer layer = map.addLayer(LightningStrikesLayer.class, options);

                    if (callback != null)
                        callback.onProductLoaded(layer);
                } catch (WeatherMapException e) {
                    e.printStackTrace();
                }

                // This is reached after both the success path and the WeatherMapException path, so
                // run is released either way.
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
