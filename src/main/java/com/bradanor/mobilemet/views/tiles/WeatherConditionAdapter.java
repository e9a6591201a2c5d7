/*
 * Shows one weather tile per BSLocationModel in the given list. Each bind pushes the model into a
 * WeatherConditionViewHolder and then sizes the tile to the current screen width.
 */
package com.bradanor.mobilemet.views.tiles;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.sybemex.forecastsdk.models.BSLocationModel;

import java.util.List;

final class WeatherConditionAdapter extends RecyclerView.Adapter {
    final MasterWeatherConditionViewHolder owner;
    /**
     * Stored as given, so the item count follows the caller's list, and changes to it show once
     * the adapter is notified.
     */
    private final List<BSLocationModel> locations;
    private Activity activity;
    private int width;

    public WeatherConditionAdapter(MasterWeatherConditionViewHolder owner, Activity activity, List<BSLocationModel> list) {
        this.owner = owner;
        this.activity = activity;
        this.locations = list;
    }

    @Override
    public final int getItemCount() {
        return locations.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new WeatherConditionViewHolder(parent, activity);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final WeatherConditionViewHolder wvh = (WeatherConditionViewHolder)viewHolder;
        wvh.onBindData(locations.get(position));
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width is re-read on each bind, so a rotation is picked up when rows are next bound.
        width = metrics.widthPixels;
        ViewGroup.LayoutParams layoutParams = wvh.itemView.getLayoutParams();
        // For a 1080-pixel-wide screen this gives 1080/2 + 90 = 630 pixels high and 1080 wide.
        layoutParams.height = width/2 + 90;
        layoutParams.width = width;

        wvh.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public final int getItemViewType(int position) {
        // All rows use the same layout, so every holder is interchangeable.
        return 0;
    }
}
