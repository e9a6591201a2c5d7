/*
 * Runs on a worker thread. It merges every response in a batch into one chart list, then posts
 * that list to the handler so the charts are delivered on the thread that received the batch.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$21$1 implements Runnable {
    final VelocityWeatherAPI$21 parent;
    final List responses;
    final Handler handler;

    VelocityWeatherAPI$21$1(VelocityWeatherAPI$21 parent, List responses, Handler handler) {
        this.parent = parent;
        this.responses = responses;
        this.handler = handler;
    }

    @Override
    public final void run() {
        List charts = new ArrayList();
        for(String response : (List<String>) this.responses) {
            try {
                // Invalid JSON, or a missing sigwx_charts or data key, throws here and skips that
                // whole response.
                JSONArray data = new JSONObject(response).getJSONObject("sigwx_charts").getJSONArray("data");
                for(int i = 0; i < data.length(); ++i) {
                    // optJSONObject gives null for entries that are not objects, and those entries
                    // are passed over.
                    JSONObject object = data.optJSONObject(i);
                    if(object != null) {
                        // Each parsed chart is added without a null check.
                        charts.add(VelocityWeatherAPI.parseSigwxChart(object));
                    }
                }
            } catch (JSONException e) {
                // a malformed response is skipped
            }
        }

        this.handler.post(new VelocityWeatherAPI$21$1$1(this, charts));
    }
}
