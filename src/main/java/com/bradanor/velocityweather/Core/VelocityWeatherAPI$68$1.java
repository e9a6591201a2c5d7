/*
 * Turns the cwops.data object into a Condition via access$4700 on a worker thread and posts the
 * result back through the handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONObject;

final class VelocityWeatherAPI$68$1
  implements Runnable
{
  final VelocityWeatherAPI$68 parent;
  final JSONObject object;
  final Handler handler;

  VelocityWeatherAPI$68$1(VelocityWeatherAPI$68 parent, JSONObject object, Handler handler)
  {
    this.parent = parent;
    this.object = object;
    this.handler = handler;
  }

  @Override
  public final void run()
  {
    Condition condition = VelocityWeatherAPI.access$4700(this.object);
    // Posting instead of calling the callback directly keeps the callback off the worker thread.
    this.handler.post(new VelocityWeatherAPI$68$1$1(this, condition));
  }
}
