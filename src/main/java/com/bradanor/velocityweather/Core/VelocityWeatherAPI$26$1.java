/*
 * Runs on the worker thread. It converts the moon JSON object into a MoonPhase and posts it to the
 * handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONObject;

final class VelocityWeatherAPI$26$1 implements Runnable {
    final VelocityWeatherAPI$26 parent;
    final JSONObject object;
    final Handler handler;

    VelocityWeatherAPI$26$1(VelocityWeatherAPI$26 parent, JSONObject object, Handler handler) {
        this.parent = parent;
        this.object = object;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Parsing runs whether or not the request was canceled, because the check waits for
        // delivery.
        MoonPhase moonPhase = VelocityWeatherAPI.parseMoonPhase(this.object);
        this.handler.post(new VelocityWeatherAPI$26$1$1(this, moonPhase));
    }
}
