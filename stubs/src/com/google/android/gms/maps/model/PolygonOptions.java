// Stand-in for Google Play services maps: what a polygon is made of (points, colours, z-index).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
	final List<LatLng> points = new ArrayList<>();
	/**
	 * This defaults to 0 (transparent) here, unlike Play services, where the stroke defaults to
	 * black.
	 */
	int strokeColor;
	int fillColor;
	float zIndex;
	boolean visible = true;

	public PolygonOptions addAll(Iterable<LatLng> points) {
		for (LatLng point : points) this.points.add(point);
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

	public PolygonOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}
}
