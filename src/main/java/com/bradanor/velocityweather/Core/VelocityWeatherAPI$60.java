/*
 * Reads the lightning strike count from a text response entirely on the calling thread, with no
 * worker thread or Handler. Every failure reports -1 with the error: a failed request, a missing
 * lightning.data.count, or a request canceled before the count is read.
 */
package com.bradanor.velocityweather.Core;

import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$60 implements RequestTextProduct$RequestTextProductCallback {
   final RequestTextProduct request;
   final VelocityWeatherAPI$RequestLightningStrikesCountCallback callback;

   VelocityWeatherAPI$60(RequestTextProduct request, VelocityWeatherAPI$RequestLightningStrikesCountCallback callback) {
      this.request = request;
      this.callback = callback;
   }

   @Override
   public final void onResponse(String response, Throwable error) {
      if(response != null && error == null) {
         try {
            // For a body {"lightning":{"data":{"count":12}}} this yields 12. A missing key or a
            // value that cannot be read as an int throws a JSONException, which is reported as -1.
            int count = (new JSONObject(response)).getJSONObject("lightning").getJSONObject("data").getInt("count");
            // Cancellation is checked only after parsing, so a canceled request still parses the
            // body but reports -1 and never the count.
            if(!this.request.isCanceled()) {
               this.callback.onResponse(count, null);
            } else {
               this.callback.onResponse(-1, new Throwable("The request was canceled"));
            }
         } catch (JSONException e) {
            this.callback.onResponse(-1, e);
         }
      } else {
         this.callback.onResponse(-1, error);
      }

   }
}
