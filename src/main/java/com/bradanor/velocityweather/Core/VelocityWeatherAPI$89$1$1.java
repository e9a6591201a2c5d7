/*
 * Final delivery step, run on the Handler's thread: gives the caller a read-only view of the
 * parsed storm vector list, or a cancellation error instead.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$89$1$1
  implements Runnable
{
  final VelocityWeatherAPI$89$1 worker;
  final List results;
  
  VelocityWeatherAPI$89$1$1(VelocityWeatherAPI$89$1 worker, List results)
  {
    this.worker = worker;
    this.results = results;
  }
  
  public final void run()
  {
    // Cancellation is checked at delivery time, so a cancel that arrives during background parsing
    // still discards the results.
    if (!worker.batchCallback.product.isCanceled()) {
      worker.batchCallback.callback.onResponse(Collections.unmodifiableList(results), null);
    } else {
      worker.batchCallback.callback.onResponse(null, new Throwable("The request was canceled"));
    }
  }
}
