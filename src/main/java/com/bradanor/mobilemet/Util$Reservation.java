package com.bradanor.mobilemet;

/**
 * A hold on a shared resource (such as an open database) that lasts until release is called.
 */
public interface Util$Reservation {
	void release();
}
