/*
 * Shows the forecast locations held by the BSForecastLocationManager singleton in a list, followed
 * by one extra "+ Add Location" row. The adapter reads the manager's list on every count and bind
 * instead of keeping a copy, so any change made through the manager shows up on the next refresh.
 * Tapping a location makes it active and closes the screen, while tapping the extra row opens
 * BSForecastAddLocationActivity. Swiping left asks for confirmation and then removes the location.
 * Each row's toggle enables or disables its location.
 */
package com.sybemex.forecastsdk.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BSForecastLocationManager;
import com.sybemex.forecastsdk.models.BSLocationModel;

import java.util.List;

public class BSForecastLocationsActivity extends AppCompatActivity {

    RecyclerView locationsRecyclerView;
    private LocationsAdapter adapter;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bsforecastlocations);

        // The manager is set up here, before onResume attaches the adapter that queries it.
        BSForecastLocationManager.getInstance().init(this);

        doneButton = (Button) findViewById(R.id.btn_done);

        locationsRecyclerView = (RecyclerView) findViewById(R.id.rv_locations);
        // Fixed size refers to the RecyclerView's own bounds, not the item count, so it stays
        // valid as rows are added or removed.
        locationsRecyclerView.setHasFixedSize(true);
        locationsRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        // A drag mask of 0 turns off dragging, and LEFT is the only swipe direction allowed.
        ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false means rows are never reordered.
                return false;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int pos = viewHolder.getAdapterPosition();
                List<BSLocationModel> locations = BSForecastLocationManager.getInstance().getLocations();

                // The trailing "add location" row has no model and cannot be swiped
                if (locations == null || pos < 0 || pos >= locations.size()) {
                    return 0;
                }

                BSLocationModel loc = locations.get(pos);

                // The "device" entry, matched case-insensitively, stands for the current location
                // and is protected from swipe deletion.
                if (loc.locationId.equalsIgnoreCase("device")) {
                    return 0;
                } else {
                    // The superclass returns the LEFT direction given to the constructor.
                    return super.getSwipeDirs(recyclerView, viewHolder);
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                onItemDismiss(viewHolder.getAdapterPosition());
            }

            public void onItemDismiss(int position) {

                List<BSLocationModel> locations = BSForecastLocationManager.getInstance().getLocations();

                if(locations != null) {
                    // The model is captured as final so that the dialog's Yes handler deletes by
                    // this model's id, even if positions change while the dialog is open.
                    final BSLocationModel l = locations.get(position);
                    // This repeats the "device" check, because the swipe filter and this method
                    // read the list at different times.
                    if (!l.locationId.equalsIgnoreCase("device")) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BSForecastLocationsActivity.this);
                        alertDialogBuilder.setTitle("Delete Confirmation");
                        alertDialogBuilder
                                .setMessage("Are you sure you want to delete " + l.displayName + "?")
                                .setPositiveButton("Yes",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                BSForecastLocationManager.getInstance().removeLocation(l.locationId);
                                                // ItemTouchHelper leaves a swiped row moved off
                                                // screen. Each dialog outcome (Yes, No or cancel)
                                                // calls notifyDataSetChanged so the row either
                                                // disappears or is redrawn back in place.
                                                locationsRecyclerView.getAdapter().notifyDataSetChanged();
                                                dialog.cancel();
                                            }
                                        })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Choosing No keeps the location but must still redraw the
                                        // row that was swiped away.
                                        locationsRecyclerView.getAdapter().notifyDataSetChanged();
                                        dialog.cancel();
                                    }
                                });

                        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling with back or an outside touch restores the swiped row
                                // in the same way as No.
                                locationsRecyclerView.getAdapter().notifyDataSetChanged();
                            }
                        });

                        alertDialogBuilder.show();
                    }
                } else {
                    Log.e("REMOVE", "Trying to remove " + position + "... null???");
                }
    }
        };


        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(locationsRecyclerView);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new adapter is built on every resume, so locations added in the add-location screen
        // appear when the user returns.
        adapter = new LocationsAdapter(new OnItemClickListener() {
            @Override
            public void onClick(BSLocationModel loc) {
                //Check if loc is "add location"
                if (loc == null) {
                    // A null model only comes from the trailing add row (see onBindViewHolder).
                    Intent addLoc = new Intent(BSForecastLocationsActivity.this, BSForecastAddLocationActivity.class);
                    startActivity(addLoc);
                } else { //Loc is a location: make it the active location and finish the activity.
                    BSForecastLocationManager.getInstance().makeLocationActive(loc);
                    finish();
                }
            }
        });

        locationsRecyclerView.setAdapter(adapter);

    }

    public interface OnItemClickListener {
        void onClick(BSLocationModel loc);
    }

    public class LocationsAdapter extends RecyclerView.Adapter<LocationsAdapter.ViewHolder> {

        private OnItemClickListener listener;

        public LocationsAdapter(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rowview_location, parent, false);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            List<BSLocationModel> locs = BSForecastLocationManager.getInstance().getLocations();
            // Any position at or past the list size binds null and becomes the add row. For
            // example, with 3 locations the count is 4, positions 0 to 2 bind models, and position
            // 3 binds null.
            if (locs != null && position < locs.size()) {
                holder.bind(locs.get(position), listener);
            } else {
                holder.bind(null, listener);
            }
        }

        @Override
        public int getItemCount() {
            List<BSLocationModel> locs = BSForecastLocationManager.getInstance().getLocations();

            // When the manager has no list, the add row is still shown on its own.
            if (locs == null) {
                return 1;
            } else {
                return locs.size() + 1;
            }

        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView locationNameTextView;
            ToggleButton locationEnabledSwitch;
            /**
             * The model from the latest bind is stored here. The toggle and click listeners read
             * it when the event fires, so they always act on the row's current model.
             */
            BSLocationModel loc;
            /**
             * The layout's original text colors are saved so that a recycled holder can drop the
             * gray add-row color when it is bound to a real location again.
             */
            private ColorStateList defaultTextColors;

            public ViewHolder(View v) {
                super(v);

                locationNameTextView = (TextView) v.findViewById(R.id.tv_locationName);
                locationEnabledSwitch = (ToggleButton) v.findViewById(R.id.sw_enableLocation);
                defaultTextColors = locationNameTextView.getTextColors();

            }

            public void bind(BSLocationModel loc, final OnItemClickListener listener) {
                this.loc = loc;
                if (this.loc == null) {
                    // INVISIBLE keeps the toggle's space in the layout, so the add row's text
                    // lines up with the other rows.
                    locationEnabledSwitch.setVisibility(View.INVISIBLE);
                    locationNameTextView.setText("+ Add Location");
                    locationNameTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.gray_86));
                } else {
                    locationEnabledSwitch.setVisibility(View.VISIBLE);
                    locationNameTextView.setTextColor(defaultTextColors);
                    // The listener is replaced before setChecked runs below. If setChecked changes
                    // the state, it fires this listener, which updates the background and calls
                    // enable or disable for this row's model instead of a previously bound one.
                    locationEnabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (b) {
                                locationEnabledSwitch.setBackgroundResource(R.drawable.toggle_on);
                                BSForecastLocationManager.getInstance().enableLocation(ViewHolder.this.loc);
                            } else {
                                locationEnabledSwitch.setBackgroundResource(R.drawable.toggle_off);
                                BSForecastLocationManager.getInstance().disableLocation(ViewHolder.this.loc);
                            }
                        }
                    });


                    // Ordinary locations show their displayName, while the "device" entry gets a
                    // fixed "Current Location" label. Both set the toggle from the model's enabled
                    // flag.
                    if (!this.loc.locationId.equalsIgnoreCase("device")) {
                        locationNameTextView.setText(this.loc.displayName);
                        locationEnabledSwitch.setChecked(this.loc.enabled);
                    } else {
                        locationNameTextView.setText("Current Location");
                        locationEnabledSwitch.setChecked(this.loc.enabled);
                    }

                }


                // The click listener is attached for both row kinds. It passes the stored model,
                // which is null for the add row, to the activity's listener.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(ViewHolder.this.loc);
                    }
                });

            }
        }
    }
}
