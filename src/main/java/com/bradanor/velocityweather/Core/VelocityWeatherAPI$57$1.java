/*
 * Worker task that builds one Buoy from the buoy data object with VelocityWeatherAPI.access$4500.
 * It posts the result to the Handler, whose thread checks cancellation and calls the callback.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONObject;

final class VelocityWeatherAPI$57$1 implements Runnable {
   final VelocityWeatherAPI$57 owner;
   final JSONObject object;
   final Handler handler;

   VelocityWeatherAPI$57$1(VelocityWeatherAPI$57 owner, JSONObject object, Handler handler) {
      this.owner = owner;
      this.object = object;
      this.handler = handler;
   }

   @Override
   public final void run() {
      Buoy buoy = VelocityWeatherAPI.access$4500(this.object);
      this.handler.post(new VelocityWeatherAPI$57$1$1(this, buoy));
   }
}
