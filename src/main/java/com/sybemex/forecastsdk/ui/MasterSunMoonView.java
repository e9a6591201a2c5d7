package com.sybemex.forecastsdk.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradanor.velocityweather.Core.MoonPhase;
import com.bradanor.velocityweather.Core.SunEvents;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.models.BSLocationListener;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.utils.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Used when someone wants to see moon and sun information for a given location.
 * <p>
 * This has several TextViews that detail the latest available moon/sun events for a given {@link BSLocationModel}.
 * Be sure you assign a location to this via {@link #setLocation(BSLocationModel)} after inflating this view. You should also
 * call {@link #onPause()} in the parent {@link android.app.Activity#onPause()} and call {@link #onDestroy()} in the parent
 * {@link android.app.Activity#onDestroy()} method. If you are using a detached {@link android.app.Fragment} you should do the
 * same. If you do not do this, this will have listeners bound to the {@link BSLocationModel} which will receive updates even when you might not expect.
 */
class MasterSunMoonView extends BaseDataView {
    BSLocationModel location;
    SunMoonView sunMoonView;
    View view = null;
    private BSLocationListener locListener;
    private Context context;
    private TextView dawnTV, duskTV, moonTV;
    private ImageView moonIcon;
    private String time;

    /**
     * Inflates the sun/moon layout and shows placeholder texts until data is available.
     *
     * @param context A {@link Context} that is usually the parent object inflating and instantiating this display.
     * @param attrs   XML attributes for this view.
     */
    public MasterSunMoonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        view = LayoutInflater.from(context).inflate(R.layout.view_sunmoon, this, true);
        sunMoonView = (SunMoonView) view.findViewById(R.id.sunMoonView);
        moonIcon = (ImageView) view.findViewById(R.id.iv_SunMoonMoonIcon);

        dawnTV = (TextView) view.findViewById(R.id.tv_SunMoonDawn);
        duskTV = (TextView) view.findViewById(R.id.tv_SunMoonDusk);
        moonTV = (TextView) view.findViewById(R.id.tv_SunMoonMoon);

        // Placeholders shown until sun and moon data arrive.
        dawnTV.setText("Dawn: ---");
        duskTV.setText("Dusk: ---");
        moonTV.setText("---");
        // The icon stays hidden until updateMoonData sets an image.
        moonIcon.setVisibility(INVISIBLE);

        if (location != null && location.getSunEvents() != null)
            updateSunData();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (location != null)
            location.removeListener(getLocListener());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (location != null)
            location.removeListener(getLocListener());
    }

    /**
     * Be sure to call this method in the parent {@link android.app.Activity#onResume()} or the parent {@link android.app.Fragment#onResume()} method.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (location != null) {
            location.removeListener(getLocListener());
            location.addListener(getLocListener());
        }
        // Needs both sun events and moon phase cached. Only the sun views are redrawn here.
        if (view == null || location == null || location.getSunEvents() == null || location.getMoonPhase() == null)
            return;

        sunMoonView.setData(location);
        updateSunData();
    }

    /**
     * Sets the location that is displayed by this view, attaches the location listener to it
     * and then requests a refresh of the sun events and moon phase data.
     *
     * @param location {@link BSLocationModel} instance that refers to the location you want to view weather information for.
     */
    public void setLocation(BSLocationModel location) {
        if (this.location != null)
            this.location.removeListener(getLocListener());
        this.location = location;

        if (this.location == null)
            return;
        this.location.addListener(getLocListener());

        List<BSLocationModel.BSWeatherType> types = new ArrayList<>();
        types.add(BSLocationModel.BSWeatherType.SUN_EVENTS);
        types.add(BSLocationModel.BSWeatherType.MOON_PHASE);
        // Results arrive through the listener callbacks, not as a return value.
        this.location.refreshWeatherData(types, false);
    }

    /**
     * Creates and assigns, if needed, the location event listener.
     *
     * @return A {@link BSLocationListener} that handles data update events and refreshes the view accordingly.
     */
    private BSLocationListener getLocListener() {
        if (locListener == null) {
            locListener = new BSLocationListener() {
                @Override
                protected void didUpdateSunEvents() {
                    if (view == null || location.getSunEvents() == null)
                        return;
                    sunMoonView.setData(location);
                    updateSunData();
                }

                @Override
                protected void didUpdateMoonPhases() {
                    if (view == null || location.getMoonPhase() == null)
                        return;
                    updateMoonData();
                }

                @Override
                protected void didUpdateTimezone() {
                    // Times are formatted in location.timezone, so they are formatted again after
                    // a timezone change.
                    if (view == null || location.getSunEvents() == null)
                        return;
                    updateSunData();
                    sunMoonView.refreshData();
                }
            };
        }
        return locListener;
    }

    /**
     * Grabs the latest moon phase of the location and updates the image resource and text.
     */
    final void updateMoonData() {
        // Callers check that the moon phase is non-null before calling this.
        MoonPhase moonPhase = location.getMoonPhase();
        moonTV.setText(context.getString(ImageUtil.getBaronMoonName(moonPhase)));
        moonIcon.setImageResource(ImageUtil.getBaronMoonIcon(moonPhase));
        moonIcon.setVisibility(VISIBLE);
    }

    /**
     * Grabs the latest sun events of the location and refreshes the views.
     */
    final void updateSunData() {
        // Callers check that sun events are non-null before calling this.
        SunEvents sunEvents = location.getSunEvents();

        // A 12-hour locale shows e.g. "6:45AM", lowercased to "6:45am". A 24-hour locale shows
        // "06:45".
        if (!android.text.format.DateFormat.is24HourFormat(context))
            time = "h:mma";
        else
            time = "HH:mm";

        SimpleDateFormat format = new SimpleDateFormat(time);
        format.setTimeZone(location.timezone);

        // A missing time falls back to the same "---" placeholder used at construction.
        if (sunEvents.dawnTime != null)
            dawnTV.setText("Dawn: " + format.format(sunEvents.dawnTime).toLowerCase());
        else
            dawnTV.setText("Dawn: ---");

        if (sunEvents.duskTime != null)
            duskTV.setText("Dusk: " + format.format(sunEvents.duskTime).toLowerCase());
        else
            duskTV.setText("Dusk: ---");

        if (sunMoonView != null)
            sunMoonView.setData(location);
    }
}
