/*
 * Runs on the worker thread. It parses each element of the eruption array and posts the resulting
 * list to the handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

final class VelocityWeatherAPI$27$1 implements Runnable {
    final VelocityWeatherAPI$27 parent;
    final JSONArray eruptionArray;
    final Handler handler;

    VelocityWeatherAPI$27$1(VelocityWeatherAPI$27 parent, JSONArray eruptionArray, Handler handler) {
        this.parent = parent;
        this.eruptionArray = eruptionArray;
        this.handler = handler;
    }

    @Override
    public final void run() {
        List eruptions = new ArrayList();

        for(int i = 0; i < this.eruptionArray.length(); ++i) {
            // The try sits inside the loop, so a failing element is logged and skipped while the
            // remaining elements still parse.
            try {
                // getJSONObject throws for an element that is not an object. Parsed results are
                // added without a null check.
                eruptions.add(VelocityWeatherAPI.parseVolcanicEruption(this.eruptionArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        this.handler.post(new VelocityWeatherAPI$27$1$1(this, eruptions));
    }
}
