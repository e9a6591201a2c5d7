/*
 * Listener with separate start and stop notifications, neither taking arguments.
 */
package com.bradanor.velocityweather.Map;

interface MapStateListener {
    void onStart();
    void onStop();
}
