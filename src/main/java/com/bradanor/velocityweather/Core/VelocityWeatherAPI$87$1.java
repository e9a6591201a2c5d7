/*
 * Runs on a worker thread and gathers airports from the data array under airports in each response
 * text, keeping text order. It posts the combined list back through the handler as a
 * VelocityWeatherAPI$87$1$1.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$87$1 implements Runnable {
    final VelocityWeatherAPI$87 parent;
    final List texts;
    final Handler handler;

    VelocityWeatherAPI$87$1(VelocityWeatherAPI$87 parent, List texts, Handler handler) {
        this.parent = parent;
        this.texts = texts;
        this.handler = handler;
    }

    @Override
    public final void run() {
        ArrayList airports = new ArrayList();
        Iterator iterator = this.texts.iterator();

        while(iterator.hasNext()) {
            String text = (String)iterator.next();

            // A JSONException from any text drops only that text. Example: one text with two valid
            // airports and one without airports.data give a list of two.
            try {
                JSONArray array = (new JSONObject(text)).getJSONObject("airports").getJSONArray("data");

                for(int j = 0; j < array.length(); ++j) {
                    JSONObject object = array.optJSONObject(j);
                    // Entries that are not JSON objects are skipped.
                    if (object != null) {
                        Airport airport = VelocityWeatherAPI.parseAirport(object);
                        // Airports for which parseAirport returns null are left out.
                        if (airport != null) {
                            airports.add(airport);
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }

        // This is posted even when the list is empty.
        this.handler.post(new VelocityWeatherAPI$87$1$1(this, airports));
    }
}
