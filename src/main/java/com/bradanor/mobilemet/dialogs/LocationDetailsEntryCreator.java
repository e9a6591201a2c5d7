/*
 * Parcel reader for LocationConditionsDialog.LocationDetailsEntry: createFromParcel reads three
 * strings, two doubles and an int in that fixed order and hands them straight to the constructor,
 * so the writing side must emit exactly that sequence or values shift into the wrong fields;
 * newArray allocates typed arrays.
 */
package com.bradanor.mobilemet.dialogs;

import android.os.Parcel;
import android.os.Parcelable;

final class LocationDetailsEntryCreator implements Parcelable.Creator {
    LocationDetailsEntryCreator() {
    }

    public LocationConditionsDialog.LocationDetailsEntry createFromParcel(Parcel parcel) {
        return new LocationConditionsDialog.LocationDetailsEntry(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readDouble(), parcel.readDouble(), parcel.readInt());
    }

    public LocationConditionsDialog.LocationDetailsEntry[] newArray(int size) {
        return new LocationConditionsDialog.LocationDetailsEntry[size];
    }
}
