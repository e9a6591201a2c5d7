// Stand-in for Google Play services maps: which gestures the map takes (a tap on the map view still reports a click).
package com.google.android.gms.maps;

public final class UiSettings {
	boolean rotateGestures = true;
	boolean scrollGestures = true;
	boolean zoomGestures = true;

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGestures = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGestures = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGestures = enabled;
	}
}
