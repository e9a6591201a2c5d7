// Stand-in for Google Play services maps: a Web Mercator projection of the map view (256 dp world at zoom 0, camera target at the centre of the padded view).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
	private final double world, centreX, centreY, width, height;

	Projection(LatLng target, float zoom, float density, int width, int height, int[] padding) {
		this.width = width;
		this.height = height;
		world = 256 * density * Math.pow(2, zoom);
		centreX = x(target.longitude) - (padding[0] + (width - padding[0] - padding[2]) / 2.0);
		centreY = y(target.latitude) - (padding[1] + (height - padding[1] - padding[3]) / 2.0);
	}

	private double x(double lng) {
		return (lng + 180) / 360 * world;
	}

	private double y(double lat) {
		double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(lat))));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
	}

	public Point toScreenLocation(LatLng location) {
		return new Point((int) Math.round(x(location.longitude) - centreX), (int) Math.round(y(location.latitude) - centreY));
	}

	public LatLng fromScreenLocation(Point point) {
		double lng = (point.x + centreX) / world * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (point.y + centreY) / world))));
		return new LatLng(lat, lng);
	}

	/**
	 * Only latLngBounds is filled; the real VisibleRegion also gives the four corner points.
	 */
	public VisibleRegion getVisibleRegion() {
		return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, (int) height)),
				fromScreenLocation(new Point((int) width, 0))));
	}
}
