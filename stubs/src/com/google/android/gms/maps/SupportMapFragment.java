// Stand-in for Google Play services maps: a support fragment showing a MapView; map callbacks wait for its view.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Play services, only creation and saved state reach the MapView; resume, pause, low memory
 * and destroy are not passed on.
 */
public class SupportMapFragment extends Fragment {
	private final List<OnMapReadyCallback> waiting = new ArrayList<>();
	private MapView mapView;

	public SupportMapFragment() {
	}

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mapView = new MapView(inflater.getContext(), null);
		mapView.onCreate(savedInstanceState);
		for (OnMapReadyCallback callback : waiting) {
			mapView.getMapAsync(callback);
		}
		waiting.clear();
		return mapView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mapView = null;
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		if (mapView != null) {
			mapView.getMapAsync(callback);
		} else {
			waiting.add(callback);
		}
	}
}
