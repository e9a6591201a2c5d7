/*
 * Handles the raw text of a cities request. Errors go to the callback at once; otherwise the
 * city.data array is extracted here and turned into placemarks on a new thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$7
  implements RequestTextProduct$RequestTextProductCallback
{
  final RequestTextProduct product;
  final VelocityWeatherAPI$RequestCitiesCallback callback;

  VelocityWeatherAPI$7(RequestTextProduct product, VelocityWeatherAPI$RequestCitiesCallback callback)
  {
    this.product = product;
    this.callback = callback;
  }

  @Override
  public final void onResponse(String response, Throwable e)
  {
    // A null body or any error is reported straight away, with e passed unchanged, so it is null
    // when only the body is missing.
    if ((response == null) || (e != null))
    {
      this.callback.onResponse(null, e);
      return;
    }
    try
    {
      // A body that is not JSON, a missing city or data key, or a data value that is not an array
      // throws into the catch below.
      JSONArray data = new JSONObject(response).getJSONObject("city").getJSONArray("data");
      // Tied to this thread's Looper, so the placemarks are delivered on the thread that received
      // this response.
      Handler handler = new Handler();
      new Thread(new VelocityWeatherAPI$7$1(this, data, handler)).start();
      return;
    }
    catch (JSONException ex)
    {
      this.callback.onResponse(null, ex);
    }
  }
}
