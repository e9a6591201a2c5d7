/*
 * Shows a location's cloud cover, visibility, dewpoint, pressure, and sunrise and sunset times,
 * and redraws them when the tracked BSLocationModel reports new conditions or sun events.
 * setLocation moves one lazily built listener from the old model to the new one, reads the model's
 * current condition and sun events, and calls updateCurrentData and updateSunData. onPause and
 * onDestroy detach the listener, while onResume reattaches it and refreshes both sections. Units
 * and unit labels are read from the BaronForecast singleton on each update.
 */
package com.sybemex.forecastsdk.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradanor.velocityweather.Core.Condition;
import com.bradanor.velocityweather.Core.SunEvents;
import com.bradanor.velocityweather.Core.Units;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.models.BSLocationListener;
import com.sybemex.forecastsdk.models.BSLocationModel;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Class for Current Weather controller page
 * Section: Current Advanced Data
 */
class CurrentAdvDataView extends BaseDataView {

    /**
     * Holds the inflated layout; both update methods return early while it is null.
     */
    private View view = null;

    /** Reference for the application context */
    private Context context;

    /** Forecast location which this view is reporting from */
    BSLocationModel location;

    /** The most recent METAR for the Forecast location*/
    Condition metar;

    /** The most recent SunEvents for the Forecast location*/
    SunEvents sun;
    /**
     * Pattern for the sunrise and sunset formatter, reset on every updateSunData call from the
     * device's 12 or 24 hour setting.
     */
    private String sdfString;
    private String srcString;
    /**
     * Built once by getLocListener, so removeListener always receives the same instance that
     * addListener registered.
     */
    private BSLocationListener locListener;
    private TextView cloudCoverTextView;
    private TextView visibilityTextView;
    private TextView dewTextView;
    private TextView pressureTextView;
    private TextView windTextView;
    private TextView sunriseTextView;
    private TextView sunsetTextView;

    /**
     * Constructor method
     * @param context your application context
     * @param attrs the attributes of this view
     */
    public CurrentAdvDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);

        // With attachToRoot set to true, the layout's children are added to this LinearLayout and
        // the returned view is this view itself.
        view = LayoutInflater.from(context).inflate(R.layout.view_currentadvdata, this, true);

        sunriseTextView = (TextView)view.findViewById(R.id.tv_currentSunrise);
        sunsetTextView = (TextView)view.findViewById(R.id.tv_currentSunset);
        visibilityTextView = (TextView)view.findViewById(R.id.tv_currentVis);
        dewTextView = (TextView)view.findViewById(R.id.tv_currentDew);
        pressureTextView = (TextView)view.findViewById(R.id.tv_currentPressure);
        cloudCoverTextView = (TextView) view.findViewById(R.id.tv_cloudCover);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching stops the model from calling back into a view that is being torn down.
        if(this.location != null) this.location.removeListener(getLocListener());
    }

    @Override
    public void onPause() {
        super.onPause();
        if(this.location != null) this.location.removeListener(getLocListener());
    }

    @Override
    public void onResume(){
        // The listener removed on pause is added again here, and the data shown is refreshed.
        super.onResume();
        if(this.location != null) {
            // Removing first keeps a resume that had no matching pause from adding the same
            // listener a second time.
            this.location.removeListener(getLocListener());
            this.location.addListener(getLocListener());
            this.metar = this.location.getCondition();
            updateCurrentData();
            this.sun = this.location.getSunEvents();
            updateSunData();
        }
    }

    /**
     * Sets the location that this view is pulling its data from
     * @param loc The {@link BSLocationModel} to track
     */
    public void setLocation(BSLocationModel loc){
        // Detaching from the previous model stops its updates from reaching this view. loc must
        // not be null, because addListener is called on it next.
        if(this.location != null) this.location.removeListener(getLocListener());
        this.location = loc;
        this.location.addListener(getLocListener());
        this.metar = this.location.getCondition();
        updateCurrentData();

        this.sun = this.location.getSunEvents();
        updateSunData();
    }

    /**
     * The callbacks read the location field when they run, so after setLocation they pull data
     * from the new model.
     */
    private BSLocationListener getLocListener(){
        if (locListener == null) {
            locListener = new BSLocationListener(){
                @Override
                protected void didUpdateCurrentConditions(){
                    Log.d("CurrentBasicData", "Updated conditions");
                    metar = location.getCondition();
                    updateCurrentData();
                }
                @Override
                protected void didUpdateSunEvents(){
                    sun = location.getSunEvents();
                    updateSunData();
                }
            };
        }
        return locListener;
    }

    /**
     * Refreshes the sunrise and sunset fields
     */
    final void updateSunData(){
        // sun is only set after setLocation or onResume, so a non-null sun also means location is
        // set.
        if (sun == null || view == null) return;

        TimeZone tz = location.timezone;
        // For example, a 12-hour device uses "h:mma", which yields "6:42AM" and is lowercased
        // below to "6:42am". A 24-hour device uses "HH:mm", which yields "18:05".
        if (!DateFormat.is24HourFormat(context)) {
            srcString = "h:mma";
            sdfString = "h:mma";
        } else {
            srcString = "HH:mm";
            sdfString = "HH:mm";
        }

        SimpleDateFormat srcSdf = new SimpleDateFormat(srcString);
        srcSdf.setTimeZone(tz);

        //Show sunrise/sunset
        SunEvents sun = location.getSunEvents();
        // The times are formatted in the location's own time zone rather than the device's, so
        // they show local time at the place. They come from a fresh getSunEvents() result in a
        // local variable that shadows the field.
        SimpleDateFormat sdf = new SimpleDateFormat(sdfString);
        sdf.setTimeZone(location.timezone);

        String rise = sdf.format(sun.riseTime);
        // Lowercasing only affects the AM/PM marker of the 12-hour pattern.
        rise = rise.toLowerCase();

        String set = sdf.format(sun.setTime);
        set = set.toLowerCase();

        sunriseTextView.setText(rise + "");
        sunsetTextView.setText(set + "");
    }

    /**
     * Refreshes all of the advanced data fields
     */
    final void updateCurrentData(){
        // With no condition, the four fields show dashed placeholders, and each unit label is
        // chosen for a value of 0. With no view, nothing is touched.
        if (metar == null || view == null) {
            if (view == null) return;
            if (metar == null) Log.d("CurrentBasicData", "Updated conditions - null data");
            cloudCoverTextView.setText("Cloud Cover: ---%");
            visibilityTextView.setText("Visibility: --- " + BaronForecast.getInstance().getDistanceLabel(0));
            dewTextView.setText("Dewpoint: ---º");
            pressureTextView.setText("Pressure: --- " + BaronForecast.getInstance().getPressureLabel(Math.round((0))));
            return;
        }

        // Units are read on every update, so a change of unit setting appears at the next refresh.
        Units windSpeedUnits = BaronForecast.getInstance().getWindUnits();
        Units distanceUnits = BaronForecast.getInstance().getDistanceUnits();
        Units pressureUnits = BaronForecast.getInstance().getPressureUnits();
        Units tempUnits = BaronForecast.getInstance().getTemperatureUnits();

        double skyValue;
        if (metar.cloudCover != null){
            // Cloud cover uses the raw source value with no unit conversion. A missing value shows
            // as 0% rather than as dashes.
            skyValue = metar.cloudCover.getSourceValue();
        } else {
            skyValue = 0;
        }
        // "%.0f" rounds to a whole percent, for example 37.6 becomes "38%".
        cloudCoverTextView.setText("Cloud Cover: " + String.format("%.0f", skyValue) + "%");

        if (metar.visibility != null) {
            Double visValue = metar.visibility.getValue(distanceUnits, distanceUnits);
            // The label is chosen from the rounded value, for example 9.6 shows "Visibility: 10"
            // followed by the label for 10.
            visibilityTextView.setText("Visibility: " + Math.round(visValue) + " " + BaronForecast.getInstance().getDistanceLabel(Math.round(visValue)));
        } else {
            visibilityTextView.setText("Visibility: ---" + BaronForecast.getInstance().getDistanceLabel(0));
        }

        if (metar.dewPoint != null) {
            double dewValue = metar.dewPoint.getValue(tempUnits, tempUnits);
            dewTextView.setText("Dewpoint: " + Math.round(dewValue) + "º");
        } else {
            dewTextView.setText("Dewpoint: ---º");
        }

        if (metar.pressure != null){
            Double pressureValue = metar.pressure.getValue(pressureUnits, pressureUnits);
            // The value is shown to two decimals, for example 29.921 becomes "29.92". The label is
            // chosen from the unrounded value.
            pressureTextView.setText("Pressure: " + String.format("%.2f", pressureValue) + " " + BaronForecast.getInstance().getPressureLabel(pressureValue));
        } else {
            pressureTextView.setText("Pressure: --- " + BaronForecast.getInstance().getPressureLabel(Math.round((0))));
        }
    }

}
