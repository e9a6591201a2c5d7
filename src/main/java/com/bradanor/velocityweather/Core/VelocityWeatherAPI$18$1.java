/*
 * Worker-thread parser for a TAF batch. It gathers TAF objects from each response's tafs.data
 * array and posts the merged list to the handler when all responses are read.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$18$1 implements Runnable {
    final Handler handler;
    final List responses;
    final VelocityWeatherAPI$18 parent;

    VelocityWeatherAPI$18$1(VelocityWeatherAPI$18 parent, List list, Handler handler) {
        this.parent = parent;
        this.responses = list;
        this.handler = handler;
    }

    @Override
    public final void run() {
        List results = new ArrayList();
        for (String response : (List<String>) this.responses) {
            try {
                // Invalid JSON, or a missing tafs or data, skips the whole response silently. An
                // empty batch posts an empty list.
                JSONArray jsonArray = new JSONObject(response).getJSONObject("tafs").getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    // Non-object entries and null results from parseTaf are left out. Example: two
                    // objects plus one string, where both objects parse, add two TAFs.
                    if (item != null) {
                        TAF taf = VelocityWeatherAPI.parseTaf(item);
                        if (taf != null) {
                            results.add(taf);
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
        this.handler.post(new VelocityWeatherAPI$18$1$1(this, results));
    }
}
