/*
 * Worker-thread parser for a TFR batch. It reads each response's tfrs.data array, converts every
 * object entry with parseTfr and posts the combined list to the handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$19$1 implements Runnable {
    final Handler handler;
    final List responses;
    final VelocityWeatherAPI$19 parent;

    VelocityWeatherAPI$19$1(VelocityWeatherAPI$19 parent, List list, Handler handler) {
        this.parent = parent;
        this.responses = list;
        this.handler = handler;
    }

    @Override
    public final void run() {
        List results = new ArrayList();
        for (String response : (List<String>) this.responses) {
            try {
                // Invalid JSON, or a missing tfrs or data, drops that response. A data value that
                // isn't an array is dropped too.
                JSONArray jsonArray = new JSONObject(response).getJSONObject("tfrs").getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    // Only non-object entries are skipped here. Each object adds exactly one
                    // element, with no null check on parseTfr's result.
                    if (item != null) {
                        results.add(VelocityWeatherAPI.parseTfr(item));
                    }
                }
            } catch (JSONException e) {
            }
        }
        this.handler.post(new VelocityWeatherAPI$19$1$1(this, results));
    }
}
