/*
 * Builds the Placemark list for a city search on a worker thread and posts it to
 * VelocityWeatherAPI$39$1$1 through the Handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import com.bradanor.velocityweather.Utilities.Placemark;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class
    VelocityWeatherAPI$39$1 implements Runnable {
    @Override
    public final void run() {
        List<Placemark> placemarks = new ArrayList<>();
        for (int i = 0; i < placemarkArray.length(); i++) {
            // optJSONObject yields null for entries that are not objects, so they are skipped
            // instead of aborting the loop. Likewise, a null from parsePlacemark drops just that
            // entry. For example, three objects where parsePlacemark returns null for the second
            // give a two-item list.
            JSONObject placemarkJson = placemarkArray.optJSONObject(i);
            if (placemarkJson != null) {
                Placemark placemark = VelocityWeatherAPI.parsePlacemark(placemarkJson);
                if (placemark != null) {
                    placemarks.add(placemark);
                }
            }
        }
        final List finalPlacemarks = placemarks;
        handler.post(new VelocityWeatherAPI$39$1$1(this, finalPlacemarks));
    }

    VelocityWeatherAPI$39$1(VelocityWeatherAPI$39 parent, JSONArray placemarkArray, Handler handler) {
        this.parent = parent;
        this.placemarkArray = placemarkArray;
        this.handler = handler;
    }

    final VelocityWeatherAPI$39 parent;
    final JSONArray placemarkArray;
    final Handler handler;
};
