/*
 * Runs on a worker thread. It reads the notams data array of each response in a batch, parses the
 * entries into stations, and posts one merged list to the handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$24$1 implements Runnable {
    final VelocityWeatherAPI$24 parent;
    final List responses;
    final Handler handler;

    VelocityWeatherAPI$24$1(VelocityWeatherAPI$24 parent, List responses, Handler handler) {
        this.parent = parent;
        this.responses = responses;
        this.handler = handler;
    }

    @Override
    public final void run() {
        List stations = new ArrayList();
        // The merged list follows response order and, within a response, array order.
        for(String response : (List<String>) this.responses) {
            try {
                // A response with invalid JSON, or without notams or data, is skipped entirely.
                // Earlier and later responses still count.
                JSONArray data = new JSONObject(response).getJSONObject("notams").getJSONArray("data");
                for(int i = 0; i < data.length(); ++i) {
                    JSONObject object = data.optJSONObject(i);
                    if(object != null) {
                        NOTAMStation station = VelocityWeatherAPI.parseNotamStation(object);
                        // Null results from parseNotamStation are not added.
                        if(station != null) {
                            stations.add(station);
                        }
                    }
                }
            } catch (JSONException e) {
                // a malformed response is skipped
            }
        }

        this.handler.post(new VelocityWeatherAPI$24$1$1(this, stations));
    }
}
