/*
 * Signals that a reservation was requested from a counter that is already closed, and carries that
 * counter.
 */
package com.bradanor.mobilemet.utils.database;

final class CounterClosedException extends Exception {
	private static final long serialVersionUID = 1L;
	final DatabaseReservationCounter counter;

	public CounterClosedException(DatabaseReservationCounter counter) {
		super();
		this.counter = counter;
	}
}
