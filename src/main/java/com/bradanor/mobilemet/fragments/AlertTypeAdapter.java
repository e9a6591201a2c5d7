/*
 * Shows a list of alert types, each row with a name, a description and a checkbox. Rows are reused
 * through an AlertTypeViewHolder kept in the view tag. Each bind installs a listener that updates
 * the item, logs the change and writes the flag into the fragment's alert configuration.
 */
package com.bradanor.mobilemet.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.utils.config.AlertConfiguration;

final class AlertTypeAdapter extends BaseAdapter {


            final NotificationPrefsFragment fragment;
            /**
             * This array's order sets both the row positions and the item ids.
             */
            private final AlertTypeItem[] alertTypes;

            public AlertTypeAdapter(NotificationPrefsFragment fragment, AlertTypeItem[] alertTypes) {
                this.fragment = fragment;
                this.alertTypes = alertTypes;
            }

            @Override
            public final int getCount() {
                return alertTypes.length;
            }

            @Override
            public final Object getItem(int position) {
                return alertTypes[position];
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
            public final View getView(final int position, View row, ViewGroup parent) {
                final AlertTypeItem item = alertTypes[position];

                AlertTypeViewHolder holder;
                // The layout is inflated and its child views cached only when there is no row to
                // reuse.
                if (row == null) {
                    LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
                    row = inflater.inflate(R.layout.alert_type_list_item, parent, false);

                    holder = new AlertTypeViewHolder();
                    row.setTag(holder);
                    holder.title = (TextView) row.findViewById(android.R.id.text1);
                    holder.subtitle = (TextView) row.findViewById(android.R.id.text2);
                    holder.checkBox = (CheckBox) row.findViewById(android.R.id.checkbox);
                } else {
                    holder = (AlertTypeViewHolder) row.getTag();
                }

                holder.title.setText(item.name);
                holder.subtitle.setText(item.description);

                // Clearing the listener before setChecked keeps a reused row's previous listener
                // from firing and writing the old item's flag.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(item.enabled);

                // The log label is looked up by row position, while the flag written below uses
                // item.typeIndex; the two name the same type only when alertTypes follows the
                // order of alertTypeStrings. A position past the end of alertTypeStrings throws
                // ArrayIndexOutOfBoundsException.
                final String alertTypeString = AlertConfiguration.alertTypeStrings[position];
                final String offMessage = String.format("User changed %1$s from 1 to 0", alertTypeString);
                final String onMessage = String.format("User changed %1$s from 0 to 1", alertTypeString);

                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                        // Item state is updated first so that a later rebind shows the new value.
                        item.enabled = checked;
                        Util.logEvent(null, checked ? onMessage : offMessage);
                        fragment.alertConfig.setAlertFlag(item.typeIndex, checked);
                    }
                });

                return row;
            }
}
