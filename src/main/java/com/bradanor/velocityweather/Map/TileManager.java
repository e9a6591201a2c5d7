package com.bradanor.velocityweather.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bradanor.velocityweather.Core.RequestGraphicalProduct;
import com.google.android.gms.maps.GoogleMap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The tile engine shared by the tile product layers of one map: fetcher threads, the tile cache,
 * the UI-thread handler the loaders post overlays with, and the tile arithmetic. Tiles are keyed
 * TMS-style: (zoom, x, y) with y counted from the south.
 */
final class TileManager
{
	enum TargetServer
	{
		MAPS, VELOCITY
	}

	enum TileLoaderState
	{
		IDLE, LOADING, ADVANCING
	}

	interface Factory
	{
		Object create();

		void recycle(Object object);
	}

	/**
	 * Hands out fetchers made by its factory.
	 */
	static final class Pool
	{
		private final Factory factory;

		Pool(Factory factory)
		{
			this.factory = factory;
		}

		Object get()
		{
			return factory.create();
		}
	}

	/**
	 * Counts the users of the cache database and closes it when the last one releases.
	 */
	static final class DatabaseReservationCounter
	{
		final class Reservation
		{
			private boolean released;

			void release()
			{
				synchronized (DatabaseReservationCounter.this)
				{
					if (!released && --count == 0)
						helper.close();
					released = true;
				}
			}
		}

		private final TileCacheHelper helper;
		private int count;

		DatabaseReservationCounter(TileManager manager, TileCacheHelper helper)
		{
			this.helper = helper;
		}

		synchronized Reservation reserve()
		{
			count++;
			return new Reservation();
		}
	}

	static final class GlobalMercator
	{
		static final class LatLon
		{
			final double lat;
			final double lon;

			LatLon(double lat, double lon)
			{
				this.lat = lat;
				this.lon = lon;
			}
		}

		/**
		 * The south-west corner of TMS tile (x, y) at zoom.
		 */
		static LatLon tileLatLon(int x, int y, int zoom)
		{
			double n = 1 << zoom;
			double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (2 * y / n - 1))));
			return new LatLon(lat, x / n * 360 - 180);
		}
	}

	static final String[] columns = { "image" };

	final GoogleMap googleMap;
	final Handler handler = new Handler(Looper.getMainLooper());
	final int maxFetchers = 4;
	final ExecutorService executor = Executors.newFixedThreadPool(maxFetchers);
	final Pool fetcherPool = new Pool(new TileFetcherFactory(this));
	final TargetServer server = TargetServer.VELOCITY;
	final int tileSize = 256;
	final TileCache cache;
	private final View view;

	TileManager(Context context, GoogleMap googleMap, View view)
	{
		this.googleMap = googleMap;
		this.view = view;
		this.cache = new TileCache(this, context);
	}

	static TileKey parentKey(TileKey key)
	{
		return new TileKey(key.zoom - 1, key.x >> 1, key.y >> 1);
	}

	/**
	 * The first of the four tiles covering key at the next zoom.
	 */
	static TileKey blockOrigin(TileKey key)
	{
		return new TileKey(key.zoom + 1, key.x * 2, key.y * 2);
	}

	/**
	 * The tile image from the cache, else from the server (then cached); null when it can't be had.
	 */
	byte[] fetchTile(TileRequest request)
	{
		TileKey key = request.key;
		String product = request.layer.baseUrl + "+" + request.label;
		byte[] bytes = cache.loadTile(product.hashCode(), key.zoom, key.x, key.y);
		if (bytes == null)
		{
			bytes = RequestGraphicalProduct.requestTile(product, key.zoom, key.x, key.y);
			if (bytes != null)
				cache.saveTile(product.hashCode(), key.zoom, key.x, key.y, bytes);
		}
		return bytes;
	}

	void redraw()
	{
		view.postInvalidate();
	}

	void release()
	{
		executor.shutdownNow();
		cache.release();
	}
}
