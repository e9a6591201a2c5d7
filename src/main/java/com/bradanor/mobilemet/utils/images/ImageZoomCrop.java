package com.bradanor.mobilemet.utils.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An <code>ImageView</code> which preserves the aspect ratio of its <code>Drawable</code>,
 * and fills the entire <code>ImageView</code>, cropping edges.
 */
public class ImageZoomCrop extends ImageView {
	
	final Rect srcRect = new Rect(); // cached object to prevent repeat allocation during draw() cycles

	final RectF destRect = new RectF(); // cached object to prevent repeat allocation during draw() cycles
	
	public ImageZoomCrop(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Centers and zooms an image to fill the entire ImageView
	 * without changing its aspect ratio, cropping off the excess.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		
		// The drawable must be a non-null BitmapDrawable, or this cast or the next call throws
		// during draw.
		BitmapDrawable drawable = (BitmapDrawable) getDrawable();
		
		Bitmap bitmap = drawable.getBitmap();
		
		int bmWidth = bitmap.getWidth(), bmHeight = bitmap.getHeight();
		
		// number of pixels visible in ImageView (may be larger than bitmap size if scaling zoom > 1)
		float vwidth = getWidth(), vheight = getHeight();
		
		// The whole bitmap is always the source. Cropping comes from the destination extending
		// past the view edges.
		srcRect.set(0, 0, bmWidth, bmHeight);

		// respect ratio to protect bitmap from distortion:
		float bitmapScaler = vheight / bmHeight;
		// First scale to fit the height. For example, a 400x300 view and a 200x100 bitmap give
		// scale 3 and width 600, so 100 px is cut from each side.
		float scaledBWidth = bitmapScaler * bmWidth;
		float bwidx = (scaledBWidth -  vwidth) / 2.0f;
		if (bwidx >= 0) {
			destRect.set(-bwidx, 0.0f, vwidth + bwidx, vheight);
		}
		else {
			// The scaled width is narrower than the view, so fit the width instead and crop the
			// top and bottom equally.
			float scaleWidth = vwidth / bmWidth;
			float scaledBHeight = scaleWidth * bmHeight;
			float bhgtx = (scaledBHeight - vheight) / 2.0f;
			destRect.set(0.0f, -bhgtx, vwidth, vheight + bhgtx);
		}
		
		canvas.drawBitmap(bitmap, srcRect, destRect, null);

	}
}
