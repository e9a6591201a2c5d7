/*
 * Listener attached to each place pin's location model. When current conditions update and the
 * pin's window is marked as shown, it re-shows the pin's info window. All other notifications are
 * ignored.
 */
package com.bradanor.mobilemet.activities;

import com.sybemex.forecastsdk.models.BSLocationListener;

final class TiledProductsActivityBase$PlacePin$CurrentConditionsListener
  extends BSLocationListener
{
  final TiledProductsActivityBase$PlacePin pin;
  final TiledProductsActivityBase activity;
  
  TiledProductsActivityBase$PlacePin$CurrentConditionsListener(TiledProductsActivityBase$PlacePin pin, TiledProductsActivityBase activity)
  {
    this.pin = pin;
    this.activity = activity;
  }
  
  @Override
  public final void didUpdateAlerts() {}
  
  @Override
  public final void didUpdateCurrentConditions()
  {
    // The check reads the pin's infoWindowShown flag, not the marker's state, so that flag must be
    // kept in step with the window elsewhere. Calling showInfoWindow again lets an open window
    // pick up the new conditions.
    if (pin.infoWindowShown) {
      pin.marker.showInfoWindow();
    }
  }
  
  @Override
  public final void didUpdateDailyForecast() {}
  
  @Override
  public final void didUpdateHourlyForecast() {}
  
  @Override
  public final void didUpdateMoonPhases() {}
  
  @Override
  public final void didUpdateSunEvents() {}
  
  /**
   * Timezone, location and name changes also leave the pin untouched.
   */
  @Override
  public final void didUpdateTimezone() {}
  
  @Override
  public final void didUpdateTodayForecast() {}
  
  @Override
  public final void locationChanged() {}
  
  @Override
  public final void locationNameChanged() {}
  
  @Override
  public final void willUpdateAlerts() {}
  
  @Override
  public final void willUpdateCurrentConditions() {}
  
  @Override
  public final void willUpdateDailyForecast() {}
  
  @Override
  public final void willUpdateHourlyForecast() {}
  
  @Override
  public final void willUpdateMoonPhases() {}
  
  @Override
  public final void willUpdateSunEvents() {}
  
  @Override
  public final void willUpdateTodayForecast() {}
}
