/*
 * Delivers parsed TAFs on the handler's thread, reaching the request and callback through the
 * parent chain.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$18$1$1 implements Runnable {
    final List results;
    final VelocityWeatherAPI$18$1 parent;

    VelocityWeatherAPI$18$1$1(VelocityWeatherAPI$18$1 parent, List list) {
        this.parent = parent;
        this.results = list;
    }

    @Override
    public final void run() {
        // Cancellation is only checked here. A canceled request gets null and a Throwable after
        // parsing has already run.
        if (!this.parent.parent.product.isCanceled()) {
            this.parent.parent.callback.onResponse(Collections.unmodifiableList(this.results), null);
        } else {
            this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
        }
    }
}
