/*
 * Shows earthquake markers on a Google map, filtered by minimum magnitude and maximum age.
 * layerDidLoad takes the full list and both filters from EarthquakesLayerOptions. addMarkers turns
 * each earthquake that passes the filters into a marker recorded in earthquakeMarkers, and
 * changing a filter clears and rebuilds those markers from the full list. The same marker map
 * drives tap handling, info window text, visibility and getEarthquakes, which
 * EarthquakeAnimationView reads.
 */
package com.bradanor.velocityweather.Map.Earthquakes;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradanor.velocityweather.Core.Earthquake;
import com.bradanor.velocityweather.Core.LayerException;
import com.bradanor.velocityweather.Core.MediaManager;
import com.bradanor.velocityweather.Core.Units;
import com.bradanor.velocityweather.Map.AnimationView;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.R;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This is the Earthquakes network layer
 */
public final class EarthquakesLayer extends Layer {

    /**
     * Full unfiltered list from the options; every rebuild reads from it, so loosening a filter
     * brings back earthquakes that were hidden earlier.
     */
    private List<Earthquake> earthquakes;
    /**
     * Markers currently on the map, each mapped to its earthquake; these are the earthquakes that
     * passed both filters at the last rebuild.
     */
    private Map<Marker, Earthquake> earthquakeMarkers = new ConcurrentHashMap<>();
    private double magnitudeFilter;
    private long ageFilterMilliseconds;
    /**
     * Formats issue times in the info window as an abbreviated weekday and a 12-hour time with
     * AM/PM, in US English.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, h:mm aa", Locale.US);
    private EarthquakesLayer$OnEarthquakeClickListener clickListener;

    /**
     * This method is called when the layer loads.
     *
     * @param options       The earthquake layer options.
     */
    @Override
    protected final void layerDidLoad(LayerOptions options) {
        earthquakes = ((EarthquakesLayerOptions) options).earthquakes;
        magnitudeFilter = ((EarthquakesLayerOptions) options).magnitudeFilter;
        ageFilterMilliseconds = ((EarthquakesLayerOptions) options).ageFilterMilliseconds;
        addMarkers(earthquakes);
    }

    /**
     * Adds markers given a collection of earthquakes and the filters of the layer.
     */
    private void addMarkers(List<Earthquake> earthquakes) {
        try {
            // Earthquakes must be issued strictly after now minus the age filter; with the 72-hour
            // default from EarthquakesLayerOptions, anything older than three days is skipped.
            Date limit = new Date(new Date().getTime() - ageFilterMilliseconds);
            for (Earthquake earthquake : earthquakes) {
                double magnitude = earthquake.magnitude.getSourceValue();
                if (magnitude >= magnitudeFilter && earthquake.issueTime.after(limit)) {

                    Context context = getContext();
                    // Uses the same truncate-and-clamp rule and key as EarthquakeBitmaps, so
                    // magnitude 5.9 maps to "Earthquake_5" and shares its icon with every
                    // magnitude from 5.0 up to just under 6.
                    int sizeRange = (int)magnitude < 1 ? 1 : (int)magnitude;
                    String cacheId = "Earthquake_" + sizeRange;
                    // The descriptor is built only on a cache miss, so all markers of one size
                    // share a single descriptor.
                    BitmapDescriptor bitmapDescriptor = MediaManager.getInstance().getBitmapDescriptorFromCache(cacheId);
                    if (bitmapDescriptor == null) {
                        Bitmap bitmap = EarthquakeBitmaps.getEarthquakeBitmap(context, sizeRange);
                        bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                        MediaManager.getInstance().addBitmapDescriptorToCache(cacheId, bitmapDescriptor);
                    }

                    // Stronger earthquakes are drawn above weaker ones.
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(earthquake.coordinate)
                            .visible(true)
                            .anchor(0.5f, 0.5f)
                            .icon(bitmapDescriptor)
                            .zIndex((float) (getZIndex() + (1.0d - 1.0d/magnitude)));
                    // The zIndex above is the layer's zIndex plus 1 − 1/magnitude: magnitude 4
                    // adds 0.75 and magnitude 8 adds 0.875, which keeps markers of magnitude 1 or
                    // more within one unit above the layer.
                    Marker marker = addMarker(markerOptions);
                    earthquakeMarkers.put(marker, earthquake);
                }
            }
        } catch (LayerException e) {
            // A LayerException ends the loop early: markers added before it stay on the map and in
            // earthquakeMarkers, and the remaining earthquakes get no marker.
            e.printStackTrace();
        }
    }

    /**
     * Removes all the earthquake markers from the layer.
     */
    private void removeMarkers() {
        deselectLayerMarkers();
        for (Marker marker : earthquakeMarkers.keySet()) {
            marker.remove();
        }
        earthquakeMarkers.clear();
    }

    /**
     * Updates the magnitude filter.
     */
    public final void setMagnitudeFilter(@FloatRange(from = 0) double magnitude) {
        magnitudeFilter = magnitude;
        // Rebuilds every marker so the new threshold applies to the full list, not only to the
        // markers already shown.
        removeMarkers();
        addMarkers(earthquakes);
    }

    /**
     * Updates the age filter.
     */
    public final void setAgeFilter(@IntRange(from = 0) long milliseconds) {
        ageFilterMilliseconds = milliseconds;
        // The age limit is measured again from the current time, so the rebuild also drops
        // earthquakes that have aged out since the last one.
        removeMarkers();
        addMarkers(earthquakes);
    }

    /**
     * This method is called when the layer unloads.
     */
    @Override
    protected final void layerDidUnload() {
        // Drops the listener so no click reaches it after unload; the earthquake list itself is
        // kept.
        removeMarkers();
        clickListener = null;
    }

    /**
     * Called when a marker on the layer is selected or reselected.
     *
     * @param marker The marker selected.
     */
    @Override
    protected final void onSelectMarker(Marker marker) {
        if (marker != null) {
            // A tap on a marker that is already selected counts as a second tap and is reported
            // with infoWindowWasTapped set to true.
            boolean reselected = selectedMarkers.contains(marker);
            Earthquake earthquake = earthquakeMarkers.get(marker);

            if (!reselected) {
                selectedMarkers.clear();
                selectedMarkers.add(marker);

                // With callouts on, a callout is shown instead of the info window, and its icon is
                // the same size bitmap used for the marker.
                if (isUseCallout()) {
                    Context context = getContext();
                    Bitmap bitmap = EarthquakeBitmaps.getEarthquakeBitmap(context, (int) earthquake.magnitude.getSourceValue());
                    String title = "Earthquake ID: " + earthquake.identifier;
                    String subtitle = "Magnitude: " + earthquake.magnitude.getSourceValue();
                    showCalloutView(title, subtitle, bitmap, null);
                }

                // A listener takes priority; the info window opens only when there is no listener
                // and callouts are off.
                if (clickListener != null) {
                    clickListener.onClick(earthquake, false);
                } else if (!isUseCallout()) {
                    marker.showInfoWindow();
                }
            } else if (clickListener != null) {
                clickListener.onClick(earthquake, true);
            } else if (!isUseCallout()) {
                marker.showInfoWindow();
            }
        }
    }

    // Builds the info window contents for an earthquake marker.
    @Override
    protected final View getInfoContents(Context context, Marker marker) {
        // Returns null for markers that this layer does not own.
        View v = null;
        if (earthquakeMarkers.containsKey(marker)) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.wm_info_window_layout, null);
            TextView title = (TextView) v.findViewById(R.id.wm_infoWindow_TextView_title);
            TextView subtitle = (TextView) v.findViewById(R.id.wm_infoWindow_TextView_subtitle);
            ImageView onClickIcon = (ImageView) v.findViewById(R.id.wm_infoWindow_ImageView_weatherImage);
            ImageView arrow = (ImageView) v.findViewById(R.id.wm_infoWindow_ImageView_arrowImage);

            title.setText("Earthquake");
            subtitle.setText("No data");
            onClickIcon.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);

            Earthquake earthquake = earthquakeMarkers.get(marker);
            if (earthquake != null) {

                // Each part is added only when its field is set, and every part after the ID
                // starts with a newline, so a missing ID leaves the text starting with a line
                // break; a coordinate of 12.3456, -98.1 shows as "[12.35, -98.10]" and magnitude
                // 4.76 shows as "Magnitude 4.8".
                String text = "";
                if (earthquake.identifier != null) {
                    text += "ID: " + earthquake.identifier;
                }
                if (earthquake.coordinate != null) {
                    text += "\nCoordinate " + String.format(Locale.US, "[%.2f, %.2f]", earthquake.coordinate.latitude, earthquake.coordinate.longitude);
                }
                if (earthquake.depth != null) {
                    text += "\nDepth " + earthquake.depth.getDescription(Units.Kilometer, Units.Mile);
                }
                if (earthquake.magnitude != null) {
                    text += String.format(Locale.US, "\nMagnitude %.1f", earthquake.magnitude.getSourceValue());
                }
                if (earthquake.issueTime != null) {
                    text += "\nIssue time " + dateFormat.format(earthquake.issueTime);
                }

                subtitle.setText(text);
            }
        }
        return v;
    }

    /**
     * Sets the layer, its markers, and group layer to visible or invisible.
     *
     * @param visible       Set to true to make the layer visible.
     */
    @Override
    protected final void setVisible(boolean visible) {
        // The layer's own state is updated first, and then each marker is shown or hidden to
        // match.
        super.setVisible(visible);
        for (Marker marker : earthquakeMarkers.keySet()) {
            marker.setVisible(visible);
        }
    }

    /**
     * Returns an unmodifiable list of earthquakes.
     */
    public final List<Earthquake> getEarthquakes() {
        // Returns a copy of the earthquakes behind the current markers, so only those that passed
        // both filters, in no set order rather than in the order of the options list.
        return earthquakeMarkers != null ?
                Collections.unmodifiableList(new ArrayList<>(this.earthquakeMarkers.values())) :
                Collections.<Earthquake>emptyList();
    }

    /**
     * Sets the callback associated with marker taps.
     *
     * @param clickListener     The callback associated with marker taps.
     */
    public final void setOnEarthquakeClickListener(EarthquakesLayer$OnEarthquakeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Returns an AnimationView.
     */
    @Override
    protected final AnimationView getAnimationView() {
        // Returns null when a LayerException is thrown while building the view, so callers must
        // handle a null result.
        AnimationView animationView = null;
        try {
            animationView = new EarthquakeAnimationView(getContext(), this, getProjection());
        } catch (LayerException e) {
            e.printStackTrace();
        }
        return animationView;
    }
}
