/*
 * Handler callback that re-enters the service's ping scheduling, which posts this runnable again
 * an hour later.
 */
package com.bradanor.mobilemet.services;

final class LocationUpdateService$PingRunnable implements Runnable {
	
	final LocationUpdateService service;

	LocationUpdateService$PingRunnable(LocationUpdateService service) {
		super();
		this.service = service;
	}

	public final void run() {
       service.schedulePing();
    }
}
