/*
 * Shows today's date and the tracked location's display name at the top of the current-weather
 * page, and refills both when the model reports a name change. Whether the layout is inflated at
 * all depends on BaronForecast.hideLocDataView at construction time; without a layout,
 * populateFields does nothing. setLocation moves the listener from the old model to the new one,
 * and destroy detaches it.
 */
package com.sybemex.forecastsdk.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.models.BSLocationListener;
import com.sybemex.forecastsdk.models.BSLocationModel;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class for Current Weather controller page
 * Section: Location date and name
 */
class CurrentLocationView extends LinearLayout{

    /**
     * Stays null when location data is hidden, which turns populateFields into a no-op.
     */
    private View view = null;
    private Context context;
    private TextView tv_date;
    private BSLocationModel location;

    private BSLocationListener locListener;
    private TextView tv_name;

    /**
     * Constructor method
     * @param context your application context
     * @param attrs the attributes of this view
     */
    public CurrentLocationView(Context context, @Nullable AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);

        // Show location info?
        if (BaronForecast.getInstance().hideLocDataView == false){
            view = LayoutInflater.from(context).inflate(R.layout.view_currentlocation, this, true);
        }

        // locListener is always null at this point in the constructor, so each view builds exactly
        // one listener and passes it to both addListener and removeListener.
        if(locListener == null) this.locListener = new BSLocationListener() {
            @Override
            protected void locationNameChanged() {
                populateFields();
            }

            @Override
            protected void didUpdateTimezone() {
                // Nothing
            }
        };

        // Before any setLocation call, the name field shows "---".
        populateFields();
    }

    /**
     * Sets the location that this view is pulling its data from
     * @param loc The {@link BSLocationModel} to track
     */
    public void setLocation(BSLocationModel loc){
        if(this.location != null) this.location.removeListener(this.locListener);
        this.location = loc;
        // loc must not be null, because addListener is called on it here.
        this.location.addListener(this.locListener);
        populateFields();
    }

    /**
     * This view has no pause or destroy hooks of its own, so the owner must call this method to
     * stop name updates from reaching it.
     */
    public void destroy(){

        if(this.location != null) this.location.removeListener(this.locListener);
    }

    final void populateFields(){
        if(view == null) return;
        if (context == null) return;

        // The date comes from the device clock and is formatted in the device's default time zone
        // and locale, not the location's time zone. It changes only when populateFields runs
        // again.
        Date todaysDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE / MMM dd, yyyy"); //Friday / Feb 13, 2015
        // The two text views are looked up again on every call rather than being cached.
        tv_date = (TextView)view.findViewById(R.id.tv_locCurrentDate);
        tv_name = (TextView)view.findViewById(R.id.tv_locCurrentName);
        tv_date.setText(dateFormat.format(todaysDate));

        if (location != null){
            // Each non-null displayName is shown as-is, including "Current Location" and "device".
            // Only a null name or an unset location gives "---".
            if (location.displayName != null && !location.displayName.equalsIgnoreCase("Current Location") && !location.displayName.equalsIgnoreCase("device")){
                tv_name.setText(location.displayName);
            } else if (location.displayName != null){
                tv_name.setText(location.displayName);
            } else {
                tv_name.setText("---");
            }
        } else {
            tv_name.setText("---");
        }

    }
}
