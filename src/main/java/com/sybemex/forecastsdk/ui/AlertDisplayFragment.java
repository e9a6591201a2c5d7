/*
 * Shows the weather alerts of all known locations as a list grouped by location, with a detail
 * view for one alert. onCreateView asks the location manager singleton for its locations and adds
 * a header row for each location that has alerts, followed by one row per alert. It also wires two
 * listeners that share the alertShowing flag: tapping an alert row hides the list and shows the
 * alert text, and the close button either returns to the list or pops the whole back stack. A
 * location-change listener is registered with the manager on resume and removed on pause.
 */
package com.sybemex.forecastsdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bradanor.velocityweather.Core.Alert;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BSForecastLocationManager;
import com.sybemex.forecastsdk.controllers.BSForecastLocationManagerListener;
import com.sybemex.forecastsdk.models.BSLocationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays a popup fragment for weather alerts
 */
public final class AlertDisplayFragment extends Fragment {
    protected View view = null;
    protected Context context = null;
    protected LinearLayout layout = null;
    Button closeButton = null;
    ListView alertListView = null;
    EditText alertDetailsEditText = null;
    boolean alertShowing = false;
    private BSForecastLocationManagerListener listener = null;

    @Override
    public void onAttach(Context a) {
        super.onAttach(a);
        // Stored for the adapter, which gets its LayoutInflater from this context in onCreateView;
        // onAttach runs before onCreateView, so the context is set by then.
        context = a;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle icicle) {
        view = inflater.inflate(R.layout.popup_alertinfo, container, false);
        closeButton = (Button) view.findViewById(R.id.btn_close);
        alertDetailsEditText = (EditText) view.findViewById(R.id.et_alertDetails);
        // Stops a tap from giving the field focus, so it serves as a display for the alert text
        // rather than as an input.
        alertDetailsEditText.setFocusableInTouchMode(false);
        alertListView = (ListView) view.findViewById(R.id.lv_alertList);
        alertListView.setVisibility(View.VISIBLE);
        final LocationAdapter adapter = new LocationAdapter(this, this.context);
        // Locations with a null or empty alert list add no rows. For example, location A with two
        // alerts and location B with none give three rows: A's header at position 0 and its alerts
        // at 1 and 2.
        List<BSLocationModel> locations = BSForecastLocationManager.getInstance().getLocations(true);
        for (int i = 0; i < locations.size(); i++) {
            BSLocationModel l = locations.get(i);
            List<Alert> a = l.getAlerts();

            if (a != null && a.size() > 0) {
                adapter.addSectionHeaderItem(new LocationItem(this, l));
                for (int j = 0; j < a.size(); j++) {
                    Alert alert = a.get(j);
                    adapter.addItem(new AlertItem(this, l, alert));
                }
            }
        } // for 0 < locations.size()
        alertListView.setAdapter(adapter);
        // The button's role follows alertShowing: with an alert open it is labelled Back and
        // restores the list; otherwise it closes the popup.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertShowing) {
                    alertShowing = false;

                    alertListView.setVisibility(View.VISIBLE);
                    closeButton.setText("Close");
                } else {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    // popBackStack only queues a pop, so the entry count does not drop during the
                    // loop. One pop is queued for each entry present, which empties the stack.
                    for (int ii = 0; ii < fm.getBackStackEntryCount(); ii++) {
                        fm.popBackStack();
                    }
                }
            }
        });
        alertListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Header rows are ignored; only AlertItem rows open the details.
                EntryItem e = adapter.getItem(i);
                if (e instanceof AlertItem) {
                    // clicked on an alert so show the alert message
                    AlertItem aItem = (AlertItem) e;
                    alertDetailsEditText.setText(aItem.alert.text);
                    // INVISIBLE keeps the list's layout space; the close handler makes the list
                    // visible again.
                    alertListView.setVisibility(View.INVISIBLE);
                    alertShowing = true;
                    closeButton.setText("Back");
                } // if (e instanceof AlertItem)
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the manager holds the listener only while
        // the fragment is resumed.
        BSForecastLocationManager.getInstance().removeLocationChangeListener(listener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is created once and reused, so each resume re-registers the same object
        // that onPause removed; its alertTappedForLocation callback does nothing.
        if (listener == null) {
            listener = new BSForecastLocationManagerListener() {
                @Override
                protected void alertTappedForLocation(BSLocationModel location) {
                }
            };
        }
        BSForecastLocationManager.getInstance().addLocationChangeListener(listener);
    }

    public void alertTappedForLocation(BSLocationModel location) {
    }

    /**
     * Rows are held in one flat list in display order; each entry's type field, 0 for an alert and
     * 1 for a location header, selects the row layout.
     */
    private static class LocationAdapter extends BaseAdapter {
        private final AlertDisplayFragment fragment;
        private static final int TYPE_ITEM = 0;
        private static final int TYPE_HEADER = 1;

        private LayoutInflater mInflater = null;

        private ArrayList<EntryItem> mData = new ArrayList<>();


        public LocationAdapter(AlertDisplayFragment f, Context context) {
            super();
            this.fragment = f;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void addItem(final EntryItem item) {
            mData.add(item);
            notifyDataSetChanged();
        }

        public void addSectionHeaderItem(final EntryItem item) {
            mData.add(item);
            notifyDataSetChanged();
        }

        /**
         * The result must be below getViewTypeCount, which holds because entries only ever set
         * type to 0 or 1.
         */
        @Override
        public int getItemViewType(int position) {
            return mData.get(position).type;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public EntryItem getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * ListView only recycles a view into a position of the same view type, so a convertView's
         * tag holds a ViewHolder whose textView belongs to the matching layout.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            int type = getItemViewType(position);
            if (convertView == null) {
                holder = new ViewHolder(this.fragment);
                switch (type) {
                    case TYPE_ITEM:
                        convertView = mInflater.inflate(R.layout.rowview_alert, null);
                        holder.textView = (TextView) convertView.findViewById(R.id.txtName);
                        break;
                    case TYPE_HEADER:
                        convertView = mInflater.inflate(R.layout.headerview_alert, null);
                        holder.textView = (TextView) convertView.findViewById(R.id.textSeparator);
                        break;
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both types show the entry's text, but that text differs: the location's display name
            // for headers and the alert's type for alert rows.
            switch (type) {
                case TYPE_ITEM:
                    // its an alert
                    holder.textView.setText(mData.get(position).text);
                    break;
                case TYPE_HEADER:
                    // its a location
                    holder.textView.setText(mData.get(position).text);
                    break;
            }
            return convertView;
        }

    }

    /**
     * Base row entry; text is the label shown and type is the adapter view type.
     */
    static class EntryItem {
        private final AlertDisplayFragment fragment;
        public String text;
        public int type;

        EntryItem(AlertDisplayFragment f) {
            this.fragment = f;
        }
    }

    static class LocationItem extends EntryItem {
        private final AlertDisplayFragment fragment;
        public BSLocationModel location;

        public LocationItem(AlertDisplayFragment f, BSLocationModel loc) {
            super(f);
            this.fragment = f;
            this.location = loc;
            this.text = loc.displayName;
            this.type = 1; // TYPE_HEADER;
        }
    }

    /**
     * The LocationItem constructor first sets the header text and type, then this constructor
     * overwrites them with the alert's type and the item type. An alert row therefore keeps its
     * location but renders as an alert.
     */
    static class AlertItem extends LocationItem {
        private final AlertDisplayFragment fragment;
        public Alert alert;

        public AlertItem(AlertDisplayFragment f, BSLocationModel loc, Alert alert) {
            super(f, loc);
            this.fragment = f;
            this.alert = alert;
            this.text = alert.type;
            this.type = 0; //TYPE_ITEM;
        }
    }

    /**
     * Cached on each row view through setTag, so getView need not look up the TextView again on
     * recycled views.
     */
    static class ViewHolder {
        private final AlertDisplayFragment fragment;
        public TextView textView;

        ViewHolder(AlertDisplayFragment f) {
            this.fragment = f;
        }
    }

}
