/*
 * Runs on the handler's thread and delivers the merged airports as a read-only list. If the
 * request was canceled while parsing ran, it sends a null list with a cancellation error.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$87$1$1 implements Runnable {
    final VelocityWeatherAPI$87$1 parent;
    final List airports;

    VelocityWeatherAPI$87$1$1(VelocityWeatherAPI$87$1 parent, List airports) {
        this.parent = parent;
        this.airports = airports;
    }

    @Override
    public final void run() {
        if (!this.parent.parent.product.isCanceled()) {
            // The caller receives an unmodifiable view. An empty list is delivered as a success,
            // with a null error.
            this.parent.parent.callback.onResponse(Collections.unmodifiableList(this.airports), null);
        } else {
            this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
        }

    }
}
