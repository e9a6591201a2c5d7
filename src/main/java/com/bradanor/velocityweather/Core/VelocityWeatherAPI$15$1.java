/*
 * Worker-thread parser for a TAF batch. Each response is read as JSON, its tafs.data entries
 * become TAF objects, and the combined list is posted to the handler after the last response.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$15$1 implements Runnable {
    final Handler handler;
    final List responses;
    final VelocityWeatherAPI$15 parent;

    VelocityWeatherAPI$15$1(VelocityWeatherAPI$15 parent, List list, Handler handler) {
        this.parent = parent;
        this.responses = list;
        this.handler = handler;
    }

    @Override
    public final void run() {
        List results = new ArrayList();
        for (String response : (List<String>) this.responses) {
            try {
                // Invalid JSON, or a missing tafs or data, drops only this response; the rest are
                // still parsed.
                JSONArray jsonArray = new JSONObject(response).getJSONObject("tafs").getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    // Entries that aren't objects are skipped, and so are null results from
                    // parseTaf. Example: an object, the number 7, and an object parseTaf rejects
                    // add one TAF.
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
        // The worker never touches the list again after posting. The handler's thread owns it from
        // here on.
        this.handler.post(new VelocityWeatherAPI$15$1$1(this, results));
    }
}
