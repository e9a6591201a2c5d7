/*
 * Parses each element of the daily data array into a DailyForecast with
 * VelocityWeatherAPI.access$4300 off the calling thread, then posts the list back through the
 * Handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

final class VelocityWeatherAPI$48$1
  implements Runnable
{
  final VelocityWeatherAPI$48 owner;
  final JSONArray array;
  final Handler handler;

  VelocityWeatherAPI$48$1(VelocityWeatherAPI$48 owner, JSONArray array, Handler handler)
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
        // Elements that are not objects are dropped, so the list can be shorter than the array;
        // for example, 7 elements with 2 bad ones give 5.
        list.add(VelocityWeatherAPI.access$4300(this.array.getJSONObject(i)));
      }
      catch (JSONException e) {}
    }
    this.handler.post(new VelocityWeatherAPI$48$1$1(this, list));
  }
}
