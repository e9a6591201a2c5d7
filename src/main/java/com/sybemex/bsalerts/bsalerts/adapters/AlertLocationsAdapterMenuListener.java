/*
 * Callbacks from the locations adapter for the current-location checkbox, deletion and landscape
 * add.
 */
package com.sybemex.bsalerts.bsalerts.adapters;

public interface AlertLocationsAdapterMenuListener 
{
	public abstract void changedCurrentLocationCheckbox(boolean value);
	public abstract void deleteAtIndex(int index);
	public abstract void addNewLocationLandscape();
}
