/*
 * Extends the forecast SDK fragment. The superclass builds the view first, then
 * Util.setupAdsForForecast is called with this fragment, and its result is stored in the inherited
 * adUnits field before the view is returned.
 */
package com.bradanor.mobilemet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradanor.mobilemet.Util;
import com.sybemex.forecastsdk.ui.BSForecastFragment;

public class ForecastViewFragment extends BSForecastFragment {

    public ForecastViewFragment() {
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        View view = super.onCreateView(layoutinflater, viewgroup, bundle);
        adUnits = Util.setupAdsForForecast(this);
        return view;
    }
    
}
