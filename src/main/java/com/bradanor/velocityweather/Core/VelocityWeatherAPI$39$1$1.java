/*
 * Hands the geocoded places back on the Handler's thread as a read-only view. If the text request
 * was canceled before delivery, it sends a null list and a cancellation Throwable instead.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class
    VelocityWeatherAPI$39$1$1 implements Runnable {
    @Override
    public final void run() {
        if (!parent.parent.textProduct.isCanceled()) {
            parent.parent.citiesCallback.onResponse(Collections.unmodifiableList(placemarks), null);
        } else {
            parent.parent.citiesCallback.onResponse(null, new Throwable("The request was canceled"));
        }
    }

    VelocityWeatherAPI$39$1$1(VelocityWeatherAPI$39$1 parent, List placemarks) {
        this.parent = parent;
        this.placemarks = placemarks;
    }

    final VelocityWeatherAPI$39$1 parent;
    final List placemarks;
};
