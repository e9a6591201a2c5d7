package com.bradanor.velocityweather.Map;

import com.bradanor.velocityweather.Map.SpaghettiPlots.SpaghettiPlotLayer;

final class SpaghettiPlotLayerRemover$RemoveOnUiThread implements Runnable
{
	final SpaghettiPlotLayerRemover owner;

	SpaghettiPlotLayerRemover$RemoveOnUiThread(SpaghettiPlotLayerRemover owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		// Remove all spaghetti plot layers from the extension
		this.owner.extension.removeLayersByType(SpaghettiPlotLayer.class);
		// release permission to unblock thread
		this.owner.semaphore.release();
	}
}
