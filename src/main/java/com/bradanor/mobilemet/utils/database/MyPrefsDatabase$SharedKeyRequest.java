/*
 * Runnable that asks the preferences provider to create auth keys by inserting a row holding only
 * a host and a parent key. getAuth posts it to a background executor and then queries again for
 * the result.
 */
package com.bradanor.mobilemet.utils.database;

import android.content.ContentValues;

import com.bradanor.mobilemet.utils.PrefsProvider;

final class MyPrefsDatabase$SharedKeyRequest implements Runnable {

	final MyPrefsDatabase database;
	final String host;
	final String parentKey;

	MyPrefsDatabase$SharedKeyRequest(MyPrefsDatabase database, String host, String parentKey) {
		super();
		this.database = database;
		this.host = host;
		this.parentKey = parentKey;
	}

	@Override
	public final void run() {
		ContentValues values = new ContentValues();
		values.put("host", host);
		values.put("parentKey", parentKey);
		database.resolver.insert(PrefsProvider.AUTH_URI, values);

	}

}
