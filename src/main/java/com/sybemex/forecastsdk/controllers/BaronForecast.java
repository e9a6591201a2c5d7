/*
 * Eagerly created singleton holding SDK-wide settings: the unit system, a color scheme string, a
 * bucket ID and a flag for hiding a location data view. setSharedAccessKeys and setVelocitySDKUrls
 * push credentials and API hosts into the APIClient singleton. The unit getters turn the single
 * Standard/Metric choice into matching APIClient Units values and label strings, so one
 * setForecastUnits call switches all of them together. Only that setter notifies listeners; the
 * other setters just assign fields.
 */
package com.sybemex.forecastsdk.controllers;

import com.bradanor.velocityweather.Core.APIClient;
import com.bradanor.velocityweather.Core.Units;

import java.util.ArrayList;
import java.util.List;

public class BaronForecast {

    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static BaronForecast ourInstance = new BaronForecast();

    public static BaronForecast getInstance() {
        return ourInstance;
    }

    public enum BSForecastUnits { Standard, Metric };

    private BSForecastUnits units;
    public String colorScheme;
    public String bucketID;
    public Boolean hideLocDataView;
    /**
     * Listeners here are called only from setForecastUnits.
     */
    public List<BaronForecastListener> updateListeners;

    private BaronForecast() {

        units = BSForecastUnits.Standard;
        colorScheme = "#A82D30";
        bucketID = "iOS";
        hideLocDataView = false;
        updateListeners = new ArrayList<>();
    }


    public void setSharedAccessKeys(String key, String secret) {

        APIClient.getInstance().setKeyAndSecret(key, secret);
    }

    public void setVelocitySDKUrls() {

        final List<String> urls = new ArrayList<String>() {{
            add("cdn1.velocityweather.com/v1/");
            add("cdn2.velocityweather.com/v1/");
            add("cdn3.velocityweather.com/v1/");
            add("cdn4.velocityweather.com/v1/");
            add("cdn5.velocityweather.com/v1/");
        }};

        // Clearing first makes repeated calls replace the host list instead of appending
        // duplicates. Hosts are then added in the listed order.
        APIClient.getInstance().clearApiHosts();

        for(String url : urls) {

            APIClient.getInstance().addApiHost(url);
        }

    }

    public void setForecastUnits(BSForecastUnits _units) {

        units = _units;

        // The field is assigned before notifying, so a listener calling getUnits sees the new
        // value. Listeners fire even when the units did not change.
        for(BaronForecastListener listener : updateListeners) {

            listener.unitsUpdated();
        }
    }

    public void addUpdateListener(BaronForecastListener listener) {

        updateListeners.add(listener);
    }

    public void removeUpdateListener(BaronForecastListener listener) {

        updateListeners.remove(listener);
    }

    public void setColorScheme(String _colorScheme) {

        colorScheme = _colorScheme;
    }

    public String getColorScheme() {

        return colorScheme;
    }


    public void setHideLocDataView(Boolean _hide) {

        hideLocDataView = _hide;
    }

    public void setBucketID(String _bucketID) {

        bucketID = _bucketID;
    }

    public String getBucketID() {

        return bucketID;
    }

    public BSForecastUnits getUnits() {

        return units;
    }

    public Units getTemperatureUnits() {

        return units == BSForecastUnits.Standard ?
                Units.Fahrenheit :
                Units.Celsius;
    }

    public Units getWindUnits() {

        return units == BSForecastUnits.Standard ?
                Units.MilePerHour :
                Units.MeterPerSecond;
    }

    public Units getDistanceUnits() {

        return units == BSForecastUnits.Standard ?
                Units.Mile :
                Units.Kilometer;
    }

    public Units getPressureUnits() {

        return units == BSForecastUnits.Standard ?
                Units.InchMercury :
                Units.Hectopascal;
    }

    public String getWindLabel() {

        return units == BSForecastUnits.Standard ?
                "mph" : "m/s";
    }

    /**
     * The singular check uses exact equality: 1.0 gives "inch", while 0 or 1.5 give "inches".
     * Metric always returns "hPa", whatever the value.
     */
    public String getPressureLabel(double value) {

        return units == BSForecastUnits.Standard ?
                (value == 1 ? "inch" : "inches") : "hPa";
    }

    /**
     * Same pattern as the pressure label: exactly 1 gives "mile", any other value gives "miles",
     * and metric always gives "km".
     */
    public String getDistanceLabel(double value) {

        return units == BSForecastUnits.Standard ?
                (value == 1 ? "mile" : "miles") : "km";
    }


}
