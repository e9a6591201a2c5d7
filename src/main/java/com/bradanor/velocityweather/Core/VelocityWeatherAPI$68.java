/*
 * Handles a CWOP request's raw text. It forwards a failure at once, pulls out cwops.data on the
 * calling thread, and parses the Condition on a new thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$68
  implements RequestTextProduct$RequestTextProductCallback
{
  final RequestTextProduct product;
  final VelocityWeatherAPI$RequestCWOPCallback callback;

  VelocityWeatherAPI$68(RequestTextProduct product, VelocityWeatherAPI$RequestCWOPCallback callback)
  {
    this.product = product;
    this.callback = callback;
  }

  @Override
  public final void onResponse(String response, Throwable e)
  {
    // Any error, or a missing body, ends the request here with e passed through unchanged.
    if ((e != null) || (response == null))
    {
      this.callback.onResponse(null, e);
      return;
    }
    try
    {
      // Malformed JSON, or a missing cwops or data key, throws and is reported through the catch
      // below.
      JSONObject data = new JSONObject(response).getJSONObject("cwops").getJSONObject("data");
      // The Handler captures the current thread's Looper, which that thread must have, so delivery
      // returns here.
      Handler handler = new Handler();
      new Thread(new VelocityWeatherAPI$68$1(this, data, handler)).start();
      return;
    }
    catch (JSONException ex)
    {
      this.callback.onResponse(null, ex);
    }
  }
}
