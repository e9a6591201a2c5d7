/*
 * Click listener that opens the map-layer screen through the activity's showMapLayersActivity with
 * argument 0, whatever view was clicked.
 */
package com.bradanor.mobilemet.activities;

import android.view.View;

final class TiledProductsActivityV2$MapLayersClickListener
  implements View.OnClickListener
{
  final TiledProductsActivityV2 activity;

  TiledProductsActivityV2$MapLayersClickListener(TiledProductsActivityV2 activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.activity.showMapLayersActivity(0);
  }
}
