// Stand-in for Google Play services maps: keeps the state the app sets and reads (markers, overlays, polygons, camera, map type, padding, listeners); draws no map.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final View view;
	private final List<Marker> markers = new ArrayList<>();
	private final List<GroundOverlay> overlays = new ArrayList<>();
	private final List<Polygon> polygons = new ArrayList<>();
	private final UiSettings uiSettings = new UiSettings();
	private final int[] padding = new int[4];
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
	private int mapType = MAP_TYPE_NORMAL;
	private OnMapClickListener onMapClick;
	private OnMapLongClickListener onMapLongClick;
	private OnMarkerClickListener onMarkerClick;
	private OnInfoWindowClickListener onInfoWindowClick;
	private InfoWindowAdapter infoWindowAdapter;

	GoogleMap(View view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		return new Marker(options, markers);
	}

	public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
		return new GroundOverlay(options, overlays);
	}

	public Polygon addPolygon(PolygonOptions options) {
		return new Polygon(options, polygons);
	}

	public void clear() {
		polygons.clear();
		markers.clear();
		overlays.clear();
		polygons.clear();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
	}

	/**
	 * Jumps straight to the new position; the real map animates there, so its camera position
	 * changes over time.
	 */
	public void animateCamera(CameraUpdate update) {
		camera = update.position;
	}

	public int getMapType() {
		return mapType;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void setPadding(int left, int top, int right, int bottom) {
		padding[0] = left;
		padding[1] = top;
		padding[2] = right;
		padding[3] = bottom;
	}

	public Projection getProjection() {
		return new Projection(camera.target, camera.zoom, view.getResources().getDisplayMetrics().density,
				view.getWidth(), view.getHeight(), padding);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClick = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		onMapLongClick = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClick = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClick = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** A tap on the map view: a marker within 24 dp of it, else the map itself. */
	void tap(float x, float y, boolean longPress) {
		Projection projection = getProjection();
		float reach = 24 * view.getResources().getDisplayMetrics().density;
		for (int i = markers.size() - 1; i >= 0 && !longPress; i--) {
			Marker marker = markers.get(i);
			if (!marker.isVisible()) continue;
			Point p = projection.toScreenLocation(marker.getPosition());
			if (Math.abs(p.x - x) <= reach && Math.abs(p.y - y) <= reach) {
				if (marker.isInfoWindowShown()) {
					if (onInfoWindowClick != null) onInfoWindowClick.onInfoWindowClick(marker);
				} else if (onMarkerClick == null || !onMarkerClick.onMarkerClick(marker)) {
					// The camera stays where it is; the real map, when the listener returns false,
					// also moves the camera to centre the marker.
					if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null) {
						infoWindowAdapter.getInfoContents(marker);
					}
					marker.showInfoWindow();
				}
				return;
			}
		}
		// An open info window stays shown after a map tap here; the real map closes it.
		LatLng point = projection.fromScreenLocation(new Point((int) x, (int) y));
		if (longPress && onMapLongClick != null) {
			onMapLongClick.onMapLongClick(point);
		} else if (!longPress && onMapClick != null) {
			onMapClick.onMapClick(point);
		}
	}
}
