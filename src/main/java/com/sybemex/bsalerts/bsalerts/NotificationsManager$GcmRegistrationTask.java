/*
 * Registers the device with Google Cloud Messaging on a background thread, using the manager's
 * gcmProjectNumber. The returned token is then stored as target's deviceToken on the main thread
 * in onPostExecute.
 */
package com.sybemex.bsalerts.bsalerts;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

class NotificationsManager$GcmRegistrationTask extends AsyncTask<Object, Object, String> {
    final /* synthetic */ NotificationsManager manager;
    final GoogleCloudMessaging messaging;
    final NotificationsManager target;

    NotificationsManager$GcmRegistrationTask(NotificationsManager manager, GoogleCloudMessaging instance, NotificationsManager context) {
        this.manager = manager;
        this.messaging = instance;
        this.target = context;
    }

    @Override
    protected final String doInBackground(Object[] params) {
        return registerDevice();
    }

    @Override
    protected final void onPostExecute(String token) {
        // registerDevice returns null when register throws IOException, so a failed registration
        // leaves any earlier deviceToken in place.
        if (token != null) {
            target.deviceToken = token;
        }
    }

    private String registerDevice() {

        String token = null;
        try {
            String gcmId = manager.gcmProjectNumber;
            token = messaging.register(gcmId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return token;
    }
}
