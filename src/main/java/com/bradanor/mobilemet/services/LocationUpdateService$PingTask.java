/*
 * Sends a PUT to the account's ping path on the mobile server off the main thread, then reports
 * back to the owning service. A non-null result signals success, and only then is the service's
 * last-ping time set to the moment captured when the ping was scheduled.
 */
package com.bradanor.mobilemet.services;

import android.os.AsyncTask;
import android.util.Log;

import com.bradanor.webapi.BaronWebConnector;

import java.io.IOException;
import java.util.Locale;

final class LocationUpdateService$PingTask extends AsyncTask<Void, Void, Object> {

	final LocationUpdateService service;
	final long pingTime;
	
	LocationUpdateService$PingTask(LocationUpdateService service, long pingTime) {
		super();
		this.service = service;
		this.pingTime = pingTime;
	}

	private Object sendPing() {
        // Ping the server and see if we get a response
        BaronWebConnector.Request request = new BaronWebConnector.Request(String.format(Locale.US, "saftnet/accounts/%1$d/ping", service.accountId));
        request.setServer(BaronWebConnector.TargetServer.MOBILE);
        request.setMethod(BaronWebConnector.Method.PUT);
        try {
            service.webConnector.fetchBlob(request);
            // Any non-null object marks success; the fetched response is discarded.
            return new Object();
        } catch (IOException ioe) {
            Log.e("BaronWx:LocUpdate", String.format("Error: %1$s", ioe.getMessage()));
        }
        return null;
    }

	protected final Object doInBackground(Void... params) {
        return sendPing();
    }

	protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
		// Cleared on failure too, so the next hourly check may retry.
		service.pingInProgress = false;
        if ( result != null )
        	service.lastPingTime = pingTime;
    }
}
