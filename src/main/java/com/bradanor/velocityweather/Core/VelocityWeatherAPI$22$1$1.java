/*
 * Delivers the parsed NOTAM station on the handler's thread, unless the request was canceled while
 * parsing ran.
 */
package com.bradanor.velocityweather.Core;

final class VelocityWeatherAPI$22$1$1 implements Runnable {
    final VelocityWeatherAPI$22$1 parent;
    final NOTAMStation station;

    VelocityWeatherAPI$22$1$1(VelocityWeatherAPI$22$1 parent, NOTAMStation station) {
        this.parent = parent;
        this.station = station;
    }

    @Override
    public final void run() {
        if(!this.parent.parent.product.isCanceled()) {
            // The station is passed on as parseNotamStation returned it, with no null check.
            this.parent.parent.callback.onResponse(this.station, null);
        } else {
            this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
        }

    }
}
