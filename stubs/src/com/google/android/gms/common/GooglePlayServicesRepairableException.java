// Stand-in for Google Play services: thrown when services need a repair (the stand-ins never do).
package com.google.android.gms.common;

public final class GooglePlayServicesRepairableException extends Exception {
	public GooglePlayServicesRepairableException(int errorCode) {
		super("Google Play services need repair: " + errorCode);
	}
}
