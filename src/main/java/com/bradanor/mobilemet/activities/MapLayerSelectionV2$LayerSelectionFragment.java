/*
 * Base for the two tab fragments that show a single-choice list of layer options. Subclasses
 * supply the layout, the parcelable option array and the initial selection, and onCreateView adds
 * one radio button per option to the layout's RadioGroup. The view is built once and kept in
 * rootView, so later onCreateView calls return it unchanged with the user's choice intact.
 * getSelection reads the checked button id and falls back to the initial selection before the view
 * exists.
 */
package com.bradanor.mobilemet.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.dialogs.MapLayerSelectionDialog$MapOverlayOption;

public abstract class MapLayerSelectionV2$LayerSelectionFragment extends MapLayerSelectionV2$SettingsFragment {
	
	protected RadioGroup radioGroup;
	protected View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	
    	// Returning the cached view skips the loop below, which would otherwise add every option
    	// to the group a second time.
    	if (rootView != null) return rootView;
		
		rootView = inflater.inflate(getLayout(), container, false);
	

    	Parcelable[] items = getItems();
    	
    	radioGroup = (RadioGroup)rootView.findViewById(R.id.dataOverlayRadioGroup);
    	
    	// Each item must be a MapLayerSelectionDialog$MapOverlayOption. A divider goes before
    	// every button, and the option's id becomes the button id, so getSelection returns option
    	// ids directly.
    	for (Parcelable p : items) {
    		
    		View overlayObject = inflater.inflate(R.layout.list_divider, radioGroup, false);
    		radioGroup.addView(overlayObject);
    		
    		MapLayerSelectionDialog$MapOverlayOption overlay 
    			= (MapLayerSelectionDialog$MapOverlayOption)p;
    		RadioButton newButton = (RadioButton)inflater.inflate(R.layout.radiobutton, radioGroup, false);
    		newButton.setId(overlay.id);
    		newButton.setText(overlay.text);
    		newButton.setTextColor(Color.rgb(134,134,134));
    		radioGroup.addView(newButton);
    	}
    	
    	// initDone is saved and restored by the base class, so the initial check is made only on
    	// first setup.
    	if (!initDone)
    		radioGroup.check(getInitialSelection());
    	initAuxiliaryViews();
    	initDone = true;
    	return rootView;
    	
	}
	
	/**
	 * Hook for subclasses to set up extra views once the buttons exist and before initDone is set.
	 * The default does nothing.
	 */
	protected void initAuxiliaryViews() { }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Util.yankFromParent(rootView);
	}
	
	protected abstract int getLayout();
	protected abstract Parcelable[] getItems();
	protected abstract int getInitialSelection();
	
	public int getSelection() {
		// RadioGroup is null if the view has not yet been rendered
		// In that case, just return what we know the default to be
		return radioGroup != null ? radioGroup.getCheckedRadioButtonId() : getInitialSelection();
		
	}
}
