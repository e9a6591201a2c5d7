/*
 * Runs on the Handler's thread and checks cancellation only now. The alerts field holds the merged
 * lightning strikes, and the callback gets a read-only view of them, or a null list with a "The
 * request was canceled" Throwable.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$59$1$1 implements Runnable {
   final VelocityWeatherAPI$59$1 owner;
   final List alerts;

   VelocityWeatherAPI$59$1$1(VelocityWeatherAPI$59$1 owner, List alerts) {
      this.owner = owner;
      this.alerts = alerts;
   }

   @Override
   public final void run() {
      if(!this.owner.owner.request.isCanceled()) {
         this.owner.owner.callback.onResponse(Collections.unmodifiableList(this.alerts), null);
      } else {
         this.owner.owner.callback.onResponse(null, new Throwable("The request was canceled"));
      }

   }
}
