/*
 * Runs on its own thread: parses each raw response of a batch into storm vectors, pools them in
 * response order, then posts the list back through the Handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$93$1
  implements Runnable
{
  final VelocityWeatherAPI$93 batchCallback;
  final List responses;
  final Handler handler;
  
  VelocityWeatherAPI$93$1(VelocityWeatherAPI$93 batchCallback, List responses, Handler handler)
  {
    this.batchCallback = batchCallback;
    this.responses = responses;
    this.handler = handler;
  }
  
  public final void run()
  {
    List results = new ArrayList();
    Iterator iterator = responses.iterator();
    while (iterator.hasNext()) {
      try
      {
        // Bad JSON or a missing stormvectors.data throws here, and that response adds nothing;
        // responses A, bad, C give A's and C's entries.
        JSONArray data = new JSONObject((String)iterator.next()).getJSONObject("stormvectors").getJSONArray("data");
        results.addAll(VelocityWeatherAPI.parseStormVectors(data));
      }
      catch (JSONException e) {}
    }
    handler.post(new VelocityWeatherAPI$93$1$1(this, results));
  }
}
