/*
 * Delivers the hourly forecast list on the Handler's thread, or null with a cancellation Throwable
 * if the text request was canceled after the reply arrived. The list is passed as the mutable
 * ArrayList that was built.
 */
package com.bradanor.velocityweather.Core;

import java.util.List;

final class
    VelocityWeatherAPI$42$1$1 implements Runnable {
    @Override
    public final void run() {
        if (!parent.parent.textProduct.isCanceled()) {
            parent.parent.hourlySetCallback.onResponse(hourlyForecasts, null);
        } else {
            parent.parent.hourlySetCallback.onResponse(null, new Throwable("The request was canceled"));
        }
    }

    VelocityWeatherAPI$42$1$1(VelocityWeatherAPI$42$1 parent, List hourlyForecasts) {
        this.parent = parent;
        this.hourlyForecasts = hourlyForecasts;
    }

    final VelocityWeatherAPI$42$1 parent;
    final List hourlyForecasts;
};
