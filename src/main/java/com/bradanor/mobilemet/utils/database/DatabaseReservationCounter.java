/*
 * Reference count over an SQLiteOpenHelper in which each live reservation holds one count. When
 * releases bring the count back to zero, the helper is closed and the counter marks itself closed,
 * so every later acquire throws.
 */
package com.bradanor.mobilemet.utils.database;

import android.database.sqlite.SQLiteOpenHelper;

import com.bradanor.mobilemet.Util$Reservation;

public class DatabaseReservationCounter {
	private int count = 0;
	private boolean closed = false;
	private final SQLiteOpenHelper helper;

	public DatabaseReservationCounter(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	final synchronized void acquire() throws CounterClosedException {
		if (closed)
			throw new CounterClosedException(this);
		count++;
	}

	final synchronized void release() {
		count--;
		if (count == 0 && !closed) {
			helper.close();
			closed = true;
		}
	}

	/**
	 * Returns null instead of throwing when the counter has already closed.
	 */
	public Util$Reservation getReservation() {
		Util$Reservation ret = null;
		try {
			ret = new CounterReservation(this);
		} catch (CounterClosedException ignore){}
		return ret;
	}
}
