/*
 * Click handler in the map-type fragment that sets the satellite radio button as the group's
 * selection, regardless of the view that was clicked.
 */
package com.bradanor.mobilemet.activities;

import android.view.View;

import com.bradanor.mobilemet.R;

/**
 * Clearing first leaves the satellite button as the only one checked.
 */
final class MapLayerSelectionV2$MapTypeSelectionFragment$SatelliteMapClickListener implements View.OnClickListener {
	final MapLayerSelectionV2$MapTypeSelectionFragment fragment;

	MapLayerSelectionV2$MapTypeSelectionFragment$SatelliteMapClickListener(MapLayerSelectionV2$MapTypeSelectionFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		// Reads radioGroup from the fragment on every click, so that field has to be non-null
		// before the first click.
		fragment.radioGroup.clearCheck();
		fragment.radioGroup.check(R.id.satelliteMapRadioButton);						
	}
}
