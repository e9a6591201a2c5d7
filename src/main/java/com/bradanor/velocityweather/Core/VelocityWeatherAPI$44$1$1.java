/*
 * Delivers the daily forecast list built by VelocityWeatherAPI$44$1 on the Handler's thread. If
 * the text request was canceled before delivery, it sends null with a cancellation Throwable
 * instead.
 */
package com.bradanor.velocityweather.Core;

import java.util.List;

final class
    VelocityWeatherAPI$44$1$1 implements Runnable {
    @Override
    public final void run() {
        if (!parent.parent.textProduct.isCanceled()) {
            parent.parent.dailySetCallback.onResponse(dailyForecasts, null);
        } else {
            parent.parent.dailySetCallback.onResponse(null, new Throwable("The request was canceled"));
        }
    }

    VelocityWeatherAPI$44$1$1(VelocityWeatherAPI$44$1 parent, List dailyForecasts) {
        this.parent = parent;
        this.dailyForecasts = dailyForecasts;
    }

    final VelocityWeatherAPI$44$1 parent;
    final List dailyForecasts;
};
