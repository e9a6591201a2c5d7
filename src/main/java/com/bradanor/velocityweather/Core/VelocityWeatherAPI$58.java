/*
 * Receives the response bodies of a batch buoy request and parses them on a new thread with
 * VelocityWeatherAPI$58$1. A failed request or a null list goes straight to the callback with a
 * null list and the error.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

final class VelocityWeatherAPI$58 implements RequestTextProduct$BatchRequestTextProductCallback {
   final RequestTextProduct request;
   final VelocityWeatherAPI$RequestBuoysCallback callback;

   VelocityWeatherAPI$58(RequestTextProduct request, VelocityWeatherAPI$RequestBuoysCallback callback) {
      this.request = request;
      this.callback = callback;
   }

   @Override
   public final void onResponse(List<String> responses, Throwable error) {
      if(responses != null && error == null) {
         // The Handler made here brings the parsed list back to this thread, which must have a
         // Looper.
         VelocityWeatherAPI$58$1 task = new VelocityWeatherAPI$58$1(this, responses, new Handler());
         (new Thread(task)).start();
      } else {
         this.callback.onResponse(null, error);
      }

   }
}
