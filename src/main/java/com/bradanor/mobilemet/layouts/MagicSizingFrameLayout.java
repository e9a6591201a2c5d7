/*
 * Forces its height to a percentage of a master height. A layout with master set reports the
 * height from its own measure spec; any other walks up to the nearest MagicSizingFrameLayout
 * ancestor and asks it, recursively, or uses 0 when none exists. percent defaults to 100 and is
 * rounded to nearest, so 333 at 50 percent gives (16650 + 50) / 100 = 167.
 */
package com.bradanor.mobilemet.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.welrano.abc13radar.R;

public class MagicSizingFrameLayout extends FrameLayout {
    private boolean master = false;
    private int percent = 100;
    private int measuredHeight = 0;

    public MagicSizingFrameLayout(Context context) {
        super(context);
    }

    public MagicSizingFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        TypedArray attrs = context.obtainStyledAttributes(attributeSet, R.styleable.MagicSizingFrameLayout);
        master = attrs.getBoolean(R.styleable.MagicSizingFrameLayout_master, master);
        percent = attrs.getInt(R.styleable.MagicSizingFrameLayout_percent, percent);
        attrs.recycle();
    }

    public int getMasterHeight() {
        if (master) {
            return measuredHeight;
        }

        MagicSizingFrameLayout lead = null;
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof MagicSizingFrameLayout)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            lead = (MagicSizingFrameLayout) parent;
        }

        return (lead != null ? lead.getMasterHeight() : 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int specMode = MeasureSpec.getMode(heightMeasureSpec);
        // For a master, an unspecified height records 0, making it and every layout relying on it
        // 0 tall.
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            measuredHeight = 0;
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(((getMasterHeight() * percent) + 50) / 100, MeasureSpec.EXACTLY));
    }
}
