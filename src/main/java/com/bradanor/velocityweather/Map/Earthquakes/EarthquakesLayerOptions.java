package com.bradanor.velocityweather.Map.Earthquakes;

import android.support.annotation.NonNull;

import com.bradanor.velocityweather.Core.Earthquake;
import com.bradanor.velocityweather.Map.LayerOptions;

import java.util.Collections;
import java.util.List;

/**
 * This class defines all the customizable options of an earthquake network layer.
 */
public final class EarthquakesLayerOptions extends LayerOptions {

    /**
     * Read-only view of the caller's list. Changes the caller later makes to that list still show
     * through.
     */
    public final List<Earthquake> earthquakes;
    public final double magnitudeFilter;
    public final long ageFilterMilliseconds;

    /**
     * Creates a LayerOptions instance without any initial options.
     * The layer's zIndex is initialized to 998.f, and the filters are set to default values.
     */
    public EarthquakesLayerOptions(@NonNull List<Earthquake> earthquakes) {
        // Both constructors use the same default zIndex of 998.
        zIndex(998.f);

        this.earthquakes = Collections.unmodifiableList(earthquakes);
        this.magnitudeFilter = 4.d;
        // 60 * 60 * 1000 * 72 = 259,200,000 ms, which is 72 hours and fits in an int.
        this.ageFilterMilliseconds = 60 * 60 * 1000 * 72;
    }

    /**
     * Creates a EarthquakeLayerOptions with initial options.
     *
     * @param earthquakes                   The list of earthquakes to be added to the map.
     * @param magnitudeFilter               The aboslute value of the MINIMUM magnitude earthquake that will be drawn on the map. Default is 4.
     * @param ageFilterMilliseconds         The MAXIMUM age of earthquakes to be drawn on the map. Default is 72 hours.
     */
    public EarthquakesLayerOptions(@NonNull List<Earthquake> earthquakes, double magnitudeFilter, long ageFilterMilliseconds) {
        zIndex(998.f);
        this.earthquakes = Collections.unmodifiableList(earthquakes);
        // Neither filter is checked. A negative age puts the limit in the future, so no earthquake
        // passes.
        this.magnitudeFilter = magnitudeFilter;
        this.ageFilterMilliseconds = ageFilterMilliseconds;
    }
}
