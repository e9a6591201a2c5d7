/*
 * Worker task that turns each object in the city data array into a Placemark through
 * VelocityWeatherAPI.access$5300. It then posts the list to the Handler so that the callback runs
 * on the Handler's thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import com.bradanor.velocityweather.Utilities.Placemark;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class VelocityWeatherAPI$6$1 implements Runnable {
   final VelocityWeatherAPI$6 owner;
   final JSONArray array;
   final Handler handler;

   VelocityWeatherAPI$6$1(VelocityWeatherAPI$6 owner, JSONArray array, Handler handler) {
      this.owner = owner;
      this.array = array;
      this.handler = handler;
   }

   @Override
   public final void run() {
      ArrayList placemarks = new ArrayList();

      for(int i = 0; i < this.array.length(); ++i) {
         JSONObject object;
         // optJSONObject returns null for an entry that is not an object, so such entries are
         // skipped without throwing. With entries [object, 5, object], two placemarks at most are
         // built.
         if((object = this.array.optJSONObject(i)) != null) {
            Placemark placemark;
            // An entry for which access$5300 returns null is left out, so the list can be shorter
            // than the array.
            if((placemark = VelocityWeatherAPI.access$5300(object)) != null) {
               placemarks.add(placemark);
            }
         }
      }

      this.handler.post(new VelocityWeatherAPI$6$1$1(this, placemarks));
   }
}
