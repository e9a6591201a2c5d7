package com.bradanor.velocityweather.Map;

import android.app.Activity;

import java.util.concurrent.Semaphore;

/**
 * Runs on a worker thread. It posts storm vector removal to the UI thread and blocks until that
 * finishes. The context must be an Activity.
 */
final class StormVectorsLayerRemover implements Runnable
{
	final WeatherMapExt extension;
	Semaphore semaphore;

	StormVectorsLayerRemover(WeatherMapExt extension)
	{
		this.extension = extension;
		this.semaphore = new Semaphore(0);
	}

	@Override
	public final void run()
	{
		// run the removal on the ui thread
		((Activity) this.extension.context).runOnUiThread(new StormVectorsLayerRemover$RemoveOnUiThread(this));

		// block thread until the ui thread has finished
		try
		{
			// The permit count starts at zero, so this returns only after $RemoveOnUiThread releases one, or
			// early if the thread is interrupted.
			this.semaphore.acquire();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
}
