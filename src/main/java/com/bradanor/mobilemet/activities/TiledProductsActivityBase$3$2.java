/*
 * Long-click listener that the map-creation callback registers on the weather map. Its handler
 * does nothing.
 */
package com.bradanor.mobilemet.activities;

import com.bradanor.velocityweather.Map.WeatherMap$OnWeatherMapLongClickListener;
import com.google.android.gms.maps.model.LatLng;

final class TiledProductsActivityBase$3$2
  implements WeatherMap$OnWeatherMapLongClickListener
{
  final TiledProductsActivityBase$3 createListener;
  
  TiledProductsActivityBase$3$2(TiledProductsActivityBase$3 createListener)
  {
    this.createListener = createListener;
  }
  
  /**
   * The tapped LatLng is never read.
   */
  @Override
  public final void onWeatherMapLongClick(LatLng latLng) {}
}
