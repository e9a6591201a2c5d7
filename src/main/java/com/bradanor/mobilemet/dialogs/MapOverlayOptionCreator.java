/*
 * Recreates MapLayerSelectionDialog$MapOverlayOption instances from a Parcel by reading one string
 * and then two ints in constructor order, so the parcel must have been written in that exact
 * sequence; newArray gives correctly typed arrays.
 */
package com.bradanor.mobilemet.dialogs;

import android.os.Parcel;
import android.os.Parcelable;

final class MapOverlayOptionCreator implements Parcelable.Creator {
    MapOverlayOptionCreator() {
    }

    public MapLayerSelectionDialog$MapOverlayOption createFromParcel(Parcel parcel) {
        return new MapLayerSelectionDialog$MapOverlayOption(parcel.readString(), parcel.readInt(),
                parcel.readInt());
    }

    public MapLayerSelectionDialog$MapOverlayOption[] newArray(int size) {
        return new MapLayerSelectionDialog$MapOverlayOption[size];
    }
}
