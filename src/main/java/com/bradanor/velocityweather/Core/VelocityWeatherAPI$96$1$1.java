/*
 * Runnable that hands a worker's result list to the parent request's callback, or reports
 * cancellation instead if the parent's text product was canceled.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$96$1$1
  implements Runnable
{
  final VelocityWeatherAPI$96$1 worker;
  final List results;
  
  VelocityWeatherAPI$96$1$1(VelocityWeatherAPI$96$1 worker, List results)
  {
    this.worker = worker;
    this.results = results;
  }
  
  public final void run()
  {
    if (!worker.parent.textProduct.isCanceled()) {
      worker.parent.callback.onResponse(Collections.unmodifiableList(results), null);
    } else {
      // On cancellation the callback receives a null list and only an error.
      worker.parent.callback.onResponse(null, new Throwable("The request was canceled"));
    }
  }
}
