/*
 * Delivers the list of hourly forecasts on the handler's thread. Cancellation is checked after
 * parsing, so a request canceled meanwhile gets a null list and a "The request was canceled"
 * error.
 */
package com.bradanor.velocityweather.Core;

import java.util.List;

final class VelocityWeatherAPI$36$1$1 implements Runnable {
    final VelocityWeatherAPI$36$1 outer;
    final List list;

    VelocityWeatherAPI$36$1$1(VelocityWeatherAPI$36$1 outer, List list) {
        this.outer = outer;
        this.list = list;
    }

    @Override
    public final void run() {
        if (!outer.outer.product.isCanceled()) {
            outer.outer.callback.onResponse(list, (Throwable)null);
        } else {
            outer.outer.callback.onResponse(null, new Throwable("The request was canceled"));
        }

    }
}
