/*
 * Handles the text response of an alerts request by reading alert.data on the calling thread, then
 * parsing it on a new thread through VelocityWeatherAPI$55$1. A request error, a null body or a
 * JSONException is reported to the callback right away with a null list.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$55 implements RequestTextProduct$RequestTextProductCallback {
   final RequestTextProduct request;
   final VelocityWeatherAPI$RequestAlertsCallback callback;

   VelocityWeatherAPI$55(RequestTextProduct request, VelocityWeatherAPI$RequestAlertsCallback callback) {
      this.request = request;
      this.callback = callback;
   }

   @Override
   public final void onResponse(String response, Throwable error) {
      if(error == null && response != null) {
         try {
            // Parsing the outer JSON happens before the thread starts, so a missing key fails
            // here. The Handler made on this line needs a Looper on the calling thread.
            JSONArray data;
            (new Thread(new VelocityWeatherAPI$55$1(this, data = (new JSONObject(response)).getJSONObject("alert").getJSONArray("data"), new Handler()))).start();
            return;
         } catch (JSONException e) {
            this.callback.onResponse(null, e);
         }
      } else {
         this.callback.onResponse(null, error);
      }

   }
}
