package com.bradanor.velocityweather.Map;

import com.bradanor.velocityweather.Map.StormVectors.StormVectorsLayer;

final class StormVectorsLayerRemover$RemoveOnUiThread implements Runnable
{
	final StormVectorsLayerRemover owner;

	StormVectorsLayerRemover$RemoveOnUiThread(StormVectorsLayerRemover owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		// Remove all storm vector layers from the extension
		this.owner.extension.removeLayersByType(StormVectorsLayer.class);
		// release permission to unblock thread
		this.owner.semaphore.release();
	}
}
