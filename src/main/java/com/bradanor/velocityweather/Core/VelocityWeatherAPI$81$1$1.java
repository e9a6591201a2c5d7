/*
 * Runs on the handler's thread and delivers the merged shear markers as a read-only list. If the
 * request was canceled while parsing ran, it sends a null list with a cancellation error instead.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$81$1$1 implements Runnable {
    final VelocityWeatherAPI$81$1 parent;
    final List markers;

    VelocityWeatherAPI$81$1$1(VelocityWeatherAPI$81$1 parent, List markers) {
        this.parent = parent;
        this.markers = markers;
    }

    @Override
    public final void run() {
        if (!this.parent.parent.product.isCanceled()) {
            // The unmodifiable view stops the caller from changing the list. An empty list is
            // still delivered as a success, with a null error.
            this.parent.parent.callback.onResponse(Collections.unmodifiableList(this.markers), null);
        } else {
            this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
        }

    }
}
