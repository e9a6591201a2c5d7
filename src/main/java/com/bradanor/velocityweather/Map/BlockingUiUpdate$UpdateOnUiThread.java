/*
 * Updates the owner's map extension on the UI thread, then releases the permit its blocked owner
 * waits for.
 */
package com.bradanor.velocityweather.Map;

final class BlockingUiUpdate$UpdateOnUiThread implements Runnable
{
	final BlockingUiUpdate owner;

	BlockingUiUpdate$UpdateOnUiThread(BlockingUiUpdate owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		WeatherMapExt.updateExtensionsOf(this.owner.extension);
		this.owner.done.release();
	}
}
