/*
 * Turns each element of an alert data array into a PolyAlert with
 * VelocityWeatherAPI.parsePolyAlert on a background thread, then posts the list back through the
 * Handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

final class VelocityWeatherAPI$53$1
  implements Runnable
{
  final VelocityWeatherAPI$53 owner;
  final JSONArray array;
  final Handler handler;

  VelocityWeatherAPI$53$1(VelocityWeatherAPI$53 owner, JSONArray array, Handler handler)
  {
    this.owner = owner;
    this.array = array;
    this.handler = handler;
  }

  @Override
  public final void run()
  {
    List list = new ArrayList();
    for (int i = 0; i < this.array.length(); i++) {
      try
      {
        // A non-object element throws JSONException and is skipped by the empty catch.
        PolyAlert alert = VelocityWeatherAPI.parsePolyAlert(this.array.getJSONObject(i));
        // Null results are dropped too, so 5 elements with one non-object and one null alert give
        // 3 alerts.
        if (alert != null) {
          list.add(alert);
        }
      }
      catch (JSONException e) {}
    }
    this.handler.post(new VelocityWeatherAPI$53$1$1(this, list));
  }
}
