/*
 * Runs on the Handler's thread and checks cancellation only now, after parsing has finished. It
 * hands the callback a read-only view of the poly alerts, or a null list with a "The request was
 * canceled" Throwable.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$54$1$1 implements Runnable {
   final VelocityWeatherAPI$54$1 owner;
   final List alerts;

   VelocityWeatherAPI$54$1$1(VelocityWeatherAPI$54$1 owner, List alerts) {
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
