/*
 * Runs on the Handler's thread and delivers the parsed hourly list. If the request was canceled
 * while parsing, the callback instead gets null and a cancellation Throwable.
 */
package com.bradanor.velocityweather.Core;

import java.util.List;

final class VelocityWeatherAPI$46$1$1
  implements Runnable
{
  final VelocityWeatherAPI$46$1 parser;
  final List list;

  VelocityWeatherAPI$46$1$1(VelocityWeatherAPI$46$1 parser, List list)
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
