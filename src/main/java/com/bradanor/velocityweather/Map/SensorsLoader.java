/*
 * Fetches station data and adds one sensors layer, in a mode chosen from the requested product,
 * then passes the layer to the optional callback. run picks the mode, issues the request, and
 * blocks on a semaphore that starts with zero permits until the response callback releases it.
 */
package com.bradanor.velocityweather.Map;

import com.bradanor.velocityweather.Core.Station;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Map.Sensors.SensorsLayer;
import com.bradanor.velocityweather.Map.Sensors.SensorsLayerOptions;

import java.util.List;
import java.util.concurrent.Semaphore;

final class SensorsLoader implements Runnable {
    final WeatherMapExt map;

    Semaphore completion;
    private WeatherMapExt.Product product;
    float zIndex;
    WeatherMapExt.MapProductCallback callback;

    public SensorsLoader(WeatherMapExt map, WeatherMapExt.Product product, float zIndex, WeatherMapExt.MapProductCallback callback) {
        this.map = map;
        this.completion = new Semaphore(0);
        this.product = product;
        this.zIndex = zIndex;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // BASIC_SENSORS gives mode 0 and every other product gives 1. product must be non-null, or
        // equals throws NullPointerException.
        final int mode = product.equals(WeatherMapExt.Product.BASIC_SENSORS)
                ? 0
                : 1;

        VelocityWeatherAPI.requestStations(new VelocityWeatherAPI.RequestStationsCallback() {
            @Override
            public final void onResponse(List<Station> stations, Throwable error) {
                // Only null or empty lists are skipped, and the error argument is not consulted.
                if (stations != null && !stations.isEmpty()) {
                    try {
                         LayerOptions options = new SensorsLayerOptions(stations, mode).zIndex(zIndex);
                         Layer layer = map.addLayer(SensorsLayer.class, options);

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
