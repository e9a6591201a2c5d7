/*
 * Runs on a worker thread to turn a batch of text responses into one list of ships, then posts
 * that list back through the handler for delivery. Each response is read as a JSON object whose
 * ships.data array is walked in order. Entries that are not objects, or for which parseShip
 * returns null, are left out. The kept ships follow response order, then array order.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$62$1 implements Runnable {
    final VelocityWeatherAPI$62 parent;
    final List responses;
    final Handler handler;

    VelocityWeatherAPI$62$1(VelocityWeatherAPI$62 parent, List responses, Handler handler) {
        this.parent = parent;
        this.responses = responses;
        this.handler = handler;
    }

    @Override
    public final void run() {
        ArrayList ships = new ArrayList();
        Iterator iterator = this.responses.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                // The post happens only once every response has been read, so the callback sees
                // one combined list, which may be empty; for example, responses giving 3 and 0
                // usable ships produce a list of 3.
                this.handler.post(new VelocityWeatherAPI$62$1$1(this, ships));
                return;
            }
            String response = (String) iterator.next();
            try {
                // A body that is not JSON, or lacks ships or data, throws here before any of its
                // entries are added.
                JSONArray data = new JSONObject(response).getJSONObject("ships").getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.optJSONObject(i);
                    if (object == null)
                        continue;
                    Ship ship = VelocityWeatherAPI.parseShip(object);
                    if (ship == null)
                        continue;
                    ships.add(ship);
                }
            } catch (JSONException ignored) {
                // a response that does not parse is skipped
            }
        }
    }
}
