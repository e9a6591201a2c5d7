/*
 * Final delivery of parsed TAFs on the handler's thread. It reaches the request and the callback
 * through two parent links.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$15$1$1 implements Runnable {
    final List results;
    final VelocityWeatherAPI$15$1 parent;

    VelocityWeatherAPI$15$1$1(VelocityWeatherAPI$15$1 parent, List list) {
        this.parent = parent;
        this.results = list;
    }

    @Override
    public final void run() {
        // Cancellation is checked only now, after parsing. If the request was canceled, the
        // callback gets null and a Throwable instead of the read-only list.
        if (!this.parent.parent.product.isCanceled()) {
            this.parent.parent.callback.onResponse(Collections.unmodifiableList(this.results), null);
        } else {
            this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
        }
    }
}
