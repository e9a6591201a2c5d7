/*
 * Parses the daily forecast JSON with VelocityWeatherAPI.parseDailyForecast on the worker thread
 * started by VelocityWeatherAPI$43. It then posts the result to the saved Handler for delivery on
 * the original thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONObject;

final class
    VelocityWeatherAPI$43$1 implements Runnable {
    @Override
    public final void run() {
        final DailyForecast forecast = VelocityWeatherAPI.parseDailyForecast(dailyJson);
        handler.post(new VelocityWeatherAPI$43$1$1(this, forecast));
    }

    VelocityWeatherAPI$43$1(VelocityWeatherAPI$43 parent, JSONObject dailyJson, Handler handler) {
        this.parent = parent;
        this.dailyJson = dailyJson;
        this.handler = handler;
    }

    final VelocityWeatherAPI$43 parent;
    final JSONObject dailyJson;
    final Handler handler;
};
