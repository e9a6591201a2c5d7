/*
 * Runs on the handler's thread and delivers the merged storm vectors as a read-only list. If the
 * request was canceled during parsing, it sends a null list with a cancellation error.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$84$1$1 implements Runnable {
    final VelocityWeatherAPI$84$1 parent;
    final List vectors;

    VelocityWeatherAPI$84$1$1(VelocityWeatherAPI$84$1 parent, List vectors) {
        this.parent = parent;
        this.vectors = vectors;
    }

    @Override
    public final void run() {
        if (!this.parent.parent.product.isCanceled()) {
            // The unmodifiable view keeps the caller from changing the list. An empty result still
            // arrives as a success.
            this.parent.parent.callback.onResponse(Collections.unmodifiableList(this.vectors), null);
        } else {
            this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
        }

    }
}
