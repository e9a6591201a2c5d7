/*
 * Handles the raw text of a CWOP request. It reports errors at once, extracts cwops.data on the
 * calling thread, and hands the Condition parsing to a new thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$67
  implements RequestTextProduct$RequestTextProductCallback
{
  final RequestTextProduct product;
  final VelocityWeatherAPI$RequestCWOPCallback callback;

  VelocityWeatherAPI$67(RequestTextProduct product, VelocityWeatherAPI$RequestCWOPCallback callback)
  {
    this.product = product;
    this.callback = callback;
  }

  @Override
  public final void onResponse(String response, Throwable e)
  {
    // The error is tested first, but either way the callback gets (null, e), and e is null when
    // only the body is missing.
    if ((e != null) || (response == null))
    {
      this.callback.onResponse(null, e);
      return;
    }
    try
    {
      // A body that is not JSON, or lacks cwops or data, throws here and the exception is passed
      // to the callback below.
      JSONObject data = new JSONObject(response).getJSONObject("cwops").getJSONObject("data");
      // Uses this thread's Looper, so the finished Condition returns to the thread that called
      // onResponse.
      Handler handler = new Handler();
      new Thread(new VelocityWeatherAPI$67$1(this, data, handler)).start();
      return;
    }
    catch (JSONException ex)
    {
      this.callback.onResponse(null, ex);
    }
  }
}
