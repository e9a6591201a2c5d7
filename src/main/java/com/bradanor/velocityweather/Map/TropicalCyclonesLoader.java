/*
 * Fetches tropical cyclones and adds one map layer per cyclone, all at the same z-index, reporting
 * each added layer to the optional callback. run waits on a semaphore that starts with zero
 * permits until the response callback has processed the whole list and released it. A release that
 * happens before the wait leaves a permit, so acquire then returns at once.
 */
package com.bradanor.velocityweather.Map;

import com.bradanor.velocityweather.Core.TropicalCyclone;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI$RequestTropicalCyclonesCallback;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Map.TropicalCyclones.TropicalCycloneLayer;
import com.bradanor.velocityweather.Map.TropicalCyclones.TropicalCycloneLayerOptions;

import java.util.List;
import java.util.concurrent.Semaphore;

final class TropicalCyclonesLoader implements Runnable {
    final WeatherMapExt map;

    Semaphore completion;
    float zIndex;
    WeatherMapExt.MapProductCallback callback;

    public TropicalCyclonesLoader(WeatherMapExt map, float zIndex, WeatherMapExt.MapProductCallback callback) {
        this.map = map;
        this.completion = new Semaphore(0);
        this.zIndex = zIndex;
        this.callback = callback;
    }

    @Override
    public final void run() {
        VelocityWeatherAPI.requestTropicalCyclones(12, new VelocityWeatherAPI$RequestTropicalCyclonesCallback() {
            @Override
            public final void onResponse(List<TropicalCyclone> tropicalCyclones, Throwable error) {
                // Only null or empty lists are skipped. The error argument is not checked, so a
                // non-empty list is used even when an error is reported.
                if (tropicalCyclones != null && !tropicalCyclones.isEmpty()) {
                    for (TropicalCyclone tc : tropicalCyclones)
                        try {
                            LayerOptions options = new TropicalCycloneLayerOptions(tc).zIndex(zIndex);
                            Layer layer = map.addLayer(TropicalCycloneLayer.class, options);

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
