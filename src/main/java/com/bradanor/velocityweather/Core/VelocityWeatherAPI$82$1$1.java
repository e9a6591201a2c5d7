/*
 * Runs on the handler's thread and delivers the shear marker instances as a read-only list. If the
 * request was canceled during parsing, it sends a null list with a cancellation error instead.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$82$1$1 implements Runnable {
    final VelocityWeatherAPI$82$1 parent;
    final List instances;

    VelocityWeatherAPI$82$1$1(VelocityWeatherAPI$82$1 parent, List instances) {
        this.parent = parent;
        this.instances = instances;
    }

    @Override
    public final void run() {
        if (!this.parent.parent.product.isCanceled()) {
            // The caller cannot modify the list it receives. An empty list still counts as
            // success, with a null error.
            this.parent.parent.callback.onResponse(Collections.unmodifiableList(this.instances), null);
        } else {
            this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
        }

    }
}
