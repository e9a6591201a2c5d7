/*
 * Takes a batch ships result, reports a failure at once, and otherwise parses on a new thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

final class VelocityWeatherAPI$65
  implements RequestTextProduct$BatchRequestTextProductCallback
{
  final RequestTextProduct product;
  final VelocityWeatherAPI$RequestShipsCallback callback;

  VelocityWeatherAPI$65(RequestTextProduct product, VelocityWeatherAPI$RequestShipsCallback callback)
  {
    this.product = product;
    this.callback = callback;
  }

  @Override
  public final void onResponse(List<String> responses, Throwable e)
  {
    // The error is forwarded unchanged, so it is null when only the list was missing.
    if ((responses == null) || (e != null))
    {
      this.callback.onResponse(null, e);
      return;
    }
    // The Handler captures this thread's Looper, so results are posted back to the thread that
    // called onResponse.
    new Thread(new VelocityWeatherAPI$65$1(this, responses, new Handler())).start();
  }
}
