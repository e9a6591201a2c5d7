/*
 * Keeps a Bitmap map and a BitmapDescriptor map, both ConcurrentHashMaps, that share one id space.
 * getBitmapDescriptor builds on getBitmap: on a miss, the drawable resource is drawn into a square
 * bitmap and stored in the bitmap map, then wrapped as a descriptor and stored in the descriptor
 * map under the same key.
 */
package com.bradanor.velocityweather.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache of the bitmaps and bitmap descriptors drawn by the map layers, keyed by name.
 */
public final class MediaManager
{
	private static final MediaManager instance = new MediaManager();

	private final Map<String, Bitmap> bitmaps = new ConcurrentHashMap<>();
	private final Map<String, BitmapDescriptor> descriptors = new ConcurrentHashMap<>();

	public static MediaManager getInstance()
	{
		return instance;
	}

	public Bitmap getBitmapFromCache(String id)
	{
		return bitmaps.get(id);
	}

	public void addBitmapToCache(String id, Bitmap bitmap)
	{
		// ConcurrentHashMap rejects null keys and values, so a null id or bitmap throws
		// NullPointerException.
		bitmaps.put(id, bitmap);
	}

	public BitmapDescriptor getBitmapDescriptorFromCache(String id)
	{
		return descriptors.get(id);
	}

	public void addBitmapDescriptorToCache(String id, BitmapDescriptor descriptor)
	{
		descriptors.put(id, descriptor);
	}

	/**
	 * The drawable resource drawn into a size x size bitmap, cached by resource and size; null
	 * when the resource does not exist.
	 */
	public Bitmap getBitmap(Context context, int resource, int size)
	{
		// For resource 7 at size 48 the key is Resource_7_48, so a caller passing that id to
		// addBitmapToCache would share this entry.
		String id = "Resource_" + resource + "_" + size;
		Bitmap bitmap = bitmaps.get(id);
		// A recycled bitmap can no longer be drawn, so it is redrawn and replaces the stale entry.
		if (bitmap == null || bitmap.isRecycled())
		{
			Drawable drawable;
			try
			{
				drawable = context.getResources().getDrawable(resource, context.getTheme());
			}
			catch (android.content.res.Resources.NotFoundException e)
			{
				// Nothing is cached for a missing resource, so every later call tries the lookup
				// again.
				return null;
			}
			bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, size, size);
			drawable.draw(new Canvas(bitmap));
			bitmaps.put(id, bitmap);
		}
		return bitmap;
	}

	public BitmapDescriptor getBitmapDescriptor(Context context, int resource, int size)
	{
		String id = "Resource_" + resource + "_" + size;
		BitmapDescriptor descriptor = descriptors.get(id);
		Bitmap bitmap;
		// The short-circuit keeps getBitmap from running when a descriptor is already cached; a
		// null bitmap leaves the descriptor null and caches nothing.
		if (descriptor == null && (bitmap = getBitmap(context, resource, size)) != null)
		{
			descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
			descriptors.put(id, descriptor);
		}
		return descriptor;
	}
}
