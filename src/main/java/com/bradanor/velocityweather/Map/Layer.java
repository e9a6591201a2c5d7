/*
 * Holds what every map overlay shares: the owning map, its z-index, its visibility and the markers
 * it has placed. load stores the map and z-index before calling layerDidLoad, so subclasses can
 * use getContext and getGoogleMap there. unload calls layerDidUnload while the map is still set,
 * then forgets the markers and the map. Subclasses place markers through addMarker and answer taps
 * through the on-hooks, which do nothing by default.
 */
package com.bradanor.velocityweather.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.bradanor.velocityweather.Core.LayerException;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Base of every overlay on the weather map. WeatherMapExt creates a layer from its class (public
 * no-argument constructor), loads it with its options and hands it the map's clicks.
 */
public abstract class Layer
{
	/**
	 * Null until load and again after unload; getContext and getGoogleMap depend on it.
	 */
	WeatherMapExt map;
	private float zIndex;
	private boolean visible = true;
	/**
	 * MarkerLayer reads this to choose between the map's callout view and the marker's info
	 * window.
	 */
	private boolean useCallout;

	/**
	 * Markers added through addMarker; the map sends a marker's clicks to the layer owning it.
	 */
	final Set<Marker> markers = new HashSet<>();

	protected Collection<Marker> selectedMarkers = new ArrayList<>();

	final void load(WeatherMapExt map, LayerOptions options)
	{
		this.map = map;
		this.zIndex = options.zIndex;
		layerDidLoad(options);
	}

	final void unload()
	{
		layerDidUnload();
		markers.clear();
		selectedMarkers.clear();
		map = null;
	}

	protected abstract void layerDidLoad(LayerOptions options);

	protected abstract void layerDidUnload();

	public Context getContext()
	{
		return map != null ? map.context : null;
	}

	GoogleMap getGoogleMap()
	{
		// Throws rather than returning null, so code that reaches for the map outside load and
		// unload fails at once.
		if (map == null || map.googleMap == null)
			throw new LayerException("The layer is not on a map");
		return map.googleMap;
	}

	protected Projection getProjection()
	{
		return getGoogleMap().getProjection();
	}

	protected Marker addMarker(MarkerOptions options)
	{
		Marker marker = getGoogleMap().addMarker(options);
		markers.add(marker);
		// A marker added while the layer is hidden starts hidden too.
		if (!visible)
			marker.setVisible(false);
		return marker;
	}

	protected void deselectLayerMarkers()
	{
		for (Marker marker : selectedMarkers)
			marker.hideInfoWindow();
		selectedMarkers.clear();
	}

	public boolean isUseCallout()
	{
		return useCallout;
	}

	public void setUseCallout(boolean useCallout)
	{
		this.useCallout = useCallout;
	}

	protected void showCalloutView(String title, String subtitle, Bitmap icon, View.OnClickListener listener)
	{
		if (map != null)
			map.showCalloutView(title, subtitle, icon, listener);
	}

	public float getZIndex()
	{
		return zIndex;
	}

	/**
	 * Only records the flag for later addMarker calls; subclasses override it to show or hide what
	 * they have already drawn.
	 */
	protected void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	protected void onSelectMarker(Marker marker)
	{
	}

	protected View getInfoContents(Context context, Marker marker)
	{
		return null;
	}

	protected View getInfoWindow(Context context, Marker marker)
	{
		return null;
	}

	protected void onInfoWindowClick(Marker marker)
	{
	}

	protected void onMapClick(LatLng point)
	{
	}

	protected void onMapLongClick(LatLng point)
	{
	}

	protected AnimationView getAnimationView()
	{
		return null;
	}
}
