/*
 * Runs on its own thread: reads each raw response as an aircraft_reports.data array, turns its
 * object elements into AircraftReport entries pooled in response order, then posts the list back
 * through the Handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$94$1
  implements Runnable
{
  final VelocityWeatherAPI$94 batchCallback;
  final List responses;
  final Handler handler;
  
  VelocityWeatherAPI$94$1(VelocityWeatherAPI$94 batchCallback, List responses, Handler handler)
  {
    this.batchCallback = batchCallback;
    this.responses = responses;
    this.handler = handler;
  }
  
  public final void run()
  {
    List results = new ArrayList();
    Iterator iterator = responses.iterator();
    while (iterator.hasNext()) {
      // The catch sits outside the element loop, so a JSONException partway through a response
      // keeps the entries already added and drops the rest of that response.
      try
      {
        JSONArray data = new JSONObject((String)iterator.next()).getJSONObject("aircraft_reports").getJSONArray("data");
        for (int i = 0; i < data.length(); i++)
        {
          JSONObject object = data.optJSONObject(i);
          // Non-object elements and objects the parser returns null for are skipped; elements
          // [object, 5, rejected object, object] add two entries.
          if (object != null)
          {
            AircraftReport report = VelocityWeatherAPI.parseAircraftReport(object);
            if (report != null) {
              results.add(report);
            }
          }
        }
      }
      catch (JSONException e) {}
    }
    handler.post(new VelocityWeatherAPI$94$1$1(this, results));
  }
}
