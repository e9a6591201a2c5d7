// Stand-in for Google Play services maps: the settings of a polygon to add.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
	final List<LatLng> points = new ArrayList<>();
	int strokeColor = 0xFF000000;
	int fillColor;
	float zIndex;

	public PolygonOptions addAll(Iterable<LatLng> points) {
		for (LatLng p : points) this.points.add(p);
		return this;
	}

	public PolygonOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public PolygonOptions fillColor(int color) {
		fillColor = color;
		return this;
	}

	public PolygonOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}
}
