// Stand-in for Google Play services maps: the settings of an image laid on the map.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
	LatLngBounds bounds;
	BitmapDescriptor image;
	float zIndex;
	float transparency;
	boolean visible = true;

	public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
		this.bounds = bounds;
		return this;
	}

	public GroundOverlayOptions image(BitmapDescriptor image) {
		this.image = image;
		return this;
	}

	public GroundOverlayOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public GroundOverlayOptions transparency(float transparency) {
		this.transparency = transparency;
		return this;
	}

	public GroundOverlayOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}
}
