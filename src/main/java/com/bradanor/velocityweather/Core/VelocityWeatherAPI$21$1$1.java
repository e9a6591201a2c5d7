/*
 * Last step of a chart request, run on the handler's thread once background parsing has finished.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$21$1$1 implements Runnable {
    final VelocityWeatherAPI$21$1 parent;
    final List responses;

    VelocityWeatherAPI$21$1$1(VelocityWeatherAPI$21$1 parent, List responses) {
        this.parent = parent;
        this.responses = responses;
    }

    @Override
    public final void run() {
        // Cancellation is checked here, after parsing. A canceled request drops the parsed charts
        // and reports an error instead.
        if(!this.parent.parent.product.isCanceled()) {
            // Receivers get a read-only view of the parsed list.
            this.parent.parent.callback.onResponse(Collections.unmodifiableList(this.responses), null);
        } else {
            this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
        }

    }
}
