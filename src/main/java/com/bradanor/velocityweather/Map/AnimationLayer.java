package com.bradanor.velocityweather.Map;

import android.text.TextUtils;

import com.bradanor.velocityweather.Core.ProductInstance;
import com.bradanor.velocityweather.Core.RequestGraphicalProduct;
import com.bradanor.velocityweather.Core.RequestTextProduct;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI$RequestPointQueryCallback;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI$RequestProductLegendsCallback;
import com.bradanor.velocityweather.Utilities.AsyncTask;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for layers that animate a list of product instances. The layer type decides which end of
 * the list holds the newest instance.
 */
public abstract class AnimationLayer extends Layer
{
	public static final int RADAR = 0;
	public static final int FORECAST = 1;

	//region Variables

	public List<ProductInstance> productInstances = new ArrayList<>();
	protected boolean animated = true;
	protected String productCode;
	protected String productConfig;
	protected String productName;
	protected float timestep;
	protected float maxAge;
	protected int instancesLimit;
	protected RequestGraphicalProduct requestProduct;
	private int type = RADAR;
	public AnimationLayer$AnimationLayerListener listener;

	//endregion


	/********************************************************************************************/
	// GETTERS
	/********************************************************************************************/

	/**
	 * Get the newest animation product instance
	 *
	 * @return the newest product instance
	 */
	public ProductInstance getNewestProductInstance()
	{
		ProductInstance productInstance = null;
		if (productInstances != null && !productInstances.isEmpty())
		{
			// Radar lists are read newest-first and forecast lists newest-last. Any type other
			// than RADAR takes the forecast branch. A null or empty list gives null.
			if (type == RADAR)
			{
				productInstance = productInstances.get(0);
			}
			else
			{
				productInstance = productInstances.get(productInstances.size() - 1);
			}
		}

		return productInstance;
	}

	/**
	 * Get the list of the product instances
	 *
	 * @return the list of the product instances
	 */
	public List<ProductInstance> getProductInstances()
	{
		// Returns a copy, so callers cannot add to or remove from the layer's list; the
		// ProductInstance objects themselves are shared.
		return new ArrayList<>(productInstances);
	}

	/**
	 * Does nothing here; subclasses override it to reload their data.
	 */
	protected void refresh(Layer$RefreshLayerCallback callback)
	{

	}

	@AnimationLayer$Type
	public int getType()
	{
		return type;
	}

	/**
	 * AnimationLayer is radar layer by default unless you make it forecasted
	 * In order to mark this layer as forecasted, call setType(FORECAST)
	 */

	public void setType(@AnimationLayer$Type int type)
	{
		// The value is not checked. Anything other than RADAR is read as forecast ordering by
		// getNewestProductInstance.
		this.type = type;
	}

	/**********
	 * Gets the point query of the layer, with the current forecast offset and/or forecast time.
	 *
	 * @param point    the point on which we are making the point query
	 * @param callback the callback on which we load the data when successful
	 * @return the RequestTextProduct instance, or null if we cannot perform the point query on this
	 * layer. (no forecast instances)
	 **********/
	public RequestTextProduct getPointQuery(final LatLng point, VelocityWeatherAPI$RequestPointQueryCallback callback)
	{
		RequestTextProduct request = null;
		// With a null point or null callback, no request is made, nobody is notified, and null is
		// returned.
		if (point != null && callback != null)
		{
			if (getNewestProductInstance() != null)
			{
				String forecastTime = null;
				if (requestProduct != null)
				{
					forecastTime = requestProduct.getForecastTime();
				}

				// If the forecast time is null or empty, the newest instance time is used as the valid time.
				// Otherwise the newest instance time is passed as the second time argument.
				String validTime = (!TextUtils.isEmpty(forecastTime)
						? forecastTime
						: getNewestProductInstance().time);

				// With a forecast time set, it becomes the valid time and the newest instance time
				// is the second argument. Without one, the instance time is the valid time and the
				// second argument is null.
				request = VelocityWeatherAPI.requestPointQuery(productCode, productConfig,
				                                               validTime, (!TextUtils.isEmpty(forecastTime) ? getNewestProductInstance().time : null),
				                                               point, callback);
			}
			else
			{
				// Reported to the callback synchronously; the method then returns null.
				callback.onResponse(null, new Throwable("No product instances for productCode " + productCode));
			}
		}
		return request;
	}

	// region legend

	/*******************************
	 *
	 * @param callback the callback receiving the legends
	 * @return The async task on which you can cancel the download
	 */
	public AsyncTask getLegend(VelocityWeatherAPI$RequestProductLegendsCallback callback)
	{
		AsyncTask task = null;

		// Both code and config are required. Otherwise the callback gets an error right away and
		// null is returned, so the callback must be non-null in that case.
		if (productCode != null && productConfig != null)
		{
			task = VelocityWeatherAPI.requestLegends(productCode, productConfig, callback);
		}
		else
		{
			callback.onResponse(null, new Throwable("productCode == null || productConfig == null"));
		}

		return task;
	}

	public String getProductCode()
	{
		return productCode;
	}

	public String getProductConfig()
	{
		return productConfig;
	}

	public String getProductName()
	{
		return productName;
	}

	// endregion

	public boolean isAnimated()
	{
		return animated;
	}

}
