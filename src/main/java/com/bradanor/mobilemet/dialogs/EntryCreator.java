/*
 * Rebuilds LocationConditionsDialog.Entry objects from a Parcel by reading two strings and passing
 * them to the constructor in read order, so the writer must write them in that same order;
 * newArray supplies typed arrays.
 */
package com.bradanor.mobilemet.dialogs;

import android.os.Parcel;
import android.os.Parcelable;

final class EntryCreator implements Parcelable.Creator {
    EntryCreator() {
    }

    @Override
    public LocationConditionsDialog.Entry createFromParcel(Parcel parcel) {
        return new LocationConditionsDialog.Entry(parcel.readString(), parcel.readString());
    }

    @Override
    public LocationConditionsDialog.Entry[] newArray(int size) {
        return new LocationConditionsDialog.Entry[size];
    }
}
