/*
 * Delivers the parsed winds-and-temperatures-aloft list on the handler's thread. Cancellation is
 * checked here, after parsing has finished, so a request canceled while the worker ran yields a
 * null list and a "The request was canceled" error.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$30$1$1 implements Runnable {
    final VelocityWeatherAPI$30$1 outer;
    final List list;

    VelocityWeatherAPI$30$1$1(VelocityWeatherAPI$30$1 outer, List list) {
        this.outer = outer;
        this.list = list;
    }

    @Override
    public final void run() {
        if (!outer.outer.product.isCanceled()) {
            outer.outer.callback.onResponse(Collections.unmodifiableList(list), (Throwable)null);
        } else {
            outer.outer.callback.onResponse((List)null, new Throwable("The request was canceled"));
        }

    }
}
