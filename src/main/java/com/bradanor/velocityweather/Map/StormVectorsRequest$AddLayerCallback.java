/*
 * Receives the storm vector response, adds a storm vectors layer at the owner's z-index to the
 * owner's extension, reports that layer to the product callback, then releases the owner's
 * semaphore so the thread blocked in StormVectorsRequest.run resumes.
 */
package com.bradanor.velocityweather.Map;

import com.bradanor.velocityweather.Core.StormVector;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Map.StormVectors.StormVectorsLayer;
import com.bradanor.velocityweather.Map.StormVectors.StormVectorsLayerOptions;

import java.util.ArrayList;
import java.util.List;

final class StormVectorsRequest$AddLayerCallback implements VelocityWeatherAPI.RequestStormVectorsCallback
{
	final StormVectorsRequest owner;

	StormVectorsRequest$AddLayerCallback(StormVectorsRequest owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onResponse(final List<StormVector> vectors, Throwable error)
	{
		// A null or empty list, as with any error, adds no layer but still reaches the release
		// below.
		if (vectors != null && !vectors.isEmpty())
		{
			// catch any failure while building the layer, so the semaphore is still released
			try
			{
				List<String> strengths = new ArrayList<>();
				strengths.add("Tornado High");
				strengths.add("Tornado Low");
				strengths.add("High winds");
				strengths.add("Extreme Hail");
				strengths.add("Hail");
				strengths.add("TVS");
				strengths.add("MESO");
				strengths.add("Severe Hail");
				strengths.add("Hail");
				LayerOptions options = new StormVectorsLayerOptions(vectors, strengths).zIndex(this.owner.zIndex);


				Layer fromLayer = this.owner.extension.addLayer(StormVectorsLayer.class, options);

				// With no product callback the layer is still added, only the notification is
				// skipped.
				if (this.owner.productCallback != null)
				{
					this.owner.productCallback.onProductLoaded(fromLayer);
				}
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
		}
		// Reached whether or not a layer was built, since exceptions above are caught; without
		// this release the requesting thread would stay blocked.
		this.owner.semaphore.release();
	}
}
