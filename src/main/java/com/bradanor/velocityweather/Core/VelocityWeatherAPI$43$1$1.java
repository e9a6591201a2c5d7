/*
 * Delivers the parsed daily forecast on the Handler's thread. If the text request was canceled
 * meanwhile, dailyCallback gets null and a cancellation Throwable instead.
 */
package com.bradanor.velocityweather.Core;

final class
    VelocityWeatherAPI$43$1$1 implements Runnable {
    @Override
    public final void run() {
        if (!parent.parent.textProduct.isCanceled()) {
            parent.parent.dailyCallback.onResponse(forecast, null);
        } else {
            parent.parent.dailyCallback.onResponse(null, new Throwable("The request was canceled"));
        }
    }

    VelocityWeatherAPI$43$1$1(VelocityWeatherAPI$43$1 parent, DailyForecast forecast) {
        this.parent = parent;
        this.forecast = forecast;
    }

    final VelocityWeatherAPI$43$1 parent;
    final DailyForecast forecast;
};
