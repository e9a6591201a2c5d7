/*
 * Delivers the list of daily forecasts on the Handler's thread, or null with a cancellation
 * Throwable if the text request was canceled. The list is passed as built, without a read-only
 * wrapper.
 */
package com.bradanor.velocityweather.Core;

import java.util.List;

final class
    VelocityWeatherAPI$40$1$1 implements Runnable {
    @Override
    public final void run() {
        if (!parent.parent.textProduct.isCanceled()) {
            parent.parent.dailySetCallback.onResponse(dailyForecasts, null);
        } else {
            parent.parent.dailySetCallback.onResponse(null, new Throwable("The request was canceled"));
        }
    }

    VelocityWeatherAPI$40$1$1(VelocityWeatherAPI$40$1 parent, List dailyForecasts) {
        this.parent = parent;
        this.dailyForecasts = dailyForecasts;
    }

    final VelocityWeatherAPI$40$1 parent;
    final List dailyForecasts;
};
