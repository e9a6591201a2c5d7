/*
 * Relays weather-data update notifications to the activity, which then refreshes itself with the
 * latest data.
 */
package com.bradanor.mobilemet.activities;

import com.bradanor.mobilemet.utils.weather.WeatherDataFetcher$UpdateListener;

final class TiledProductsActivityBase$1
  implements WeatherDataFetcher$UpdateListener
{
  final TiledProductsActivityBase activity;
  
  TiledProductsActivityBase$1(TiledProductsActivityBase activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onUpdate()
  {
    // Updates that arrive after the destroyed flag is set are dropped.
    if (activity.destroyed) {
      return;
    }
    activity.updateWithLatestData();
  }
}
