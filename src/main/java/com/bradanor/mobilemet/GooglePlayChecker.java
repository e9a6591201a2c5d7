/*
 * Checks that Google Play services are usable for maps and, if they are not, shows a dialog
 * offering a fix. check() returns true only when the services are available and MapsInitializer
 * reports success. For the update-required, disabled and missing codes it builds the app's own
 * message dialog, whose button notifies the listener and then sends the library's resolution
 * PendingIntent. Any other error code gets the library's stock error dialog.
 */
package com.bradanor.mobilemet;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.MapsInitializer;

final class GooglePlayChecker {
	public final Util.GooglePlayCheckListener listener;
	public final Activity activity;
	public final int requestCode;

	public GooglePlayChecker( Activity activity, int requestCode, Util.GooglePlayCheckListener listener) {
		this.activity = activity;
		this.requestCode = requestCode;
		this.listener = listener;
	}

	public final boolean check() {
		try {
			int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.activity);
			if (errorCode == ConnectionResult.SUCCESS) {
				// MapsInitializer.initialize returns 0 (ConnectionResult.SUCCESS) on success; any
				// other status makes check() return false without showing a dialog.
				int result = MapsInitializer.initialize(this.activity);
				if(result == 0)
					return true;
				else
					return false;
			}else {
				Dialog errorDialog;

				// Each of the three handled codes gets a message and a button label that match it.
				// For example, SERVICE_MISSING pairs the missing message with the download label.
				switch (errorCode) {
					case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
						errorDialog = createErrorDialog(R.string.google_update_message, R.string.google_update_button, errorCode);
						break;
					case ConnectionResult.SERVICE_DISABLED:
						errorDialog = createErrorDialog(R.string.google_disabled_message, R.string.ok, errorCode);
						break;
					case ConnectionResult.SERVICE_MISSING:
						errorDialog = createErrorDialog(R.string.google_missing_message, R.string.google_download_button, errorCode);
						break;
					default:
						errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, this.activity, this.requestCode);
						break;
				}

				// A dialog is shown for every error code that reaches here, and the result is
				// false in each case.
				errorDialog.show();
				return false;
			}
		} catch (NoClassDefFoundError e) {
			// If the Play services classes cannot be loaded or initialised, the services count as
			// unavailable instead of crashing the caller.
			return false;
		} catch (ExceptionInInitializerError e) {
			return false;
		}
	}

	private Dialog createErrorDialog(int messageTextId, int upgradeButtonTextId, int errorCode) {
		// The resolution intent uses the checker's requestCode, so the result comes back to the
		// same activity request.
		PendingIntent pendingIntent = GooglePlayServicesUtil.getErrorPendingIntent(errorCode, this.activity, this.requestCode);
		Dialog dialog = Util.createMessageDialog(this.activity, R.string.google_error_title, messageTextId);
		// The shared message dialog's OK button is reused as the action button and relabelled for
		// this error.
		Button button = (Button)dialog.findViewById(R.id.messagePanelOkButton);
		button.setText(upgradeButtonTextId);
		button.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				try {
					// The listener is told before the intent is sent. A cancelled intent is
					// ignored, and the dialog is dismissed either way.
					if(GooglePlayChecker.this.listener != null) {
						GooglePlayChecker.this.listener.onUpdateButtonClicked();
					}
					pendingIntent.send();
				} catch (PendingIntent.CanceledException e) {

				}
				dialog.dismiss();
			}
		});
		return dialog;
	}
}
