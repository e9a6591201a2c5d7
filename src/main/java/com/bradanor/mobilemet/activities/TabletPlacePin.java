/*
 * Map pin for one location on the tablet map screen. It adds a typed reference to
 * TabletTiledProductsActivity and tracks which icon the pin currently shows.
 */
package com.bradanor.mobilemet.activities;

import com.sybemex.forecastsdk.models.BSLocationModel;

final class TabletPlacePin extends TiledProductsActivityBase$PlacePin
{
    final TabletTiledProductsActivity activity2;
    boolean showsCorrectIcon = false;
    /**
     * Starts at -1, a value no weather glyph has.
     */
    int iconId = -1;

    public TabletPlacePin(TabletTiledProductsActivity activity, BSLocationModel model)
    {
        super(activity, model);
        this.activity2 = activity;
    }
}
