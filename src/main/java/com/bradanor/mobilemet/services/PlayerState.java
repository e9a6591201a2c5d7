/*
 * Integer constants for the player's states, IDLE at 0 through ERROR at 8; the private constructor
 * prevents instances.
 */
package com.bradanor.mobilemet.services;

/**
 * The states of the MediaPlayer that MediaPlayerService drives.
 */
final class PlayerState {
	static final int IDLE = 0;
	static final int INITIALIZED = 1;
	static final int PREPARING = 2;
	static final int PREPARED = 3;
	static final int STARTED = 4;
	static final int PAUSED = 5;
	static final int STOPPED = 6;
	static final int PLAYBACK_COMPLETED = 7;
	static final int ERROR = 8;

	private PlayerState() {
	}
}
