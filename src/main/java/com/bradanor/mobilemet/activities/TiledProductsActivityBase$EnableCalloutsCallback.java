/*
 * Map product callback that switches callouts on for a product's layer once the map reports it
 * loaded, holding the activity that built it.
 */
package com.bradanor.mobilemet.activities;

import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.WeatherMapExt;

final class TiledProductsActivityBase$EnableCalloutsCallback
  implements WeatherMapExt.MapProductCallback
{
  final TiledProductsActivityBase activity;
  
  TiledProductsActivityBase$EnableCalloutsCallback(TiledProductsActivityBase activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onProductLoaded(Layer layer)
  {
    // Every layer delivered to this callback gets callouts turned on.
    layer.setUseCallout(true);
  }
}
