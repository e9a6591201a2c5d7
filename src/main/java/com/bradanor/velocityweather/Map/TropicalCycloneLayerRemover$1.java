package com.bradanor.velocityweather.Map;

import com.bradanor.velocityweather.Map.TropicalCyclones.TropicalCycloneLayer;

final class TropicalCycloneLayerRemover$1 implements Runnable
{
	final TropicalCycloneLayerRemover owner;

	TropicalCycloneLayerRemover$1(TropicalCycloneLayerRemover owner)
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
