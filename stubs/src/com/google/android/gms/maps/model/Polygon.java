// Stand-in for Google Play services maps: a polygon laid on the map, kept by the map until removed.
package com.google.android.gms.maps.model;

import java.util.Collection;
import java.util.List;

public final class Polygon {
	private final Collection<Polygon> map;
	private final List<LatLng> points;
	private final int fillColor;
	private boolean visible;

	/** Adds itself to the map's polygons. */
	public Polygon(PolygonOptions options, Collection<Polygon> map) {
		this.map = map;
		points = options.points;
		fillColor = options.fillColor;
		visible = options.visible;
		map.add(this);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void remove() {
		map.remove(this);
	}
}
