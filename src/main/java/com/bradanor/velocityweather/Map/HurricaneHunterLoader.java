/*
 * Fetches hurricane hunter records and adds one map layer per record, all at the same z-index.
 * Each added layer is reported to the optional callback. run waits on a semaphore that starts with
 * zero permits until the response callback has processed the whole list and released it.
 */
package com.bradanor.velocityweather.Map;

import com.bradanor.velocityweather.Core.HurricaneHunter;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Map.HurricaneHunters.HurricaneHunterLayer;
import com.bradanor.velocityweather.Map.HurricaneHunters.HurricaneHunterLayerOptions;

import java.util.List;
import java.util.concurrent.Semaphore;

final class HurricaneHunterLoader implements Runnable {
    final WeatherMapExt map;

    Semaphore completion;
    float zIndex;
    WeatherMapExt.MapProductCallback callback;

    public HurricaneHunterLoader(WeatherMapExt map, float zIndex, WeatherMapExt.MapProductCallback callback) {
        this.map = map;
        this.completion = new Semaphore(0);
        this.zIndex = zIndex;
        this.callback = callback;
    }

    @Override
    public final void run() {
        VelocityWeatherAPI.requestHurricaneHunters(12, new VelocityWeatherAPI.RequestHurricaneHuntersCallback() {
            @Override
            public final void onResponse(List<HurricaneHunter> hurricaneHunters, Throwable error) {
                // Only null or empty lists are skipped. The error argument is not checked, so a
                // non-empty list is used even when an error is reported.
                if (hurricaneHunters != null && !hurricaneHunters.isEmpty()) {
                    for (HurricaneHunter hh : hurricaneHunters)
                        try {
                            LayerOptions options = new HurricaneHunterLayerOptions(hh).zIndex(zIndex);
                            Layer layer = map.addLayer(HurricaneHunterLayer.class, options);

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
