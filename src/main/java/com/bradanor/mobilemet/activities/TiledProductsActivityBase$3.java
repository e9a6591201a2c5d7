/*
 * Handles the weather map's two creation callbacks. When the map is ready, it applies a map type.
 * When the map has loaded without error, it configures the map, registers the legend and
 * long-press callbacks, adds the pin layer, and then notifies the activity. All state lives on the
 * activity, whose map field must already be set.
 */
package com.bradanor.mobilemet.activities;

import com.bradanor.mobilemet.views.map.MetarPinsLayer;
import com.bradanor.mobilemet.views.map.MetarPinsLayerOptions;
import com.bradanor.velocityweather.Core.WeatherMapException;
import com.bradanor.velocityweather.Map.WeatherMap$OnCreateWeatherMapListener;

import java.util.Arrays;

final class TiledProductsActivityBase$3
  implements WeatherMap$OnCreateWeatherMapListener
{
  final TiledProductsActivityBase activity;
  
  TiledProductsActivityBase$3(TiledProductsActivityBase activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onWeatherMapReady()
  {
    // The default type is 4 when the satellite setting is on and 1 otherwise. A stored mapType
    // preference overrides either value.
    int defaultMapType = activity.app.getUseSatellite() ? 4 : 1;
    int mapType = activity.sharedPrefs.getInt("mapType", defaultMapType);
    activity.map.setMapType(mapType);
    TiledProductsActivityBase.access$900(activity);
  }
  
  @Override
  public final void onWeatherMapLoaded(Throwable error)
  {
    // A failed load stops here, so no delegate, listener or pin layer is attached and the activity
    // is not notified.
    if (error != null) {
      return;
    }
    activity.map.setOnWeatherMapDelegate(activity);
    activity.map.setZoomControlsEnabled(false);
    activity.map.setRefreshPeriod(5);
    activity.map.setAnimationStep(600);
    activity.map.setExcludedLegends(Arrays.asList(new String[] { "alert-all", "alert-marine", "alert-poly" }));
    TiledProductsActivityBase.access$1100(activity);
    activity.map.setOnLegendsUpdatedCallback(new TiledProductsActivityBase$3$1(this));
    activity.map.setOnWeatherMapLongClickListener(new TiledProductsActivityBase$3$2(this));
    activity.map.setOnWeatherMapLongTouchListener(new TiledProductsActivityBase$3$3(this));
    // If adding the layer fails, the error is only printed. pinsLayer keeps its earlier value and
    // rebuildPins is skipped, but the calls after the catch still run.
    try
    {
      activity.pinsLayer = ((MetarPinsLayer)activity.map.addLayer(MetarPinsLayer.class, new MetarPinsLayerOptions()));
      activity.pinsLayer.setMapFragment(activity);
      activity.rebuildPins();
    }
    catch (WeatherMapException e)
    {
      e.printStackTrace();
    }
    activity.onMapLayersReady();
    activity.updateProductIndicators();
    TiledProductsActivityBase.access$1700(activity);
  }
}
