/*
 * Converts each element of the ndfd_basic daily array with VelocityWeatherAPI.parseDailyForecast
 * on a worker thread and posts the list through the Handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

final class
    VelocityWeatherAPI$44$1 implements Runnable {
    @Override
    public final void run() {
        List<DailyForecast> dailyForecasts = new ArrayList<>();
        for (int i = 0; i < dailyArray.length(); i++) {
            try {
                // A JSONException for one element skips only that element. The delivered list may
                // therefore be shorter than the array, and an empty array gives an empty list
                // rather than an error.
                DailyForecast forecast =
                        VelocityWeatherAPI.parseDailyForecast(dailyArray.getJSONObject(i));
                dailyForecasts.add(forecast);
            } catch (JSONException ignored) {

            }
        }
        final List finalDailyForecasts = dailyForecasts;
        handler.post(new VelocityWeatherAPI$44$1$1(this, finalDailyForecasts));
    }

    VelocityWeatherAPI$44$1(VelocityWeatherAPI$44 parent, JSONArray dailyArray, Handler handler) {
        this.parent = parent;
        this.dailyArray = dailyArray;
        this.handler = handler;
    }

    final VelocityWeatherAPI$44 parent;
    final JSONArray dailyArray;
    final Handler handler;
};
