/*
 * Delivers the parsed TAF list on the handler's thread, using the request and callback two parent
 * links up.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$16$1$1 implements Runnable {
    final List results;
    final VelocityWeatherAPI$16$1 parent;

    VelocityWeatherAPI$16$1$1(VelocityWeatherAPI$16$1 parent, List list) {
        this.parent = parent;
        this.results = list;
    }

    @Override
    public final void run() {
        // Cancellation is checked only at delivery. A canceled request gets null and a Throwable,
        // even though its parsing finished.
        if (!this.parent.parent.product.isCanceled()) {
            this.parent.parent.callback.onResponse(Collections.unmodifiableList(this.results), null);
        } else {
            this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
        }
    }
}
