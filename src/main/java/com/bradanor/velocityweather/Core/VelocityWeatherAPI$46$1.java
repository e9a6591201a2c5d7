/*
 * Parses the hourly data array off the calling thread, converting each element with
 * VelocityWeatherAPI.parseHourlyForecast, then posts the finished list back through the Handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

final class VelocityWeatherAPI$46$1
  implements Runnable
{
  final VelocityWeatherAPI$46 owner;
  final JSONArray array;
  final Handler handler;

  VelocityWeatherAPI$46$1(VelocityWeatherAPI$46 owner, JSONArray array, Handler handler)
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
        // An element that is not an object is skipped silently, so a three-element array with one
        // such entry yields a two-item list.
        list.add(VelocityWeatherAPI.parseHourlyForecast(this.array.getJSONObject(i)));
      }
      catch (JSONException e) {}
    }
    this.handler.post(new VelocityWeatherAPI$46$1$1(this, list));
  }
}
