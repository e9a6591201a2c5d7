/*
 * Common base for the three tabs. The default result getters return 0 and false for keys a
 * subclass does not handle. initDone is saved and restored with instance state, so each tab
 * applies its arguments to its widgets only once.
 */
package com.bradanor.mobilemet.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class MapLayerSelectionV2$SettingsFragment extends Fragment {
	protected boolean initDone = false;
	public int getResultInt(String key)
	{
		return 0;
	}
	
	public boolean getResultBoolean(String key) {
		return false;
	}
	
	 @Override
	 public void onSaveInstanceState(Bundle outState) {
		 super.onSaveInstanceState(outState);
		 outState.putBoolean("initDone", initDone);
	 }
	 
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 
		 if (savedInstanceState != null) {
			 initDone = savedInstanceState.getBoolean("initDone", false);
		 }
	 }
}
