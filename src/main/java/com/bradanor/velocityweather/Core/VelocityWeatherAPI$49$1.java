/*
 * Converts the data object into one DailyForecast with VelocityWeatherAPI.access$4300 on a
 * background thread and posts the result back through the Handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONObject;

final class VelocityWeatherAPI$49$1
  implements Runnable
{
  final VelocityWeatherAPI$49 owner;
  final JSONObject object;
  final Handler handler;

  VelocityWeatherAPI$49$1(VelocityWeatherAPI$49 owner, JSONObject object, Handler handler)
  {
    this.owner = owner;
    this.object = object;
    this.handler = handler;
  }

  @Override
  public final void run()
  {
    DailyForecast forecast = VelocityWeatherAPI.access$4300(this.object);
    this.handler.post(new VelocityWeatherAPI$49$1$1(this, forecast));
  }
}
