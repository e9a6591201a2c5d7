/*
 * Shows the current temperature, the feels-like temperature, the condition text and icon, and an
 * alert banner for a tracked BSLocationModel. setLocation moves one lazily built listener from the
 * old model to the new one, draws the current condition and the alerts, and wires a tap on the
 * banner to BSForecastLocationManager.alertTapped for that model. The listener redraws on
 * condition and alert updates, and it stores today's forecast without displaying it. onPause and
 * onDestroy detach the listener, and onResume reattaches it without refreshing the fields.
 */
package com.sybemex.forecastsdk.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradanor.velocityweather.Core.Alert;
import com.bradanor.velocityweather.Core.Condition;
import com.bradanor.velocityweather.Core.DailyForecast;
import com.bradanor.velocityweather.Core.Units;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BSForecastLocationManager;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.models.BSLocationListener;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.utils.ImageUtil;

import java.util.List;

/**
 * Class for Current Weather controller page
 * Section: Current Basic Data
 */
class CurrentBasicDataView extends BaseDataView{

    /**
     * Holds the inflated layout; updateCurrentData returns early while it is null.
     */
    private View view = null;


    /** Forecast location which this view is reporting from */
    BSLocationModel location;

    /** The most recent METAR for the Forecast location*/
    Condition metar;

    /** The most recent DailyForecast for the Forecast location*/
    DailyForecast forecast;

    /** List of all alerts */
    List<Alert> alertList;
    /**
     * Created once by getLocListener, so add and remove calls always pass the same instance.
     */
    private BSLocationListener locListener;
    private LinearLayout alertLayout;
    private TextView alertTitleTextView;
    private ImageView conditionIcon;
    private TextView tempTextView;
    private TextView conditionTextView;
    private TextView feelsLikeTextView;
    private TextView hiloTextView;

    /**
     * Constructor method
     * @param context your application context
     * @param attrs the attributes of this view
     */
    public CurrentBasicDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);

        // With attachToRoot set to true, the layout's children become children of this
        // LinearLayout.
        view = LayoutInflater.from(context).inflate(R.layout.view_currentbasicdata, this, true);

        conditionIcon = (ImageView)view.findViewById(R.id.iv_currentbasicIcon);
        tempTextView = (TextView)view.findViewById(R.id.tv_currentbasicTemp);
        conditionTextView = (TextView)view.findViewById(R.id.tv_currentbasicCondition);
        feelsLikeTextView = (TextView)view.findViewById(R.id.tv_currentbasicFeelsLike);

        alertLayout = (LinearLayout) view.findViewById(R.id.ll_alertLayout);
        alertTitleTextView = (TextView) view.findViewById(R.id.tv_alertName);
        // The banner stays hidden until updateAlertData finds at least one alert. INVISIBLE keeps
        // the banner's space in the layout.
        alertLayout.setVisibility(INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(this.location != null) this.location.removeListener(getLocListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        if(this.location != null) {
            // Unlike onResume in the advanced view, this method does not redraw. Updates that
            // arrived while paused therefore only appear at the next callback or setLocation.
            this.location.removeListener(getLocListener());
            this.location.addListener(getLocListener());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(this.location != null) this.location.removeListener(getLocListener());
    }

    /**
     * Sets the location that this view is pulling its data from
     * @param location The {@link BSLocationModel} to track
     */
    public void setLocation(BSLocationModel location){
        Log.d("CurrentBasicData", "Adding listeners");

        tempTextView.setText("...");
        if(this.location != null) this.location.removeListener(getLocListener());
        this.location = location;
        // location must not be null, because addListener is called on it here.
        this.location.addListener(getLocListener());
        this.metar = this.location.getCondition();
        updateCurrentData();

        this.alertList = this.location.getAlerts();
        updateAlertData();

        // The final copy fixes which model the click reports. A later setLocation installs a new
        // click listener that captures its own copy.
        final BSLocationModel loc = this.location;
        this.alertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BSForecastLocationManager.getInstance().alertTapped(loc);
            }
        });
    }

    /**
     * The callbacks read the location field when they run, so they follow whichever model was set
     * last.
     */
    private BSLocationListener getLocListener(){
        if (locListener == null) {
            locListener = new BSLocationListener() {
                @Override
                protected void didUpdateCurrentConditions() {
                    Log.d("CurrentBasicData", "Updated conditions");
                    metar = location.getCondition();
                    updateCurrentData();
                }

                @Override
                protected void didUpdateTodayForecast() {
                    // Only stored; no field in this view displays the forecast.
                    forecast = location.getTodayForecast();
                }

                @Override
                protected void didUpdateAlerts() {
                    alertList = location.getAlerts();
                    updateAlertData();
                }
            };
        }
        return locListener;
    }

    /**
     * Refreshes the alert data
     */
    final void updateAlertData(){

        // A null or empty alert list hides the banner and leaves its title text as it was.
        if (alertList == null || alertList.size() == 0) {
            this.alertLayout.setVisibility(INVISIBLE);
            return;
        } else {
            this.alertLayout.setVisibility(VISIBLE);
        }

        // Only the first alert's type is named. With two alerts "and 1 other..." is appended; with
        // more, the count of the other alerts is appended.
        Alert currentAlert = this.alertList.get(0);

        if (this.alertList.size() == 1){
            alertTitleTextView.setText(currentAlert.type);
        } else if (this.alertList.size() == 2){
            alertTitleTextView.setText(currentAlert.type + " and 1 other...");
        } else {
            // For example, four alerts show the first alert's type followed by " and 3 others...".
            alertTitleTextView.setText(currentAlert.type + " and " + (this.alertList.size() - 1) + " others...");
        }

    }

    /**
     * Refreshes all of the current data fields and weather icon
     */
    final void updateCurrentData(){
        // With no condition, only the temperature and feels-like fields are reset; the condition
        // text and icon keep their last values.
        if (metar == null || view == null) {
            if (view == null) return;
            if (metar == null) Log.d("CurrentBasicData", "Updated conditions - null data");
            tempTextView.setText("---");
            feelsLikeTextView.setText("FEELS LIKE: ---");
            return;
        }

        Units tempUnits = BaronForecast.getInstance().getTemperatureUnits();
        // With no temperature this stays 0 and is not used; the feels-like line then shows "---".
        double tempVal = 0;
        if (metar.temperature != null) {
            // tempVal is the current temperature in the user's temperature units, and it is the
            // baseline for the feels-like comparisons below.
            tempVal = Double.valueOf(metar.temperature.getValue(tempUnits, tempUnits));
        }

        // Current temperature
        if (metar.temperature != null) {
            double currentTemp = metar.temperature.getValue(tempUnits, tempUnits);
            String currentTempString = Math.round(currentTemp) + "º";
            tempTextView.setText(currentTempString);
        } else {
            tempTextView.setText("---");
        }

        // Heat Index & Wind Chill both use the "Feels Like" textview
        if (metar.temperature == null) {
            feelsLikeTextView.setText("FEELS LIKE: ---");
        } else if (metar.heatIndex != null && !Double.isNaN(metar.heatIndex.getSourceValue())){
            // The heat index is used only when it is present and its source value is not NaN, and
            // it is shown only when it is higher than the temperature. For example, a temperature
            // of 90 with a heat index of 97 shows "FEELS LIKE: 97º", while a heat index of 88
            // shows "FEELS LIKE: 90º".
            double heatIndexValue = metar.heatIndex.getValue(tempUnits, tempUnits);
            if (heatIndexValue > tempVal) {
                feelsLikeTextView.setText("FEELS LIKE: " + Math.round(heatIndexValue) + "º");
            } else {
                feelsLikeTextView.setText("FEELS LIKE: " + Math.round(tempVal) + "º");
            }
        } else if (metar.windChill != null){
            // Wind chill is reached only when no usable heat index exists, and it is shown only
            // when it is lower than the temperature. For example, 30 with a chill of 22 shows 22.
            // A NaN chill fails the comparison, so the temperature is shown.
            double windChillValue = metar.windChill.getValue(tempUnits, tempUnits);
            if (windChillValue < tempVal) {
                feelsLikeTextView.setText("FEELS LIKE: " + Math.round(windChillValue) + "º");
            } else {
                feelsLikeTextView.setText("FEELS LIKE: " + Math.round(tempVal) + "º");
            }
        } else {
            // With neither heat index nor wind chill, feels-like repeats the rounded temperature.
            feelsLikeTextView.setText("FEELS LIKE: " + Math.round(tempVal) + "º");
        }

        conditionTextView.setText(metar.weatherCodeText);
        String weatherCode = metar.weatherCodeValue;
        // The icon resource is looked up from the condition's weather code through
        // ImageUtil.getSybeMexIcon.
        conditionIcon.setImageResource(ImageUtil.getSybeMexIcon(weatherCode, false));


    }

}
