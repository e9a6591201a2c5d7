/*
 * Runs on the handler's thread and passes the parsed point query to the caller, unless the request
 * was canceled in the meantime. In that case it sends a null result with a cancellation error.
 */
package com.bradanor.velocityweather.Core;

import com.bradanor.velocityweather.Core.PointQuery.PointQuery;

final class VelocityWeatherAPI$80$1$1 implements Runnable {
    final VelocityWeatherAPI$80$1 parent;
    final PointQuery query;

    VelocityWeatherAPI$80$1$1(VelocityWeatherAPI$80$1 parent, PointQuery query) {
        this.parent = parent;
        this.query = query;
    }

    @Override
    public final void run() {
        if (!this.parent.parent.product.isCanceled()) {
            this.parent.parent.callback.onResponse(this.query, null);
        } else {
            this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
        }

    }
}
