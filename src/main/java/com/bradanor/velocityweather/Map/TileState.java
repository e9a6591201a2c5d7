package com.bradanor.velocityweather.Map;

/**
 * States of a tile slot: EMPTY, then REQUESTED, then DECODED (overlay added) and SHOWN, or FAILED
 * until the next retry.
 */
final class TileState
{
	static final int EMPTY = 0;
	static final int REQUESTED = 1;
	static final int DECODED = 2;
	static final int SHOWN = 3;
	static final int FAILED = 4;
}
