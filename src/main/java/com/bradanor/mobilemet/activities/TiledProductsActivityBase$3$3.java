/*
 * Long-touch listener that the map-creation callback installs on the weather map.
 */
package com.bradanor.mobilemet.activities;

import android.view.MotionEvent;

import com.bradanor.velocityweather.Map.WeatherMap$OnWeatherMapLongTouchListener;

final class TiledProductsActivityBase$3$3
  implements WeatherMap$OnWeatherMapLongTouchListener
{
  final TiledProductsActivityBase$3 createListener;
  
  TiledProductsActivityBase$3$3(TiledProductsActivityBase$3 createListener)
  {
    this.createListener = createListener;
  }
  
  /**
   * Returns false for every long touch, which reports it as not handled, and ignores the event and
   * its coordinates.
   */
  @Override
  public final boolean onLongTouch(MotionEvent event, float x, float y)
  {
    return false;
  }
}
