/*
 * Builds a SunPosition from the sun object with VelocityWeatherAPI.access$1800 on a background
 * thread, then posts it back through the Handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONObject;

final class VelocityWeatherAPI$51$1
  implements Runnable
{
  final VelocityWeatherAPI$51 owner;
  final JSONObject object;
  final Handler handler;

  VelocityWeatherAPI$51$1(VelocityWeatherAPI$51 owner, JSONObject object, Handler handler)
  {
    this.owner = owner;
    this.object = object;
    this.handler = handler;
  }

  @Override
  public final void run()
  {
    SunPosition position = VelocityWeatherAPI.access$1800(this.object);
    this.handler.post(new VelocityWeatherAPI$51$1$1(this, position));
  }
}
