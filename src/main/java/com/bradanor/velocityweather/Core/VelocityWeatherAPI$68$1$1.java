/*
 * Delivers the parsed condition on the handler's thread, or a cancellation error if the request
 * was canceled while parsing ran.
 */
package com.bradanor.velocityweather.Core;

final class VelocityWeatherAPI$68$1$1
  implements Runnable
{
  final VelocityWeatherAPI$68$1 parent;
  final Condition condition;

  VelocityWeatherAPI$68$1$1(VelocityWeatherAPI$68$1 parent, Condition condition)
  {
    this.parent = parent;
    this.condition = condition;
  }

  @Override
  public final void run()
  {
    if (!this.parent.parent.product.isCanceled())
    {
      // A null condition from access$4700 is delivered with a null error.
      this.parent.parent.callback.onResponse(this.condition, null);
      return;
    }
    this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
  }
}
