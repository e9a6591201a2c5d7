/*
 * Background task that registers the device with Google Cloud Messaging and posts the new token,
 * with the stored account id, to the mobile server's "notices/register" endpoint. On success it
 * writes the updated credentials back into the auth row for the given host and parent key.
 * doInBackground runs the whole network exchange off the main thread and returns the new
 * credentials, or null on any failure. onPostExecute then releases the reservation the caller took
 * and logs the outcome.
 */
package com.bradanor.mobilemet.utils.database;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.Util$Reservation;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.webapi.BaronTextProducts;
import com.bradanor.webapi.BaronWebConnector;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonParseException;

import java.io.IOException;

final class MyPrefsDatabase$AsnsMigrationTask extends AsyncTask<Void, Void, MyPrefsDatabase$AlertCredentials> {

	/**
	 * The shown caller passes the same MyPrefsDatabase instance here and as database.
	 */
	final MyPrefsDatabase owner;

	final SybeMexApplication application;
	final MyPrefsDatabase$AlertCredentials credentials;
	final Context context;
	final MyPrefsDatabase database;
	final String host;
	final String parentKey;
	final Context callerContext;
	/**
	 * Taken by the caller before the task starts; this task is responsible for releasing it.
	 */
	final Util$Reservation reservation;
	private boolean succeeded = false;
	MyPrefsDatabase$AsnsMigrationTask(MyPrefsDatabase mydatabase1, SybeMexApplication app,
			MyPrefsDatabase$AlertCredentials cred, Context context, MyPrefsDatabase database, String host, String parentKey, Context caller, Util$Reservation reserve) {

		owner = mydatabase1;
		application = app;
		credentials = cred;
		this.context = context;
		this.database = database;
		this.host = host;
		this.parentKey = parentKey;
		this.callerContext = caller;
		this.reservation = reserve;

	}

	@Override
	protected final MyPrefsDatabase$AlertCredentials doInBackground(Void avoid[]) {

		return migrateCredentials();

	}

	@Override
	protected final void onPostExecute(MyPrefsDatabase$AlertCredentials result) {

		// Released before the result is checked, so both success and failure free the reservation.
		reservation.release();
		if (result != null) {

			Util.logEvent(callerContext != null ? callerContext.getApplicationContext() : null, "Successfully Migrated from UA to ASNS");
			Log.i( "BaronWx:Prefs","Successfully Migrated from UA to ASNS");
		} else {


			Util.logEvent(callerContext != null ? callerContext.getApplicationContext() : null, "Error: Failed to from UA to ASNS");
			Log.i( "BaronWx:Prefs","Error: Failed to from UA to ASNS");
		}
	}

	/**
	 * Returns null when registration throws (its IOException is only printed) or when the server
	 * request throws. The local row is updated only after fetchJson returns without an exception,
	 * so a failed request leaves the stored credentials as they were.
	 */
	private MyPrefsDatabase$AlertCredentials migrateCredentials() {

		MyPrefsDatabase$AlertCredentials newCredentials = null;

		BaronWebConnector connector = application.getBaronWebConnector();
		BaronTextProducts.SaftnetAccountUpdateRequest request = new BaronTextProducts.SaftnetAccountUpdateRequest();
		// The type and the existing account id go into the request first; the device token is
		// added only once a registration id has been obtained.
		request.type = "C2DM";
		request.externalID = credentials.saftnetID;
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		String regid = null;
		try {
			// A blocking network call, which this code reaches only from doInBackground, off the
			// main thread.
			regid = gcm.register(context.getString(R.string.project_number));

		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		if (regid != null ) {
			request.devicetoken = regid;
			BaronWebConnector.Request r = new BaronWebConnector.Request("notices/register");
			r.setParams(request);
			r.setServer(BaronWebConnector.TargetServer.MOBILE);
			r.setMethod(BaronWebConnector.Method.POST);
			try {
				BaronTextProducts.SaftnetAccountInfo authResponse = connector.fetchJson(r, BaronTextProducts.SaftnetAccountInfo.class);
				// Keeps the old id and mailbox and swaps in only the fresh registration id.
				newCredentials = new MyPrefsDatabase$AlertCredentials(credentials.saftnetID, credentials.mailbox, regid);
				// Persists to the same host and parent key row the old credentials were read from.
				database.setAlertCredentials(this.host, this.parentKey, newCredentials);
				Log.i("BaronWx:Prefs", String.format("New alert credentials: %1$d", newCredentials.saftnetID));
				succeeded = true;
			} catch (IOException e) {
				Log.i( "BaronWx:Prefs", "IOException");
				Util.logEvent(callerContext != null ? callerContext.getApplicationContext() : null, "Error: Failed to from UA to ASNS (IOException)");

			} catch (JsonParseException e) {
				Log.i( "BaronWx:Prefs","JsonParseException");
				Util.logEvent(callerContext != null ? callerContext.getApplicationContext() : null, "Error: Failed to from UA to ASNS (JsonParseException)");
			}
		}

		return newCredentials;
	}
}
