/*
 * Parses every text response of a batch on a worker thread into one ship list, then posts it back
 * through the handler. Each response must hold a ships.data array. Items that are not objects, or
 * that parseShip rejects with null, are skipped, and the order follows responses and then array
 * positions.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$64$1
  implements Runnable
{
  final VelocityWeatherAPI$64 parent;
  final List responses;
  final Handler handler;

  VelocityWeatherAPI$64$1(VelocityWeatherAPI$64 parent, List responses, Handler handler)
  {
    this.parent = parent;
    this.responses = responses;
    this.handler = handler;
  }

  @Override
  public final void run()
  {
    ArrayList ships = new ArrayList();
    Iterator iterator = this.responses.iterator();
    while (true)
    {
      if (!iterator.hasNext())
      {
        // Posted only after the loop ends, so one list, possibly empty, reaches the callback; for
        // example, three responses with 2, 0 and 4 usable ships give 6.
        this.handler.post(new VelocityWeatherAPI$64$1$1(this, ships));
        return;
      }
      String response = (String)iterator.next();
      try
      {
        // The whole response is dropped if this lookup throws, because nothing from it has been
        // added yet.
        JSONArray data = new JSONObject(response).getJSONObject("ships").getJSONArray("data");
        for (int i = 0; i < data.length(); i++)
        {
          JSONObject object = data.optJSONObject(i);
          if (object == null)
            continue;
          Ship ship = VelocityWeatherAPI.parseShip(object);
          if (ship == null)
            continue;
          ships.add(ship);
        }
      }
      catch (JSONException ignored)
      {
        // a response that does not parse is skipped
      }
    }
  }
}
