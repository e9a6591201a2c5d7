/*
 * Parses a batch of text responses into storm vectors on a worker thread, then posts the merged
 * list as a new runnable to the handler's thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$96$1 implements Runnable
{
	final VelocityWeatherAPI$96 parent;
	final List responses;
	final Handler handler;
	
	VelocityWeatherAPI$96$1(final VelocityWeatherAPI$96 parent, final List responses, final Handler handler) {
		this.parent = parent;
		this.responses = responses;
		this.handler = handler;
	}
	
	@Override
	public final void run() {
		final List stormVectors = new ArrayList();
		// Responses are parsed in list order, so the merged vectors keep that order.
		for (final String response : (List<String>) this.responses) {
			try {
				// Each response needs a stormvectors object holding a data array; for example,
				// responses with 2, 0 and 4 vectors merge into 6.
				stormVectors.addAll(VelocityWeatherAPI.parseStormVectors(new JSONObject(response).getJSONObject("stormvectors").getJSONArray("data")));
			}
			// a response that fails to parse is skipped
			catch (JSONException ex) {}
		}
		// The list is handed over only after the loop, so it is complete and no longer written by
		// this thread.
		this.handler.post(new VelocityWeatherAPI$96$1$1(this, stormVectors));
	}
}
