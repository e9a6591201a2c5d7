/*
 * Turns each text of the batch into airports on a worker thread, reading the "airports" then
 * "data" array, and posts the combined list to the handler for delivery.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AirportsParseRunnable implements Runnable {

    final AirportsBatchCallback outer;
    final List texts;
    final Handler handler;

    AirportsParseRunnable(AirportsBatchCallback outer, List texts, Handler handler) {
        this.outer = outer;
        this.texts = texts;
        this.handler = handler;
    }

    @Override
    public final void run() {
        List<Airport> airports = new ArrayList<>();

        for (Object objText : texts) {
            // A JSON error abandons the rest of this text only; airports already taken from it are
            // kept and the loop moves on to the next text.
            try {
                JSONObject object = new JSONObject((String)objText);
                JSONArray array = object.getJSONObject("airports").getJSONArray("data");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);

                    if (obj != null) {
                        Airport airport = VelocityWeatherAPI.parseAirport(obj);

                        if (airport != null) {
                            airports.add(airport);
                        }
                    }
                }
            } catch (JSONException e) { }
        }

        // Example: a text with three entries, one parsing to null, plus one malformed text posts
        // two airports; if everything fails, an empty list is posted, never null.
        handler.post(new AirportsDeliveryRunnable(this, airports));
    }
}
