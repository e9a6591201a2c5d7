/*
 * Runs on the worker thread started by VelocityWeatherAPI$38. It parses the sun JSON away from the
 * caller's thread, then posts the SunEvents to the saved Handler so delivery happens where the
 * request callback arrived.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONObject;

final class
    VelocityWeatherAPI$38$1 implements Runnable {
    @Override
    public final void run() {
        final SunEvents events = VelocityWeatherAPI.parseSunEvents(sunJson);
        handler.post(new VelocityWeatherAPI$38$1$1(this, events));
    }

    VelocityWeatherAPI$38$1(VelocityWeatherAPI$38 parent, JSONObject sunJson, Handler handler) {
        this.parent = parent;
        this.sunJson = sunJson;
        this.handler = handler;
    }

    final VelocityWeatherAPI$38 parent;
    final JSONObject sunJson;
    final Handler handler;
};
