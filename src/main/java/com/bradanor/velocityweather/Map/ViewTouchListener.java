/*
 * Callback that receives a view and its motion event and returns a boolean result.
 */
package com.bradanor.velocityweather.Map;

import android.view.MotionEvent;
import android.view.View;

interface ViewTouchListener {
    boolean onViewTouch(View view, MotionEvent event);
}
