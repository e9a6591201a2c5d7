/*
 * Draws reports as coloured dot markers and keeps each marker's title, text and icon for when it
 * is tapped. Subclasses call addPoint from layerDidLoad, usually building the text from line
 * calls. onSelectMarker then opens the callout or the info window, and getInfoContents fills the
 * info window from the stored text. layerDidUnload removes only the markers made through addPoint.
 */
package com.bradanor.velocityweather.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Core.MediaManager;
import com.bradanor.velocityweather.R;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * A layer of reports drawn as coloured dots; a tap shows the report's title and text in the info
 * window, or in the callout when the layer uses it.
 */
public abstract class MarkerLayer extends Layer
{
	private final Map<Marker, String[]> texts = new HashMap<>();
	private final Map<Marker, Bitmap> icons = new HashMap<>();

	protected final void addPoint(LatLng coordinate, int color, String title, String text)
	{
		// The dot is 12 density-independent pixels wide, for example 24 pixels at density 2.0.
		// getContext must not be null here, so this works only while the layer is on a map.
		addPoint(coordinate, dot(color, (int) (12 * getContext().getResources().getDisplayMetrics().density)), title, text);
	}

	protected final void addPoint(LatLng coordinate, Bitmap icon, String title, String text)
	{
		// A point without a coordinate or icon is skipped silently.
		if (coordinate == null || icon == null)
			return;
		// Anchor (0.5, 0.5) centres the dot on the coordinate, and the marker takes the layer's
		// z-index.
		Marker marker = addMarker(new MarkerOptions().position(coordinate).anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.fromBitmap(icon)).zIndex(getZIndex()).visible(true));
		texts.put(marker, new String[] { title, text });
		icons.put(marker, icon);
	}

	/**
	 * "label value" when the value exists, else "".
	 */
	protected static String line(String label, DataValue value)
	{
		return value != null ? label + " " + value.getDescription() + "\n" : "";
	}

	private static Bitmap dot(int color, int size)
	{
		// Dots are shared through the MediaManager cache, keyed by colour and size, so a dot that
		// is already cached is not drawn again.
		String id = "Dot_" + color + "_" + size;
		Bitmap bitmap = MediaManager.getInstance().getBitmapFromCache(id);
		if (bitmap == null)
		{
			bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLACK);
			new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
			paint.setColor(color);
			// The coloured disc's radius is 2 pixels smaller than the black one's, leaving a black
			// ring: at size 24 the radii are 12 and 10.
			new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f - 2, paint);
			MediaManager.getInstance().addBitmapToCache(id, bitmap);
		}
		return bitmap;
	}

	@Override
	protected void layerDidUnload()
	{
		for (Marker marker : texts.keySet())
			marker.remove();
		// Also drops these markers from the base layer's sets, so map clicks on them no longer
		// reach this layer.
		markers.removeAll(texts.keySet());
		selectedMarkers.removeAll(texts.keySet());
		texts.clear();
		icons.clear();
	}

	@Override
	protected void setVisible(boolean visible)
	{
		super.setVisible(visible);
		for (Marker marker : texts.keySet())
			marker.setVisible(visible);
	}

	@Override
	protected void onSelectMarker(Marker marker)
	{
		String[] text = texts.get(marker);
		if (isUseCallout())
			showCalloutView(text[0], text[1], icons.get(marker), null);
		else
			marker.showInfoWindow();
	}

	@Override
	protected View getInfoContents(Context context, Marker marker)
	{
		String[] text = texts.get(marker);
		View view = LayoutInflater.from(context).inflate(R.layout.wm_info_window_layout, null);
		((TextView) view.findViewById(R.id.wm_infoWindow_TextView_title)).setText(text[0]);
		((TextView) view.findViewById(R.id.wm_infoWindow_TextView_subtitle)).setText(text[1].trim());
		// Reports carry only text, so both image views of the info window layout stay hidden; the
		// subtitle was trimmed above to drop the newline that each line adds.
		view.findViewById(R.id.wm_infoWindow_ImageView_weatherImage).setVisibility(View.GONE);
		view.findViewById(R.id.wm_infoWindow_ImageView_arrowImage).setVisibility(View.GONE);
		return view;
	}
}
