/*
 * Runs on the Handler's thread and gives the callback a read-only view of the geocode placemarks,
 * or null plus a cancellation Throwable if the request was canceled meanwhile.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$50$1$1
  implements Runnable
{
  final VelocityWeatherAPI$50$1 parser;
  final List list;

  VelocityWeatherAPI$50$1$1(VelocityWeatherAPI$50$1 parser, List list)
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
