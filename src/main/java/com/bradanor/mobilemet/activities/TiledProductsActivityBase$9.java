/*
 * Forwards location-manager events to the activity. An active-location change rechecks places, a
 * geocoded current location notifies the activity, and a deleted location reruns onResume. Other
 * events are ignored.
 */
package com.bradanor.mobilemet.activities;

import com.sybemex.forecastsdk.controllers.BSForecastLocationManagerListener;
import com.sybemex.forecastsdk.models.BSLocationModel;

final class TiledProductsActivityBase$9
  extends BSForecastLocationManagerListener
{
  final TiledProductsActivityBase activity;
  
  TiledProductsActivityBase$9(TiledProductsActivityBase activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void activeLocationChanged(BSLocationModel model)
  {
    // The new model is not passed on.
    activity.checkPlaces();
  }
  
  @Override
  public final void alertTappedForLocation(BSLocationModel model) {}
  
  @Override
  public final void currentLocationAdded() {}
  
  @Override
  public final void currentLocationGeocoded(BSLocationModel model)
  {
    activity.onCurrentLocationGeocoded();
  }
  
  @Override
  public final void locationAdded(BSLocationModel model) {}
  
  @Override
  public final void locationDeleted(String locationId)
  {
    // Calls the activity's onResume directly to refresh it after a deletion; the deleted id is not
    // used.
    activity.onResume();
  }
  
  @Override
  public final void locationDisabled(BSLocationModel model) {}
  
  @Override
  public final void locationEnabled(BSLocationModel model) {}
  
  @Override
  public final void locationsRearranged() {}
}
