/*
 * Click listener that forwards any click, whatever view was clicked, to the activity's toggleLapse
 * to start or stop the lapse.
 */
package com.bradanor.mobilemet.activities;

import android.view.View;

final class TiledProductsActivityV2$LapseToggleClickListener
  implements View.OnClickListener
{
  final TiledProductsActivityV2 activity;

  TiledProductsActivityV2$LapseToggleClickListener(TiledProductsActivityV2 activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.activity.toggleLapse();
  }
}
