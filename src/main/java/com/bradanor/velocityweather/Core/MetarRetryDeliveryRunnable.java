/*
 * Final step of a retried metar request on the handler's thread: the condition goes to the caller,
 * or null and a cancel error if the product was canceled meanwhile.
 */
package com.bradanor.velocityweather.Core;

final class MetarRetryDeliveryRunnable implements Runnable {

    final MetarRetryParseRunnable parent;
    final Condition condition;

    MetarRetryDeliveryRunnable(MetarRetryParseRunnable parent, Condition condition) {
        this.parent = parent;
        this.condition = condition;
    }

    @Override
    public final void run() {
        if (!parent.outer.product.isCanceled()) {
            parent.outer.callback.onResponse(condition, null);
        } else {
            parent.outer.callback.onResponse(null, new Throwable("The request was canceled"));
        }
    }
}
