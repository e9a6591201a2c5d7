package com.bradanor.velocityweather.Core;

/**
 * Thrown by a layer that is used while it is not on a map (no GoogleMap to draw on).
 */
public class LayerException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public LayerException(String message)
	{
		super(message);
	}
}
