/*
 * Delivers a parsed airport on the handler's thread, or a cancellation error if the request was
 * canceled while parsing ran.
 */
package com.bradanor.velocityweather.Core;

final class VelocityWeatherAPI$63$1$1 implements Runnable
{
  final VelocityWeatherAPI$63$1 parent;
  final Airport airport;

  VelocityWeatherAPI$63$1$1(VelocityWeatherAPI$63$1 parent, Airport airport)
  {
    this.parent = parent;
    this.airport = airport;
  }

  @Override
  public final void run()
  {
    // Cancellation is checked only at delivery, so a canceled request still pays for parsing but
    // never sees its result.
    if (!this.parent.parent.product.isCanceled())
    {
      this.parent.parent.callback.onResponse(this.airport, null);
      return;
    }
    this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
  }
}
