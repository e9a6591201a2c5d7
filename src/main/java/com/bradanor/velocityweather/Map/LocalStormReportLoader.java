/*
 * Requests local storm reports for the last 24 hours, builds one storm report layer from a
 * non-empty result and passes it to the optional callback. run computes the time window, issues
 * the request, then blocks on a semaphore that starts with zero permits until the response
 * callback releases it.
 */
package com.bradanor.velocityweather.Map;

import com.bradanor.velocityweather.Core.LocalStormReport;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Core.WeatherMapException;
import com.bradanor.velocityweather.Map.LSR.LSRLayer;
import com.bradanor.velocityweather.Map.LSR.LSRLayerOptions;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Semaphore;

final class LocalStormReportLoader implements Runnable {
    final WeatherMapExt map;

    Semaphore completion;
    float zIndex;
    WeatherMapExt.MapProductCallback callback;

    public LocalStormReportLoader(WeatherMapExt map, float zIndex, WeatherMapExt.MapProductCallback callback) {
        this.map = map;
        this.completion = new Semaphore(0);
        this.zIndex = zIndex;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Date currentDate = new Date();
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day and fits in an int. Subtracting it
        // from the current epoch time gives the start of the window, so a request made at noon
        // covers noon of the previous day up to now.
        Date startingDate = new Date(currentDate.getTime() - (24 * 60 * 60 * 1000));

        VelocityWeatherAPI.requestLocalStormReports(startingDate,
                currentDate,
                new VelocityWeatherAPI.RequestLocalStormReportsCallback() {
                    @Override
                    public final void onResponse(List<LocalStormReport> localStormReports, Throwable error) {
                        // Error, null or empty responses add nothing but still fall through to the
                        // release.
                        if (localStormReports != null && !localStormReports.isEmpty() && error == null) {
                            try {
                                LayerOptions options = new LSRLayerOptions(localStormReports).zIndex(zIndex);
                                Layer layer = map.addLayer(LSRLayer.class, options);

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
