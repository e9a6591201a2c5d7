/*
 * A reservation that counts itself on the counter when constructed and gives that count back on
 * its first release only; any later release call does nothing.
 */
package com.bradanor.mobilemet.utils.database;

import com.bradanor.mobilemet.Util$Reservation;

final class CounterReservation implements Util$Reservation {
	final DatabaseReservationCounter counter;
	private boolean released;

	public CounterReservation(DatabaseReservationCounter counter) throws CounterClosedException {
		this.counter = counter;
		released = false;
		counter.acquire();
	}

	@Override
	public final void release() {
		if (!released) {
			released = true;
			counter.release();
		}
	}
}
