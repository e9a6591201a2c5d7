/*
 * Worker-thread parser for a batch of winds-and-temperatures-aloft responses: each body's
 * winds_and_temperatures_aloft.data array is walked, object entries go through
 * parseWindsAndTemperaturesAloft, and the non-null results of all bodies are gathered into one
 * list that is posted back through the handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$30$1 implements Runnable {
    final VelocityWeatherAPI$30 outer;
    final List list;
    final Handler handler;

    VelocityWeatherAPI$30$1(VelocityWeatherAPI$30 outer, List list, Handler handler) {
        this.outer = outer;
        this.list = list;
        this.handler = handler;
    }

    @Override
    public final void run() {
        final List results = new ArrayList();
        // Bodies are independent: one missing the expected object or array throws and is skipped,
        // and the rest are still parsed.
        for (String body : (List<String>)list) {
            try {
                JSONObject root = new JSONObject(body);
                JSONObject result = root.getJSONObject("winds_and_temperatures_aloft");
                JSONArray array = result.getJSONArray("data");

                for (int toIndex = 0; toIndex < array.length(); ++toIndex) {
                    // optJSONObject gives null for entries that are not objects, so they are
                    // dropped without ending the loop; data [obj, 5, obj] yields two candidates.
                    JSONObject item = array.optJSONObject(toIndex);
                    if (item != null) {
                        WindsAndTemperaturesAloft wnt = VelocityWeatherAPI.parseWindsAndTemperaturesAloft(item);
                        if (wnt != null) {
                            results.add(wnt);
                        }
                    }
                }
            } catch (JSONException e) {
                // a malformed response is skipped
            }
        }

        handler.post(new VelocityWeatherAPI$30$1$1(this, results));
    }
}
