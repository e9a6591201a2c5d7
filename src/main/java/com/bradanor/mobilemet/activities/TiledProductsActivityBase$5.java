/*
 * Reverse-geocode callback that names a location model after the first placemark's city and state.
 * It then persists the location manager and refreshes the last selected pin's info window if it is
 * open.
 */
package com.bradanor.mobilemet.activities;

import com.bradanor.velocityweather.Utilities.Geocoder$OnReverseGeocodeCallback;
import com.bradanor.velocityweather.Utilities.Placemark;
import com.sybemex.forecastsdk.controllers.BSForecastLocationManager;
import com.sybemex.forecastsdk.models.BSLocationModel;

import java.util.List;

final class TiledProductsActivityBase$5
  implements Geocoder$OnReverseGeocodeCallback
{
  final TiledProductsActivityBase activity;
  final BSLocationModel model;
  
  TiledProductsActivityBase$5(TiledProductsActivityBase activity, BSLocationModel model)
  {
    this.activity = activity;
    this.model = model;
  }
  
  @Override
  public final void onReverseGeocode(List<Placemark> placemarks, Throwable error)
  {
    // Null or empty placemark lists change nothing, and the error is ignored.
    if ((placemarks != null) && (placemarks.size() > 0))
    {
      Placemark placemark = placemarks.get(0);
      // The short state name is preferred. For example, "Austin" with short name "TX" gives
      // "Austin, TX". Otherwise the state's string form follows the city, or the city stands alone
      // when there is no state.
      if ((placemark.state != null) && (placemark.state.getShortName() != null)) {
        model.displayName = (placemark.city + ", " + placemark.state.getShortName());
      } else if (placemark.state != null) {
        model.displayName = (placemark.city + ", " + placemark.state);
      } else {
        model.displayName = placemark.city;
      }
      BSForecastLocationManager.getInstance().save();
      // The window is redrawn only if it is currently open, by hiding and re-showing it.
      if ((activity.lastSelectedPin != null) && (activity.lastSelectedPin.marker != null) && (activity.lastSelectedPin.marker.isInfoWindowShown()))
      {
        activity.lastSelectedPin.marker.hideInfoWindow();
        activity.lastSelectedPin.marker.showInfoWindow();
      }
    }
  }
}
