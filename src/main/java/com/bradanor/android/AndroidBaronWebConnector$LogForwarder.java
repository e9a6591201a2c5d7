package com.bradanor.android;

import com.bradanor.webapi.BaronWebConnector;

/**
 * Hands the connector's log lines to AndroidBaronWebConnector.logMessage.
 */
final class AndroidBaronWebConnector$LogForwarder
		implements BaronWebConnector.Logger
{
	@Override
	public void log( int type, String message )
	{
		AndroidBaronWebConnector.logMessage( type, message );
	}
}
