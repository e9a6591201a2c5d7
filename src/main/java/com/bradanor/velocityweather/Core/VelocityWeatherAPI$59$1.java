/*
 * Worker task that merges the lightning strikes of every response in a batch request into one
 * list, then posts it to the Handler for delivery.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$59$1 implements Runnable {
   final VelocityWeatherAPI$59 owner;
   final List alerts;
   final Handler handler;

   VelocityWeatherAPI$59$1(VelocityWeatherAPI$59 owner, List alerts, Handler handler) {
      this.owner = owner;
      this.alerts = alerts;
      this.handler = handler;
   }

   @Override
   public final void run() {
      ArrayList strikes = new ArrayList();
      Iterator iterator = this.alerts.iterator();

      // Responses are handled in list order, so the strikes keep that order: those of the first
      // response come before those of the second.
      while(iterator.hasNext()) {
         String response = (String)iterator.next();

         try {
            // A response that is not JSON or lacks lightning.data throws here. Only that response
            // is skipped and the loop goes on with the rest.
            JSONArray data = (new JSONObject(response)).getJSONObject("lightning").getJSONArray("data");
            // parseLightningStrikes turns the whole data array into a list, and addAll appends all
            // of it to the merged result.
            List parsed = VelocityWeatherAPI.parseLightningStrikes(data);
            strikes.addAll(parsed);
         } catch (JSONException e) {
            // The failure is only logged and never reaches the callback, so a batch where every
            // response fails still delivers an empty list with a null error.
            Log.w("VelocityWeatherAPI", "requestLightningStrikes : Error getting lightning data");
         }
      }

      this.handler.post(new VelocityWeatherAPI$59$1$1(this, strikes));
   }
}
