/*
 * Serves as the Google Map info window for pins of a TiledProductsActivityBase, reusing one
 * inflated location_data layout for every marker. getInfoWindow looks the marker up in the
 * activity's pinMarkerIndex and, when a pin is found, updateCurrentConditions fills in the title,
 * temperature and wind, a weather icon and the first alert type from the pin's location, then asks
 * the activity to update its progress bar. The same view instance is returned each time.
 */
package com.bradanor.mobilemet.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.TiledProductsActivityBase;
import com.bradanor.mobilemet.activities.TiledProductsActivityBase$PlacePin;
import com.bradanor.velocityweather.Core.Alert;
import com.bradanor.velocityweather.Core.Condition;
import com.bradanor.velocityweather.Core.Units;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.utils.ImageUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

public class MyInfoWindow extends FrameLayout implements GoogleMap.InfoWindowAdapter
{
	
	private TextView titleText;
	private TextView conditionText;
	private ImageView conditionIcon;
	
	private ImageView alertIcon;
	private TextView alertText;
	
	/**
	 * Pin found for the last marker shown; null when that marker had no entry in pinMarkerIndex.
	 */
	private TiledProductsActivityBase$PlacePin selectedPin;
	
	private TiledProductsActivityBase tiledActivity = null;
	
	
	public MyInfoWindow(Context context, Activity ma, TiledProductsActivityBase tpActivity)
	{
		super(context);
	
		this.tiledActivity = tpActivity;
		
		ma.getLayoutInflater().inflate(R.layout.location_data, this);
		
		titleText = (TextView) this.findViewById(R.id.infoTitle);
		conditionText = (TextView) this.findViewById(R.id.infoCondition);
		alertText = (TextView) this.findViewById(R.id.alertText);
		
		conditionIcon = (ImageView) this.findViewById(R.id.wxIcon);
		
		alertIcon = (ImageView) this.findViewById(R.id.alertIcon);
		
	}

    protected void updateCurrentConditions(TiledProductsActivityBase$PlacePin p) {
        titleText.setText(p.loc.displayName);

        Condition c = p.loc.getCondition();
        if (c != null) {
            // Wind and temperature are each converted to the units BaronForecast currently holds;
            // a missing wind speed shows as 0 and a missing temperature as empty text.
            Units units = BaronForecast.getInstance().getWindUnits();
            Units tempUnits = BaronForecast.getInstance().getTemperatureUnits();

            double windSpeed = (c.windSpeed != null) ? c.windSpeed.getValue(units, units) : 0.0;
            String windDirection = (c.windDirection != null) ? c.windDirection.getDescription(Units.Compass, Units.Compass) : "";

            String windText = Math.round(windSpeed) + " " + BaronForecast.getInstance().getWindLabel() + " " + windDirection;
            // Example: 21.6 degrees and wind 4.5 read as 22º, Wind 5 followed by the wind label
            // and direction.
            String tempText = (c.temperature != null) ? "" + Math.round(c.temperature.getValue(tempUnits, tempUnits)) + "\u00ba" : "";
            this.conditionText.setText(tempText + ", Wind " + windText);

            boolean isDay = !c.daylight;

            int id = ImageUtil.getSybeMexIcon(c.weatherCodeValue, isDay);

            // -1 hides the icon but keeps its layout space, since INVISIBLE is used rather than
            // GONE.
            if (id == -1)
            {
                this.conditionIcon.setVisibility(View.INVISIBLE);
            }
            else
            {
                this.conditionIcon.setVisibility(View.VISIBLE);
                this.conditionIcon.setImageResource(id);
            }
        }
        else {
            this.conditionIcon.setVisibility(View.INVISIBLE);
            this.conditionText.setText("--");
        }

        String alertStr = null;
        // A null list shows -- with no icon; an empty list hides both text and icon; otherwise the
        // first alert's type shows with the icon.
        List<Alert> alerts = p.loc.getAlerts();
        if (alerts != null) {
            if (alerts != null && alerts.size() > 0) {
                alertStr = alerts.get(0).type;
                this.alertIcon.setVisibility(View.VISIBLE);
            } else {
                this.alertIcon.setVisibility(View.GONE);
            }
        } else {
            alertStr = "--";
            this.alertIcon.setVisibility(View.GONE);
        }
        if (alertStr != null) {
            this.alertText.setText(alertStr);
            this.alertText.setVisibility(View.VISIBLE);
        } else {
            this.alertText.setVisibility(View.GONE);
        }
        // Runs on every fill, including when the location has no condition.
        tiledActivity.updateProgressBar();
    }
	
	@Override
	public View getInfoContents(Marker marker)
	{
		//Not used at this time
		return null;
	}
	
	
	@Override
	public View getInfoWindow(Marker marker)
	{
		//Fill the window with the current conditions of the marker's pin
		selectedPin = tiledActivity.pinMarkerIndex.get(marker);
		
		// With no pin for the marker the view keeps whatever the previous pin filled in, since the
		// layout is reused.
		if(selectedPin != null)
		{
			updateCurrentConditions(selectedPin);
		}
		
		
		setBackgroundColor(Color.BLACK);
		
		// Returning this same instance for every marker means its content always reflects the
		// latest call.
		return this;
	
	}
	
	
}
