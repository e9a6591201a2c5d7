/*
 * Passes an alert list to the parent's callback when run, or a "canceled" error if the parent's
 * product was canceled by then.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$62$1$1 implements Runnable {
   final VelocityWeatherAPI$62$1 owner;
   final List alerts;

   VelocityWeatherAPI$62$1$1(VelocityWeatherAPI$62$1 owner, List alerts) {
      this.owner = owner;
      this.alerts = alerts;
   }

   @Override
   public final void run() {
      // Checked at run time, so a cancel after construction still gives a null list and an error.
      if(!this.owner.parent.product.isCanceled()) {
         // The callback gets a read-only view of the list.
         this.owner.parent.callback.onResponse(Collections.unmodifiableList(this.alerts), null);
      } else {
         this.owner.parent.callback.onResponse(null, new Throwable("The request was canceled"));
      }

   }
}
