/*
 * Runs on a worker thread: turns the stations JSON array into a list through
 * VelocityWeatherAPI.access$3600, then posts a runnable that delivers that list on the thread the
 * handler belongs to.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

import org.json.JSONArray;

final class VelocityWeatherAPI$3$1 implements Runnable {
    final VelocityWeatherAPI$3 outer;
    final JSONArray array;
    final Handler handler;

    VelocityWeatherAPI$3$1(VelocityWeatherAPI$3 outer, JSONArray array, Handler handler) {
        this.outer = outer;
        this.array = array;
        this.handler = handler;
    }

    @Override
    public final void run() {
        final List list = VelocityWeatherAPI.access$3600(array);
        handler.post(new VelocityWeatherAPI$3$1$1(this, list));
    }
}
