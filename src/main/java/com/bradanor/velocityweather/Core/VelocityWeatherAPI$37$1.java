/*
 * Runs on a worker thread: builds a daily forecast from the JSON object with
 * VelocityWeatherAPI.access$4300 and posts a runnable that delivers it on the handler's thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONObject;

final class VelocityWeatherAPI$37$1 implements Runnable {
    final VelocityWeatherAPI$37 outer;
    final JSONObject object;
    final Handler handler;

    VelocityWeatherAPI$37$1(VelocityWeatherAPI$37 outer, JSONObject object, Handler handler) {
        this.outer = outer;
        this.object = object;
        this.handler = handler;
    }

    @Override
    public final void run() {
        final DailyForecast forecast = VelocityWeatherAPI.access$4300(object);
        handler.post(new VelocityWeatherAPI$37$1$1(this, forecast));
    }
}
