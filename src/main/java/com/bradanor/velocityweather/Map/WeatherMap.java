package com.bradanor.velocityweather.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.bradanor.velocityweather.Core.ProductInstance;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The map part of the weather map: the GoogleMap inside a WeatherMapView, its camera and padding,
 * the callout and the legend views and the listeners told about them. Showing and hiding the
 * callout and the legend runs as tasks on a worker queue that wait for the UI thread.
 */
public class WeatherMap
{
	public interface OnWeatherMapDelegate
	{
		void onTimelineStateChanged(int frame, ProductInstance instance, int frames);

		void onShowInfoWindow();

		void onHideInfoWindow();
	}

	public interface OnWeatherMapLegendsViewListener
	{
		void onShowLegendsView();

		void onHideLegendsView();
	}

	public interface AnimationLoadingProgressListener
	{
		void onAnimationLoadingProgress(float progress);
	}

	public Context context;
	GoogleMap googleMap;
	WeatherMapView mapViews;
	CameraPosition cameraPosition;
	OnWeatherMapDelegate delegate;
	OnWeatherMapLegendsViewListener legendsEventsListener;

	/**
	 * Runs the callout, legend and product tasks one after the other.
	 */
	final ExecutorService queue = Executors.newSingleThreadExecutor();

	private int paddingLeft, paddingTop, paddingRight, paddingBottom;
	private int mapType = GoogleMap.MAP_TYPE_NORMAL;
	private boolean legendVisible;

	WeatherMap(WeatherMapView view, Context context)
	{
		this.mapViews = view;
		this.context = context;
	}

	public int getPaddingLeft()
	{
		return paddingLeft;
	}

	public int getPaddingTop()
	{
		return paddingTop;
	}

	public int getPaddingRight()
	{
		return paddingRight;
	}

	/**
	 * The bottom padding the app set, plus 40 dp while the legend shows and 50 dp while the callout
	 * shows: the show and hide tasks add or take off their part before they change the view.
	 */
	public int getPaddingBottom()
	{
		float extra = 0;
		if (mapViews != null && mapViews.legendViewPager != null && mapViews.legendViewPager.getVisibility() == View.VISIBLE)
			extra += 40;
		if (mapViews != null && mapViews.calloutView != null && mapViews.calloutView.getVisibility() == View.VISIBLE)
			extra += 50;
		return (int) (paddingBottom + extra * getScale());
	}

	public float getScale()
	{
		return context.getResources().getDisplayMetrics().density;
	}

	public void setPadding(int left, int top, int right, int bottom)
	{
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
		if (googleMap != null)
			googleMap.setPadding(left, top, right, getPaddingBottom());
		if (mapViews != null)
			mapViews.setMapPadding(left, top, right, bottom);
	}

	public void setOnWeatherMapDelegate(OnWeatherMapDelegate delegate)
	{
		this.delegate = delegate;
	}

	public void setOnWeatherMapLegendsViewListener(OnWeatherMapLegendsViewListener listener)
	{
		this.legendsEventsListener = listener;
	}

	// region Camera

	public CameraPosition getCameraPosition()
	{
		return googleMap != null ? googleMap.getCameraPosition() : cameraPosition;
	}

	public void moveCamera(LatLng target, float zoom)
	{
		cameraPosition = new CameraPosition(target, zoom);
		if (googleMap != null)
		{
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
			onCameraChanged();
		}
	}

	public void animateCamera(LatLng target, float zoom)
	{
		cameraPosition = new CameraPosition(target, zoom);
		if (googleMap != null)
		{
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
			onCameraChanged();
		}
	}

	void onCameraChanged()
	{
	}

	public Projection getProjection()
	{
		return googleMap != null ? googleMap.getProjection() : null;
	}

	public int getMapType()
	{
		return mapType;
	}

	public void setMapType(int type)
	{
		mapType = type;
		if (googleMap != null)
			googleMap.setMapType(type);
	}

	/**
	 * Gives the map that has just come the type, camera and padding set before.
	 */
	void onMapReady(GoogleMap map)
	{
		googleMap = map;
		map.setMapType(mapType);
		if (cameraPosition != null)
			moveCamera(cameraPosition.target, cameraPosition.zoom);
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	/**
	 * Zoom buttons are not drawn (the maps stand-in draws no map controls), so there is nothing to switch.
	 */
	public void setZoomControlsEnabled(boolean enabled)
	{
	}

	// endregion

	// region Callout and legend

	void showCalloutView(String title, String subtitle, Bitmap icon, View.OnClickListener listener)
	{
		if (googleMap != null)
			queue.execute(new CalloutShowTask(this, title, subtitle, icon, listener));
	}

	public void hideCalloutView()
	{
		if (googleMap != null && mapViews != null && mapViews.calloutView != null
				&& mapViews.calloutView.getVisibility() == View.VISIBLE)
			queue.execute(new UiThreadWaiter(this));
	}

	/**
	 * Shows the legend pager, faded in unless animation is given.
	 */
	public void showLegendView(Animation animation, boolean excludeAlerts)
	{
		if (legendVisible || googleMap == null)
			return;
		legendVisible = true;
		queue.execute(new LegendsShowTask(this, animation != null ? animation : fade(0, 1)));
	}

	public void hideLegendView()
	{
		if (!legendVisible || googleMap == null)
			return;
		legendVisible = false;
		queue.execute(new LegendsHideTask(this, fade(1, 0)));
	}

	private static Animation fade(float from, float to)
	{
		Animation animation = new AlphaAnimation(from, to);
		animation.setDuration(200);
		return animation;
	}

	// endregion
}
