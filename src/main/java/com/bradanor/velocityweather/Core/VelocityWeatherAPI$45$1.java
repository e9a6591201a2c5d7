/*
 * When run, parses the hourly forecast JSON with VelocityWeatherAPI.parseHourlyForecast. It then
 * posts the result through the saved Handler so that VelocityWeatherAPI$45$1$1 delivers it on the
 * thread that created that Handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONObject;

final class
    VelocityWeatherAPI$45$1 implements Runnable {
    @Override
    public final void run() {
        final HourlyForecast forecast = VelocityWeatherAPI.parseHourlyForecast(hourlyJson);
        handler.post(new VelocityWeatherAPI$45$1$1(this, forecast));
    }

    VelocityWeatherAPI$45$1(VelocityWeatherAPI$45 parent, JSONObject hourlyJson, Handler handler) {
        this.parent = parent;
        this.hourlyJson = hourlyJson;
        this.handler = handler;
    }

    final VelocityWeatherAPI$45 parent;
    final JSONObject hourlyJson;
    final Handler handler;
};
