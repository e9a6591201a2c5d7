/*
 * Runs on a worker thread and parses the storm vectors from each response text. It appends them in
 * text order, then posts the merged list to the handler as a VelocityWeatherAPI$84$1$1.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$84$1 implements Runnable {
    final VelocityWeatherAPI$84 parent;
    final List texts;
    final Handler handler;

    VelocityWeatherAPI$84$1(VelocityWeatherAPI$84 parent, List texts, Handler handler) {
        this.parent = parent;
        this.texts = texts;
        this.handler = handler;
    }

    @Override
    public final void run() {
        ArrayList vectors = new ArrayList();
        Iterator iterator = this.texts.iterator();

        while(iterator.hasNext()) {
            String text = (String)iterator.next();

            // A text that throws JSONException, whether it is malformed or missing
            // stormvectors.data, contributes nothing, and the loop continues with the next text.
            try {
                JSONArray array = (new JSONObject(text)).getJSONObject("stormvectors").getJSONArray("data");
                // The whole data array goes to parseStormVectors in one call, and everything it
                // returns is appended.
                vectors.addAll(VelocityWeatherAPI.parseStormVectors(array));
            } catch (JSONException e) {
            }
        }

        // This is posted even when nothing was parsed.
        this.handler.post(new VelocityWeatherAPI$84$1$1(this, vectors));
    }
}
