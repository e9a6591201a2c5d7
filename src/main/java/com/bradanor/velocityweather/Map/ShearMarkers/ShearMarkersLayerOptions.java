package com.bradanor.velocityweather.Map.ShearMarkers;

import com.bradanor.velocityweather.Map.LayerOptions;

/**
 * The shear markers layer requests its markers itself.
 */
public class ShearMarkersLayerOptions extends LayerOptions
{
}
