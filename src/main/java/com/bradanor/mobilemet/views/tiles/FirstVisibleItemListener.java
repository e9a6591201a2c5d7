/*
 * Reports changes in a RecyclerView's first visible item to subclasses. Each scroll event asks the
 * LinearLayoutManager for the first visible position and calls onPositionChanged only when it
 * differs from the last one seen.
 */
package com.bradanor.mobilemet.views.tiles;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

abstract class FirstVisibleItemListener
        extends RecyclerView.OnScrollListener
{
    final MasterWeatherConditionViewHolder owner;

    LinearLayoutManager layoutManager;

    /**
     * Starts at 0, so scrolling that leaves item 0 first produces no callback, and position 0 is
     * only reported after moving away and back.
     */
    int lastPosition = 0;

    public FirstVisibleItemListener(MasterWeatherConditionViewHolder holder, LinearLayoutManager linearLayoutManager) {
        owner = holder;
        layoutManager = linearLayoutManager;
        lastPosition = 0;
    }


    public abstract void onPositionChanged(
            int firstVisibleItem);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);

        final int mVisibleItemCount = layoutManager.getChildCount();
        final int mTotalItemCount = layoutManager.getItemCount();
        final int firstVisibleItems = layoutManager
                .findFirstVisibleItemPosition();

        // Several scroll events often share one first position; this filter turns them into a
        // single callback per change.
        if (firstVisibleItems != lastPosition)
        {
            lastPosition = firstVisibleItems;
            onPositionChanged(lastPosition);
        }
    }
}
