// Stand-in for Google Play services maps: a latitude/longitude rectangle (may cross the 180th meridian).
package com.google.android.gms.maps.model;

public final class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	/**
	 * Nothing is checked here; the real constructor throws IllegalArgumentException when the
	 * southwest latitude is above the northeast one.
	 */
	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public boolean contains(LatLng point) {
		if (point.latitude < southwest.latitude || point.latitude > northeast.latitude) return false;
		double lng = point.longitude;
		return southwest.longitude <= northeast.longitude
				? southwest.longitude <= lng && lng <= northeast.longitude
				: southwest.longitude <= lng || lng <= northeast.longitude;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LatLngBounds && southwest.equals(((LatLngBounds) o).southwest)
				&& northeast.equals(((LatLngBounds) o).northeast);
	}

	@Override
	public int hashCode() {
		return southwest.hashCode() * 31 + northeast.hashCode();
	}

	@Override
	public String toString() {
		return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
	}
}
