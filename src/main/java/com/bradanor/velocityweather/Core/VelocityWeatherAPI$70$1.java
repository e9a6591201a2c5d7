/*
 * Merges the lsrs.data arrays of all batch responses into one LocalStormReport list on a worker
 * thread, then posts it through the handler. Each entry goes through parseLocalStormReport, and
 * null results are dropped. Reports keep response order, then array order.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$70$1 implements Runnable
{
  final VelocityWeatherAPI$70 parent;
  final List responses;
  final Handler handler;

  VelocityWeatherAPI$70$1(VelocityWeatherAPI$70 parent, List responses, Handler handler)
  {
    this.parent = parent;
    this.responses = responses;
    this.handler = handler;
  }

  @Override
  public final void run()
  {
    ArrayList reports = new ArrayList();
    Iterator iterator = this.responses.iterator();
    while (true)
    {
      if (!iterator.hasNext())
      {
        // Posted once, after every response is read, so the callback sees a single combined list.
        this.handler.post(new VelocityWeatherAPI$70$1$1(this, reports));
        return;
      }
      String response = (String)iterator.next();
      try
      {
        JSONArray data = new JSONObject(response).getJSONObject("lsrs").getJSONArray("data");
        for (int i = 0; i < data.length(); i++)
        {
          // Unlike optJSONObject, this throws on a non-object entry; for example, if entry 2 of 5
          // is not an object, entries 0 and 1 are kept and 3 and 4 are lost.
          JSONObject object = data.getJSONObject(i);
          LocalStormReport report = VelocityWeatherAPI.parseLocalStormReport(object);
          if (report == null)
            continue;
          reports.add(report);
        }
      }
      catch (JSONException ignored)
      {
        // the rest of a response that does not parse is skipped
      }
    }
  }
}
