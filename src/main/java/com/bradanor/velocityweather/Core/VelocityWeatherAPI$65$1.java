/*
 * Merges all text responses of a batch into one ship list on a worker thread and posts the list
 * back through the handler. Each body is read for its ships.data array. Non-object items and items
 * that parseShip maps to null are dropped, and ships keep response order, then array order.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$65$1
  implements Runnable
{
  final VelocityWeatherAPI$65 parent;
  final List responses;
  final Handler handler;

  VelocityWeatherAPI$65$1(VelocityWeatherAPI$65 parent, List responses, Handler handler)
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
        // The single post comes after all responses are read; for example, one failing response
        // and one with 5 usable ships still give a list of 5.
        this.handler.post(new VelocityWeatherAPI$65$1$1(this, ships));
        return;
      }
      String response = (String)iterator.next();
      try
      {
        // A throw here skips only this response; ships from earlier responses stay in the list.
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
