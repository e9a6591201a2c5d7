package com.sybemex.forecastsdk.controllers;

/**
 * Told by BaronForecast when the forecast units are set.
 */
public interface BaronForecastListener {

    void unitsUpdated();
}
