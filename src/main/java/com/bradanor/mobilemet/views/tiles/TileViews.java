/*
 * Holds the view references of one weather tile, so the holder looks each view up once.
 */
package com.bradanor.mobilemet.views.tiles;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class TileViews{

    /**
     * The WeatherConditionViewHolder constructor fills these fields, and its updateViews method
     * writes to them.
     */
    final WeatherConditionViewHolder owner;
    ImageView conditionIcon;
    ImageView backgroundImage;
    TextView subtitle;
    TextView temperature;
    TextView feelsLike;
    TextView wind;
    TextView visibility;
    TextView locationName;
    LinearLayout detailsLayout;

    TileViews(WeatherConditionViewHolder owner){
        this.owner = owner;
    }
}
