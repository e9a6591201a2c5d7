/*
 * Turns the cwops.data object into a Condition on a worker thread via access$4700, then posts it
 * through the handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONObject;

final class VelocityWeatherAPI$67$1
  implements Runnable
{
  final VelocityWeatherAPI$67 parent;
  final JSONObject object;
  final Handler handler;

  VelocityWeatherAPI$67$1(VelocityWeatherAPI$67 parent, JSONObject object, Handler handler)
  {
    this.parent = parent;
    this.object = object;
    this.handler = handler;
  }

  @Override
  public final void run()
  {
    Condition condition = VelocityWeatherAPI.access$4700(this.object);
    // The value is posted as returned, null included, and the posted task decides between result
    // and cancellation.
    this.handler.post(new VelocityWeatherAPI$67$1$1(this, condition));
  }
}
