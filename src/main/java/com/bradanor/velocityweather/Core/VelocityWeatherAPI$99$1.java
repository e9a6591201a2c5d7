/*
 * Parses a batch of text responses into airports on a worker thread, checking each array element
 * in turn, then posts the merged list to the handler's thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$99$1 implements Runnable
{
	final VelocityWeatherAPI$99 parent;
	final List responses;
	final Handler handler;
	
	VelocityWeatherAPI$99$1(final VelocityWeatherAPI$99 parent, final List responses, final Handler handler) {
		this.parent = parent;
		this.responses = responses;
		this.handler = handler;
	}
	
	@Override
	public final void run() {
		// Stays empty if nothing parses, so the callback may still get an empty list and a null
		// error.
		final List airports = new ArrayList();
		for (final String response : (List<String>) this.responses) {
			try {
				// Each response needs an airports object holding a data array; a response without
				// them is skipped whole.
				final JSONArray jsonArray = new JSONObject(response).getJSONObject("airports").getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); ++i) {
					// optJSONObject yields null for an element that is not a JSON object, so such
					// elements are skipped rather than failing the response.
					final JSONObject optJSONObject = jsonArray.optJSONObject(i);
					if (optJSONObject != null) {
						final Airport parseAirport = VelocityWeatherAPI.parseAirport(optJSONObject);
						// Elements that parseAirport rejects with null are dropped; for example, a
						// data array of 5 with one non-object and one rejected entry adds 3
						// airports.
						if (parseAirport != null) {
							airports.add(parseAirport);
						}
					}
				}
			}
			// a response that fails to parse is skipped
			catch (JSONException ex) {}
		}
		// The list is handed over only after every response is read, and delivery runs on the
		// handler's thread.
		this.handler.post(new VelocityWeatherAPI$99$1$1(this, airports));
	}
}
