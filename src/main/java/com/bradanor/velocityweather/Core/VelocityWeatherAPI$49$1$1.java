/*
 * Runs on the Handler's thread and hands the DailyForecast to the callback, unless the request was
 * canceled, in which case it sends null and a cancellation Throwable.
 */
package com.bradanor.velocityweather.Core;

final class VelocityWeatherAPI$49$1$1
  implements Runnable
{
  final VelocityWeatherAPI$49$1 parser;
  final DailyForecast forecast;

  VelocityWeatherAPI$49$1$1(VelocityWeatherAPI$49$1 parser, DailyForecast forecast)
  {
    this.parser = parser;
    this.forecast = forecast;
  }

  @Override
  public final void run()
  {
    if (!this.parser.owner.product.isCanceled()) {
      this.parser.owner.callback.onResponse(this.forecast, null);
    } else {
      this.parser.owner.callback.onResponse(null, new Throwable("The request was canceled"));
    }
  }
}
