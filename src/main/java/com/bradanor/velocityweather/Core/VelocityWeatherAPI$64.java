/*
 * Entry point for a batch ships result: a failure goes straight to the callback, otherwise parsing
 * is started on a new thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

final class VelocityWeatherAPI$64
  implements RequestTextProduct$BatchRequestTextProductCallback
{
  final RequestTextProduct product;
  final VelocityWeatherAPI$RequestShipsCallback callback;

  VelocityWeatherAPI$64(RequestTextProduct product, VelocityWeatherAPI$RequestShipsCallback callback)
  {
    this.product = product;
    this.callback = callback;
  }

  @Override
  public final void onResponse(List<String> responses, Throwable e)
  {
    // A null list with no error reaches the callback as (null, null).
    if ((responses == null) || (e != null))
    {
      this.callback.onResponse(null, e);
      return;
    }
    // The Handler is created on this thread, which needs a Looper, so delivery comes back here
    // after parsing.
    new Thread(new VelocityWeatherAPI$64$1(this, responses, new Handler())).start();
  }
}
