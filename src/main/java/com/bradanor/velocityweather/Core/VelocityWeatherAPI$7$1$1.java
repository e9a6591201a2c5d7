/*
 * Delivers the city placemark list on the handler's thread, or a cancellation error if the request
 * was canceled while the list was being built.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$7$1$1
  implements Runnable
{
  final VelocityWeatherAPI$7$1 parent;
  final List placemarks;

  VelocityWeatherAPI$7$1$1(VelocityWeatherAPI$7$1 parent, List placemarks)
  {
    this.parent = parent;
    this.placemarks = placemarks;
  }

  @Override
  public final void run()
  {
    if (!this.parent.parent.product.isCanceled())
    {
      // A read-only view of the worker's list, so the callback cannot change it; the list may be
      // empty when no entry parsed.
      this.parent.parent.callback.onResponse(Collections.unmodifiableList(this.placemarks), null);
      return;
    }
    this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
  }
}
