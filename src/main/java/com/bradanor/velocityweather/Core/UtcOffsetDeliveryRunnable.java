/*
 * Passes the parsed UTC offset to the caller on the handler's thread, or null and a cancel error
 * if the request was canceled during parsing.
 */
package com.bradanor.velocityweather.Core;

final class UtcOffsetDeliveryRunnable implements Runnable {

    final UtcOffsetParseRunnable parent;
    final UTCOffset offset;

    UtcOffsetDeliveryRunnable(UtcOffsetParseRunnable parent, UTCOffset offset) {
        this.parent = parent;
        this.offset = offset;
    }

    @Override
    public final void run() {
        if (!parent.outer.product.isCanceled()) {
            parent.outer.callback.onResponse(offset, null);
        } else {
            parent.outer.callback.onResponse(null, new Throwable("The request was canceled"));
        }
    }
}
