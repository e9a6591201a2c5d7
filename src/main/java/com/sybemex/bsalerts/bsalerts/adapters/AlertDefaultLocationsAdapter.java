/*
 * Binds a list of StnLocation objects to list rows, each showing a name, an enable switch, a
 * checkmark and a delete button. setLocations sorts the given list in place and keeps it, and
 * getView reads rows by position from that sorted list, reusing inflated rows through a ViewHolder
 * stored as the view tag. Switch changes and delete taps go to the
 * AlertDefaultLocationsAdapterListener set with setMenuListener; with no listener they are
 * dropped. Colors, fonts and sizes come from the FontColorManager singleton on every bind.
 */
package com.sybemex.bsalerts.bsalerts.adapters;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybemex.bsalerts.bsalerts.NotificationsManager;
import com.sybemex.bsalerts.bsalerts.R;
import com.sybemex.bsalerts.bsalerts.managers.FontColorManager;
import com.sybemex.bsalerts.bsalerts.managers.StringManager;
import com.sybemex.bsalerts.bsalerts.models.StnLocation;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * OBJECT >> U.I. >> AlertDefaultLocationsAdapter
 */
public class AlertDefaultLocationsAdapter extends BaseAdapter {

    //------------------------------------------------------------------------
    AlertDefaultLocationsAdapterListener menuListener;

    //------------------------------------------------------------------------
    private List<StnLocation> locations;
    /**
     * Created once from the activity in the constructor and used for every new row in getView.
     */
    private LayoutInflater inflater;

    //------------------------------------------------------------------------
    public AlertDefaultLocationsAdapter(Activity activity, int resource, List<StnLocation> mlocations) {
        // Sorting happens here, so the caller's list is reordered in place before any row is
        // drawn.
        setLocations(mlocations);
        inflater = LayoutInflater.from(activity);
    }

    //------------------------------------------------------------------------
    public void setMenuListener(AlertDefaultLocationsAdapterListener anAlertDefaultLocationsAdapterListener) {
        // May be set after rows are bound, because the row callbacks read this field when they
        // fire, not when the row is built.
        menuListener = anAlertDefaultLocationsAdapterListener;
    }

    //------------------------------------------------------------------------
    @Override
    public int getCount() {
        return locations.size();
    }

    //------------------------------------------------------------------------
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    //------------------------------------------------------------------------
    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    //------------------------------------------------------------------------
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;
        // When convertView is not null, we can reuse it directly, there is no need
        // to reinflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.cell_alert_default_location, null);

            // A holder is built only for a freshly inflated row; reused rows get theirs back from
            // the tag set below.
            holder = new ViewHolder();
            holder.iconImage = (ImageView) convertView.findViewById(R.id.checkmark);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.location_name_text_view);
            holder.enableSwitch = (SwitchCompat) convertView.findViewById(R.id.alert_switch);
            holder.actionButton = (Button) convertView.findViewById(R.id.location_delete);
            holder.frontView = convertView.findViewById(R.id.divider1);
            holder.backView = convertView.findViewById(R.id.divider2);

            // Store the holder with the view.
            convertView.setTag(holder);
        } else {
            // When convertView is not null, we can treat it as a view we can re-use
            // thus saving resources and decreasing time spent by re-inflating it
            holder = (ViewHolder) convertView.getTag();
        }

        // index counts positions in the sorted list, and the delete callback receives this same
        // index.
        final StnLocation location = locations.get(index);

        String locationNameString = location.getName();
        // Only the displayed text is swapped for the localized mobile name; the location object
        // keeps its internal name.
        if (locationNameString.equals(NotificationsManager.kMobileLocationName)) {
            StringManager stringManager = StringManager.getInstance();
            locationNameString = stringManager.mobileLocationName;
        }

        holder.nameTextView.setText(locationNameString);

        // Detaching the old listener before setChecked matters on a reused row: otherwise setting
        // the checked state would fire the previous row's listener and report a toggle for the
        // wrong location.
        holder.enableSwitch.setOnCheckedChangeListener(null);
        holder.enableSwitch.setChecked(location.isEnabled());
        // INVISIBLE rather than GONE keeps the checkmark's space, so names line up whether or not
        // a row is checked.
        holder.iconImage.setVisibility((location.isChecked() ? View.VISIBLE : View.INVISIBLE));

        // Font Color Manager elements
        FontColorManager fontColorManager = FontColorManager.getInstance();
        // Styling is reapplied on every bind, so changes in FontColorManager show on rows drawn
        // afterwards.
        holder.nameTextView.setTextColor(fontColorManager.defaultLocationsNameTextViewColor);
        holder.nameTextView.setTypeface(fontColorManager.defaultLocationsNameTextViewFont);
        holder.nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontColorManager.defaultLocationsNameTextViewTextSize);
        holder.frontView.setBackgroundColor(fontColorManager.defaultLocationsDividerColor);
        holder.backView.setBackgroundColor(fontColorManager.defaultLocationsDividerColor);

        // Changes are passed on to the menu listener.
        holder.enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // With no listener the switch still flips on screen, but nothing is reported.
                if (menuListener != null) {
                    try {
                        menuListener.toggleLocationEnabled(location, checked);
                    } catch (PackageManager.NameNotFoundException e) {
                        // The failure is only printed; the switch keeps its new position.
                        e.printStackTrace();
                    }
                }
            }
        });
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (menuListener !=  null) {
                    // location and index are captured at bind time, so they describe this row as
                    // it was last drawn.
                    menuListener.deleteLocation(location, index);
                }
            }
        });

        return convertView;
    }

    //------------------------------------------------------------------------
    static class ViewHolder {
        private ImageView iconImage;
        private TextView nameTextView;
        private SwitchCompat enableSwitch;
        private Button actionButton;
        private View frontView;
        private View backView;
    }

    //------------------------------------------------------------------------
    public List<StnLocation> getLocations() {
        return locations;
    }

    //------------------------------------------------------------------------
    public void setLocations(List<StnLocation> locs) {
        // The list is kept by reference, not copied; getLocations returns this same sorted object.
        locations = locs;

        // sort the list of locations according to the default location
        // put the mobile location at the very top
        Collections.sort(locations, new Comparator() {
            // Order: the mobile location first, then non-default before default, then entries with
            // no create date before dated ones, undated ones by name and dated ones by ascending
            // date. Example: mobile, undated "Home", dated March, dated June, then a default
            // location.
            @Override
            public int compare(Object o1, Object o2) {
                StnLocation loc1 = (StnLocation) o1;
                StnLocation loc2 = (StnLocation) o2;
                int result = 0;
                if (loc1.getName().equals(NotificationsManager.kMobileLocationName)) {
                    result = -1;
                } else if (loc2.getName().equals(NotificationsManager.kMobileLocationName)) {
                    result = 1;
                } else if (loc1.isDefault() && !loc2.isDefault()) {
                    result = 1;
                } else if (!loc1.isDefault() && loc2.isDefault()) {
                    result = -1;
                } else if (loc1.getCreateDate() != null && loc2.getCreateDate() == null) {
                    result = 1;
                } else if (loc1.getCreateDate() == null && loc2.getCreateDate() != null) {
                    result = -1;
                } else if (loc1.getCreateDate() == null && loc2.getCreateDate() == null) {
                    // Two undated entries where either name is null compare equal, and
                    // Collections.sort is stable, so they keep their previous relative order.
                    if (loc1.getName() != null && loc2.getName() != null) {
                        result = loc1.getName().compareTo(loc2.getName());
                    }
                } else {
                    // Both dates are present here, so the order is ascending by the create date's
                    // own compareTo.
                    result = loc1.getCreateDate().compareTo(loc2.getCreateDate());
                }
                return result;
            }
        });
    }
}
