/*
 * Settings tab for the map type, legend display, view centering, how a location query is
 * triggered, and an overlay transparency value. On first setup, onCreateView copies these values
 * from the fragment arguments into the widgets. After that the widgets hold the state, and
 * getResultInt and getResultBoolean read them back under the same keys the arguments use. Like the
 * layer fragments, it caches rootView and returns it on later calls.
 */
package com.bradanor.mobilemet.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.google.android.gms.maps.GoogleMap;

public class MapLayerSelectionV2$MapTypeSelectionFragment extends MapLayerSelectionV2$SettingsFragment {

	protected RadioGroup radioGroup;
	protected CheckBox showLegendCheckBox;
	protected CheckBox centerViewBox;
	protected RadioGroup locationQueryGroup;
	protected RadioButton normalRadioButton;
	protected RadioButton satelliyeRadioButton;
	protected RadioButton hybridRadioButton;
	protected View rootView;
	private SeekBar transparencySeekBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	
    	if (rootView != null) return rootView;
		
		rootView = inflater.inflate(R.layout.fragment_map_type_selection, container, false);
	
		radioGroup = (RadioGroup)rootView.findViewById(R.id.dataOverlayRadioGroup);
    	showLegendCheckBox = (CheckBox)rootView.findViewById(R.id.displayLegendCheckBox);
    	centerViewBox = (CheckBox)rootView.findViewById(R.id.centerViewCheckBox);
    	locationQueryGroup = (RadioGroup)rootView.findViewById(R.id.locationQueryRadioGroup);
    	transparencySeekBar = (SeekBar)rootView.findViewById(R.id.transparencySeekBar);
    	
    	// clicking a map type button should clear the other options
    	normalRadioButton = (RadioButton)rootView.findViewById(R.id.normalMapRadioButton);
    	satelliyeRadioButton = (RadioButton)rootView.findViewById(R.id.satelliteMapRadioButton);
    	hybridRadioButton = (RadioButton)rootView.findViewById(R.id.hybridMapRadioButton);
    	
    	normalRadioButton.setOnClickListener(new MapLayerSelectionV2$MapTypeSelectionFragment$NormalMapClickListener(this));
    	satelliyeRadioButton.setOnClickListener(new MapLayerSelectionV2$MapTypeSelectionFragment$SatelliteMapClickListener(this));
    	
    	hybridRadioButton.setOnClickListener(new MapLayerSelectionV2$MapTypeSelectionFragment$HybridMapClickListener(this));
    	
    	if (!initDone) {
	    	
	    	Bundle args = getArguments();
	    	
	    	// A missing mapType counts as the normal map. The switch turns the GoogleMap constant
	    	// into the matching button id; for example, MAP_TYPE_SATELLITE checks
	    	// satelliteMapRadioButton.
	    	int m_type = args.getInt("mapType", GoogleMap.MAP_TYPE_NORMAL);
	    	
	    	int radioType;
	    	switch (m_type) {
	    	
	    	case GoogleMap.MAP_TYPE_NORMAL:
	    		radioType = R.id.normalMapRadioButton;
	    		break;
	    	case GoogleMap.MAP_TYPE_SATELLITE:
	    		radioType = R.id.satelliteMapRadioButton;
	    		break;
	    	case GoogleMap.MAP_TYPE_HYBRID:
	    		radioType = R.id.hybridMapRadioButton;
	    		break;
	    	default:
	    		radioType = 4;
	    		break;
	    	}
	    	radioGroup.check(radioType);
	    	showLegendCheckBox.setChecked(args.getBoolean("showLegend", false));
	    	centerViewBox.setChecked(args.getBoolean("viewCentering", false));
	    	
	    	// A true longPressQuery checks the long-press option. A false or absent value checks
	    	// the tap option.
	    	if (args.getBoolean("longPressQuery", false))
	    		locationQueryGroup.check(R.id.locationLongPressRadioButton);
	    	else
	    		locationQueryGroup.check(R.id.locationTapRadioButton);
	    	// This key has no explicit default, so a missing transparencyBias reads as 0 from
	    	// Bundle.getInt.
	    	transparencySeekBar.setProgress(this.getArguments().getInt("transparencyBias"));
    	}
    	// Setting the flag after the block keeps a cached or recreated view from reapplying the
    	// arguments over the user's choices.
    	initDone = true;
    	return rootView;
    	
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Util.yankFromParent(rootView);
	}

	@Override
	public int getResultInt(String key) {
		// Unknown keys return -1. Both result getters read the widgets directly, so they rely on
		// onCreateView having run.
		int returnVal = -1;
		
		if (key.equals("mapType")) {
			// Hybrid is the fallback. Any checked id other than normal or satellite, including no
			// selection, reports MAP_TYPE_HYBRID.
			returnVal = GoogleMap.MAP_TYPE_HYBRID;
			
			switch(radioGroup.getCheckedRadioButtonId()) {
			case R.id.normalMapRadioButton:
				returnVal = GoogleMap.MAP_TYPE_NORMAL;
				break;
			case R.id.satelliteMapRadioButton:
				returnVal = GoogleMap.MAP_TYPE_SATELLITE;
				break;
			
			}
		}
		else if (key.equals("transparencyBias")) {
			returnVal = transparencySeekBar.getProgress();
		}
		return returnVal;
	}

	@Override
	public boolean getResultBoolean(String key) {
		// Unknown keys return false.
		boolean returnVal = false;
		if (key.equals("showLegend")) {
			returnVal = showLegendCheckBox.isChecked();
		}
		else if (key.equals("viewCentering")) {
			returnVal = centerViewBox.isChecked();
		}
		else if (key.equals("longPressQuery")) {
			// This is true only when the long-press button is checked. Tap, or nothing checked,
			// gives false.
			returnVal = locationQueryGroup.getCheckedRadioButtonId() == R.id.locationLongPressRadioButton;
		}
		return returnVal;
	}
}
