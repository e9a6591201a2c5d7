// Stand-in for Google Play services maps: an image laid on the map, kept by the map until removed.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class GroundOverlay {
	private final Collection<GroundOverlay> map;
	private final LatLngBounds bounds;
	private float transparency;
	private boolean visible;

	/** Adds itself to the map's overlays. */
	public GroundOverlay(GroundOverlayOptions options, Collection<GroundOverlay> map) {
		this.map = map;
		bounds = options.bounds;
		transparency = options.transparency;
		visible = options.visible;
		map.add(this);
	}

	public void setTransparency(float transparency) {
		this.transparency = transparency;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void remove() {
		map.remove(this);
	}
}
