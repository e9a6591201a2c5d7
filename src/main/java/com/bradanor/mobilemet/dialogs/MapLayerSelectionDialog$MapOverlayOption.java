package com.bradanor.mobilemet.dialogs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A map product the user can choose: its name, id and default transparency.
 */
public class MapLayerSelectionDialog$MapOverlayOption implements Parcelable {
	public static final Parcelable.Creator CREATOR = new MapOverlayOptionCreator();

	public final String text;
	public final int id;
	public final int transparency;

	public MapLayerSelectionDialog$MapOverlayOption(String text, int id, int transparency) {
		this.text = text;
		this.id = id;
		this.transparency = transparency;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	// Written in the order MapOverlayOptionCreator reads: text, id, transparency.
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(text);
		out.writeInt(id);
		out.writeInt(transparency);
	}
}
