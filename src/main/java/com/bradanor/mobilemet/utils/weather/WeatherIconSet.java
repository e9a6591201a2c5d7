/*
 * Holds one drawable id per IconStyle, indexed by ordinal; unset slots stay 0.
 */
package com.bradanor.mobilemet.utils.weather;

final class WeatherIconSet {
    public final int[] iconIds;

    WeatherIconSet() {
        iconIds = new int[IconStyle.values().length];
    }

    public final int getIconId(IconStyle style) {
        return this.iconIds[style.ordinal()];
    }
}
