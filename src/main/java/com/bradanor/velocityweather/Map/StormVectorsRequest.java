package com.bradanor.velocityweather.Map;

import com.bradanor.velocityweather.Core.VelocityWeatherAPI;

import java.util.concurrent.Semaphore;

/**
 * Runs on a worker thread. It starts the storm vector request and blocks until its callback
 * releases the semaphore, so run() returns only after the response is handled.
 */
final class StormVectorsRequest implements Runnable
{
	final WeatherMapExt extension;
	Semaphore semaphore;
	float zIndex;
	WeatherMapExt.MapProductCallback productCallback;

	public StormVectorsRequest(
			WeatherMapExt extension,
			float zIndex,
			WeatherMapExt.MapProductCallback callback)
	{
		this.extension = extension;
		this.semaphore = new Semaphore(0);
		this.zIndex = zIndex;
		this.productCallback = callback;
	}

	@Override
	public final void run()
	{
		VelocityWeatherAPI.requestBaronStormVectors(new StormVectorsRequest$AddLayerCallback(this));

		// block thread until the callback has finished
		try
		{
			// Zero initial permits, so this waits for the release in $AddLayerCallback.onResponse, or returns
			// early on interrupt.
			this.semaphore.acquire();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
	}
}
