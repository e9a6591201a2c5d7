/*
 * Rebuilds a PlacesChooserResult from a Parcel by reading the five fields in the order
 * writeToParcel wrote them, and makes arrays of them for the Parcelable framework.
 */
package com.bradanor.mobilemet.activities.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.bradanor.mobilemet.activities.places.PlacesChooserActivity.PlacesChooserResult;

final class PlacesChooserResultCreator implements Parcelable.Creator<PlacesChooserResult> {

	@Override
	public PlacesChooserResult createFromParcel(Parcel source) {
		// Starts from the empty constructor, then overwrites every field from the parcel.
		PlacesChooserResult result = new PlacesChooserResult();
		result.placeID = source.readString();
		result.name = source.readString();
		result.lat = source.readDouble();
		result.lon = source.readDouble();
		result.country = source.readString();

		return result;
	}

	@Override
	public PlacesChooserResult[] newArray(int size) {
		return new PlacesChooserResult[size];
	}

}
