/*
 * Handles the result of a device location update. Success does nothing; a failure is only logged
 * under the BSAlerts/NoteMgr tag and its stack trace printed, so no caller hears either outcome.
 */
package com.sybemex.bsalerts.bsalerts;

import android.util.Log;

import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;

class NotificationsManager$DeviceLocationUpdateHandler implements CompletionHandler {
    final /* synthetic */ NotificationsManager manager;

    NotificationsManager$DeviceLocationUpdateHandler(NotificationsManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onSuccess() {

    }

    @Override
    public final void onFailure(Throwable e) {
        Log.e("BSAlerts/NoteMgr", "An exception occurred while updating the device's location.");
        e.printStackTrace();
    }
}
