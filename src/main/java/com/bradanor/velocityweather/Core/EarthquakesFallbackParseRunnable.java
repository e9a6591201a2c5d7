/*
 * Parses the fallback earthquake texts on a worker thread, gathering entries from each text's
 * "earthquakes" then "data" array, and posts the result to the handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class EarthquakesFallbackParseRunnable implements Runnable {

    final EarthquakesFallbackCallback outer;
    final List texts;
    final Handler handler;

    EarthquakesFallbackParseRunnable(EarthquakesFallbackCallback outer, List texts, Handler handler) {
        this.outer = outer;
        this.texts = texts;
        this.handler = handler;
    }

    @Override
    public final void run() {
        List<Earthquake> earthquakes = new ArrayList<>();

        for (Object objText : texts) {
            // A malformed text or a missing key skips what remains of that text; earlier texts and
            // earthquakes already added are kept.
            try {
                JSONObject object = new JSONObject((String)objText);
                JSONArray array = object.getJSONObject("earthquakes").getJSONArray("data");

                for (int i = 0; i < array.length(); i++) {
                    // optJSONObject returns null for a non-object entry, so such entries are
                    // skipped instead of ending the text.
                    JSONObject obj = array.optJSONObject(i);

                    if (obj != null) {
                        Earthquake report = VelocityWeatherAPI.parseEarthquake(obj);

                        if (report != null) {
                            earthquakes.add(report);
                        }
                    }
                } 
            } catch (JSONException e) { }
        }

        // Example: texts holding two and three valid entries post five earthquakes; with no usable
        // text the list is empty rather than null.
        handler.post(new EarthquakesFallbackDeliveryRunnable(this, earthquakes));
    }
}
