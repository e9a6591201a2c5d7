/*
 * Delivers parsed TFRs on the handler's thread. If the request was canceled, it sends null and a
 * cancellation Throwable instead.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$20$1$1 implements Runnable {
    final List results;
    final VelocityWeatherAPI$20$1 parent;

    VelocityWeatherAPI$20$1$1(VelocityWeatherAPI$20$1 parent, List list) {
        this.parent = parent;
        this.results = list;
    }

    @Override
    public final void run() {
        // Cancellation is checked only at delivery, after all responses have been parsed.
        if (!this.parent.parent.product.isCanceled()) {
            this.parent.parent.callback.onResponse(Collections.unmodifiableList(this.results), null);
        } else {
            this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
        }
    }
}
