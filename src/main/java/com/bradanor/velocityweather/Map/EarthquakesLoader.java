/*
 * Requests earthquake data through VelocityWeatherAPI and builds one earthquake layer at the given
 * z-index from a non-empty result, then hands it to the optional product callback. run waits on a
 * semaphore that starts with zero permits until the response callback releases it. A release that
 * arrives before the wait leaves a permit behind, so acquire then returns at once.
 */
package com.bradanor.velocityweather.Map;

import com.bradanor.velocityweather.Core.Earthquake;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI$RequestEarthquakesCallback;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Core.WeatherMapException;
import com.bradanor.velocityweather.Map.Earthquakes.EarthquakesLayer;
import com.bradanor.velocityweather.Map.Earthquakes.EarthquakesLayerOptions;

import java.util.List;
import java.util.concurrent.Semaphore;

final class EarthquakesLoader implements Runnable {
    final WeatherMapExt map;

    Semaphore completion;
    float zIndex;
    WeatherMapExt.MapProductCallback callback;

    public EarthquakesLoader(WeatherMapExt map, float zIndex, WeatherMapExt.MapProductCallback callback) {
        this.map = map;
        this.completion = new Semaphore(0);
        this.zIndex = zIndex;
        this.callback = callback;
    }

    @Override
    public final void run() {
        VelocityWeatherAPI.requestEarthquakes(72, new VelocityWeatherAPI$RequestEarthquakesCallback() {
            @Override
            public final void onResponse(List<Earthquake> earthquakes, Throwable error) {
                // A null or empty list, or any reported error, adds no layer but still falls
                // through to the release.
                if (earthquakes != null && !earthquakes.isEmpty() && error == null) {
                    try {
                        LayerOptions options = new EarthquakesLayerOptions(earthquakes).zIndex(zIndex);
                        Layer layer = map.addLayer(EarthquakesLayer.class, options);

                        if (callback != null)
                            callback.onProductLoaded(layer);
                    } catch (WeatherMapException e) {
                        e.printStackTrace();
                    }
                }

                completion.release();
            }
        });

        try {
            // If the wait is interrupted, the stack trace is printed and run returns without
            // waiting for the response.
            completion.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
