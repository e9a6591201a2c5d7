/*
 * Drives a pin flash frame by frame, copying the animator's current float into the marker's alpha.
 */
package com.bradanor.mobilemet.activities;

import android.animation.ValueAnimator;

final class TiledProductsActivityBase$PlacePin$FlashUpdateListener
  implements ValueAnimator.AnimatorUpdateListener
{
  final TiledProductsActivityBase$PlacePin pin;
  
  TiledProductsActivityBase$PlacePin$FlashUpdateListener(TiledProductsActivityBase$PlacePin pin)
  {
    this.pin = pin;
  }
  
  @Override
  public final void onAnimationUpdate(ValueAnimator animator)
  {
    // The cast expects a float animator like the one flashMarker builds. The flashing flag is set
    // on each frame, not at start.
    pin.marker.setAlpha(((Float)animator.getAnimatedValue()).floatValue());
    pin.flashing = true;
  }
}
