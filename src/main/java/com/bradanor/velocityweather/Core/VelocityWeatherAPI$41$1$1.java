/*
 * Delivers the parsed hourly forecast on the Handler's thread. If the text request was canceled
 * meanwhile, hourlyCallback gets null and a cancellation Throwable instead.
 */
package com.bradanor.velocityweather.Core;

final class
    VelocityWeatherAPI$41$1$1 implements Runnable {
    @Override
    public final void run() {
        if (!parent.parent.textProduct.isCanceled()) {
            parent.parent.hourlyCallback.onResponse(forecast, null);
        } else {
            parent.parent.hourlyCallback.onResponse(null, new Throwable("The request was canceled"));
        }
    }

    VelocityWeatherAPI$41$1$1(VelocityWeatherAPI$41$1 parent, HourlyForecast forecast) {
        this.parent = parent;
        this.forecast = forecast;
    }

    final VelocityWeatherAPI$41$1 parent;
    final HourlyForecast forecast;
};
