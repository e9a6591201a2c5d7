/*
 * Builds and caches one red pulse bitmap per whole-number magnitude, shared through MediaManager
 * under keys such as "Earthquake_4".
 */
package com.bradanor.velocityweather.Map.Earthquakes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bradanor.velocityweather.Core.MediaManager;

/**
 * This class creates and caches the bitmap for each earthquake magnitude.
 * */
final class EarthquakeBitmaps {

    static Bitmap getEarthquakeBitmap(Context context, double magnitude) {
        // Magnitude is truncated and clamped to at least 1, so 4.7 gives 4, and 0.3 or any
        // negative value gives 1.
        int size = magnitude < 1.0 ? 1 : (int)magnitude;

        String cacheId = "Earthquake_" + size;

        float scale = context.getResources().getDisplayMetrics().density;

        // With size 4 at density 2, the bitmap is 80×80 pixels.
        int width = (int) (size * 10 * scale);
        int height = (int) (size * 10 * scale);
        Bitmap bitmap = MediaManager.getInstance().getBitmapFromCache(cacheId);

        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            Paint pulsePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            pulsePaint.setColor(Color.RED);
            pulsePaint.setStyle(Paint.Style.FILL);
            pulsePaint.setAlpha(50);

            // Draws size overlapping translucent circles of radius i × 5 × scale, so the centre
            // darkens, and the outermost radius is half the width; size 4 at density 2 gives radii
            // 10, 20, 30 and 40.
            for (int i = 1; i <= size; i++) {
                canvas.drawCircle(width/2, height/2, i * 5 * scale, pulsePaint);
            }

            MediaManager.getInstance().addBitmapToCache(cacheId, bitmap);
        }

        return bitmap;
    }
}
