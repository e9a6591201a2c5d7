/*
 * Delivers one parsed ship on the handler's thread, or a cancellation error if the request was
 * canceled during parsing.
 */
package com.bradanor.velocityweather.Core;

final class VelocityWeatherAPI$66$1$1 implements Runnable
{
  final VelocityWeatherAPI$66$1 parent;
  final Ship ship;

  VelocityWeatherAPI$66$1$1(VelocityWeatherAPI$66$1 parent, Ship ship)
  {
    this.parent = parent;
    this.ship = ship;
  }

  @Override
  public final void run()
  {
    if (!this.parent.parent.product.isCanceled())
    {
      // A null ship from parseShip reaches the callback as null with no error.
      this.parent.parent.callback.onResponse(this.ship, null);
      return;
    }
    this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
  }
}
