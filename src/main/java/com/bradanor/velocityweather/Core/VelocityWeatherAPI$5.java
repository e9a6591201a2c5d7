/*
 * Handles the response for a city lookup. An error or a missing response is reported at once;
 * otherwise the data array under city is parsed into placemarks on a new thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$5
  implements RequestTextProduct$RequestTextProductCallback
{
  final RequestTextProduct product;
  final VelocityWeatherAPI$RequestCitiesCallback callback;

  VelocityWeatherAPI$5(RequestTextProduct product, VelocityWeatherAPI$RequestCitiesCallback callback)
  {
    this.product = product;
    this.callback = callback;
  }

  @Override
  public final void onResponse(String response, Throwable error)
  {
    if ((response == null) || (error != null)) {
      this.callback.onResponse(null, error);
      return;
    }
    try
    {
      JSONArray data = new JSONObject(response).getJSONObject("city").getJSONArray("data");
      // Created on this callback's thread, which must have a Looper; the placemark list is posted
      // back to it.
      Handler handler = new Handler();
      new Thread(new VelocityWeatherAPI$5$1(this, data, handler)).start();
    }
    catch (JSONException e)
    {
      this.callback.onResponse(null, e);
    }
  }
}
