// Stand-in for Google Play services: thrown when services are missing (the stand-ins never are).
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
	public GooglePlayServicesNotAvailableException(int errorCode) {
		super("Google Play services not available: " + errorCode);
	}
}
