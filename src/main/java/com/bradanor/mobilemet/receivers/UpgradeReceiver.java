/*
 * Starts LocationUpdateService with a plain intent each time this receiver fires, after logging
 * that an upgrade was detected; the incoming intent is not read.
 */
package com.bradanor.mobilemet.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bradanor.mobilemet.services.LocationUpdateService;

public class UpgradeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("BaronWx:Upgrade", "Upgrade detected");
		Intent upgradeCheckIntent = new Intent(context, LocationUpdateService.class);
		context.startService(upgradeCheckIntent);
		// This runs after an upgrade is installed...
	}
}
