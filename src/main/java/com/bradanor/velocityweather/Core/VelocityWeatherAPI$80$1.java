/*
 * Runs the point query parsing on a worker thread and posts the result back through the handler as
 * a VelocityWeatherAPI$80$1$1.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import com.bradanor.velocityweather.Core.PointQuery.PointQuery;

import org.json.JSONObject;

final class VelocityWeatherAPI$80$1 implements Runnable {
    final VelocityWeatherAPI$80 parent;
    final JSONObject object;
    final Handler handler;

    VelocityWeatherAPI$80$1(VelocityWeatherAPI$80 parent, JSONObject object, Handler handler) {
        this.parent = parent;
        this.object = object;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Passes the text captured when VelocityWeatherAPI$80 was built, not the response text,
        // which has already been turned into object.
        PointQuery query = VelocityWeatherAPI.parsePointQuery(this.object, this.parent.text);
        this.handler.post(new VelocityWeatherAPI$80$1$1(this, query));
    }
}
