/*
 * Runs on the Handler's thread and delivers the list of daily forecasts, or null plus a
 * cancellation Throwable if the request was canceled while parsing.
 */
package com.bradanor.velocityweather.Core;

import java.util.List;

final class VelocityWeatherAPI$48$1$1
  implements Runnable
{
  final VelocityWeatherAPI$48$1 parser;
  final List list;

  VelocityWeatherAPI$48$1$1(VelocityWeatherAPI$48$1 parser, List list)
  {
    this.parser = parser;
    this.list = list;
  }

  @Override
  public final void run()
  {
    if (!this.parser.owner.product.isCanceled()) {
      this.parser.owner.callback.onResponse(this.list, null);
    } else {
      this.parser.owner.callback.onResponse(null, new Throwable("The request was canceled"));
    }
  }
}
