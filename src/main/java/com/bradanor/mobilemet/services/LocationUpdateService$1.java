package com.bradanor.mobilemet.services;

final class LocationUpdateService$1 implements Runnable {
	
	final LocationUpdateService service;

	LocationUpdateService$1(LocationUpdateService service) {
		super();
		this.service = service;
	}

	/**
	 * Each run reposts this runnable through schedulePing, keeping the hourly loop going.
	 */
	public final void run() {
       service.schedulePing();
    }
}
