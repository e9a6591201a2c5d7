/*
 * Hands the merged list of city placemarks to the caller's callback on the handler's thread.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$28$1$1 implements Runnable {
    final VelocityWeatherAPI$28$1 parent;
    final List placemarks;

    VelocityWeatherAPI$28$1$1(VelocityWeatherAPI$28$1 parent, List placemarks) {
        this.parent = parent;
        this.placemarks = placemarks;
    }

    @Override
    public final void run() {
        // Cancellation is checked after parsing. A canceled request drops the placemarks and
        // receives an error.
        if(!this.parent.parent.product.isCanceled()) {
            // The callback gets a read-only view of the list.
            this.parent.parent.callback.onResponse(Collections.unmodifiableList(this.placemarks), null);
        } else {
            this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
        }

    }
}
