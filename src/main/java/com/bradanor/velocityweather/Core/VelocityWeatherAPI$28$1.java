/*
 * Runs on a worker thread. It reads the city data array of each response in a batch, turns the
 * entries into placemarks, and posts the merged list to the handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import com.bradanor.velocityweather.Utilities.Placemark;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$28$1 implements Runnable {
    final VelocityWeatherAPI$28 parent;
    final List responses;
    final Handler handler;

    VelocityWeatherAPI$28$1(VelocityWeatherAPI$28 parent, List responses, Handler handler) {
        this.parent = parent;
        this.responses = responses;
        this.handler = handler;
    }

    @Override
    public final void run() {
        List placemarks = new ArrayList();
        // Placemarks keep response order and, within a response, array order.
        for(String response : (List<String>) this.responses) {
            try {
                // Invalid JSON, or a response without city or data, throws and is skipped whole.
                // Placemarks from the other responses stay.
                JSONArray data = new JSONObject(response).getJSONObject("city").getJSONArray("data");
                for(int i = 0; i < data.length(); ++i) {
                    // Entries that are not objects come back null from optJSONObject and are
                    // passed over.
                    JSONObject object = data.optJSONObject(i);
                    if(object != null) {
                        Placemark placemark = VelocityWeatherAPI.parsePlacemark(object);
                        // A null result from parsePlacemark is dropped.
                        if(placemark != null) {
                            placemarks.add(placemark);
                        }
                    }
                }
            } catch (JSONException e) {
                // a malformed response is skipped
            }
        }

        this.handler.post(new VelocityWeatherAPI$28$1$1(this, placemarks));
    }
}
