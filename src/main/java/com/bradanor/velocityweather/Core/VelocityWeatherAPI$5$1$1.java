/*
 * Runs on the Handler's thread and gives the callback a read-only view of the placemark list. If
 * the request was canceled while parsing, it sends null and a cancellation Throwable.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$5$1$1
  implements Runnable
{
  final VelocityWeatherAPI$5$1 parser;
  final List list;

  VelocityWeatherAPI$5$1$1(VelocityWeatherAPI$5$1 parser, List list)
  {
    this.parser = parser;
    this.list = list;
  }

  @Override
  public final void run()
  {
    if (!this.parser.owner.product.isCanceled()) {
      this.parser.owner.callback.onResponse(Collections.unmodifiableList(this.list), null);
    } else {
      this.parser.owner.callback.onResponse(null, new Throwable("The request was canceled"));
    }
  }
}
