/*
 * Runs on a worker thread and gathers aircraft reports from the data array under aircraft_reports
 * in each response text, keeping text order. It posts the combined list back through the handler
 * as a VelocityWeatherAPI$83$1$1.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$83$1 implements Runnable {
    final VelocityWeatherAPI$83 parent;
    final List texts;
    final Handler handler;

    VelocityWeatherAPI$83$1(VelocityWeatherAPI$83 parent, List texts, Handler handler) {
        this.parent = parent;
        this.texts = texts;
        this.handler = handler;
    }

    @Override
    public final void run() {
        ArrayList reports = new ArrayList();
        Iterator iterator = this.texts.iterator();

        while(iterator.hasNext()) {
            String text = (String)iterator.next();

            // A JSONException from any text discards that text only. Example: three texts holding
            // one, zero and two valid reports give a list of three, in that order.
            try {
                JSONArray array = (new JSONObject(text)).getJSONObject("aircraft_reports").getJSONArray("data");

                for(int j = 0; j < array.length(); ++j) {
                    // optJSONObject returns null for entries that are not objects, and those
                    // entries are skipped.
                    JSONObject object = array.optJSONObject(j);
                    if (object != null) {
                        AircraftReport report = VelocityWeatherAPI.parseAircraftReport(object);
                        // Reports for which parseAircraftReport returns null are dropped.
                        if (report != null) {
                            reports.add(report);
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }

        // This is posted even when the list is empty.
        this.handler.post(new VelocityWeatherAPI$83$1$1(this, reports));
    }
}
