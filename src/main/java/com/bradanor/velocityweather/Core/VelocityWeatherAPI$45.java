/*
 * Turns a raw text response into an hourly-forecast result. It takes the data object under
 * pointforecast_hourly and hands it to a new background thread for parsing, along with a Handler
 * that carries the result back.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$45
  implements RequestTextProduct$RequestTextProductCallback
{
  final RequestTextProduct product;
  final VelocityWeatherAPI$RequestHourlyCallback callback;

  VelocityWeatherAPI$45(RequestTextProduct product, VelocityWeatherAPI$RequestHourlyCallback callback)
  {
    this.product = product;
    this.callback = callback;
  }

  @Override
  public final void onResponse(String response, Throwable error)
  {
    // A null response with no error also stops here, and then the callback receives null for both
    // arguments.
    if ((error != null) || (response == null)) {
      this.callback.onResponse(null, error);
      return;
    }
    try
    {
      JSONObject data = new JSONObject(response).getJSONObject("pointforecast_hourly").getJSONObject("data");
      // Created on the thread that runs this callback, which needs a Looper, so the parsed result
      // comes back to that thread.
      Handler handler = new Handler();
      new Thread(new VelocityWeatherAPI$45$1(this, data, handler)).start();
    }
    catch (JSONException e)
    {
      this.callback.onResponse(null, e);
    }
  }
}
