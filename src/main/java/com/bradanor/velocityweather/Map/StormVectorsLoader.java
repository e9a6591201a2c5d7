/*
 * Requests storm vectors through VelocityWeatherAPI and builds a single storm vectors layer at the
 * given z-index from a non-empty result, then passes it to the optional callback. run blocks on a
 * semaphore that starts with zero permits until the response callback releases it.
 */
package com.bradanor.velocityweather.Map;

import com.bradanor.velocityweather.Core.StormVector;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Map.StormVectors.StormVectorsLayer;
import com.bradanor.velocityweather.Map.StormVectors.StormVectorsLayerOptions;

import java.util.List;
import java.util.concurrent.Semaphore;

final class StormVectorsLoader implements Runnable {
    final WeatherMapExt map;

    Semaphore completion;
    float zIndex;
    WeatherMapExt.MapProductCallback callback;

    public StormVectorsLoader(WeatherMapExt map, float zIndex, WeatherMapExt.MapProductCallback callback) {
        this.map = map;
        this.completion = new Semaphore(0);
        this.zIndex = zIndex;
        this.callback = callback;
    }

    @Override
    public final void run() {
        VelocityWeatherAPI.requestNWSStormVectors(new VelocityWeatherAPI.RequestStormVectorsCallback() {
            @Override
            public final void onResponse(List<StormVector> stormVectors, Throwable error) {
                // Only null or empty lists are skipped. The error argument is not consulted, so a
                // non-empty list is used even when an error is reported.
                if (stormVectors != null && !stormVectors.isEmpty()) {
                    try {
                        LayerOptions options = new StormVectorsLayerOptions(stormVectors).zIndex(zIndex);
                        Layer layer = map.addLayer(StormVectorsLayer.class, options);

                        if (callback != null)
                            callback.onProductLoaded(layer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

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
