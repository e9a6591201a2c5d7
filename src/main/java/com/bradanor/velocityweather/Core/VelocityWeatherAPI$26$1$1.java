/*
 * Delivers the parsed moon phase on the handler's thread, or a cancellation error if the request
 * was canceled while parsing ran.
 */
package com.bradanor.velocityweather.Core;

final class VelocityWeatherAPI$26$1$1 implements Runnable {
    final VelocityWeatherAPI$26$1 parent;
    final MoonPhase moonPhase;

    VelocityWeatherAPI$26$1$1(VelocityWeatherAPI$26$1 parent, MoonPhase moonPhase) {
        this.parent = parent;
        this.moonPhase = moonPhase;
    }

    @Override
    public final void run() {
        if(!this.parent.parent.product.isCanceled()) {
            // Whatever parseMoonPhase returned is passed on unchecked.
            this.parent.parent.callback.onResponse(this.moonPhase, null);
        } else {
            this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
        }

    }
}
