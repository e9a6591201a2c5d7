/*
 * Delivers the parsed condition on the handler's thread, or a cancellation error if the request
 * was canceled in the meantime.
 */
package com.bradanor.velocityweather.Core;

final class VelocityWeatherAPI$67$1$1 implements Runnable
{
  final VelocityWeatherAPI$67$1 parent;
  final Condition condition;

  VelocityWeatherAPI$67$1$1(VelocityWeatherAPI$67$1 parent, Condition condition)
  {
    this.parent = parent;
    this.condition = condition;
  }

  @Override
  public final void run()
  {
    // Cancellation is read only at delivery; a cancel that happens after this check does not stop
    // the callback.
    if (!this.parent.parent.product.isCanceled())
    {
      this.parent.parent.callback.onResponse(this.condition, null);
      return;
    }
    this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
  }
}
