/*
 * Delivers one parsed hourly forecast on the handler's thread. Cancellation is checked after
 * parsing, so a request canceled meanwhile gets a null forecast and a "The request was canceled"
 * error.
 */
package com.bradanor.velocityweather.Core;

final class VelocityWeatherAPI$35$1$1 implements Runnable {
    final VelocityWeatherAPI$35$1 outer;
    final HourlyForecast forecast;

    VelocityWeatherAPI$35$1$1(VelocityWeatherAPI$35$1 outer, HourlyForecast forecast) {
        this.outer = outer;
        this.forecast = forecast;
    }

    @Override
    public final void run() {
        if (!outer.outer.product.isCanceled()) {
            outer.outer.callback.onResponse(forecast, (Throwable)null);
        } else {
            outer.outer.callback.onResponse((HourlyForecast)null, new Throwable("The request was canceled"));
        }

    }
}
