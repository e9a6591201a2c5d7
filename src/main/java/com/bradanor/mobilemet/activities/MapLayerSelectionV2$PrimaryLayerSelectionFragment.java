/*
 * Data tab. Its options come from the "overlays" argument and its first check from
 * "selectedOverlay". The chosen option id is reported back under "selectedOverlay", and any other
 * key gives -1.
 */
package com.bradanor.mobilemet.activities;

import android.os.Parcelable;

import com.bradanor.mobilemet.R;

public class MapLayerSelectionV2$PrimaryLayerSelectionFragment extends MapLayerSelectionV2$LayerSelectionFragment {

	@Override
	protected int getLayout() {
		return R.layout.fragment_map_overlay_selection;
	}

	@Override
	protected int getInitialSelection() {
		return getArguments().getInt("selectedOverlay");
	}

	@Override
	protected Parcelable[] getItems() {
		return getArguments().getParcelableArray("overlays");
	}

	@Override
	public int getResultInt(String key) {
		if (key.equals("selectedOverlay"))
			return this.getSelection();
		return -1;
	}
}
