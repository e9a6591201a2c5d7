/*
 * Hands the merged NOTAM station list to the caller's callback on the handler's thread.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$23$1$1 implements Runnable {
    final VelocityWeatherAPI$23$1 parent;
    final List stations;

    VelocityWeatherAPI$23$1$1(VelocityWeatherAPI$23$1 parent, List stations) {
        this.parent = parent;
        this.stations = stations;
    }

    @Override
    public final void run() {
        // This check runs after parsing. A canceled request drops the list and reports an error.
        if(!this.parent.parent.product.isCanceled()) {
            // The callback gets a read-only view of the list.
            this.parent.parent.callback.onResponse(Collections.unmodifiableList(this.stations), null);
        } else {
            this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
        }

    }
}
