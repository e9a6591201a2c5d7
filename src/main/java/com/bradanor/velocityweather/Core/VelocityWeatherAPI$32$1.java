/*
 * Worker-thread parser for a batch of marine-zone responses: each body's marineforecast_zones.data
 * array is walked, each object entry goes through VelocityWeatherAPI.access$4000, and one combined
 * list covering all bodies is posted back through the handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$32$1 implements Runnable {
    final VelocityWeatherAPI$32 outer;
    final List list;
    final Handler handler;

    VelocityWeatherAPI$32$1(VelocityWeatherAPI$32 outer, List list, Handler handler) {
        this.outer = outer;
        this.list = list;
        this.handler = handler;
    }

    @Override
    public final void run() {
        final List results = new ArrayList();
        // A body without the marineforecast_zones object or its data array throws and is skipped;
        // later bodies are still parsed.
        for (String body : (List<String>)list) {
            try {
                JSONObject root = new JSONObject(body);
                JSONObject marineforcast = root.getJSONObject("marineforecast_zones");
                JSONArray array = marineforcast.getJSONArray("data");

                for (int toIndex = 0; toIndex < array.length(); ++toIndex) {
                    // optJSONObject yields null for non-object entries, which are skipped; data
                    // [obj, 3, obj] adds two items.
                    JSONObject item = array.optJSONObject(toIndex);
                    if (item != null) {
                        results.add(VelocityWeatherAPI.access$4000(item));
                    }
                }
            } catch (JSONException e) {
                // a malformed response is skipped
            }
        }

        handler.post(new VelocityWeatherAPI$32$1$1(this, results));
    }
}
