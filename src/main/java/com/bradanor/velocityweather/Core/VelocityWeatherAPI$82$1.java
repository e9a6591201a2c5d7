/*
 * Runs on a worker thread and turns the data array under shear_marker_instances in each response
 * text into ShearMarker$Instance objects, one per timestamp string. It then posts the merged list
 * to the handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$82$1 implements Runnable {
    final VelocityWeatherAPI$82 parent;
    final List texts;
    final Handler handler;

    VelocityWeatherAPI$82$1(VelocityWeatherAPI$82 parent, List texts, Handler handler) {
        this.parent = parent;
        this.texts = texts;
        this.handler = handler;
    }

    @Override
    public final void run() {
        ArrayList instances = new ArrayList();
        Iterator iterator = this.texts.iterator();

        while(iterator.hasNext()) {
            String text = (String)iterator.next();

            // A text that fails to parse, or lacks shear_marker_instances.data, is skipped
            // entirely, and the remaining texts still add their instances.
            try {
                JSONArray array = (new JSONObject(text)).getJSONObject("shear_marker_instances").getJSONArray("data");

                for(int j = 0; j < array.length(); ++j) {
                    // Entries are read with optString using a null fallback, and only those for
                    // which it returns that fallback are skipped.
                    String timestamp = array.optString(j, null);
                    if (timestamp != null) {
                        // Each instance is built with only its timestamp set.
                        ShearMarker$Instance instance = ShearMarker$Instance.builder().timestamp(timestamp).build();
                        instances.add(instance);
                    }
                }
            } catch (JSONException e) {
            }
        }

        // This is posted even when no instance was found.
        this.handler.post(new VelocityWeatherAPI$82$1$1(this, instances));
    }
}
