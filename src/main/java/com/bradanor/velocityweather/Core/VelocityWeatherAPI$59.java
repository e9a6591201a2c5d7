/*
 * Receives the response bodies of a batch lightning request and starts VelocityWeatherAPI$59$1 on
 * a new thread to parse them. A request error or a null list is reported to the callback at once
 * with a null list.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

final class VelocityWeatherAPI$59 implements RequestTextProduct$BatchRequestTextProductCallback {
   final RequestTextProduct request;
   final VelocityWeatherAPI$RequestLightningStrikesCallback callback;

   VelocityWeatherAPI$59(RequestTextProduct request, VelocityWeatherAPI$RequestLightningStrikesCallback callback) {
      this.request = request;
      this.callback = callback;
   }

   @Override
   public final void onResponse(List<String> responses, Throwable error) {
      if(responses != null && error == null) {
         // The Handler made here returns the merged strikes to this thread, so this callback must
         // run on a thread with a Looper.
         VelocityWeatherAPI$59$1 task = new VelocityWeatherAPI$59$1(this, responses, new Handler());
         (new Thread(task)).start();
      } else {
         this.callback.onResponse(null, error);
      }

   }
}
