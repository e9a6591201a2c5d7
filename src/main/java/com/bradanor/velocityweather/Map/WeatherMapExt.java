package com.bradanor.velocityweather.Map;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.bradanor.velocityweather.Core.Legend;
import com.bradanor.velocityweather.Core.ProductInstance;
import com.bradanor.velocityweather.Core.WeatherMapException;
import com.bradanor.velocityweather.Map.TileProductLayer.TileProductLayer;
import com.bradanor.velocityweather.Map.TileProductLayer.TileProductLayerOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The weather map the app works with: layers (created from their class), tile products, the map
 * products each loaded by its loader on the worker queue, the animation of the tile products and
 * their periodic refresh, and the NWS alert polygons.
 */
public class WeatherMapExt extends WeatherMap
{
	public enum Product
	{
		BASIC_SENSORS, ADVANCED_SENSORS, HURRICANE_HUNTER, BUOYS, BARON_STORM_VECTORS, NWS_STORM_VECTORS,
		EARTHQUAKES, SPAGHETTI_PLOTS, LIGHTNING_STRIKES, NHC_TRACK, LOCAL_STORM_REPORTS, SHIPS, SHEAR_MARKERS
	}

	public interface OnWeatherMapReady
	{
		void onWeatherMapReady();
	}

	public interface MapProductCallback
	{
		void onProductLoaded(Layer layer);
	}

	/**
	 * Run on the worker queue by the post-action form of addMapProduct; optPostData is null.
	 */
	public interface MapProductPostAction
	{
		void onMapProductAdded(Context context, WeatherMapExt weatherMap, Object optPostData);
	}

	public interface AnimationStartListener
	{
		void onAnimationStarted(WeatherMapException error);
	}

	/** Minutes between refreshes of the tile products' instances. */
	private static final int REFRESH_PERIOD = 5;
	/** Milliseconds each animation frame shows. */
	private static final int ANIMATION_STEP = 600;

	/**
	 * The tile loader of a tile product layer and the instance time it loads.
	 */
	private static final class Tiles
	{
		TileLoader loader;
		String time;
	}

	private final List<Layer> layers = new ArrayList<>();
	private final Map<Layer, Tiles> tiles = new HashMap<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<View> animationViews = new ArrayList<>();
	TileManager tileManager;
	private float layersOpacity = 1;
	private boolean animating;
	private int frame;
	private boolean resumed = true;
	private PolyAlertsLayer polyAlertsLayer;

	private final Runnable animationStep = new Runnable()
	{
		@Override
		public void run()
		{
			showFrame();
			handler.postDelayed(this, ANIMATION_STEP);
		}
	};

	private final Runnable refresh = new Runnable()
	{
		@Override
		public void run()
		{
			refreshTileProducts();
			handler.postDelayed(this, REFRESH_PERIOD * 60000L);
		}
	};

	public WeatherMapExt(WeatherMapView view, Context context, final OnWeatherMapReady listener)
	{
		super(view, context);
		view.loadMap(map -> {
			tileManager = new TileManager(context, map, view);
			onMapReady(map);
			listen(map);
			handler.postDelayed(refresh, REFRESH_PERIOD * 60000L);
			if (listener != null)
				listener.onWeatherMapReady();
		});
	}

	/**
	 * Sends the map's clicks to the layers: a marker's to the layer that added it, the map's to all.
	 */
	private void listen(GoogleMap map)
	{
		map.setOnMarkerClickListener(marker -> {
			Layer layer = owner(marker);
			if (layer != null)
				layer.onSelectMarker(marker);
			return layer != null;
		});
		map.setOnInfoWindowClickListener(marker -> {
			Layer layer = owner(marker);
			if (layer != null)
				layer.onInfoWindowClick(marker);
		});
		map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter()
		{
			@Override
			public View getInfoWindow(Marker marker)
			{
				Layer layer = owner(marker);
				return layer != null ? layer.getInfoWindow(context, marker) : null;
			}

			@Override
			public View getInfoContents(Marker marker)
			{
				Layer layer = owner(marker);
				return layer != null ? layer.getInfoContents(context, marker) : null;
			}
		});
		map.setOnMapClickListener(point -> {
			hideCalloutView();
			for (Layer layer : new ArrayList<>(layers))
			{
				layer.deselectLayerMarkers();
				layer.onMapClick(point);
			}
		});
		map.setOnMapLongClickListener(point -> {
			for (Layer layer : new ArrayList<>(layers))
				layer.onMapLongClick(point);
		});
	}

	private Layer owner(Marker marker)
	{
		for (Layer layer : layers)
			if (layer.markers.contains(marker))
				return layer;
		return null;
	}

	// region Lifecycle

	public void onResume()
	{
		if (!resumed && googleMap != null)
			handler.postDelayed(refresh, REFRESH_PERIOD * 60000L);
		resumed = true;
	}

	public void onPause()
	{
		resumed = false;
		handler.removeCallbacks(refresh);
	}

	public void onDestroy()
	{
		stopAnimation();
		handler.removeCallbacks(refresh);
		for (Layer layer : new ArrayList<>(layers))
			removeLayer(layer);
		queue.shutdownNow();
		if (tileManager != null)
			tileManager.release();
		googleMap = null;
	}

	// endregion

	// region Layers

	/**
	 * Creates a layer of the given class and loads it with options on the UI thread; from another
	 * thread this waits for it.
	 */
	public Layer addLayer(final Class<? extends Layer> type, final LayerOptions options) throws WeatherMapException
	{
		if (googleMap == null)
			throw new WeatherMapException("The map is not ready");
		try
		{
			return onUiThread(() -> {
				Layer layer = type.newInstance();
				layer.load(this, options);
				layers.add(layer);
				return layer;
			});
		}
		catch (Exception e)
		{
			throw new WeatherMapException("Can't add a " + type.getSimpleName(), e);
		}
	}

	private <T> T onUiThread(Callable<T> work) throws Exception
	{
		if (Looper.myLooper() == Looper.getMainLooper())
			return work.call();
		FutureTask<T> task = new FutureTask<>(work);
		((Activity) context).runOnUiThread(task);
		return task.get();
	}

	public List<Layer> getLayersByType(Class<? extends Layer> type)
	{
		List<Layer> found = new ArrayList<>();
		for (Layer layer : layers)
			if (type.isInstance(layer))
				found.add(layer);
		return found;
	}

	public void removeLayersByType(Class<? extends Layer> type)
	{
		for (Layer layer : getLayersByType(type))
			removeLayer(layer);
	}

	private void removeLayer(Layer layer)
	{
		layers.remove(layer);
		Tiles t = tiles.remove(layer);
		if (t != null)
		{
			t.loader.reset();
			t.loader.finish();
		}
		layer.unload();
	}

	// endregion

	// region Map products

	public void addMapProduct(Product product, float zIndex)
	{
		addMapProduct(product, zIndex, (MapProductCallback) null);
	}

	public void addMapProduct(Product product, float zIndex, MapProductCallback callback)
	{
		queue.execute(loader(product, zIndex, callback));
	}

	/**
	 * Adds no layer itself: runs postAction on the worker queue after the work queued before it
	 * (the removal of the earlier products), and the action adds the product.
	 */
	public void addMapProduct(Product product, float zIndex, final MapProductPostAction postAction)
	{
		queue.execute(() -> postAction.onMapProductAdded(context, this, null));
	}

	private Runnable loader(Product product, float zIndex, MapProductCallback callback)
	{
		switch (product)
		{
			case BASIC_SENSORS:
			case ADVANCED_SENSORS:
				return new SensorsLoader(this, product, zIndex, callback);
			case HURRICANE_HUNTER:
				return new HurricaneHunterLoader(this, zIndex, callback);
			case BUOYS:
				return new BuoysLoader(this, zIndex, callback);
			case BARON_STORM_VECTORS:
				return new StormVectorsRequest(this, zIndex, callback);
			case NWS_STORM_VECTORS:
				return new StormVectorsLoader(this, zIndex, callback);
			case EARTHQUAKES:
				return new EarthquakesLoader(this, zIndex, callback);
			case SPAGHETTI_PLOTS:
				return new SpaghettiPlotsLoader(this, zIndex, callback);
			case LIGHTNING_STRIKES:
				return new LightningStrikesLoader(this, zIndex, callback);
			case NHC_TRACK:
				return new TropicalCyclonesLoader(this, zIndex, callback);
			case LOCAL_STORM_REPORTS:
				return new LocalStormReportLoader(this, zIndex, callback);
			case SHIPS:
				return new ShipsLoader(this, zIndex, callback);
			default:
				return new ShearMarkersLoader(this, zIndex, callback);
		}
	}

	/**
	 * Removes every map product layer, each remover waiting for the UI thread in turn.
	 */
	public void removeMapProducts()
	{
		byte marker = 0;
		Runnable[] removers = { new BuoysLayerRemover(this, marker), new EarthquakesLayerRemover(this, marker),
				new HurricaneHunterLayerRemover(this, marker), new LightningStrikesLayerRemover(this, marker),
				new LsrLayerRemover(this, marker), new SensorsLayerRemover(this, marker),
				new ShearMarkersLayerRemover(this, marker), new ShipsLayerRemover(this, marker),
				new SpaghettiPlotLayerRemover(this), new StormVectorsLayerRemover(this), new TropicalCycloneLayerRemover(this) };
		for (Runnable remover : removers)
			queue.execute(remover);
	}

	public void setNWSAlertPolygonsEnabled(boolean enabled)
	{
		if (polyAlertsLayer != null)
			removeLayer(polyAlertsLayer);
		polyAlertsLayer = null;
		if (enabled && googleMap != null)
		{
			try
			{
				polyAlertsLayer = (PolyAlertsLayer) addLayer(PolyAlertsLayer.class, new LayerOptions().zIndex(0.5f));
			}
			catch (WeatherMapException e)
			{
				e.printStackTrace();
			}
		}
	}

	// endregion

	// region Tile products

	public TileProductLayer addTileProduct(String code, String config, float opacity, float timestep, boolean animated, float zIndex) throws WeatherMapException
	{
		return addTileProduct(code, code, config, opacity, timestep, 0, 0, animated, zIndex);
	}

	public TileProductLayer addTileProduct(String name, String code, String config, float opacity, float timestep, boolean animated, float zIndex) throws WeatherMapException
	{
		return addTileProduct(name, code, config, opacity, timestep, 0, 0, animated, zIndex);
	}

	/**
	 * Adds a tile product layer, then loads its instances on the worker queue and shows the newest.
	 *
	 * @param timestep       minutes between the instances animated
	 * @param maxAge         hours back the instances reach, 0 for all the server lists
	 * @param instancesLimit most instances animated, 0 for no limit
	 */
	public TileProductLayer addTileProduct(String name, String code, String config, float opacity, float timestep,
			float maxAge, int instancesLimit, boolean animated, float zIndex) throws WeatherMapException
	{
		LayerOptions options = new TileProductLayerOptions(code, config, opacity, timestep, animated)
				.name(name).maxAge(maxAge).instancesLimit(instancesLimit).zIndex(zIndex);
		final TileProductLayer layer = (TileProductLayer) addLayer(TileProductLayer.class, options);
		Tiles t = new Tiles();
		t.loader = new TileLoader(tileManager);
		t.loader.setZIndex(zIndex);
		tiles.put(layer, t);
		loadLegends();
		queue.execute(() -> {
			layer.refresh(null);
			new ExtensionUpdateTask(this, (byte) 0).run();
		});
		return layer;
	}

	/**
	 * Puts the legends of the tile products on the map in the legend pager, one page each.
	 */
	private void loadLegends()
	{
		final List<Pair<String, List<Pair<Integer, String>>>> pages = new ArrayList<>();
		for (Layer layer : getLayersByType(TileProductLayer.class))
		{
			final TileProductLayer product = (TileProductLayer) layer;
			product.getLegend((legends, error) -> handler.post(() -> {
				if (legends == null || mapViews == null || mapViews.legendSlidePagerAdapter == null)
					return;
				for (Legend legend : legends.legends)
					pages.add(new Pair<>(product.getProductName(), legend.entries));
				mapViews.legendSlidePagerAdapter.setLegends(pages);
			}));
		}
	}

	public void setLayersOpacity(float opacity)
	{
		layersOpacity = opacity;
		for (Tiles t : tiles.values())
			t.loader.setTransparency(opacity);
	}

	/**
	 * Points every tile product at the visible tiles and, unless animating, at its newest instance.
	 */
	void updateExtensions()
	{
		for (Layer layer : getLayersByType(TileProductLayer.class))
		{
			if (!animating)
				((TileProductLayer) layer).showInstance(-1);
			showTiles(layer, viewport());
		}
	}

	/**
	 * Loads the tiles of the layer's shown instance that cover the viewport.
	 */
	private void showTiles(Layer layer, TileViewport viewport)
	{
		Tiles t = tiles.get(layer);
		ProductInstance instance = ((TileProductLayer) layer).getShownInstance();
		if (t == null || instance == null)
			return;
		if (!instance.time.equals(t.time))
		{
			TileProductLayer product = (TileProductLayer) layer;
			String path = product.getProductCode() + "+" + product.getProductConfig();
			t.loader.start(new LayerSpec(path.hashCode(), product.getProductName(), path), layersOpacity, instance.time);
			t.time = instance.time;
		}
		t.loader.setViewport(viewport);
	}

	static void updateExtensionsOf(WeatherMapExt map)
	{
		map.updateExtensions();
	}

	@Override
	void onCameraChanged()
	{
		TileViewport viewport = viewport();
		for (Layer layer : getLayersByType(TileProductLayer.class))
			showTiles(layer, viewport);
	}

	/**
	 * The tiles covering the visible region at the camera's whole zoom (TMS rows).
	 */
	TileViewport viewport()
	{
		if (googleMap == null)
			return null;
		int zoom = Math.max(0, Math.min(18, (int) googleMap.getCameraPosition().zoom));
		int n = 1 << zoom;
		LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
		int minX = tileX(bounds.southwest.longitude, n), maxX = tileX(bounds.northeast.longitude, n);
		if (minX > maxX)
			minX -= n;
		return new TileViewport(zoom, minX, maxX, tileY(bounds.southwest.latitude, n), tileY(bounds.northeast.latitude, n));
	}

	private static int tileX(double lon, int n)
	{
		return Math.max(0, Math.min(n - 1, (int) Math.floor((lon + 180) / 360 * n)));
	}

	private static int tileY(double lat, int n)
	{
		double r = Math.toRadians(Math.max(-85.05, Math.min(85.05, lat)));
		double y = (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * n;
		return n - 1 - Math.max(0, Math.min(n - 1, (int) Math.floor(y)));
	}

	/**
	 * Reloads the tile products' instances on the worker queue, then shows the newest ones.
	 */
	private void refreshTileProducts()
	{
		final List<Layer> tileLayers = getLayersByType(TileProductLayer.class);
		queue.execute(() -> {
			for (Layer layer : tileLayers)
				((TileProductLayer) layer).refresh(null);
			new BlockingUiUpdate(this).run();
		});
	}

	// endregion

	// region Animation

	/**
	 * Starts the animation once the products asked for before have loaded.
	 */
	public void startAnimation() throws WeatherMapException
	{
		if (getLayersByType(TileProductLayer.class).isEmpty())
			throw new WeatherMapException("No tile product to animate");
		queue.execute(new AnimationLoader(this, null, null));
	}

	/**
	 * Shows the layers' still pictures over the map and steps the tile products through their
	 * instances, oldest to newest, telling the delegate each frame.
	 */
	static void startAnimation(WeatherMapExt map, AnimationLoadingProgressListener progressListener) throws WeatherMapException
	{
		if (map.animating)
			return;
		if (map.frames() == 0)
			throw new WeatherMapException("No product instances to animate");
		for (Layer layer : map.layers)
		{
			AnimationView view = layer.getAnimationView();
			if (view != null && map.mapViews != null)
			{
				map.mapViews.mapLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				map.animationViews.add(view);
				layer.setVisible(false);
			}
		}
		map.animating = true;
		map.frame = 0;
		if (progressListener != null)
			progressListener.onAnimationLoadingProgress(1);
		map.handler.post(map.animationStep);
	}

	public void stopAnimation()
	{
		if (!animating)
			return;
		animating = false;
		handler.removeCallbacks(animationStep);
		for (View view : animationViews)
			((ViewGroup) view.getParent()).removeView(view);
		animationViews.clear();
		for (Layer layer : layers)
			layer.setVisible(true);
		updateExtensions();
		frame = frames() - 1;
		showFrame();
	}

	private int frames()
	{
		int frames = 0;
		for (Layer layer : getLayersByType(TileProductLayer.class))
			if (((TileProductLayer) layer).isAnimated())
				frames = Math.max(frames, ((TileProductLayer) layer).getProductInstances().size());
		return frames;
	}

	private void showFrame()
	{
		int frames = frames();
		if (frames == 0)
			return;
		frame %= frames;
		TileViewport viewport = viewport();
		for (Layer layer : getLayersByType(TileProductLayer.class))
		{
			TileProductLayer product = (TileProductLayer) layer;
			if (!product.isAnimated())
				continue;
			product.showInstance(frame);
			showTiles(product, viewport);
			if (delegate != null)
				delegate.onTimelineStateChanged(frame, product.getShownInstance(), frames);
		}
		frame++;
	}

	// endregion
}
