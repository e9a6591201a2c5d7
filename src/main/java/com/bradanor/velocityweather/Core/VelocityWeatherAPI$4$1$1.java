/*
 * Passes the parsed legends, wrapped as an unmodifiable view, to legendsCallback on the Handler's
 * thread. Unlike the text-product results, there is no cancellation check here.
 */
package com.bradanor.velocityweather.Core;

import java.util.Collections;
import java.util.List;

final class
    VelocityWeatherAPI$4$1$1 implements Runnable {
    @Override
    public final void run() {
        parent.parent.legendsCallback.onResponse(Collections.unmodifiableList(legends), null);
    }

    VelocityWeatherAPI$4$1$1(VelocityWeatherAPI$4$1 parent, List legends) {
        this.parent = parent;
        this.legends = legends;
    }

    final VelocityWeatherAPI$4$1 parent;
    final List legends;
};
