/*
 * Runs on the Handler's thread and delivers the SunPosition to the callback, unless the request
 * was canceled, in which case it sends null and a cancellation Throwable.
 */
package com.bradanor.velocityweather.Core;

final class VelocityWeatherAPI$51$1$1
  implements Runnable
{
  final VelocityWeatherAPI$51$1 parser;
  final SunPosition position;

  VelocityWeatherAPI$51$1$1(VelocityWeatherAPI$51$1 parser, SunPosition position)
  {
    this.parser = parser;
    this.position = position;
  }

  @Override
  public final void run()
  {
    if (!this.parser.owner.product.isCanceled()) {
      this.parser.owner.callback.onResponse(this.position, null);
    } else {
      this.parser.owner.callback.onResponse(null, new Throwable("The request was canceled"));
    }
  }
}
