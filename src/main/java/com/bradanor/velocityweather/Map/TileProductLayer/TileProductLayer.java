package com.bradanor.velocityweather.Map.TileProductLayer;

import com.bradanor.velocityweather.Core.ProductInstance;
import com.bradanor.velocityweather.Core.RequestGraphicalProduct;
import com.bradanor.velocityweather.Map.AnimationLayer;
import com.bradanor.velocityweather.Map.Layer$RefreshLayerCallback;
import com.bradanor.velocityweather.Map.LayerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A tiled product on the map: its instances, and which one shows. WeatherMapExt lays the shown
 * instance's tiles on the map as ground overlays.
 */
public class TileProductLayer extends AnimationLayer
{
	/** The instance on the map: -1 for the newest, else counted from the oldest. */
	private int shown = -1;

	@Override
	protected void layerDidLoad(LayerOptions layerOptions)
	{
		TileProductLayerOptions options = (TileProductLayerOptions) layerOptions;
		productCode = options.code;
		productConfig = options.config;
		productName = options.name;
		timestep = options.timestep;
		maxAge = options.maxAge;
		instancesLimit = options.instancesLimit;
		animated = options.animated;
		requestProduct = new RequestGraphicalProduct(productCode, productConfig);
	}

	@Override
	protected void layerDidUnload()
	{
		productInstances = new ArrayList<>();
	}

	/**
	 * Reloads the instances (blocking; call it off the UI thread): those within maxAge hours of the
	 * newest, at least timestep minutes apart, at most instancesLimit of them, newest first.
	 */
	@Override
	public void refresh(Layer$RefreshLayerCallback callback)
	{
		Throwable error = null;
		try
		{
			List<ProductInstance> all = requestProduct.requestInstances();
			List<ProductInstance> kept = new ArrayList<>();
			for (ProductInstance instance : all)
			{
				ProductInstance last = kept.isEmpty() ? null : kept.get(kept.size() - 1);
				if (last != null && maxAge > 0 && all.get(0).date.getTime() - instance.date.getTime() > maxAge * 3600000)
					break;
				if (last != null && Math.abs(last.date.getTime() - instance.date.getTime()) < timestep * 60000)
					continue;
				kept.add(instance);
				if (instancesLimit > 0 && kept.size() == instancesLimit)
					break;
			}
			productInstances = kept;
			if (listener != null)
				listener.onProductInstancesUpdated(this);
		}
		catch (IOException e)
		{
			error = e;
		}
		if (callback != null)
			callback.onLayerRefreshed(this, error);
	}

	/**
	 * @param frame -1 for the newest instance, else the frame counted from the oldest
	 */
	public void showInstance(int frame)
	{
		shown = frame;
	}

	public ProductInstance getShownInstance()
	{
		List<ProductInstance> instances = productInstances;
		if (shown < 0 || instances.isEmpty())
			return getNewestProductInstance();
		int frame = Math.min(shown, instances.size() - 1);
		return instances.get(getType() == RADAR ? instances.size() - 1 - frame : frame);
	}
}
