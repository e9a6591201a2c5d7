/*
 * Handles the text response of a single buoy request. It reads buoys.data as one JSON object, not
 * an array, on the calling thread, then starts VelocityWeatherAPI$57$1 on a new thread to build
 * the Buoy. A request error or a JSONException is reported to the callback with a null buoy.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$57 implements RequestTextProduct$RequestTextProductCallback {
   final RequestTextProduct request;
   final VelocityWeatherAPI$RequestBuoyCallback callback;

   VelocityWeatherAPI$57(RequestTextProduct request, VelocityWeatherAPI$RequestBuoyCallback callback) {
      this.request = request;
      this.callback = callback;
   }

   @Override
   public final void onResponse(String response, Throwable error) {
      if(response != null && error == null) {
         try {
            // This throws if the body is not JSON or if buoys.data is missing or is not an object,
            // and the catch reports that as the error.
            JSONObject data = (new JSONObject(response)).getJSONObject("buoys").getJSONObject("data");
            // new Handler() ties delivery to this thread, so this callback must run on a Looper
            // thread.
            VelocityWeatherAPI$57$1 task = new VelocityWeatherAPI$57$1(this, data, new Handler());
            (new Thread(task)).start();
         } catch (JSONException e) {
            this.callback.onResponse(null, e);
         }
      } else {
         this.callback.onResponse(null, error);
      }

   }
}
