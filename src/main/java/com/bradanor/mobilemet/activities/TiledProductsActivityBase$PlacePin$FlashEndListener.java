/*
 * Ends a pin flash. When the animator finishes, the marker returns to full opacity and the
 * flashing flag is cleared, so flashMarker can start another flash.
 */
package com.bradanor.mobilemet.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class TiledProductsActivityBase$PlacePin$FlashEndListener
  extends AnimatorListenerAdapter
{
  final TiledProductsActivityBase$PlacePin pin;
  
  TiledProductsActivityBase$PlacePin$FlashEndListener(TiledProductsActivityBase$PlacePin pin)
  {
    this.pin = pin;
  }
  
  @Override
  public final void onAnimationEnd(Animator animator)
  {
    super.onAnimationEnd(animator);
    pin.marker.setAlpha(1.0F);
    pin.flashing = false;
  }
}
