/*
 * Worker-thread parser for an aircraft-report batch. It reads each response's
 * aircraft_reports.data array, converts each object with parseAircraftReport and posts the
 * combined list to the handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$17$1 implements Runnable {
    final Handler handler;
    final List responses;
    final VelocityWeatherAPI$17 parent;

    VelocityWeatherAPI$17$1(VelocityWeatherAPI$17 parent, List list, Handler handler) {
        this.parent = parent;
        this.responses = list;
        this.handler = handler;
    }

    @Override
    public final void run() {
        List results = new ArrayList();
        for (String response : (List<String>) this.responses) {
            try {
                // A response that isn't valid JSON, or that lacks aircraft_reports or data, throws
                // here and adds nothing; the other responses are unaffected.
                JSONArray jsonArray = new JSONObject(response).getJSONObject("aircraft_reports").getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    // Non-object entries give null from optJSONObject and are skipped. Reports
                    // that parseAircraftReport returns as null are dropped. Example: five objects
                    // with one null result add four reports.
                    if (item != null) {
                        AircraftReport report = VelocityWeatherAPI.parseAircraftReport(item);
                        if (report != null) {
                            results.add(report);
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
        this.handler.post(new VelocityWeatherAPI$17$1$1(this, results));
    }
}
