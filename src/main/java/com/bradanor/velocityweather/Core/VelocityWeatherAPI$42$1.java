/*
 * Parses every element of the hourly array on a worker thread and posts the list to
 * VelocityWeatherAPI$42$1$1 through the Handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class
    VelocityWeatherAPI$42$1 implements Runnable {
    @Override
    public final void run() {
        List<HourlyForecast> hourlyForecasts = new ArrayList<>();
        for (int i = 0; i < hourlyArray.length(); i++) {
            try {
                // A JSONException for one element, such as a non-object entry, skips only that
                // element. With five elements and one bad one, four forecasts are delivered.
                JSONObject jsonObject = hourlyArray.getJSONObject(i);
                HourlyForecast hourlyForecast = VelocityWeatherAPI.parseHourlyForecast(jsonObject);
                hourlyForecasts.add(hourlyForecast);
            } catch (JSONException ignored) {

            }
        }
        final List finalHourlyForecasts = hourlyForecasts;
        handler.post(new VelocityWeatherAPI$42$1$1(this, finalHourlyForecasts));
    }

    VelocityWeatherAPI$42$1(VelocityWeatherAPI$42 parent, JSONArray hourlyArray, Handler handler) {
        this.parent = parent;
        this.hourlyArray = hourlyArray;
        this.handler = handler;
    }

    final VelocityWeatherAPI$42 parent;
    final JSONArray hourlyArray;
    final Handler handler;
};
