/*
 * Delivers the combined ship list on the handler's thread, or a cancellation error if the request
 * was canceled in the meantime.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$64$1$1 implements Runnable
{
  final VelocityWeatherAPI$64$1 parent;
  final List ships;

  VelocityWeatherAPI$64$1$1(VelocityWeatherAPI$64$1 parent, List ships)
  {
    this.parent = parent;
    this.ships = ships;
  }

  @Override
  public final void run()
  {
    if (!this.parent.parent.product.isCanceled())
    {
      // Wrapping the list in a read-only view stops the callback from changing the list the worker
      // built.
      this.parent.parent.callback.onResponse(Collections.unmodifiableList(this.ships), null);
      return;
    }
    this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
  }
}
