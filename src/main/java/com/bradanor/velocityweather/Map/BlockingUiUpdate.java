package com.bradanor.velocityweather.Map;

import android.app.Activity;

import java.util.concurrent.Semaphore;

/**
 * Runs on a worker thread. It posts an update to the UI thread and blocks until it completes. The
 * context must be an Activity.
 */
final class BlockingUiUpdate implements Runnable
{
	final WeatherMapExt extension;
	Semaphore done;

	BlockingUiUpdate(WeatherMapExt extension)
	{
		this.extension = extension;
		this.done = new Semaphore(0);
	}

	@Override
	public final void run()
	{
		// run the update on the ui thread
		((Activity) this.extension.context).runOnUiThread(new BlockingUiUpdate$UpdateOnUiThread(this));

		// block until the ui thread has finished updating
		try
		{
			// The permit count starts at zero, so this waits for $UpdateOnUiThread's release, or returns early on
			// interrupt.
			this.done.acquire();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
}
