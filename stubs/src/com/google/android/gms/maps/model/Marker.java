// Stand-in for Google Play services maps: a marker the map keeps (position, visibility, alpha, info window shown).
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
	private final Collection<Marker> map;
	private final LatLng position;
	private boolean visible;
	private float alpha = 1f;
	private boolean infoWindowShown;

	/** Adds itself to the map's markers. */
	public Marker(MarkerOptions options, Collection<Marker> map) {
		this.map = map;
		position = options.position;
		visible = options.visible;
		map.add(this);
	}

	public LatLng getPosition() {
		return position;
	}

	public boolean isVisible() {
		return visible && alpha > 0f;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void remove() {
		map.remove(this);
		infoWindowShown = false;
	}

	/** One info window at a time: showing this one hides the others. */
	public void showInfoWindow() {
		for (Marker m : map) {
			m.infoWindowShown = false;
		}
		infoWindowShown = map.contains(this);
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
