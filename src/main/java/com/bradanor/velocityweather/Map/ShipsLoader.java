/*
 * Fetches ship data through VelocityWeatherAPI and builds one ships layer at the given z-index
 * from a non-empty result, then hands it to the optional product callback. run blocks on a
 * semaphore that starts with zero permits until the response callback releases it, so run returns
 * only after the response has been handled.
 */
package com.bradanor.velocityweather.Map;

import com.bradanor.velocityweather.Core.Ship;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Core.WeatherMapException;
import com.bradanor.velocityweather.Map.Ships.ShipsLayer;
import com.bradanor.velocityweather.Map.Ships.ShipsLayerOptions;

import java.util.List;
import java.util.concurrent.Semaphore;

final class ShipsLoader implements Runnable {
    final WeatherMapExt map;

    Semaphore completion;
    float zIndex;
    WeatherMapExt.MapProductCallback callback;

    public ShipsLoader(WeatherMapExt map, float zIndex, WeatherMapExt.MapProductCallback callback) {
        this.map = map;
        this.completion = new Semaphore(0);
        this.zIndex = zIndex;
        this.callback = callback;
    }

    @Override
    public final void run() {
        VelocityWeatherAPI.requestShips(new VelocityWeatherAPI.RequestShipsCallback() {
            @Override
            public final void onResponse(List<Ship> ships, Throwable error) {
                // A null or empty list, or any reported error, adds no layer, and the semaphore is
                // still released below.
                if (ships != null && !ships.isEmpty() && error == null) {
                    try {
                        LayerOptions options = new ShipsLayerOptions(ships).zIndex(zIndex);
                        Layer layer = map.addLayer(ShipsLayer.class, options);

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
            // An interrupted wait prints the trace and lets run return before the response
            // arrives.
            completion.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
