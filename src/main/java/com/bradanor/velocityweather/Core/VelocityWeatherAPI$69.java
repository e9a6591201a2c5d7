/*
 * Handles the raw text of a CWOP request. A failure goes straight to the callback; otherwise
 * cwops.data is extracted here and the Condition is built on a new thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$69
  implements RequestTextProduct$RequestTextProductCallback
{
  final RequestTextProduct product;
  final VelocityWeatherAPI$RequestCWOPCallback callback;

  VelocityWeatherAPI$69(RequestTextProduct product, VelocityWeatherAPI$RequestCWOPCallback callback)
  {
    this.product = product;
    this.callback = callback;
  }

  @Override
  public final void onResponse(String response, Throwable e)
  {
    // Both a null body and a non-null error lead to (null, e), so e may be null.
    if ((e != null) || (response == null))
    {
      this.callback.onResponse(null, e);
      return;
    }
    try
    {
      // A body that is not JSON, or lacks cwops or data, throws into the catch, which reports that
      // exception instead of starting a thread.
      JSONObject data = new JSONObject(response).getJSONObject("cwops").getJSONObject("data");
      // Bound to this thread's Looper, so the worker's post comes back to the thread that called
      // onResponse.
      Handler handler = new Handler();
      new Thread(new VelocityWeatherAPI$69$1(this, data, handler)).start();
      return;
    }
    catch (JSONException ex)
    {
      this.callback.onResponse(null, ex);
    }
  }
}
