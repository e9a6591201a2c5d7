package com.bradanor.mobilemet.layouts;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

//moves the feature strip one page per fling
final class HomeFeatureFlingListener extends GestureDetector.SimpleOnGestureListener {
    final HomeFeatureLayout layout;

    HomeFeatureFlingListener(HomeFeatureLayout stripView) {
        super();
        layout = stripView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            // A fling counts only if it travels more than 5px horizontally and moves faster than
            // 300px/s.
            if ((e1.getX() - e2.getX()) > 5 && Math.abs(velocityX) > 300) {
                //fling to the left: go to the next page, if any
                int newX;
                // Clamped to the last page. The step uses displayWidth, while the release snap
                // uses the view's measured width, so the two must match.
                layout.currentPage = (layout.currentPage < (layout.pageCount - 1)) ? layout.currentPage + 1 : layout.pageCount - 1;
                newX = (layout.currentPage * layout.displayWidth);

                layout.smoothScrollTo(newX, 0);
                return true;

            } else if ((e2.getX() - e1.getX()) > 5 && Math.abs(velocityX) > 300) {
                //fling to the right: go to the previous page, if any
                int newX;
                layout.currentPage = (layout.currentPage > 0) ? layout.currentPage - 1 : 0;
                newX = (layout.currentPage * layout.displayWidth);

                layout.smoothScrollTo(newX, 0);
                return true;
            }
        } catch (Exception e) {
            Log.e("Fling", "There was an error processing the Fling event:" + e.getMessage());
        }
        // False leaves ACTION_UP to the touch listener, which snaps to the nearest page.
        return false;
    }
}
