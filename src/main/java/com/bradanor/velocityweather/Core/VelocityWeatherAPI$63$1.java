/*
 * Converts the airports.data object into an Airport on a worker thread with parseAirport, then
 * posts it back through the handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONObject;

final class VelocityWeatherAPI$63$1
  implements Runnable
{
  final VelocityWeatherAPI$63 parent;
  final JSONObject object;
  final Handler handler;

  VelocityWeatherAPI$63$1(VelocityWeatherAPI$63 parent, JSONObject object, Handler handler)
  {
    this.parent = parent;
    this.object = object;
    this.handler = handler;
  }

  @Override
  public final void run()
  {
    Airport airport = VelocityWeatherAPI.parseAirport(this.object);
    // Whatever parseAirport returns, including null, is posted, and the cancel check is left to
    // the posted task.
    this.handler.post(new VelocityWeatherAPI$63$1$1(this, airport));
  }
}
