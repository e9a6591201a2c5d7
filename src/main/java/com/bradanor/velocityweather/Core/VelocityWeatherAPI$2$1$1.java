/*
 * Delivers the parsed area-forecast zones on the handler's thread. If the request was canceled, it
 * sends null and a cancellation Throwable instead.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$2$1$1 implements Runnable {
    final List results;
    final VelocityWeatherAPI$2$1 parent;

    VelocityWeatherAPI$2$1$1(VelocityWeatherAPI$2$1 parent, List list) {
        this.parent = parent;
        this.results = list;
    }

    private void task() {
        // Cancellation is checked only after parsing. A canceled request still has its responses
        // parsed but never sees them.
        if (!this.parent.parent.product.isCanceled()) {
            this.parent.parent.callback.onResponse(Collections.unmodifiableList(this.results), null);
        } else {
            this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
        }
    }

    @Override
    public final void run() {
        task();
    }
}
