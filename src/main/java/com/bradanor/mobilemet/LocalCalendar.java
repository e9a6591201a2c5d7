/*
 * GregorianCalendar that remembers the last time zone id it was given, so repeat calls with the
 * same id skip setTimeZone.
 */
package com.bradanor.mobilemet;

import java.util.GregorianCalendar;
import java.util.TimeZone;

final class LocalCalendar extends GregorianCalendar {
	private String timeZoneId = null;

	private LocalCalendar() {
	}

	LocalCalendar(byte unused) {
		this();
	}

	public final void setTimeZoneId(String timeZoneId) {
		// null restores the device default zone, but only when an id had been set before.
		if(timeZoneId == null) {
			if(this.timeZoneId != null) {
				this.timeZoneId = null;
				this.setTimeZone(TimeZone.getDefault());
			}

		} else {
			if(!timeZoneId.equals(this.timeZoneId)) {
				this.timeZoneId = timeZoneId;
				// TimeZone.getTimeZone maps an unknown id to GMT instead of failing.
				this.setTimeZone(TimeZone.getTimeZone(timeZoneId));
			}

		}
	}
}
