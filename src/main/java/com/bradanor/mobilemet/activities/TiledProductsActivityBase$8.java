/*
 * Location listener that refreshes the last selected pin's open info window when alerts or current
 * conditions finish updating. Every other will or did notification is an empty no-op.
 */
package com.bradanor.mobilemet.activities;

import com.sybemex.forecastsdk.models.BSLocationListener;

final class TiledProductsActivityBase$8
  extends BSLocationListener
{
  final TiledProductsActivityBase activity;
  
  TiledProductsActivityBase$8(TiledProductsActivityBase activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void didUpdateAlerts()
  {
    // The window is redrawn only when a pin is selected, has a marker and shows its info window.
    // Hiding and then showing it again makes it render the fresh data.
    if ((activity.lastSelectedPin != null) && (activity.lastSelectedPin.marker != null) && (activity.lastSelectedPin.marker.isInfoWindowShown()))
    {
      activity.lastSelectedPin.marker.hideInfoWindow();
      activity.lastSelectedPin.marker.showInfoWindow();
    }
  }
  
  @Override
  public final void didUpdateCurrentConditions()
  {
    // The same refresh as for alerts, so new current conditions reach an open window.
    if ((activity.lastSelectedPin != null) && (activity.lastSelectedPin.marker != null) && (activity.lastSelectedPin.marker.isInfoWindowShown()))
    {
      activity.lastSelectedPin.marker.hideInfoWindow();
      activity.lastSelectedPin.marker.showInfoWindow();
    }
  }
  
  /**
   * Updates of other data leave the info window untouched.
   */
  @Override
  public final void didUpdateDailyForecast() {}
  
  @Override
  public final void didUpdateHourlyForecast() {}
  
  @Override
  public final void didUpdateMoonPhases() {}
  
  @Override
  public final void didUpdateSunEvents() {}
  
  @Override
  public final void didUpdateTodayForecast() {}
  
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
