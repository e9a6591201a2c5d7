/*
 * Overlay tab built from the "severe" argument. It maps the outside value -1, meaning no overlay,
 * to and from the severeWeatherNone button, because -1 is what RadioGroup reports when no button
 * is checked.
 */
package com.bradanor.mobilemet.activities;

import android.os.Parcelable;

import com.bradanor.mobilemet.R;

public class MapLayerSelectionV2$SecondaryLayerSelectionFragment extends MapLayerSelectionV2$LayerSelectionFragment {

	@Override
	protected int getLayout() {
		return R.layout.fragment_map_secondary_selection;
	}

	@Override
	protected int getInitialSelection() {
		// For example, a selectedSevere of -1 checks severeWeatherNone, while a missing key reads
		// as 0 and is passed through.
		int sel = getArguments().getInt("selectedSevere");
		if (sel == -1)
			sel = R.id.severeWeatherNone;
		return sel;
	}

	@Override
	protected Parcelable[] getItems() {
		return getArguments().getParcelableArray("severe");
	}
	
	@Override
	public int getSelection() {
		int sel = super.getSelection();
		if (sel == R.id.severeWeatherNone)
			sel = -1;
		return sel;
	}
	
	@Override
	public int getResultInt(String key) {
		if (key.equals("selectedSevere"))
			return this.getSelection();
		else return -1;
	}
}
