/*
 * Runs on a worker thread. It reads each raw response as JSON, turns the entries of its tafs.data
 * array into TAF objects, and posts the combined list to the handler once every response is done.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$13$1 implements Runnable {
    final Handler handler;
    final List responses;
    final VelocityWeatherAPI$13 parent;

    VelocityWeatherAPI$13$1(VelocityWeatherAPI$13 parent, List list, Handler handler) {
        this.parent = parent;
        this.responses = list;
        this.handler = handler;
    }

    private void task() {
        List results = new ArrayList();
        for (String response : (List<String>) this.responses) {
            try {
                // Invalid JSON, or a missing tafs or data, throws here and drops only that
                // response; the loop moves on. An empty response list still posts an empty result.
                JSONArray jsonArray = new JSONObject(response).getJSONObject("tafs").getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    // optJSONObject gives null for entries that aren't objects, so they are
                    // skipped. Entries that parseTaf maps to null are skipped too. Example: an
                    // object, the number 7, and a rejected object add one TAF.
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
        this.handler.post(new VelocityWeatherAPI$13$1$1(this, results));
    }

    @Override
    public final void run() {
        task();
    }
}
