/*
 * Builds one DailyForecast from the data object with VelocityWeatherAPI.access$4300 on a
 * background thread, then posts it back through the Handler for delivery.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONObject;

final class VelocityWeatherAPI$47$1
  implements Runnable
{
  final VelocityWeatherAPI$47 owner;
  final JSONObject object;
  final Handler handler;

  VelocityWeatherAPI$47$1(VelocityWeatherAPI$47 owner, JSONObject object, Handler handler)
  {
    this.owner = owner;
    this.object = object;
    this.handler = handler;
  }

  @Override
  public final void run()
  {
    DailyForecast forecast = VelocityWeatherAPI.access$4300(this.object);
    this.handler.post(new VelocityWeatherAPI$47$1$1(this, forecast));
  }
}
