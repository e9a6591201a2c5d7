/*
 * Runs on a worker thread. It turns each entry of the alert data array into a PolyAlert and then
 * posts the list to the Handler, whose thread makes the callback.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

final class VelocityWeatherAPI$54$1 implements Runnable {
   final VelocityWeatherAPI$54 owner;
   final JSONArray array;
   final Handler handler;

   VelocityWeatherAPI$54$1(VelocityWeatherAPI$54 owner, JSONArray array, Handler handler) {
      this.owner = owner;
      this.array = array;
      this.handler = handler;
   }

   @Override
   public final void run() {
      ArrayList alerts = new ArrayList();

      for(int i = 0; i < this.array.length(); ++i) {
         // The try is inside the loop, so a bad entry is skipped on its own. With three entries
         // where the second is not an object, the list keeps the first and third.
         try {
            PolyAlert alert;
            // An entry for which parsePolyAlert returns null is dropped and not stored.
            if((alert = VelocityWeatherAPI.parsePolyAlert(this.array.getJSONObject(i))) != null) {
               alerts.add(alert);
            }
         } catch (JSONException e) {
            ;
         }
      }

      this.handler.post(new VelocityWeatherAPI$54$1$1(this, alerts));
   }
}
