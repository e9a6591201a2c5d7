package com.bradanor.mobilemet.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;

import com.bradanor.mobilemet.R;

/**
 * Asks the user to turn on the device's location, and opens the location settings if they agree.
 */
public class LocationSettingsDialog extends DialogFragment {

	/** The current location was chosen, but the device has no location. */
	public static final int CURRENT_LOCATION_NEEDED = 1;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.location_settings_title)
				.setMessage(R.string.location_settings_body)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
