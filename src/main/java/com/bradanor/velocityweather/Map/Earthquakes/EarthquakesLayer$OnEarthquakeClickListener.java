package com.bradanor.velocityweather.Map.Earthquakes;

import com.bradanor.velocityweather.Core.Earthquake;

/**
 * This callback is used when an earthquake is selected.
 */
public interface EarthquakesLayer$OnEarthquakeClickListener {
    /**
     * Called when a earthquake is selected. This is called when the icon is either first tapped or when the info window tapped.
     *
     * @param earthquake           The selected earthquake.
     * @param infoWindowWasTapped  Set to true if the InfoWindow was tapped instead of the icon.
     */
    void onClick(Earthquake earthquake, boolean infoWindowWasTapped);
}
