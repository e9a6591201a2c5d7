package com.bradanor.mobilemet.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradanor.mobilemet.R;
import com.bradanor.velocityweather.Map.WeatherMapView;

/**
 * Hosts a WeatherMapView inflated from the layout.
 */
public class WeatherMapFragment extends Fragment {


    private WeatherMapView mapView;

    /**
     * Returns the map view that this fragment will use.
     * @return The map view
     */
    public WeatherMapView getMapView() {
        // Null until onCreateView has run.
        return mapView;
    }

    /**
     * Inflates the view, which in XML will create the map.
     * @param inflater The service to inflate the view
     * @param group The view group that is parent to this fragment
     * @param b The bundle, if any
     * @return The returned view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle b) {
        View v = inflater.inflate(R.layout.fragment_weather_map, group, false);
        mapView = (WeatherMapView) v.findViewById(R.id.map);
        // The map gets the saved state here and is resumed in the fragment's onResume.
        mapView.onCreate(b);
        return v;
    }


    @Override
    public void onActivityCreated(Bundle b) {
        super.onActivityCreated(b);

    }


    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();

    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }


}
