/*
 * Checked exception with no message, carrying the TileManager it concerns.
 */
package com.bradanor.velocityweather.Map;

final class TileManagerException extends Exception
{
	private static final long serialVersionUID = 1L;

	final TileManager tileManager;

	public TileManagerException(TileManager tileManager)
	{
		super();
		this.tileManager = tileManager;
	}
}
