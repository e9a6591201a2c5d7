/*
 * Callback that receives a motion event plus the previous and current pointer distances.
 */
package com.bradanor.velocityweather.Map;

import android.view.MotionEvent;

interface MapGestureListener {
    boolean onGesture(MotionEvent event, float previousDistancePointerInit, float currentDistancePointerInit);
}
