/*
 * Runs on the handler's thread as the last step of an airports request, giving the caller a
 * read-only view of the parsed list or a cancel error.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class AirportsDeliveryRunnable implements Runnable {

    final AirportsParseRunnable parent;
    final List airports;

    AirportsDeliveryRunnable(AirportsParseRunnable parent, List airports) {
        this.parent = parent;
        this.airports = airports;
    }

    @Override
    public final void run() {
        // Cancellation is checked only here, after parsing is done, so a request canceled
        // mid-parse still runs the full parse.
        if (!parent.outer.product.isCanceled()) {
            parent.outer.callback.onResponse(Collections.unmodifiableList(airports), null);
        } else {
            parent.outer.callback.onResponse(null, new Throwable("The request was canceled"));
        }
    }
}
