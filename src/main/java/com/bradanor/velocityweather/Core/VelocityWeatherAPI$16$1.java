/*
 * Worker-thread parser for a TAF batch. It collects TAF objects from the tafs.data array of each
 * response and posts the full list to the handler in one step.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$16$1 implements Runnable {
    final Handler handler;
    final List responses;
    final VelocityWeatherAPI$16 parent;

    VelocityWeatherAPI$16$1(VelocityWeatherAPI$16 parent, List list, Handler handler) {
        this.parent = parent;
        this.responses = list;
        this.handler = handler;
    }

    @Override
    public final void run() {
        List results = new ArrayList();
        for (String response : (List<String>) this.responses) {
            try {
                // A response that isn't JSON, or that lacks tafs or data, is skipped silently. An
                // empty batch posts an empty list.
                JSONArray jsonArray = new JSONObject(response).getJSONObject("tafs").getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    // Non-object entries are skipped, and so are entries parseTaf maps to null.
                    // Example: a data array of four objects where parseTaf rejects one contributes
                    // three TAFs.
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
        this.handler.post(new VelocityWeatherAPI$16$1$1(this, results));
    }
}
