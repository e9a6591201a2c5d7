/*
 * Last step of a local storm report request, run on the handler's thread: the caller gets a
 * read-only view of the reports, or null and a cancel error.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class LocalStormReportsDeliveryRunnable implements Runnable {

    final LocalStormReportsParseRunnable parent;
    final List reports;

    LocalStormReportsDeliveryRunnable(LocalStormReportsParseRunnable parent, List reports) {
        this.parent = parent;
        this.reports = reports;
    }

    @Override
    public final void run() {
        // Cancellation is only checked now, after parsing has finished.
        if (!parent.outer.product.isCanceled()) {
            parent.outer.callback.onResponse(Collections.unmodifiableList(reports), null);
        } else {
            parent.outer.callback.onResponse(null, new Throwable("The request was canceled"));
        }
    }
}
