/*
 * Draws each pin bitmap at a precomputed screen point, using the point-to-bitmap map that the
 * layer builds when this view is constructed.
 */
package com.bradanor.mobilemet.views.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.bradanor.velocityweather.Map.AnimationView;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to render Bitmaps at specified points with no interactions
 */
public class MetarPinsAnimationView extends AnimationView {
  private Map<Point, Bitmap> pointBitmaps = new HashMap<Point, Bitmap>();

  public MetarPinsAnimationView(Context context, MetarPinsLayer layer) {
    super(context, layer);
    // The map is a snapshot taken once here, so pins added or moved later are not drawn by this
    // view instance.
    pointBitmaps = layer.getAnimationPoints();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    for(Map.Entry<Point, Bitmap> pit : pointBitmaps.entrySet()) {
      // Null or recycled bitmaps are skipped, because drawing a recycled bitmap throws at draw
      // time.
      if (pit.getValue() != null && !pit.getValue().isRecycled())
        canvas.drawBitmap(pit.getValue(), pit.getKey().x, pit.getKey().y, null);
    }
  }
}
