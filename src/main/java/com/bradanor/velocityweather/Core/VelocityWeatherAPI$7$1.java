/*
 * Builds placemarks from a city data array on a worker thread and posts the list back through the
 * handler. Each array slot is read as an object and passed to access$5300. Slots that are not
 * objects, or that yield null, are skipped, and the rest keep their array order.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import com.bradanor.velocityweather.Utilities.Placemark;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class VelocityWeatherAPI$7$1
  implements Runnable
{
  final VelocityWeatherAPI$7 parent;
  final JSONArray array;
  final Handler handler;

  VelocityWeatherAPI$7$1(VelocityWeatherAPI$7 parent, JSONArray array, Handler handler)
  {
    this.parent = parent;
    this.array = array;
    this.handler = handler;
  }

  @Override
  public final void run()
  {
    ArrayList placemarks = new ArrayList();
    // The loop has no condition of its own; it ends only through the return once i reaches the
    // array length.
    for (int i = 0; ; i++)
    {
      if (i >= this.array.length())
      {
        // For example, a 4-entry array with one non-object slot and one null result posts a list
        // of 2.
        this.handler.post(new VelocityWeatherAPI$7$1$1(this, placemarks));
        return;
      }
      JSONObject object = this.array.optJSONObject(i);
      if (object == null)
        continue;
      Placemark placemark = VelocityWeatherAPI.access$5300(object);
      if (placemark == null)
        continue;
      placemarks.add(placemark);
    }
  }
}
