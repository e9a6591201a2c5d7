/*
 * Delivers parsed TFRs on the handler's thread. If the request was canceled meanwhile, it sends
 * null and a Throwable instead.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$19$1$1 implements Runnable {
    final List results;
    final VelocityWeatherAPI$19$1 parent;

    VelocityWeatherAPI$19$1$1(VelocityWeatherAPI$19$1 parent, List list) {
        this.parent = parent;
        this.results = list;
    }

    @Override
    public final void run() {
        // The cancel flag is read only at delivery. Parsing itself is never interrupted.
        if (!this.parent.parent.product.isCanceled()) {
            this.parent.parent.callback.onResponse(Collections.unmodifiableList(this.results), null);
        } else {
            this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
        }
    }
}
