/*
 * Handles the raw text for a single ship request. Errors go straight to the callback. Otherwise
 * ships.data is read as one object here, not an array, and parsing moves to a new thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$66
  implements RequestTextProduct$RequestTextProductCallback
{
  final RequestTextProduct product;
  final VelocityWeatherAPI$RequestShipCallback callback;

  VelocityWeatherAPI$66(RequestTextProduct product, VelocityWeatherAPI$RequestShipCallback callback)
  {
    this.product = product;
    this.callback = callback;
  }

  @Override
  public final void onResponse(String response, Throwable e)
  {
    // A null body or any error ends the request, and e is passed through as it is.
    if ((response == null) || (e != null))
    {
      this.callback.onResponse(null, e);
      return;
    }
    try
    {
      // A body that is not JSON, a missing key, or a data value that is not an object throws into
      // the catch below.
      JSONObject data = new JSONObject(response).getJSONObject("ships").getJSONObject("data");
      // Tied to this thread's Looper, so the result is delivered on the thread that received this
      // response.
      Handler handler = new Handler();
      new Thread(new VelocityWeatherAPI$66$1(this, data, handler)).start();
      return;
    }
    catch (JSONException ex)
    {
      this.callback.onResponse(null, ex);
    }
  }
}
