/*
 * Handles the response for a single daily forecast read from the udfd_basic section. Failures go
 * straight to the callback; otherwise the data object is parsed on a new thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$49
  implements RequestTextProduct$RequestTextProductCallback
{
  final RequestTextProduct product;
  final VelocityWeatherAPI$RequestDailyCallback callback;

  VelocityWeatherAPI$49(RequestTextProduct product, VelocityWeatherAPI$RequestDailyCallback callback)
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
      // A missing udfd_basic or data key, or a non-object value, throws JSONException, which is
      // reported to the callback below.
      JSONObject data = new JSONObject(response).getJSONObject("udfd_basic").getJSONObject("data");
      Handler handler = new Handler();
      new Thread(new VelocityWeatherAPI$49$1(this, data, handler)).start();
    }
    catch (JSONException e)
    {
      this.callback.onResponse(null, e);
    }
  }
}
