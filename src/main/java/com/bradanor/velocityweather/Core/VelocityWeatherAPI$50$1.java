/*
 * Turns each element of the geocode data array into a Placemark on a background thread and posts
 * the list back through the Handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import com.bradanor.velocityweather.Utilities.Placemark;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class VelocityWeatherAPI$50$1
  implements Runnable
{
  final VelocityWeatherAPI$50 owner;
  final JSONArray array;
  final Handler handler;

  VelocityWeatherAPI$50$1(VelocityWeatherAPI$50 owner, JSONArray array, Handler handler)
  {
    this.owner = owner;
    this.array = array;
    this.handler = handler;
  }

  @Override
  public final void run()
  {
    List list = new ArrayList();
    for (int i = 0; i < this.array.length(); i++)
    {
      // Elements that are not objects give null here and are skipped rather than failing the whole
      // list.
      JSONObject object = this.array.optJSONObject(i);
      if (object != null)
      {
        Placemark placemark = VelocityWeatherAPI.access$5300(object);
        // Null placemarks are dropped too, so the list length ranges from zero up to the array
        // length.
        if (placemark != null) {
          list.add(placemark);
        }
      }
    }
    this.handler.post(new VelocityWeatherAPI$50$1$1(this, list));
  }
}
