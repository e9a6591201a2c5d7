/*
 * Runs on the Handler's thread and checks cancellation only now. It passes the single parsed Buoy
 * to the callback, or null with a "The request was canceled" Throwable if the request was canceled
 * meanwhile.
 */
package com.bradanor.velocityweather.Core;

final class VelocityWeatherAPI$57$1$1 implements Runnable {
   final VelocityWeatherAPI$57$1 owner;
   final Buoy buoy;

   VelocityWeatherAPI$57$1$1(VelocityWeatherAPI$57$1 owner, Buoy buoy) {
      this.owner = owner;
      this.buoy = buoy;
   }

   @Override
   public final void run() {
      if(!this.owner.owner.request.isCanceled()) {
         this.owner.owner.callback.onResponse(this.buoy, null);
      } else {
         this.owner.owner.callback.onResponse(null, new Throwable("The request was canceled"));
      }

   }
}
