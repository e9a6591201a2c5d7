package com.bradanor.mobilemet.utils.database;

import com.bradanor.mobilemet.Util$Reservation;

/**
 * Release does nothing; holding one keeps nothing open.
 */
final class NoOpReservation implements Util$Reservation {
	@Override
	public final void release() {
	}

	private NoOpReservation() {
	}

	// Package-level entry point to the private constructor
	NoOpReservation(byte unused) {
		this();
	}
}
