/*
 * Runs on the Handler's thread and passes the single DailyForecast to the callback, or null plus a
 * cancellation Throwable if the request was canceled in the meantime.
 */
package com.bradanor.velocityweather.Core;

final class VelocityWeatherAPI$47$1$1
  implements Runnable
{
  final VelocityWeatherAPI$47$1 parser;
  final DailyForecast forecast;

  VelocityWeatherAPI$47$1$1(VelocityWeatherAPI$47$1 parser, DailyForecast forecast)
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
