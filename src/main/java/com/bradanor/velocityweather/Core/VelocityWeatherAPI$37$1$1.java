/*
 * Delivers one parsed daily forecast on the handler's thread. Cancellation is checked after
 * parsing, so a request canceled meanwhile gets a null forecast and a "The request was canceled"
 * error.
 */
package com.bradanor.velocityweather.Core;

final class VelocityWeatherAPI$37$1$1 implements Runnable {
    final VelocityWeatherAPI$37$1 outer;
    final DailyForecast forecast;

    VelocityWeatherAPI$37$1$1(VelocityWeatherAPI$37$1 outer, DailyForecast forecast) {
        this.outer = outer;
        this.forecast = forecast;
    }

    @Override
    public final void run() {
        if (!outer.outer.textProduct.isCanceled()) {
            outer.outer.dailyCallback.onResponse(forecast, (Throwable)null);
        } else {
            outer.outer.dailyCallback.onResponse((DailyForecast)null, new Throwable("The request was canceled"));
        }

    }
}
