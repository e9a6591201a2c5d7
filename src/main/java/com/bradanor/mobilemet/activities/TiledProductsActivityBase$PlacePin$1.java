package com.bradanor.mobilemet.activities;

import android.animation.ValueAnimator;

final class TiledProductsActivityBase$PlacePin$1
  implements ValueAnimator.AnimatorUpdateListener
{
  final TiledProductsActivityBase$PlacePin pin;
  
  TiledProductsActivityBase$PlacePin$1(TiledProductsActivityBase$PlacePin pin)
  {
    this.pin = pin;
  }
  
  @Override
  public final void onAnimationUpdate(ValueAnimator animator)
  {
    pin.marker.setAlpha(((Float)animator.getAnimatedValue()).floatValue());
    // Set on every frame, so flashMarker won't start a second animation while this one runs.
    pin.flashing = true;
  }
}
