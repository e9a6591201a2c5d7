/*
 * Converts the ships.data object into a Ship on a worker thread with parseShip and posts the
 * result back through the handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONObject;

final class VelocityWeatherAPI$66$1
  implements Runnable
{
  final VelocityWeatherAPI$66 parent;
  final JSONObject object;
  final Handler handler;

  VelocityWeatherAPI$66$1(VelocityWeatherAPI$66 parent, JSONObject object, Handler handler)
  {
    this.parent = parent;
    this.object = object;
    this.handler = handler;
  }

  @Override
  public final void run()
  {
    Ship ship = VelocityWeatherAPI.parseShip(this.object);
    // The cancel check is left to the posted task, so parsing always finishes even for a canceled
    // request.
    this.handler.post(new VelocityWeatherAPI$66$1$1(this, ship));
  }
}
