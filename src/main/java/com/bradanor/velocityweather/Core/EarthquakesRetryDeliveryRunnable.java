/*
 * Ends a retried earthquake request on the handler's thread, passing the list as a read-only view,
 * or a cancel error if the product reports it was canceled.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class EarthquakesRetryDeliveryRunnable implements Runnable {

    final EarthquakesRetryParseRunnable parent;
    final List earthquakes;

    EarthquakesRetryDeliveryRunnable(EarthquakesRetryParseRunnable parent, List earthquakes) {
        this.parent = parent;
        this.earthquakes = earthquakes;
    }

    @Override
    public final void run() {
        // Parsing already ran regardless; only the handoff depends on this check.
        if (!parent.outer.product.isCanceled()) {
            parent.outer.callback.onResponse(Collections.unmodifiableList(earthquakes), null);
        } else {
            parent.outer.callback.onResponse(null, new Throwable("The request was canceled"));
        }
    }
}
