/*
 * Delivers the merged storm report list on the handler's thread, or a cancellation error if the
 * request was canceled while parsing ran.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$70$1$1 implements Runnable
{
  final VelocityWeatherAPI$70$1 parent;
  final List reports;

  VelocityWeatherAPI$70$1$1(VelocityWeatherAPI$70$1 parent, List reports)
  {
    this.parent = parent;
    this.reports = reports;
  }

  @Override
  public final void run()
  {
    if (!this.parent.parent.product.isCanceled())
    {
      // Read-only view of the worker's list; it may be empty when no response gave a usable
      // report.
      this.parent.parent.callback.onResponse(Collections.unmodifiableList(this.reports), null);
      return;
    }
    this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
  }
}
