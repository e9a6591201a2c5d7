/*
 * Parses the cwops.data object into a Condition with access$4700 on a worker thread and posts the
 * outcome through the handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONObject;

final class VelocityWeatherAPI$69$1
  implements Runnable
{
  final VelocityWeatherAPI$69 parent;
  final JSONObject object;
  final Handler handler;

  VelocityWeatherAPI$69$1(VelocityWeatherAPI$69 parent, JSONObject object, Handler handler)
  {
    this.parent = parent;
    this.object = object;
    this.handler = handler;
  }

  @Override
  public final void run()
  {
    Condition condition = VelocityWeatherAPI.access$4700(this.object);
    // Whatever access$4700 returns is posted, and the posted task applies the cancel check.
    this.handler.post(new VelocityWeatherAPI$69$1$1(this, condition));
  }
}
