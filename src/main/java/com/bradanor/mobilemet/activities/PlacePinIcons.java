/*
 * Holds the map pin images for TabletTiledProductsActivity. There are three Bitmap and
 * BitmapDescriptor pairs, for highlighted, selected and default pins. Two flags, loaded and ready,
 * both start false.
 */
package com.bradanor.mobilemet.activities;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.BitmapDescriptor;

final class PlacePinIcons
{
    final TabletTiledProductsActivity activity;

    Bitmap highlightBitmap;
    BitmapDescriptor highlightIcon;
    Bitmap selectedBitmap;
    BitmapDescriptor selectedIcon;
    Bitmap defaultBitmap;
    BitmapDescriptor defaultIcon;

    boolean loaded;
    boolean ready = false;

    private PlacePinIcons(TabletTiledProductsActivity activity)
    {
        this.activity = activity;
    }

    PlacePinIcons(TabletTiledProductsActivity activity, byte b)
    {
        this(activity);
    }
}
