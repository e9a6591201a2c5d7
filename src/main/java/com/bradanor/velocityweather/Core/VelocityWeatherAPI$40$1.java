/*
 * Converts each element of the daily array with VelocityWeatherAPI.parseDailyForecast on a worker
 * thread and posts the resulting list through the Handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

final class
    VelocityWeatherAPI$40$1 implements Runnable {
    @Override
    public final void run() {
        List<DailyForecast> dailyForecasts = new ArrayList<>();
        for (int i = 0; i < dailyArray.length(); i++) {
            try {
                // getJSONObject throws for a non-object element, and the catch below skips just
                // that element. The list can therefore be shorter than the array, and an empty
                // array yields an empty list.
                DailyForecast forecast =
                        VelocityWeatherAPI.parseDailyForecast(dailyArray.getJSONObject(i));
                dailyForecasts.add(forecast);
            } catch (JSONException ignored) {

            }
        }
        final List finalDailyForecasts = dailyForecasts;
        handler.post(new VelocityWeatherAPI$40$1$1(this, finalDailyForecasts));
    }

    VelocityWeatherAPI$40$1(VelocityWeatherAPI$40 parent, JSONArray dailyArray, Handler handler) {
        this.parent = parent;
        this.dailyArray = dailyArray;
        this.handler = handler;
    }

    final VelocityWeatherAPI$40 parent;
    final JSONArray dailyArray;
    final Handler handler;
};
