/*
 * Handles the response for a geocode lookup. Failures go straight to the callback; otherwise the
 * data array under geocode is converted into placemarks on a new thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$50
  implements RequestTextProduct$RequestTextProductCallback
{
  final RequestTextProduct product;
  final VelocityWeatherAPI$RequestCitiesCallback callback;

  VelocityWeatherAPI$50(RequestTextProduct product, VelocityWeatherAPI$RequestCitiesCallback callback)
  {
    this.product = product;
    this.callback = callback;
  }

  @Override
  public final void onResponse(String response, Throwable error)
  {
    // A null response with no error still returns here, and the callback then receives null for
    // both arguments.
    if ((response == null) || (error != null)) {
      this.callback.onResponse(null, error);
      return;
    }
    try
    {
      JSONArray data = new JSONObject(response).getJSONObject("geocode").getJSONArray("data");
      Handler handler = new Handler();
      new Thread(new VelocityWeatherAPI$50$1(this, data, handler)).start();
    }
    catch (JSONException e)
    {
      this.callback.onResponse(null, e);
    }
  }
}
