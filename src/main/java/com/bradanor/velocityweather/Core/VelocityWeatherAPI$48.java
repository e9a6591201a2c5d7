/*
 * Handles the response for a set of daily forecasts. An error or a missing response is reported at
 * once; otherwise the data array under pointforecast_basic is handed to a parsing thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$48
  implements RequestTextProduct$RequestTextProductCallback
{
  final RequestTextProduct product;
  final VelocityWeatherAPI$RequestDailySetCallback callback;

  VelocityWeatherAPI$48(RequestTextProduct product, VelocityWeatherAPI$RequestDailySetCallback callback)
  {
    this.product = product;
    this.callback = callback;
  }

  @Override
  public final void onResponse(String response, Throwable error)
  {
    if ((error != null) || (response == null)) {
      this.callback.onResponse(null, error);
      return;
    }
    try
    {
      // Unlike the single-forecast request, data must be an array here. An object causes a
      // JSONException, which the catch below passes to the callback.
      JSONArray data = new JSONObject(response).getJSONObject("pointforecast_basic").getJSONArray("data");
      Handler handler = new Handler();
      new Thread(new VelocityWeatherAPI$48$1(this, data, handler)).start();
    }
    catch (JSONException e)
    {
      this.callback.onResponse(null, e);
    }
  }
}
