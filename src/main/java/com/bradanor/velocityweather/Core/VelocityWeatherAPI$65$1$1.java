/*
 * Delivers the merged ship list on the handler's thread, or a cancellation error instead if the
 * request was canceled while the worker ran.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$65$1$1 implements Runnable
{
  final VelocityWeatherAPI$65$1 parent;
  final List ships;

  VelocityWeatherAPI$65$1$1(VelocityWeatherAPI$65$1 parent, List ships)
  {
    this.parent = parent;
    this.ships = ships;
  }

  @Override
  public final void run()
  {
    if (!this.parent.parent.product.isCanceled())
    {
      // Read-only view, so the callback cannot add to or remove from the worker's list.
      this.parent.parent.callback.onResponse(Collections.unmodifiableList(this.ships), null);
      return;
    }
    this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
  }
}
