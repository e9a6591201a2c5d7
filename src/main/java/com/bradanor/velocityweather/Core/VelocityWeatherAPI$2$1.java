/*
 * Worker-thread parser for area forecasts. It reads each response's area_forecasts.data array,
 * converts every object entry with parseAreaForecastsZone and posts the combined list to the
 * handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$2$1 implements Runnable {
    final Handler handler;
    final List responses;
    final VelocityWeatherAPI$2 parent;

    VelocityWeatherAPI$2$1(VelocityWeatherAPI$2 parent, List list, Handler handler) {
        this.parent = parent;
        this.responses = list;
        this.handler = handler;
    }

    private void task() {
        List results = new ArrayList();
        for (String response : (List<String>) this.responses) {
            try {
                // Invalid JSON, or a missing area_forecasts or data, skips this response. An empty
                // batch posts an empty list.
                JSONArray jsonArray = new JSONObject(response).getJSONObject("area_forecasts").getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    // Non-object entries are skipped. Each object adds one element, with no null
                    // filter on the parsed zone.
                    if (item != null) {
                        results.add(VelocityWeatherAPI.parseAreaForecastsZone(item));
                    }
                }
            } catch (JSONException e) {
            }
        }
        this.handler.post(new VelocityWeatherAPI$2$1$1(this, results));
    }

    @Override
    public final void run() {
        task();
    }
}
