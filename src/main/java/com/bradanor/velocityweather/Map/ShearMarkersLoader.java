/*
 * Adds a shear markers layer to the map on the UI thread and blocks the calling thread until that
 * attempt finishes. The options are left at their defaults apart from the z-index. The added layer
 * goes to the optional callback, and a WeatherMapException is printed instead.
 */
package com.bradanor.velocityweather.Map;

import android.app.Activity;

import com.bradanor.velocityweather.Core.WeatherMapException;
import com.bradanor.velocityweather.Map.ShearMarkers.ShearMarkersLayer;
import com.bradanor.velocityweather.Map.ShearMarkers.ShearMarkersLayerOptions;

import java.util.concurrent.Semaphore;

final class ShearMarkersLoader implements Runnable {
    final WeatherMapExt map;

    Semaphore completion;
    float zIndex;
    WeatherMapExt.MapProductCallback callback;

    public ShearMarkersLoader(WeatherMapExt map, float zIndex, WeatherMapExt.MapProductCallback callback) {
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
                    LayerOptions options = new ShearMarkersLayerOptions().zIndex(zIndex);
                    Layer layer = map.addLayer(ShearMarkersLayer.class, options);

                    if (callback != null)
                        callback.onProductLoaded(layer);
                } catch (WeatherMapException e) {
                    e.printStackTrace();
                }

                // Releasing after the try means run is unblocked on both success and failure.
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
