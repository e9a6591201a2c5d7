/*
 * Worker-thread parser for a TFR batch. It accepts tfrs.data either as an array of objects or as
 * one object. Example: data as one object yields one element, data as an array of two objects
 * yields two.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$20$1 implements Runnable {
    final Handler handler;
    final List responses;
    final VelocityWeatherAPI$20 parent;

    VelocityWeatherAPI$20$1(VelocityWeatherAPI$20 parent, List list, Handler handler) {
        this.parent = parent;
        this.responses = list;
        this.handler = handler;
    }

    @Override
    public final void run() {
        List results = new ArrayList();
        for (String response : (List<String>) this.responses) {
            try {
                JSONArray jsonArray = new JSONObject(response).getJSONObject("tfrs").getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    // Non-object array entries are skipped. Each object adds one element, with no
                    // null check on parseTfr's result.
                    if (item != null) {
                        results.add(VelocityWeatherAPI.parseTfr(item));
                    }
                }
            } catch (JSONException e) {
                // "data" may hold a single object instead of an array
                try {
                    // The response is parsed again from scratch. If it isn't JSON, or lacks
                    // tfrs.data as an object, this second failure is ignored and the response adds
                    // nothing.
                    results.add(VelocityWeatherAPI.parseTfr(new JSONObject(response).getJSONObject("tfrs").getJSONObject("data")));
                } catch (JSONException ignored) {
                }
            }
        }
        this.handler.post(new VelocityWeatherAPI$20$1$1(this, results));
    }
}
