/*
 * Listener with a single update notification that takes no arguments and returns nothing.
 */
package com.bradanor.velocityweather.Map;

interface MapUpdateListener {
    void onUpdate();
}
