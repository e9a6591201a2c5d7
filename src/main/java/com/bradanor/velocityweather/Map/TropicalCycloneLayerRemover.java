package com.bradanor.velocityweather.Map;

import android.app.Activity;

import java.util.concurrent.Semaphore;

/**
 * Runs on a worker thread. It posts tropical cyclone removal to the UI thread and waits for it.
 * The context must be an Activity.
 */
final class TropicalCycloneLayerRemover implements Runnable
{
	final WeatherMapExt extension;
	Semaphore semaphore;

	TropicalCycloneLayerRemover(WeatherMapExt extension)
	{
		this.extension = extension;
		this.semaphore = new Semaphore(0);
	}

	@Override
	public final void run()
	{
		// run the removal on the ui thread
		((Activity) this.extension.context).runOnUiThread(new TropicalCycloneLayerRemover$RemoveOnUiThread(this));

		// block thread until the ui thread has finished
		try
		{
			// With zero initial permits, this blocks until $RemoveOnUiThread releases one, or returns early on
			// interrupt.
			this.semaphore.acquire();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
}
