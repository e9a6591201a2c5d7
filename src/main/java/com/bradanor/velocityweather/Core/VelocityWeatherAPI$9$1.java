/*
 * Runs on its own thread: reads each raw response as an airsigmet.data array, turns its object
 * elements into AirSigMet entries pooled in response order, then posts the list back through the
 * Handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$9$1
  implements Runnable
{
  final VelocityWeatherAPI$9 batchCallback;
  final List responses;
  final Handler handler;
  
  VelocityWeatherAPI$9$1(VelocityWeatherAPI$9 batchCallback, List responses, Handler handler)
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
        JSONArray data = new JSONObject((String)iterator.next()).getJSONObject("airsigmet").getJSONArray("data");
        for (int i = 0; i < data.length(); i++)
        {
          JSONObject object = data.optJSONObject(i);
          // Non-object elements and objects the parser returns null for are skipped; elements
          // [object, 5, rejected object, object] add two entries.
          if (object != null)
          {
            AirSigMet airSigMet = VelocityWeatherAPI.parseAirSigMet(object);
            if (airSigMet != null) {
              results.add(airSigMet);
            }
          }
        }
      }
      catch (JSONException e) {}
    }
    handler.post(new VelocityWeatherAPI$9$1$1(this, results));
  }
}
