/*
 * Parcelable creator that rebuilds MobileMetActivity.BackStackItem objects from a Parcel and
 * allocates typed arrays of them for the framework.
 */
package com.bradanor.mobilemet.activities;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

final class BackStackItemCreator implements Parcelable.Creator
{
    private BackStackItemCreator()
    {
    }

    BackStackItemCreator(byte b)
    {
        this();
    }

    @Override
    public final MobileMetActivity.BackStackItem createFromParcel(Parcel parcel)
    {
        // Values must be read in the order they were written: three strings, then a bundle.
        // Reading them in a different order would shift the values into the wrong fields of the
        // restored item.
        String s = parcel.readString();
        String s1 = parcel.readString();
        String s2 = parcel.readString();
        Bundle bundle = parcel.readBundle();
        return new MobileMetActivity.BackStackItem(s, s1, s2, bundle);
    }

    @Override
    public final MobileMetActivity.BackStackItem[] newArray(int size)
    {
        return new MobileMetActivity.BackStackItem[size];
    }
}
