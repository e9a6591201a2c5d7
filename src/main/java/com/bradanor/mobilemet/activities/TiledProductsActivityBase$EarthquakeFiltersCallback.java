/*
 * Callback run when the earthquakes product layer loads; it filters the shown quakes by age and
 * magnitude.
 */
package com.bradanor.mobilemet.activities;

import com.bradanor.velocityweather.Map.Earthquakes.EarthquakesLayer;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.WeatherMapExt;

final class TiledProductsActivityBase$EarthquakeFiltersCallback
  implements WeatherMapExt.MapProductCallback
{
  final TiledProductsActivityBase activity;
  
  TiledProductsActivityBase$EarthquakeFiltersCallback(TiledProductsActivityBase activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onProductLoaded(Layer layer)
  {
    // The cast throws ClassCastException if any other layer type arrives, so this callback belongs
    // only to the earthquakes product.
    EarthquakesLayer earthquakesLayer = (EarthquakesLayer)layer;
    // 36 hours in milliseconds
    earthquakesLayer.setAgeFilter(129600000L);
    earthquakesLayer.setMagnitudeFilter(3.0D);
  }
}
