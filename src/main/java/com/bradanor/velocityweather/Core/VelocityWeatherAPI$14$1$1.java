/*
 * Delivers moon events on the handler's thread. If the request was canceled in the meantime, it
 * sends null and a cancellation Throwable instead.
 */
package com.bradanor.velocityweather.Core;

import java.util.List;

final class VelocityWeatherAPI$14$1$1 implements Runnable {
    final List results;
    final VelocityWeatherAPI$14$1 parent;

    VelocityWeatherAPI$14$1$1(VelocityWeatherAPI$14$1 parent, List list) {
        this.parent = parent;
        this.results = list;
    }

    private void task() {
        if (!this.parent.parent.product.isCanceled()) {
            // The worker already wrapped this list read-only, so it is passed on as it is.
            this.parent.parent.callback.onResponse(this.results, null);
        } else {
            this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
        }
    }

    @Override
    public final void run() {
        task();
    }
}
