package com.bradanor.velocityweather.Core;

/**
 * Thrown by the weather map when a layer, a tile product or the animation cannot be set up.
 */
public class WeatherMapException extends Exception
{
	private static final long serialVersionUID = 1L;

	public WeatherMapException(String message)
	{
		super(message);
	}

	public WeatherMapException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
