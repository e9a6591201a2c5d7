package com.bradanor.velocityweather.Map;

import com.bradanor.velocityweather.Map.TropicalCyclones.TropicalCycloneLayer;

final class TropicalCycloneLayerRemover$RemoveOnUiThread implements Runnable
{
	final TropicalCycloneLayerRemover owner;

	TropicalCycloneLayerRemover$RemoveOnUiThread(TropicalCycloneLayerRemover owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		// Remove all tropical cyclone layers from the extension
		this.owner.extension.removeLayersByType(TropicalCycloneLayer.class);
		// release permission to unblock thread
		this.owner.semaphore.release();
	}
}
