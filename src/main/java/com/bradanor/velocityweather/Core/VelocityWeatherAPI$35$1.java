/*
 * Runs on a worker thread: builds an hourly forecast from the data object with parseHourlyForecast
 * and posts a runnable that delivers it on the handler's thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONObject;

final class VelocityWeatherAPI$35$1 implements Runnable {
    final VelocityWeatherAPI$35 outer;
    final JSONObject object;
    final Handler handler;

    VelocityWeatherAPI$35$1(VelocityWeatherAPI$35 outer, JSONObject object, Handler handler) {
        this.outer = outer;
        this.object = object;
        this.handler = handler;
    }

    @Override
    public final void run() {
        final HourlyForecast forecast = VelocityWeatherAPI.parseHourlyForecast(object);
        handler.post(new VelocityWeatherAPI$35$1$1(this, forecast));
    }
}
