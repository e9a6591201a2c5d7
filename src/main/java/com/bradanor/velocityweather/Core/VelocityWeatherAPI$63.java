/*
 * Handles the raw text for a single airport request. Failures are passed on at once. Otherwise the
 * airports.data object is pulled out on the calling thread, and the rest of the parsing moves to a
 * new thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$63
  implements RequestTextProduct$RequestTextProductCallback
{
  final RequestTextProduct product;
  final VelocityWeatherAPI$RequestAirportStationCallback callback;

  VelocityWeatherAPI$63(RequestTextProduct product, VelocityWeatherAPI$RequestAirportStationCallback callback)
  {
    this.product = product;
    this.callback = callback;
  }

  @Override
  public final void onResponse(String response, Throwable e)
  {
    // Either a null body or an error ends the request here, and e is passed unchanged.
    if ((response == null) || (e != null))
    {
      this.callback.onResponse(null, e);
      return;
    }
    try
    {
      // A body that is not JSON, or lacks airports or data, throws here and is reported through
      // the catch below.
      JSONObject data = new JSONObject(response).getJSONObject("airports").getJSONObject("data");
      // Bound to this thread's Looper, so the worker's result returns to the thread that called
      // onResponse.
      Handler handler = new Handler();
      new Thread(new VelocityWeatherAPI$63$1(this, data, handler)).start();
      return;
    }
    catch (JSONException ex)
    {
      this.callback.onResponse(null, ex);
    }
  }
}
