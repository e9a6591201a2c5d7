/*
 * Runs off the handler's thread and merges the area forecast zones from every response text into
 * one list, in text order. It then posts a VelocityWeatherAPI$8$1$1 to the handler, so the result
 * reaches the caller on the handler's thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$8$1 implements Runnable {
    final VelocityWeatherAPI$8 parent;
    final List texts;
    final Handler handler;

    VelocityWeatherAPI$8$1(VelocityWeatherAPI$8 parent, List texts, Handler handler) {
        this.parent = parent;
        this.texts = texts;
        this.handler = handler;
    }

    @Override
    public final void run() {
        ArrayList forecasts = new ArrayList();
        Iterator iterator = this.texts.iterator();

        while(iterator.hasNext()) {
            String text = (String)iterator.next();

            // A text that is not a JSON object, or that lacks area_forecasts.data, throws here and
            // is skipped while the other texts still contribute. Example: one text with three
            // zones plus one malformed text gives three zones.
            try {
                JSONArray array = (new JSONObject(text)).getJSONObject("area_forecasts").getJSONArray("data");

                for(int j = 0; j < array.length(); ++j) {
                    JSONObject object = array.optJSONObject(j);
                    // Entries of the data array that are not JSON objects are left out.
                    if (object != null) {
                        AreaForecastsZone forecast = VelocityWeatherAPI.parseAreaForecastsZone(object);
                        forecasts.add(forecast);
                    }
                }
            } catch (JSONException e) {
            }
        }

        // This is posted even when the list is empty, so a batch in which every text failed still
        // reaches the callback.
        this.handler.post(new VelocityWeatherAPI$8$1$1(this, forecasts));
    }
}
