package com.bradanor.velocityweather.Map.TropicalCyclones;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bradanor.velocityweather.Core.MediaManager;
import com.bradanor.velocityweather.Core.Resources;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.Locale;

/**
 * Tropical Cyclone helper class
 */
public class TropicalCycloneResources {

    /**
     * This method returns the Bitmap that composes the history track bitmap for a tropical cyclone.
     *
     * @param width     The width of the bitmap.
     * @param height    The height of the bitmap.
     * @param color     The color of the track.
     */
    public static Bitmap getHistoryPointBitmap(int width, int height, int color) {
        // The key holds every input, so each size and color gets its own bitmap. A 20 x 20 red dot
        // uses "Tropical_History_20x20_-65536".
        String cacheId = String.format(Locale.US, "Tropical_History_%dx%d_%d", width, height, color);

        Bitmap bitmap = MediaManager.getInstance().getBitmapFromCache(cacheId);

        // A recycled cached bitmap is redrawn and cached again.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            Paint pulsePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            // The default paint style is FILL, so the circle is solid.
            pulsePaint.setColor(color);
            pulsePaint.setStrokeWidth(0);
            // Center and radius come from width alone, using integer division. Width 20 gives
            // center (10, 10) and radius 5, a dot half the bitmap wide.
            canvas.drawCircle(width / 2, width / 2, width / 4, pulsePaint);

            MediaManager.getInstance().addBitmapToCache(cacheId, bitmap);
        }

        return bitmap;
    }

    /**
     * This method returns the Bitmap that composes the base point marker of a tropical cyclone.
     *
     * @param context           The application context.
     * @param classification    The classification of the storm.
     * @param size              The size of the bitmap.
     */
    public static Bitmap getBasePointBitmap(Context context, String classification, int size) {
        // A null classification falls back to "td", so the image lookup always gets a key.
        if (classification == null) classification = "td";
        int resource = Resources.getTropicalBaseImageId(context, classification);
        return MediaManager.getInstance().getBitmap(context, resource, size);
    }

    /**
     * This method returns the Bitmap that composes the fan point marker of a tropical cyclone.
     *
     * @param context           The application context.
     * @param classification    The classification of the storm.
     * @param size              The size of the bitmap.
     */
    public static Bitmap getFanPointBitmap(Context context, String classification, int size) {
        // Same "td" fallback as for the base point.
        if (classification == null) classification = "td";
        int resource = Resources.getTropicalFanImageId(context, classification);
        return MediaManager.getInstance().getBitmap(context, resource, size);
    }

    /**
     * This method returns the Bitmap Descriptor that composes the history track bitmap for a tropical cyclone.
     *
     * @param width     The width of the bitmap.
     * @param height    The height of the bitmap.
     * @param color     The color of the track.
     */
    public static BitmapDescriptor getHistoryPointBitmapDescriptor(int width, int height, int color) {
        // Same key string as the bitmap, but held in the separate descriptor cache.
        String cacheId = String.format(Locale.US, "Tropical_History_%dx%d_%d", width, height, color);
        BitmapDescriptor bitmap = MediaManager.getInstance().getBitmapDescriptorFromCache(cacheId);

        // Descriptors are not checked for recycling. Once cached, a descriptor is reused as is,
        // even if its source bitmap is later rebuilt.
        if (bitmap == null) {
            bitmap = BitmapDescriptorFactory.fromBitmap(getHistoryPointBitmap(width, height, color));
            MediaManager.getInstance().addBitmapDescriptorToCache(cacheId, bitmap);
        }

        return bitmap;
    }

    /**
     * This method returns the Bitmap Descriptor that composes the base point marker of a tropical cyclone.
     *
     * @param context           The application context.
     * @param classification    The classification of the storm.
     * @param size              The size of the bitmap.
     */
    public static BitmapDescriptor getBasePointBitmapDescriptor(Context context, String classification, int size) {
        // Same "td" fallback as the bitmap variants.
        if (classification == null) classification = "td";
        int resource = Resources.getTropicalBaseImageId(context, classification);
        return MediaManager.getInstance().getBitmapDescriptor(context, resource, size);
    }

    /**
     * This method returns the Bitmap Descriptor that composes the fan point marker of a tropical cyclone.
     *
     * @param context           The application context.
     * @param classification    The classification of the storm.
     * @param size              The size of the bitmap.
     */
    public static BitmapDescriptor getFanPointBitmapDescriptor(Context context, String classification, int size) {
        // Same "td" fallback as the bitmap variants.
        if (classification == null) classification = "td";
        int resource = Resources.getTropicalFanImageId(context, classification);
        return MediaManager.getInstance().getBitmapDescriptor(context, resource, size);
    }
}
