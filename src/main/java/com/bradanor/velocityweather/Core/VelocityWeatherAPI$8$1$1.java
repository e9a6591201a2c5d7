/*
 * Runs on the handler's thread and passes the caller either the first parsed area forecast zone
 * or, if the request was canceled while parsing ran, a null zone with a cancellation error.
 */
package com.bradanor.velocityweather.Core;

import java.util.List;

final class VelocityWeatherAPI$8$1$1 implements Runnable {
    final VelocityWeatherAPI$8$1 parent;
    final List forecasts;

    VelocityWeatherAPI$8$1$1(VelocityWeatherAPI$8$1 parent, List forecasts) {
        this.parent = parent;
        this.forecasts = forecasts;
    }

    @Override
    public final void run() {
        if (!this.parent.parent.product.isCanceled()) {
            // An empty list gives a null zone and a null error, which is a success rather than a
            // failure. When several texts each yield zones, only the first zone of the first text
            // that produced any is passed on.
            this.parent.parent.callback.onResponse(this.forecasts.isEmpty() ? null : (AreaForecastsZone)this.forecasts.get(0), null);
        } else {
            this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
        }

    }
}
