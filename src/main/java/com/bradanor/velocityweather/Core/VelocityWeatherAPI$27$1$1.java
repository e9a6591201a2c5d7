/*
 * Delivers the parsed volcanic eruptions on the handler's thread, or a cancellation error if the
 * request was canceled meanwhile.
 */
package com.bradanor.velocityweather.Core;

import java.util.List;

final class VelocityWeatherAPI$27$1$1 implements Runnable {
    final VelocityWeatherAPI$27$1 parent;
    final List eruptions;

    VelocityWeatherAPI$27$1$1(VelocityWeatherAPI$27$1 parent, List eruptions) {
        this.parent = parent;
        this.eruptions = eruptions;
    }

    @Override
    public final void run() {
        if(!this.parent.parent.product.isCanceled()) {
            // The list is passed as is, not wrapped read-only, so the receiver can modify it.
            this.parent.parent.callback.onResponse(this.eruptions, null);
        } else {
            this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
        }

    }
}
