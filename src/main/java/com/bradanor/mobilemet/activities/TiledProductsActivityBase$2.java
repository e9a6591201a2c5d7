/*
 * Posts a frame-time update for one product instance to the activity, and in mode 2 also ends the
 * lapse.
 */
package com.bradanor.mobilemet.activities;

import com.bradanor.velocityweather.Core.ProductInstance;

final class TiledProductsActivityBase$2
  implements Runnable
{
  final TiledProductsActivityBase activity;
  final int mode;
  final ProductInstance instance;
  final int frame;
  
  TiledProductsActivityBase$2(TiledProductsActivityBase activity, int mode, ProductInstance instance, int frame)
  {
    this.activity = activity;
    this.mode = mode;
    this.instance = instance;
    this.frame = frame;
  }
  
  @Override
  public final void run()
  {
    // In mode 2 the frame time is set, lapseActive is cleared and the toggle widget is turned off;
    // any other mode only sets the frame time.
    if (mode == 2)
    {
      // A null instance skips the time label, but mode 2 still stops the lapse.
      if (instance != null) {
        activity.setFrameTime(activity.frameTimeFormat.format(instance.date), frame, 100);
      }
      activity.lapseActive = false;
      activity.setLapseToggleWidgetState(false);
      return;
    }
    if (instance != null) {
      activity.setFrameTime(activity.frameTimeFormat.format(instance.date), frame, 100);
    }
  }
}
