/*
 * Worker-thread parser for a batch of marine-forecast responses: each body's marineforecasts.data
 * array is walked, every object entry is converted by VelocityWeatherAPI.access$4100, and the
 * combined list for all bodies is posted back through the handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$33$1 implements Runnable {
    final VelocityWeatherAPI$33 outer;
    final List list;
    final Handler handler;

    VelocityWeatherAPI$33$1(VelocityWeatherAPI$33 outer, List list, Handler handler) {
        this.outer = outer;
        this.list = list;
        this.handler = handler;
    }

    @Override
    public final void run() {
        final List results = new ArrayList();
        // A body without the marineforecasts object or its data array throws and is skipped; the
        // remaining bodies are still parsed.
        for (String body : (List<String>)list) {
            try {
                JSONObject json = new JSONObject(body);
                JSONObject forecasts = json.getJSONObject("marineforecasts");
                JSONArray arr = forecasts.getJSONArray("data");
                for (int i = 0; i < arr.length(); ++i) {
                    // optJSONObject gives null for non-object entries, so data [obj, null, obj]
                    // adds two items.
                    JSONObject itemData = arr.optJSONObject(i);
                    if (itemData != null) {
                        results.add(VelocityWeatherAPI.access$4100(itemData));
                    }
                }
            } catch (JSONException e) {
                // a malformed response is skipped
            }
        }
        handler.post(new VelocityWeatherAPI$33$1$1(this, results));
    }
}
