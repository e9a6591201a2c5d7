/*
 * Delivers parsed aircraft reports on the handler's thread. If the request was canceled, it sends
 * null and a Throwable instead.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$17$1$1 implements Runnable {
    final List results;
    final VelocityWeatherAPI$17$1 parent;

    VelocityWeatherAPI$17$1$1(VelocityWeatherAPI$17$1 parent, List list) {
        this.parent = parent;
        this.results = list;
    }

    @Override
    public final void run() {
        // The list is wrapped read-only at delivery. The callback can't change it.
        if (!this.parent.parent.product.isCanceled()) {
            this.parent.parent.callback.onResponse(Collections.unmodifiableList(this.results), null);
        } else {
            this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
        }
    }
}
