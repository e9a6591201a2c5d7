/*
 * Gives each thread its own LocalCalendar, created on that thread's first get().
 */
package com.bradanor.mobilemet;

final class CalendarThreadLocal extends ThreadLocal {
	private CalendarThreadLocal() {}

	CalendarThreadLocal(byte unused) {
		this();
	}

	@Override
	public final Object initialValue() {
		return new LocalCalendar((byte) 0);
	}
}
