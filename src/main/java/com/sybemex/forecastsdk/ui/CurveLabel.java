/*
 * Holds one string and its canvas position, and draws it anti-aliased in the white color resource
 * at a size taken from the owning view; position and text must be set before addToCanvas is
 * called.
 */
package com.sybemex.forecastsdk.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.sybemex.forecastsdk.R;

/**
 * Draws a white text label at a fixed position on the owning view's canvas.
 */

class CurveLabel {
    public float x;
    public float y;
    public String text;
    final SunMoonView owner;

    private Paint paint;

    public CurveLabel(SunMoonView owner) {
        this.owner = owner;
        setupPaint();
    }

    public CurveLabel(SunMoonView owner, float x, float y, String text) {
        this.owner = owner;
        setupPaint();
        this.x = x;
        this.y = y;
        this.text = text;
    }

    private void setupPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(owner.getResources().getColor(R.color.white));
        // The height is read once, at construction, with integer division, so a 200 px tall owner
        // gives 20 px text and an owner not yet measured gives 0.
        final int fontSize = (this.owner.getMeasuredHeight() / 10);

        paint.setTextSize(fontSize);
    }

    public void addToCanvas(Canvas canvas) {
        canvas.drawText(text, x, y, paint);
    }
}
