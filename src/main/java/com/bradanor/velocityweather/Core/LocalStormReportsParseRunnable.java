/*
 * Parses each text of the batch on a worker thread into local storm reports from its "lsrs" then
 * "data" array, and posts the collected list to the handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LocalStormReportsParseRunnable implements Runnable {

    final LocalStormReportsBatchCallback outer;
    final List strings;
    final Handler handler;

    LocalStormReportsParseRunnable(LocalStormReportsBatchCallback outer, List strings, Handler handler) {
        this.outer = outer;
        this.strings = strings;
        this.handler = handler;
    }

    @Override
    public final void run() {
        List<LocalStormReport> reports = new ArrayList<>();

        for (Object objString : strings) {
            try {
                JSONObject jsonObject = new JSONObject((String)objString);
                JSONArray array = jsonObject.getJSONObject("lsrs").getJSONArray("data");

                for (int j = 0; j < array.length(); j++) {
                    // Unlike optJSONObject, getJSONObject throws on a non-object entry, which ends
                    // this text at that entry; reports already added from it are kept.
                    JSONObject objStorm = array.getJSONObject(j);

                    LocalStormReport report = VelocityWeatherAPI.parseLocalStormReport(objStorm);

                    if (report != null) {
                        reports.add(report);
                    }
                }
            } catch (JSONException e) { }
        }

        // Example: a text whose third entry is not an object yields only its first two reports,
        // and the next text is still parsed.
        handler.post(new LocalStormReportsDeliveryRunnable(this, reports));
    }
}
