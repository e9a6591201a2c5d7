/*
 * Map pin for one saved location. Construction requests current conditions and alerts and
 * registers a listener that refreshes the pin's info window. flashMarker fades the marker in and
 * out. The flashing flag is shared with the two flash listeners, and marker and style are set by
 * outside code.
 */
package com.bradanor.mobilemet.activities;

import android.animation.ValueAnimator;

import com.sybemex.forecastsdk.models.BSLocationModel;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class TiledProductsActivityBase$PlacePin
{
  final TiledProductsActivityBase activity;
  public boolean infoWindowShown = false;
  public BSLocationModel loc;
  public Marker marker;
  boolean flashing = false;
  public boolean selected = false;
  public boolean stillPresent;
  public TiledProductsActivityBase$PinStyle style;
  
  public TiledProductsActivityBase$PlacePin(TiledProductsActivityBase activity, BSLocationModel loc)
  {
    this.activity = activity;
    this.loc = loc;
    List<BSLocationModel.BSWeatherType> weatherTypes = new ArrayList<>();
    weatherTypes.add(BSLocationModel.BSWeatherType.CURRENT_CONDITIONS);
    weatherTypes.add(BSLocationModel.BSWeatherType.ALERTS);
    this.loc.refreshWeatherData(weatherTypes, Boolean.valueOf(false));
    loc.addListener(new TiledProductsActivityBase$PlacePin$CurrentConditionsListener(this, activity));
  }
  
  public void flashMarker()
  {
    // A flash in progress is not restarted.
    if (flashing) {
      return;
    }
    TiledProductsActivityBase$PlacePin$FlashUpdateListener updateListener = new TiledProductsActivityBase$PlacePin$FlashUpdateListener(this);
    TiledProductsActivityBase$PlacePin$FlashEndListener endListener = new TiledProductsActivityBase$PlacePin$FlashEndListener(this);
    ValueAnimator animator = ValueAnimator.ofFloat(new float[] { 1.0F, 0.0F });
    animator.setDuration(250L);
    // Alpha runs from 1 to 0 over 250 ms, and three repeats give four runs, about one second in
    // total, before the end listener restores full opacity.
    animator.setRepeatCount(3);
    animator.addUpdateListener(updateListener);
    animator.addListener(endListener);
    animator.start();
  }
}
