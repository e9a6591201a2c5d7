/*
 * Last step of the stations request: runs on the handler's thread and gives the stations callback
 * a read-only view of the converted list with a null error.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class VelocityWeatherAPI$3$1$1 implements Runnable {
    final VelocityWeatherAPI$3$1 outer;
    final List list;

    VelocityWeatherAPI$3$1$1(VelocityWeatherAPI$3$1 outer, List list) {
        this.outer = outer;
        this.list = list;
    }

    @Override
    public final void run() {
        outer.outer.callback.onResponse(Collections.unmodifiableList(list), (Throwable)null);
    }
}
