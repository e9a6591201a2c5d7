package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on a worker thread: parses each entry of the bgfs_hourly data array into an hourly forecast
 * and posts the resulting list through the handler.
 */
final class VelocityWeatherAPI$36$1 implements Runnable {
    final VelocityWeatherAPI$36 outer;
    final JSONArray array;
    final Handler handler;

    VelocityWeatherAPI$36$1(VelocityWeatherAPI$36 outer, JSONArray array, Handler handler) {
        this.outer = outer;
        this.array = array;
        this.handler = handler;
    }

    @Override
    public final void run() {
        final List forecasts = new ArrayList();
        for(int i = 0; i < this.array.length(); ++i) {
            try {
                // getJSONObject throws for an entry that is not an object, which the catch skips
                // without stopping the loop; data [obj, 7, obj] gives two forecasts.
                JSONObject item = this.array.getJSONObject(i);
                HourlyForecast forecast = VelocityWeatherAPI.parseHourlyForecast(item);
                forecasts.add(forecast);
            } catch (JSONException e) {
                // a malformed entry is skipped
            }
        }
        // Posted once, after every entry has been tried, so an empty array still gets an empty
        // list.
        this.handler.post(new VelocityWeatherAPI$36$1$1(this, forecasts));
    }
}
