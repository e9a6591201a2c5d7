/*
 * Worker task that converts the whole alert data array with VelocityWeatherAPI.access$1700. It
 * posts the resulting list to the Handler so that the cancellation check and the callback run on
 * the Handler's thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

import org.json.JSONArray;

final class VelocityWeatherAPI$55$1 implements Runnable {
   final VelocityWeatherAPI$55 owner;
   final JSONArray array;
   final Handler handler;

   VelocityWeatherAPI$55$1(VelocityWeatherAPI$55 owner, JSONArray array, Handler handler) {
      this.owner = owner;
      this.array = array;
      this.handler = handler;
   }

   @Override
   public final void run() {
      List alerts = VelocityWeatherAPI.access$1700(this.array);
      // The list is posted and not delivered here, so the callback runs on the thread that made
      // the Handler and not on this worker thread.
      this.handler.post(new VelocityWeatherAPI$55$1$1(this, alerts));
   }
}
