/*
 * Weather tile for one location: it inflates the cell layout, caches its views in TileViews, and
 * renders current conditions in the units chosen in BaronForecast. All drawing goes through
 * updateViews. It runs when a location is bound, when the tile is attached to the window, when
 * units change, and when the location reports new current conditions. If no conditions are cached,
 * updateViews asks the location to refresh them and shows placeholders. The location listener then
 * redraws the tile once data arrives. Binding also shows the details block and feels-like text on
 * large and extra-large screens and hides them on smaller ones.
 */
package com.bradanor.mobilemet.views.tiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.fragments.TabletHomePage.BaseTileViewHolder;
import com.bradanor.velocityweather.Core.Condition;
import com.bradanor.velocityweather.Core.Units;
import com.sybemex.forecastsdk.Activities.BSForecastLocationsActivity;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.controllers.BaronForecastListener;
import com.sybemex.forecastsdk.models.BSLocationListener;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.models.BSLocationModel.BSWeatherType;
import com.sybemex.forecastsdk.utils.ImageUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class WeatherConditionViewHolder extends BaseTileViewHolder {
    BaronForecastListener forecastListener;
    private Context context;
    SybeMexApplication application;

    private LinearLayout locationsButton;

    /**
     * Filled once in the constructor; updateViews still checks for null before touching it.
     */
    TileViews views = null;

    private SharedPreferences prefs;
    private boolean pendingBind = true;
    private String indexText;
    private int index = 0;
    private final GregorianCalendar calendar = new GregorianCalendar();
    private String pendingText = null;
    /**
     * Last model passed to onBindData; while null, updateViews only hides the location name.
     */
    BSLocationModel location = null;

    /**
     * Created on the first bind with a non-null location and reused after that. Its callbacks read
     * the location field when they fire, so they always act on whichever location is currently
     * bound.
     */
    private BSLocationListener locationListener;

    public WeatherConditionViewHolder(ViewGroup parent, final Activity activity) {
        // The layout is inflated without attaching to parent, because the RecyclerView adds the
        // item view itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.forecast_list_cell_master, parent, false), activity);

        context = parent.getContext();
        views = new TileViews(this);
        views.conditionIcon = (ImageView) itemView.findViewById(R.id.icon);
        views.backgroundImage = (ImageView) itemView.findViewById(R.id.back_img);
        views.subtitle = (TextView) itemView.findViewById(R.id.condition_text);
        views.temperature = (TextView) itemView.findViewById(R.id.current_temp);
        views.feelsLike = (TextView)itemView.findViewById(R.id.feels_like_txt);
        views.wind = (TextView)itemView.findViewById(R.id.wind_info);
        views.visibility = (TextView)itemView.findViewById(R.id.vis_info);
        views.locationName = (TextView)itemView.findViewById(R.id.location_txt);
        views.detailsLayout = (LinearLayout)itemView.findViewById(R.id.master_details);
        locationsButton = (LinearLayout)itemView.findViewById(R.id.nested_forecast_location_master);


        locationsButton.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Intent locations = new Intent(activity, BSForecastLocationsActivity.class);
                        // Request code 101 identifies this launch when the activity receives the
                        // result.
                        activity.startActivityForResult(locations, 101);

                    }
                }
        );

        BaronForecast forecast = BaronForecast.getInstance();
        // forecastListener is always null in the constructor, so each holder creates its own
        // listener. It is registered with the BaronForecast singleton only while the tile is on
        // screen, so a units change redraws every shown tile and none of a page or activity that
        // went away; a tile coming back on screen redraws in the current units.
        if (forecastListener == null) {
            forecastListener = new BaronForecastListener() {
                @Override
                public void unitsUpdated() {
                    updateViews();
                }
            };
        }
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                forecast.addUpdateListener(forecastListener);
                // Redrawing on attach shows any units change made while the tile was off screen,
                // when its listener was unregistered.
                updateViews();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                forecast.removeUpdateListener(forecastListener);
            }
        });
    }

    /**
     * Builds an arguments bundle holding the given index under the "index" key.
     */
    public static Bundle args(int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        return args;
    }

    /**
     * Detaches this holder's listener from the location it was last bound to. It does nothing
     * when no location is bound.
     */
    @Override
    public void viewDetached() {
        if (location != null) {
            location.removeListener(locationListener);
        }
    }

    public void onBindData(BSLocationModel bsLocationModel) {
        super.onBindData(tile);

        // The click handler reads application when clicked; by then the assignment below has set
        // it.
        itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        application.requestTab(SybeMexApplication.TabType.STD_FORECAST);
                    }
                }
        );

        application = SybeMexApplication.getInstance();

        // The index is reset on every bind, so indexText is always "0" here.
        index = 0;

        indexText = Integer.toString(index);

        prefs = activity.getSharedPreferences("WeatherTileConfiguration", Context.MODE_PRIVATE);

        pendingBind = false;

        location = bsLocationModel;

        if (location != null) {
            // Only one listener object exists per holder, so rebinding adds the same instance
            // rather than creating a new one each time.
            if (locationListener == null) {
                locationListener = new BSLocationListener() {
                    @Override
                    public void locationNameChanged() {
                        // A name change only updates the label and leaves the rest of the tile as
                        // it is.
                        views.locationName.setText(location.displayName);
                    }

                    @Override
                    public void didUpdateCurrentConditions() {
                        // This callback fills the placeholders after the refresh that updateViews
                        // requests when conditions are missing.
                        updateViews();
                    }
                    @Override
                    public void willUpdateCurrentConditions() { }

                    @Override
                    public void willUpdateAlerts() {
                    }

                    @Override
                    public void didUpdateAlerts() {
                    }

                    @Override
                    public void didUpdateTimezone() { }

                    @Override
                    public void willUpdateDailyForecast() { }

                    @Override
                    public void didUpdateDailyForecast() {
                    }

                    @Override
                    public void willUpdateHourlyForecast() { }

                    @Override
                    public void didUpdateHourlyForecast() {
                    }

                    @Override
                    public void locationChanged() { }

                    @Override
                    public void willUpdateTodayForecast() { }

                    @Override
                    public void didUpdateTodayForecast() {
                    }

                    @Override
                    public void willUpdateSunEvents() { }

                    @Override
                    public void didUpdateSunEvents() {
                    }

                    @Override
                    public void willUpdateMoonPhases() { }

                    @Override
                    public void didUpdateMoonPhases() {
                    }
                };
            }
            // The listener is added before the first draw so that an update arriving right after
            // binding is not lost; updateViews then shows whatever conditions are already cached.
            location.addListener(locationListener);
            updateViews();
        }

        Util.logPageView(activity.getApplicationContext(), this);

        // Masking screenLayout leaves only the size class; the size constants rise from small to
        // extra-large, so the comparison below treats large and extra-large as tablets.
        int screenSize = activity.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        boolean isTablet = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        if(isTablet == false){
            views.detailsLayout.setVisibility(View.GONE);
            views.feelsLike.setVisibility(View.GONE);

        } else {
            views.detailsLayout.setVisibility(View.VISIBLE);
            views.feelsLike.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders the bound location into the cached views, or placeholders when data is missing. It
     * is safe to call before binding: with no location it only hides the name label.
     */
    final void updateViews() {
        if (location != null && views != null) {
            Condition conditions = location.getCondition();
            // No cached conditions: request current conditions only and show dashes. The location
            // listener's didUpdateCurrentConditions calls back here when the data arrives.
            if( null == conditions ) {
                List<BSWeatherType> weatherRequests = new ArrayList<BSWeatherType>();
                weatherRequests.add(BSWeatherType.CURRENT_CONDITIONS);
                location.refreshWeatherData(weatherRequests, false);

                views.conditionIcon.setVisibility(View.INVISIBLE);
                views.temperature.setText("---");
                views.feelsLike.setText("---");
                views.wind.setText("---");
                String visDistanceLabel = BaronForecast.getInstance().getDistanceLabel(0.0);
                views.visibility.setText("Visibility: ---" + visDistanceLabel);
            } else {
                // The icon depends on the weather code and a night flag, which is the inverse of
                // daylight.
                final int icon = ImageUtil.getSybeMexIcon(conditions.weatherCodeValue, !conditions.daylight);
                Util.setIconImage(views.conditionIcon, icon);
                views.conditionIcon.setVisibility(View.VISIBLE);

                // get url of image that matches conditions
                if (conditions != null) {
                    final String url = com.bradanor.mobilemet.utils.images.ImageUtil.getBackgroundURLForCondition(conditions.weatherCodeValue, conditions.daylight, context);
                    // With no matching URL the background keeps its previous image.
                    if (url != null) {
                        // The Glide load is posted to the main looper, so it runs on the UI thread
                        // whichever thread called updateViews.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Glide
                                    .with(activity)
                                    .load(url)
                                    .centerCrop()
                                    .into(views.backgroundImage);
                            }
                        });
                    }
                }


                // Temperatures are converted into the units currently selected in BaronForecast,
                // so a units change followed by a redraw shows new numbers.
                Units currentUnits = BaronForecast.getInstance().getTemperatureUnits();
                if (conditions.temperature != null) {
                    double temp = conditions.temperature.getValue(currentUnits, currentUnits);

                    // Rounded to a whole number: 21.6 shows as 22 followed by the degree-like
                    // character.
                    final String conditionTemp = Math.round(temp) + "\u00ba";

                    String conditionFeel = "";

                    // Heat index takes priority when present and not NaN, but only if it is above
                    // the temperature. With temp 30.2 and heat index 33.7 this shows "Feels Like:
                    // 34"; with heat index 29.0 it shows "Feels Like: 30".
                    if (conditions.heatIndex != null && !Double.isNaN(conditions.heatIndex.getSourceValue())) {
                        double ftemp = conditions.heatIndex.getValue(currentUnits, currentUnits);

                        if (ftemp > temp) {
                            conditionFeel = "Feels Like: " + Math.round(ftemp) + "\u00ba";
                        } else {
                            conditionFeel = "Feels Like: " + Math.round(temp) + "\u00ba";
                        }
                    } else if (conditions.windChill != null) {
                        // Wind chill is used only when there is no usable heat index, and only if
                        // it is below the temperature. With temp 2.4 and wind chill -3.6 this
                        // shows "Feels Like: -4"; otherwise the rounded temperature is shown.
                        double ftemp = conditions.windChill.getValue(currentUnits, currentUnits);

                        if (ftemp < temp) {
                            conditionFeel = "Feels Like: " + Math.round(ftemp) + "\u00ba";
                        } else {
                            conditionFeel = "Feels Like: " + Math.round(temp) + "\u00ba";
                        }

                    } else {
                        conditionFeel = "Feels Like: " + Math.round(temp) + "\u00ba";
                    }

                    views.temperature.setText(conditionTemp);
                    // A "%1$s" format just returns conditionFeel unchanged.
                    views.feelsLike.setText(String.format("%1$s", conditionFeel));

                } else {
                    views.temperature.setText("---");
                    views.feelsLike.setText("---");
                }

                Units windUnit = BaronForecast.getInstance().getWindUnits();
                Units distanceUnit = BaronForecast.getInstance().getDistanceUnits();

                // Missing wind data falls back to speed 0 and an empty direction. Speed 12.4 with
                // direction "NW" shows as "12 <wind label> NW", and no data shows as "0 <wind
                // label> ".
                double windSpeed = 0;
                String conditionWindDir = "";
                String conditionWind = "";
                if (conditions.windSpeed != null) {
                    windSpeed = conditions.windSpeed.getValue(windUnit, windUnit);
                }

                if (conditions.windDirection != null) {
                    conditionWindDir = conditions.windDirection.getDescription(Units.Compass, Units.Compass);
                }

                conditionWind = Math.round(windSpeed) + " " + BaronForecast.getInstance().getWindLabel() + " " + conditionWindDir;
                views.wind.setText(conditionWind);

                if (conditions.visibility != null) {
                    // Visibility is converted to the current distance units. The label is then
                    // requested for the rounded value, the same number that is displayed.
                    Double visNum = conditions.visibility.getValue(distanceUnit, distanceUnit);
                    String visDistanceLabel = BaronForecast.getInstance().getDistanceLabel(Math.round(visNum));
                    views.visibility.setText("Visibility: " + Math.round(visNum) + " " + visDistanceLabel);
                } else {
                    String visDistanceLabel = BaronForecast.getInstance().getDistanceLabel(0.0);
                    views.visibility.setText("Visibility: ---" + visDistanceLabel);
                }

            }
        }

        // This runs even when conditions were not drawn, so the name label always matches whether
        // a location is bound.
        if (views != null) {
            if (location == null) {
                views.locationName.setVisibility(View.GONE);
            } else {
                views.locationName.setText(location.displayName);
                views.locationName.setVisibility(View.VISIBLE);
            }
        }
    }
}
