/*
 * Delivers parsed sun events on the Handler's thread. If the owning text request was canceled
 * while parsing ran, it sends a null result and a cancellation Throwable instead.
 */
package com.bradanor.velocityweather.Core;

final class
    VelocityWeatherAPI$38$1$1 implements Runnable {
    @Override
    public final void run() {
        if (!parent.parent.textProduct.isCanceled()) {
            parent.parent.sunEventsCallback.onResponse(events, null);
        } else {
            parent.parent.sunEventsCallback.onResponse(null, new Throwable("The request was canceled"));
        }
    }

    VelocityWeatherAPI$38$1$1(VelocityWeatherAPI$38$1 parent, SunEvents events) {
        this.parent = parent;
        this.events = events;
    }

    final VelocityWeatherAPI$38$1 parent;
    final SunEvents events;
};
