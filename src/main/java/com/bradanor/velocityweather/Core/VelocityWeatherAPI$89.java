/*
 * Batch callback for storm vectors: a success starts a worker thread to parse the responses, and a
 * failure goes straight to the caller.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

final class VelocityWeatherAPI$89
  implements RequestTextProduct.BatchRequestTextProductCallback
{
  final RequestTextProduct product;
  final VelocityWeatherAPI.RequestStormVectorsCallback callback;
  
  VelocityWeatherAPI$89(RequestTextProduct product, VelocityWeatherAPI.RequestStormVectorsCallback callback)
  {
    this.product = product;
    this.callback = callback;
  }
  
  public final void onResponse(List<String> responses, Throwable error)
  {
    // An error overrides any list, and a null list with no error is passed on as (null, null).
    if ((responses != null) && (error == null))
    {
      // Parse on a background thread, deliver the result on the calling thread
      Handler handler = new Handler();
      // The Handler needs this thread's Looper, and the parsed result comes back to this thread.
      new Thread(new VelocityWeatherAPI$89$1(this, responses, handler)).start();
    }
    else
    {
      callback.onResponse(null, error);
    }
  }
}
