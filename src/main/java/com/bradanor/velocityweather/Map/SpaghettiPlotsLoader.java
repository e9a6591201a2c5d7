/*
 * Fetches spaghetti plots and adds one map layer per plot, all at the same z-index. Each added
 * layer is reported to the optional callback. run waits on a semaphore that starts with zero
 * permits until the response callback has gone through the full list and released it.
 */
package com.bradanor.velocityweather.Map;

import com.bradanor.velocityweather.Core.SpaghettiPlot;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Map.SpaghettiPlots.SpaghettiPlotLayer;
import com.bradanor.velocityweather.Map.SpaghettiPlots.SpaghettiPlotLayerOptions;

import java.util.List;
import java.util.concurrent.Semaphore;

final class SpaghettiPlotsLoader implements Runnable {
    final WeatherMapExt map;

    Semaphore completion;
    float zIndex;
    WeatherMapExt.MapProductCallback callback;

    public SpaghettiPlotsLoader(WeatherMapExt map, float zIndex, WeatherMapExt.MapProductCallback callback) {
        this.map = map;
        this.completion = new Semaphore(0);
        this.zIndex = zIndex;
        this.callback = callback;
    }

    @Override
    public final void run() {
        VelocityWeatherAPI.requestSpaghettiPlots(12, new VelocityWeatherAPI.RequestSpaghettiPlotsCallback() {
            @Override
            public final void onResponse(List<SpaghettiPlot> spaghettiPlots, Throwable error) {
                // Only null or empty lists are skipped. The error argument is not checked, so a
                // non-empty list is drawn even alongside a reported error.
                if (spaghettiPlots != null && !spaghettiPlots.isEmpty()) {
                    for (SpaghettiPlot sp : spaghettiPlots)
                        try {
                            LayerOptions options = new SpaghettiPlotLayerOptions(sp).zIndex(zIndex);
                            Layer layer = map.addLayer(SpaghettiPlotLayer.class, options);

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
