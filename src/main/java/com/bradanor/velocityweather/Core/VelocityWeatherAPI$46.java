/*
 * Handles the response for a set of hourly forecasts. An error or a missing response is reported
 * at once; otherwise the data array under pointforecast_hourly goes to a new thread for parsing.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$46
  implements RequestTextProduct$RequestTextProductCallback
{
  final RequestTextProduct product;
  final VelocityWeatherAPI$RequestHourlySetCallback callback;

  VelocityWeatherAPI$46(RequestTextProduct product, VelocityWeatherAPI$RequestHourlySetCallback callback)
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
      // getJSONArray throws JSONException when data is an object rather than an array, and the
      // catch below passes that exception to the callback.
      JSONArray data = new JSONObject(response).getJSONObject("pointforecast_hourly").getJSONArray("data");
      // Bound to this callback's thread, which must have a Looper; the parsed list is delivered
      // back on it.
      Handler handler = new Handler();
      new Thread(new VelocityWeatherAPI$46$1(this, data, handler)).start();
    }
    catch (JSONException e)
    {
      this.callback.onResponse(null, e);
    }
  }
}
