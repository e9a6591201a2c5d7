/*
 * Turns a text response into poly alerts by taking the alert.data array on the calling thread and
 * parsing its entries in VelocityWeatherAPI$54$1 on a new thread. Results come back through a
 * Handler made here. A request error or a JSONException goes to the callback at once with a null
 * list.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$54 implements RequestTextProduct$RequestTextProductCallback {
   final RequestTextProduct request;
   final VelocityWeatherAPI$RequestPolyAlertsCallback callback;

   VelocityWeatherAPI$54(RequestTextProduct request, VelocityWeatherAPI$RequestPolyAlertsCallback callback) {
      this.request = request;
      this.callback = callback;
   }

   @Override
   public final void onResponse(String response, Throwable error) {
      if(response != null && error == null) {
         try {
            // A missing alert or data key, or a body that is not JSON, throws here before the
            // thread starts. new Handler() needs this thread to have a Looper.
            JSONArray data;
            (new Thread(new VelocityWeatherAPI$54$1(this, data = (new JSONObject(response)).getJSONObject("alert").getJSONArray("data"), new Handler()))).start();
            // Returning leaves the only callback to the posted result, so the caller hears once.
            return;
         } catch (JSONException e) {
            this.callback.onResponse(null, e);
         }
      } else {
         this.callback.onResponse(null, error);
      }

   }
}
