/*
 * Handles the response for a set of daily forecasts from the udfd_basic section. Failures go to
 * the callback at once; otherwise the data array is parsed on a new thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$52
  implements RequestTextProduct$RequestTextProductCallback
{
  final RequestTextProduct product;
  final VelocityWeatherAPI$RequestDailySetCallback callback;

  VelocityWeatherAPI$52(RequestTextProduct product, VelocityWeatherAPI$RequestDailySetCallback callback)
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
      // Here data must be an array, not an object. Anything else throws JSONException, which is
      // passed to the callback below.
      JSONArray data = new JSONObject(response).getJSONObject("udfd_basic").getJSONArray("data");
      // Bound to this callback's thread, which must have a Looper, so delivery happens back on
      // that thread.
      Handler handler = new Handler();
      new Thread(new VelocityWeatherAPI$52$1(this, data, handler)).start();
    }
    catch (JSONException e)
    {
      this.callback.onResponse(null, e);
    }
  }
}
