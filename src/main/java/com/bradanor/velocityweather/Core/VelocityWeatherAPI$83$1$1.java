/*
 * Runs on the handler's thread and delivers the merged aircraft reports as a read-only list. If
 * the request was canceled while parsing ran, it reports a null list with a cancellation error.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$83$1$1 implements Runnable {
    final VelocityWeatherAPI$83$1 parent;
    final List reports;

    VelocityWeatherAPI$83$1$1(VelocityWeatherAPI$83$1 parent, List reports) {
        this.parent = parent;
        this.reports = reports;
    }

    @Override
    public final void run() {
        if (!this.parent.parent.product.isCanceled()) {
            // The list is wrapped so the caller cannot change it. An empty list is passed as a
            // success, not as an error.
            this.parent.parent.callback.onResponse(Collections.unmodifiableList(this.reports), null);
        } else {
            this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
        }

    }
}
