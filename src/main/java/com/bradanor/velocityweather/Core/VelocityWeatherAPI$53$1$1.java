/*
 * Passes a result list to the owning request's callback as a read-only view, or passes a null list
 * and an error if the request was canceled.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$53$1$1
  implements Runnable
{
  final VelocityWeatherAPI$53$1 parser;
  final List list;

  VelocityWeatherAPI$53$1$1(VelocityWeatherAPI$53$1 parser, List list)
  {
    this.parser = parser;
    this.list = list;
  }

  @Override
  public final void run()
  {
    // Cancellation is checked when this task runs, not when the task was built.
    if (!this.parser.owner.request.isCanceled()) {
      this.parser.owner.callback.onResponse(Collections.unmodifiableList(this.list), null);
    } else {
      this.parser.owner.callback.onResponse(null, new Throwable("The request was canceled"));
    }
  }
}
