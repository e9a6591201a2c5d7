/*
 * Parses the palettes array into Legend objects on a worker thread, then posts the list back
 * through the Handler for delivery by VelocityWeatherAPI$4$1$1.
 */
package com.bradanor.velocityweather.Core;

import android.graphics.Color;
import android.os.Handler;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class
    VelocityWeatherAPI$4$1 implements Runnable {
    @Override
    public final void run() {
        List<Legend> legends = new ArrayList<>();
        for (int i = 0; i < legendArray.length(); i++) {
            try {
                // A JSONException anywhere in palette i drops that whole palette but not the
                // others. Causes include a missing entries array, a non-object entry, or a missing
                // color or value.
                JSONArray entries = legendArray.getJSONObject(i).getJSONArray("entries");
                List<Pair<Integer, String>> legendEntries = new ArrayList<>();
                for (int j = 0; j < entries.length(); j++) {
                    JSONObject entryJSON = entries.getJSONObject(j);
                    String colorString = entryJSON.getString("color");
                    // Only nine-character colors are kept, and other lengths are skipped silently.
                    // For "#FF000080" the swap gives "#80FF0000", which Color.parseColor reads as
                    // red with alpha 0x80.
                    if (colorString.length() == 9) {
                        // "#RRGGBBAA" -> "#AARRGGBB"
                        colorString = "#" + colorString.substring(7, 9) + colorString.substring(1, 7);
                        Pair<Integer, String> pair =
                                new Pair<>(Color.parseColor(colorString), entryJSON.getString("value"));
                        legendEntries.add(pair);
                    }
                }
                // Every Legend receives the request's product and palette strings, the same for
                // each palette in the array.
                Legend legend = new Legend(parent.product, parent.palette, legendEntries);
                legends.add(legend);
            } catch (JSONException ignored) {

            }
        }
        final List finalLegends = legends;
        handler.post(new VelocityWeatherAPI$4$1$1(this, finalLegends));
    }

    VelocityWeatherAPI$4$1(VelocityWeatherAPI$4 parent, JSONArray legendArray, Handler handler) {
        this.parent = parent;
        this.legendArray = legendArray;
        this.handler = handler;
    }

    final VelocityWeatherAPI$4 parent;
    final JSONArray legendArray;
    final Handler handler;
};
