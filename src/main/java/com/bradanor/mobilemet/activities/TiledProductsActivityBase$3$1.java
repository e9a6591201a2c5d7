/*
 * Shows the map's legend view after a legends update, but only when the list is non-empty, the
 * app's show-legends setting and the activity's showLegend flag are on, and the view is hidden.
 */
package com.bradanor.mobilemet.activities;

import android.util.Pair;

import com.bradanor.velocityweather.Core.Legend;
import com.bradanor.velocityweather.Map.WeatherMap$OnLegendsUpdatedCallback;

import java.util.List;

final class TiledProductsActivityBase$3$1
  implements WeatherMap$OnLegendsUpdatedCallback
{
  final TiledProductsActivityBase$3 createListener;
  
  TiledProductsActivityBase$3$1(TiledProductsActivityBase$3 createListener)
  {
    this.createListener = createListener;
  }
  
  @Override
  public final void onLegendsUpdated(List<Pair<String, Legend>> legends, Throwable error)
  {
    // The error argument is not checked, and a null or empty list leaves the view unchanged.
    if ((legends != null) && (!legends.isEmpty()) && (createListener.activity.app.getShowLegends()) && (!createListener.activity.map.isLegendViewVisible()) && (createListener.activity.showLegend)) {
      createListener.activity.map.showLegendView(null, false);
    }
  }
}
