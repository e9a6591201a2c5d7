/*
 * Shows a list of alert locations. Each row has the item's name, a subtitle and icon that depend
 * on its enabled state, and a checkbox. Rows are inflated once and reused through an
 * AlertLocationViewHolder stored as the view tag. Each bind attaches a fresh
 * AlertLocationCheckListener to the checkbox and a LocationRowClickListener to the row, and both
 * share the fragment and the row's item.
 */
package com.bradanor.mobilemet.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradanor.mobilemet.R;

final class AlertLocationAdapter extends BaseAdapter {
    final AlertLocationPrefsFragment fragment;
    /**
     * This array's order fixes the row positions, and those positions also serve as item ids.
     */
    private final AlertLocationItem[] locations;

    public AlertLocationAdapter(AlertLocationPrefsFragment fragment, AlertLocationItem[] locations) {
        this.fragment = fragment;
        this.locations = locations;
    }

    @Override
    public final int getCount() {
        return locations.length;
    }

    @Override
    public final Object getItem(int position) {
        return locations[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final View getView(int position, View row, ViewGroup parent) {
        final AlertLocationItem location = locations[position];

        AlertLocationViewHolder holder;
        // A null row means there is no view to reuse, so the layout is inflated and its four child
        // views are cached in a new holder; otherwise the holder is read back from the tag.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
            row = inflater.inflate(R.layout.location_list_item, parent, false);

            holder = new AlertLocationViewHolder();
            row.setTag(holder);
            holder.title = (TextView) row.findViewById(android.R.id.text1);
            holder.subtitle = (TextView) row.findViewById(android.R.id.text2);
            holder.icon = (ImageView) row.findViewById(android.R.id.icon);
            holder.checkBox = (CheckBox) row.findViewById(android.R.id.checkbox);
        } else {
            holder = (AlertLocationViewHolder) row.getTag();
        }

        holder.title.setText(location.name);

        if (location.enabled) {
            // The listeners tie index 3 to device location tracking and open a picker for every
            // other index, hence the different hint.
            if (location.locationIndex == 3) {
                holder.subtitle.setText("Updates automatically");
            } else {
                holder.subtitle.setText("Tap to modify");
            }
            holder.icon.setImageResource(location.onIconRes);
        } else {
            holder.subtitle.setText("Not monitored");
            holder.icon.setImageResource(location.offIconRes);
        }

        // The listener is cleared before setChecked because a reused row still carries its
        // previous item's listener, which would otherwise fire and write that item's state.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(location.enabled);

        holder.checkBox.setOnCheckedChangeListener(new AlertLocationCheckListener(fragment, location));
        row.setOnClickListener(new LocationRowClickListener(fragment, location));

        return row;
    }
}
