/*
 * Options that place the pins layer at z-index 1000.
 */
package com.bradanor.mobilemet.views.map;

import com.bradanor.velocityweather.Map.LayerOptions;

public class MetarPinsLayerOptions extends LayerOptions {
  public MetarPinsLayerOptions() {
    zIndex(1000.0f);
  }
}
