package com.bradanor.velocityweather.Map;

import android.app.Activity;

import java.util.concurrent.Semaphore;

/**
 * Meant for a worker thread. It posts the removal to the UI thread and blocks until it is done.
 * The context must be an Activity, or the cast throws.
 */
final class SpaghettiPlotLayerRemover implements Runnable
{
	final WeatherMapExt extension;
	Semaphore semaphore;

	SpaghettiPlotLayerRemover(WeatherMapExt extension)
	{
		this.extension = extension;
		this.semaphore = new Semaphore(0);
	}

	@Override
	public final void run()
	{
		// run the removal on the ui thread
		((Activity) this.extension.context).runOnUiThread(new SpaghettiPlotLayerRemover$RemoveOnUiThread(this));

		// block thread until the ui thread has finished
		try
		{
			// The semaphore starts at zero, so this waits for the release from $RemoveOnUiThread. An interrupt
			// ends the wait early, and the removal may still be pending.
			this.semaphore.acquire();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
}
