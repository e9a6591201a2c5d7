/*
 * Delivers the parsed hourly forecast on the Handler's thread. If product, the request held by the
 * VelocityWeatherAPI$45 owner, reports it was canceled, callback receives null and a cancellation
 * Throwable instead.
 */
package com.bradanor.velocityweather.Core;

final class
    VelocityWeatherAPI$45$1$1 implements Runnable {
    @Override
    public final void run() {
        if (!parent.parent.product.isCanceled()) {
            parent.parent.callback.onResponse(forecast, null);
        } else {
            parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
        }
    }

    VelocityWeatherAPI$45$1$1(VelocityWeatherAPI$45$1 parent, HourlyForecast forecast) {
        this.parent = parent;
        this.forecast = forecast;
    }

    final VelocityWeatherAPI$45$1 parent;
    final HourlyForecast forecast;
};
