/*
 * Handles the text response of a geocode request by reading geocode.data on the calling thread,
 * then building the placemarks on a new thread through VelocityWeatherAPI$61$1. A request error, a
 * null body or a JSONException reaches the cities callback at once with a null list.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$61 implements RequestTextProduct$RequestTextProductCallback {
   final RequestTextProduct request;
   final VelocityWeatherAPI$RequestCitiesCallback callback;

   VelocityWeatherAPI$61(RequestTextProduct request, VelocityWeatherAPI$RequestCitiesCallback callback) {
      this.request = request;
      this.callback = callback;
   }

   @Override
   public final void onResponse(String response, Throwable error) {
      if(response != null && error == null) {
         try {
            JSONArray data;
            (new Thread(new VelocityWeatherAPI$61$1(this, data = (new JSONObject(response)).getJSONObject("geocode").getJSONArray("data"), new Handler()))).start();
            return;
         } catch (JSONException e) {
            // The JSONException becomes the callback's error, so a malformed reply is reported the
            // same way as a failed request.
            this.callback.onResponse(null, e);
         }
      } else {
         this.callback.onResponse(null, error);
      }

   }
}
