/*
 * Worker-thread step for moon events. It turns the events array, already pulled out of the JSON,
 * into a list via parseMoonEvents, wraps it read-only and posts it to the handler.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

final class VelocityWeatherAPI$14$1 implements Runnable {
    final JSONArray events;
    final Handler handler;
    final VelocityWeatherAPI$14 parent;

    VelocityWeatherAPI$14$1(VelocityWeatherAPI$14 parent, JSONArray events, Handler handler) {
        this.parent = parent;
        this.events = events;
        this.handler = handler;
    }

    private void task() {
        // Only the conversion runs here. The JSON was navigated on the calling thread before this
        // worker started.
        this.handler.post(new VelocityWeatherAPI$14$1$1(this, Collections.unmodifiableList(VelocityWeatherAPI.parseMoonEvents(this.events))));
    }

    @Override
    public final void run() {
        task();
    }
}
