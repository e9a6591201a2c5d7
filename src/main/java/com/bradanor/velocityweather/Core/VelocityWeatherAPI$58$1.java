/*
 * Worker task that collects the Buoy objects from every response of a batch request into one list,
 * then posts it to the Handler for delivery.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$58$1 implements Runnable {
   final VelocityWeatherAPI$58 owner;
   final List alerts;
   final Handler handler;

   VelocityWeatherAPI$58$1(VelocityWeatherAPI$58 owner, List alerts, Handler handler) {
      this.owner = owner;
      this.alerts = alerts;
      this.handler = handler;
   }

   @Override
   public final void run() {
      ArrayList buoys = new ArrayList();
      Iterator iterator = this.alerts.iterator();

      // Each pass of the inner loop handles one response, and the return once the iterator is
      // empty is the only way out. The list is posted once, after all responses.
      while(true) {
         while(true) {
            if(!iterator.hasNext()) {
               this.handler.post(new VelocityWeatherAPI$58$1$1(this, buoys));
               return;
            }

            // The cast means the list must contain only String response bodies.
            String response = (String)iterator.next();

            try {
               // A response without buoys.data, or one that is not JSON, throws here and is
               // skipped. Buoys already gathered from earlier responses stay, and later responses
               // are still read.
               JSONArray data = (new JSONObject(response)).getJSONObject("buoys").getJSONArray("data");

               for(int i = 0; i < data.length(); ++i) {
                  JSONObject object;
                  // Entries that are not objects give null from optJSONObject and are skipped
                  // quietly.
                  if((object = data.optJSONObject(i)) != null) {
                     Buoy buoy;
                     // Only non-null results of access$4500 are added.
                     if((buoy = VelocityWeatherAPI.access$4500(object)) != null) {
                        buoys.add(buoy);
                     }
                  }
               }
            } catch (JSONException e) {
               ;
            }
         }
      }
   }
}
