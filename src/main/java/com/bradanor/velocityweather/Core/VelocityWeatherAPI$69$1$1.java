/*
 * Delivers the parsed condition on the handler's thread, or a cancellation error in its place if
 * the request was canceled.
 */
package com.bradanor.velocityweather.Core;

final class VelocityWeatherAPI$69$1$1
  implements Runnable
{
  final VelocityWeatherAPI$69$1 parent;
  final Condition condition;

  VelocityWeatherAPI$69$1$1(VelocityWeatherAPI$69$1 parent, Condition condition)
  {
    this.parent = parent;
    this.condition = condition;
  }

  @Override
  public final void run()
  {
    // The product is checked only now, at delivery, so a cancel made during parsing still
    // suppresses the result.
    if (!this.parent.parent.product.isCanceled())
    {
      this.parent.parent.callback.onResponse(this.condition, null);
      return;
    }
    this.parent.parent.callback.onResponse(null, new Throwable("The request was canceled"));
  }
}
