package com.sybemex.forecastsdk.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base class for all data views
 */
class BaseDataView extends LinearLayout {
    /**
     * The lifecycle hooks below do nothing here; subclasses override only the ones they need.
     */
    public BaseDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDataView(Context context) {
        super(context);
    }

    /**
     * Called when the app is paused
     */
    public void onPause() {

    }

    /**
     * Called when the app is destroyed
     */
    public void onDestroy() {
    }

    /**
     * Called when the app is resumed
     */
    public void onResume() {
    }
}
