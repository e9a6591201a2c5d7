/*
 * Pages horizontally through the children of a single LinearLayout. setFeatureItems adds the
 * strip, takes pageCount from its child count and installs a touch listener that feeds a
 * GestureDetector wrapping HomeFeatureFlingListener, which moves currentPage by one per fling; any
 * other release or cancel snaps to the nearest page. The scroll offset is currentPage times
 * displayWidth, reapplied on every layout, and stays 0 until setDisplayWidth is called.
 */
package com.bradanor.mobilemet.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

//simple layout for scrolling thru a bunch of views
public class HomeFeatureLayout extends HorizontalScrollView {
    int displayWidth;
    int currentPage = 0;
    int pageCount;
    GestureDetector gestureDetector;

    public HomeFeatureLayout(Context context) {
        super(context);
    }

    public HomeFeatureLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HomeFeatureLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public void setDisplayWidth(int width) {
        displayWidth = width;
    }

    public void setFeatureItems(LinearLayout layout) {
        // HorizontalScrollView holds only one direct child, so a second call throws.
        addView(layout);
        pageCount = layout.getChildCount();

        //wire in gesture detection
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //flings are handled by gesture detection,
                //otherwise on release snap to the nearest view
                boolean eventConsumed = false;
                if (gestureDetector.onTouchEvent(event)) {
                    eventConsumed = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    int scrollX = getScrollX();

                    //TODO: should animate to the next page not snap to current
                    int vWidth = v.getMeasuredWidth();
                    // Rounds to the nearest page using this view's width: scrollX 700 and width
                    // 400 give (700 + 200) / 400 = page 2, offset 800.
                    currentPage = (scrollX + (vWidth / 2)) / vWidth;
                    int newX = (currentPage * vWidth);
                    smoothScrollTo(newX, 0);
                    eventConsumed = true;
                }

                return eventConsumed;
            }
        });
        gestureDetector = new GestureDetector(new HomeFeatureFlingListener(this));
    }

    public void moveTo(int index) {
        currentPage = index;
        int x = currentPage * displayWidth;
        scrollTo(x, 0);
    }

    //setup display and such here
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        //set the offset
        int x = currentPage * displayWidth;
        scrollTo(x, 0);
    }
}
