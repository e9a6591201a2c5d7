/*
 * Handles the response for a single daily forecast. A failure is passed on as is; otherwise the
 * data object under pointforecast_basic is handed to a new thread for parsing.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$47
  implements RequestTextProduct$RequestTextProductCallback
{
  final RequestTextProduct product;
  final VelocityWeatherAPI$RequestDailyCallback callback;

  VelocityWeatherAPI$47(RequestTextProduct product, VelocityWeatherAPI$RequestDailyCallback callback)
  {
    this.product = product;
    this.callback = callback;
  }

  @Override
  public final void onResponse(String response, Throwable error)
  {
    // A null response with no error ends the request here, and the callback then receives null for
    // both values.
    if ((error != null) || (response == null)) {
      this.callback.onResponse(null, error);
      return;
    }
    try
    {
      JSONObject data = new JSONObject(response).getJSONObject("pointforecast_basic").getJSONObject("data");
      Handler handler = new Handler();
      new Thread(new VelocityWeatherAPI$47$1(this, data, handler)).start();
    }
    catch (JSONException e)
    {
      this.callback.onResponse(null, e);
    }
  }
}
