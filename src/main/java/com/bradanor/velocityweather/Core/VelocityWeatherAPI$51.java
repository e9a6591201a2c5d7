/*
 * Handles the response for a sun position. An error or a missing response is reported at once;
 * otherwise the object at astronomy, then data, then sun is parsed on a new thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$51
  implements RequestTextProduct$RequestTextProductCallback
{
  final RequestTextProduct product;
  final VelocityWeatherAPI$RequestSunPositionCallback callback;

  VelocityWeatherAPI$51(RequestTextProduct product, VelocityWeatherAPI$RequestSunPositionCallback callback)
  {
    this.product = product;
    this.callback = callback;
  }

  @Override
  public final void onResponse(String response, Throwable error)
  {
    if ((response == null) || (error != null)) {
      this.callback.onResponse(null, error);
      return;
    }
    try
    {
      // If any of the three nested keys is missing or is not an object, a JSONException is thrown
      // and the catch below reports it.
      JSONObject sun = new JSONObject(response).getJSONObject("astronomy").getJSONObject("data").getJSONObject("sun");
      Handler handler = new Handler();
      new Thread(new VelocityWeatherAPI$51$1(this, sun, handler)).start();
    }
    catch (JSONException e)
    {
      this.callback.onResponse(null, e);
    }
  }
}
