/*
 * Android subclass of the web connector. It passes its strings into the API details with a fixed
 * "v1" argument and supplies a log forwarder; logMessage writes messages to the Android log under
 * a fixed tag.
 */
package com.bradanor.android;

import android.util.Log;

import com.bradanor.webapi.BaronWebConnector;
import com.bradanor.webapi.BaronWebConnector.AuthStore;
import com.bradanor.webapi.BaronWebConnector.BaronWebApiDetails;

public class AndroidBaronWebConnector
		extends BaronWebConnector
{
	public AndroidBaronWebConnector( AuthStore authStore, String baronClientId, String baronClientSecret,
			String baronServiceURL, String baronAuthorizeURL, String baronTokenURL, String origin, String baronSiteName,
			String referer, String userAgent )
	{
		// The details take the constructor's strings in the order given, with "v1" inserted
		// between the site name and the referer.
		super( authStore,
				new BaronWebApiDetails( baronClientId, baronClientSecret,
						baronServiceURL, baronAuthorizeURL, baronTokenURL,
						origin, baronSiteName, "v1", referer, userAgent ),
				new AndroidBaronWebConnector$LogForwarder() );
	}

	static void logMessage( int messageLogType, String message )
	{
		// Type 2 logs at Log.ERROR (6) and type 0 at Log.DEBUG (3); any other type, for example 1,
		// stays at Log.INFO (4).
		int priority = 4;
		switch ( messageLogType ) {
			case 2:     priority = 6; break;
			case 0:     priority = 3; break;
		}

		String messageFinal = message;

		Log.println( priority, "BaronWx:API", messageFinal );
	}
}
