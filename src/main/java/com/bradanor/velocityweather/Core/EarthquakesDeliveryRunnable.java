/*
 * Finishes an earthquake request on the handler's thread: the caller gets an unmodifiable view of
 * the parsed list, or null with a cancel error if the request was canceled.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class EarthquakesDeliveryRunnable implements Runnable {

    final EarthquakesParseRunnable parent;
    final List earthquakes;

    EarthquakesDeliveryRunnable(EarthquakesParseRunnable parent, List earthquakes) {
        this.parent = parent;
        this.earthquakes = earthquakes;
    }

    @Override
    public final void run() {
        // Checked at delivery time, after parsing has already run.
        if (!parent.outer.product.isCanceled()) {
            parent.outer.callback.onResponse(Collections.unmodifiableList(earthquakes), null);
        } else {
            parent.outer.callback.onResponse(null, new Throwable("The request was canceled"));
        }
    }
}
