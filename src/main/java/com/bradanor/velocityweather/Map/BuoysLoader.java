/*
 * Fetches buoy data through VelocityWeatherAPI and turns a non-empty result into one buoy layer at
 * the given z-index, which then goes to the optional product callback. run blocks on a semaphore
 * that starts with zero permits and is released by the response callback, so run returns only
 * after the response has been handled, whether or not a layer was added.
 */
package com.bradanor.velocityweather.Map;

import com.bradanor.velocityweather.Core.Buoy;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Core.WeatherMapException;
import com.bradanor.velocityweather.Map.Buoys.BuoysLayer;
import com.bradanor.velocityweather.Map.Buoys.BuoysLayerOptions;

import java.util.List;
import java.util.concurrent.Semaphore;

final class BuoysLoader implements Runnable {
    final WeatherMapExt map;

    Semaphore completion;
    float zIndex;
    WeatherMapExt.MapProductCallback callback;

    public BuoysLoader(WeatherMapExt map, float zIndex, WeatherMapExt.MapProductCallback callback) {
        this.map = map;
        this.completion = new Semaphore(0);
        this.zIndex = zIndex;
        this.callback = callback;
    }

    @Override
    public final void run() {
        VelocityWeatherAPI.requestBuoys(new VelocityWeatherAPI.RequestBuoysCallback() {
            @Override
            public final void onResponse(List<Buoy> buoys, Throwable error) {
                // A null or empty list, or any reported error, skips the layer entirely, and the
                // semaphore is still released below.
                if (buoys != null && !buoys.isEmpty() && error == null) {
                    try {
                        LayerOptions options = new BuoysLayerOptions(buoys).zIndex(zIndex);
                        Layer layer = map.addLayer(BuoysLayer.class, options);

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
            completion.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
