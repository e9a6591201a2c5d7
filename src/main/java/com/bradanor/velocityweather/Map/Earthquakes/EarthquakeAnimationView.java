/*
 * Draws earthquake icons directly onto a canvas as the animation view for EarthquakesLayer. The
 * constructor takes a snapshot of the layer's shown earthquakes that lie inside the map's visible
 * region and converts each coordinate to a screen point once. onDraw then paints each earthquake's
 * size-keyed bitmap from EarthquakeBitmaps at its stored point.
 */
package com.bradanor.velocityweather.Map.Earthquakes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.Pair;

import com.bradanor.velocityweather.Core.Earthquake;
import com.bradanor.velocityweather.Map.AnimationView;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * The animation view for the EarthquakesLayer.
 */
final class EarthquakeAnimationView extends AnimationView {

    /**
     * Top-left drawing positions paired with their earthquakes, fixed by the projection passed to
     * the constructor.
     */
    private List<Pair<Point, Earthquake>> screenEntries = new ArrayList<>();

    /**
     * This is the Earthquakes Animated View
     */
    EarthquakeAnimationView(Context context, EarthquakesLayer layer, Projection projection) {
        super(context, layer);
        LatLngBounds visibleBounds = projection.getVisibleRegion().latLngBounds;

        for (Earthquake earthquake : layer.getEarthquakes()) {
            if (earthquake != null && visibleBounds.contains(earthquake.coordinate)) {
                Bitmap bitmap = EarthquakeBitmaps.getEarthquakeBitmap(getContext(), (int) earthquake.magnitude.getSourceValue());
                Point point = projection.toScreenLocation(earthquake.coordinate);
                // Shifting by half the bitmap's size centres it on the epicentre, so a 40-pixel
                // bitmap is drawn from 20 pixels up and left of the point.
                point.x -= bitmap.getWidth() / 2;
                point.y -= bitmap.getHeight() / 2;
                screenEntries.add(new Pair<>(point, earthquake));
            }
        }
    }

    /**
     * Draws all the earthquake bitmaps on the canvas.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        for (Pair<Point, Earthquake> pair : screenEntries) {
            // The bitmap is looked up again on every draw, and one that comes back null or
            // recycled is skipped.
            final Bitmap bitmap = EarthquakeBitmaps.getEarthquakeBitmap(getContext(), (int) pair.second.magnitude.getSourceValue());

            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, pair.first.x, pair.first.y, null);
            }
        }
    }
}
