package com.sybemex.forecastsdk.ui;

import android.content.Context;
import android.graphics.Color;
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
import com.sybemex.forecastsdk.ui.GraphView.GraphType;

import java.util.ArrayList;
import java.util.List;

/**
 * Used when someone wants to pick a particular type of graph to show and allow them to select the graph type by making selections.
 * <p>
 * This has a {@link MasterGraphView#graphView} and three buttons that control the graph view.
 * Be sure you assign a location to this via {@link #setLocation(BSLocationModel)} after inflating this view. You should also
 * call {@link #onPause()} in the parent {@link android.app.Activity#onPause()} and call {@link #onDestroy()} in the parent
 * {@link android.app.Activity#onDestroy()} method. If you are using a detached {@link android.app.Fragment} you should do the
 * same. If you do not do this, this will have listeners bound to the {@link BSLocationModel} which will receive updates even when you might not expect.
 */
class MasterGraphView extends BaseDataView {
    TextView forecastBtn, precipBtn, windBtn;
    BSLocationModel location;
    GraphView graphView;
    View view = null;
    GraphType graphType = GraphType.FORECAST;
    private BSLocationListener locListener;
    private Context context;

    /**
     * Inflates the graph layout and sets up the graph type buttons.
     *
     * @param context A {@link Context} that is usually the parent object inflating and instantiating this display.
     * @param attrs   XML attributes for this view.
     */
    public MasterGraphView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        // Inflating with attachToRoot set to true returns this view, so view is never null after
        // construction.
        view = LayoutInflater.from(context).inflate(R.layout.view_graph, this, true);
        graphView = (GraphView) view.findViewById(R.id.graphView);

        forecastBtn = (TextView) view.findViewById(R.id.btn_forecast);
        forecastBtn.setTextColor(Color.parseColor(BaronForecast.getInstance().getColorScheme()));
        forecastBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new type and button colours are recorded before the data check. Without
                // forecasts, the next hourly update draws the new type.
                // location must already be set by setLocation.
                if (graphType != GraphType.FORECAST) {
                    graphType = GraphType.FORECAST;
                    // The selected button takes the scheme colour and the other two revert to
                    // white.
                    forecastBtn.setTextColor(Color.parseColor(BaronForecast.getInstance().getColorScheme()));
                    precipBtn.setTextColor(context.getResources().getColor(R.color.white));
                    windBtn.setTextColor(context.getResources().getColor(R.color.white));
                    if (view == null || location.getHourlyForecasts() == null)
                        return;
                    graphView.setDataAndType(location, GraphType.FORECAST);
                }
            }
        });

        precipBtn = (TextView) view.findViewById(R.id.btn_precip);
        precipBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (graphType != GraphType.PRECIP) {
                    graphType = GraphType.PRECIP;
                    forecastBtn.setTextColor(context.getResources().getColor(R.color.white));
                    precipBtn.setTextColor(Color.parseColor(BaronForecast.getInstance().getColorScheme()));
                    windBtn.setTextColor(context.getResources().getColor(R.color.white));
                    if (view == null || location.getHourlyForecasts() == null)
                        return;
                    graphView.setDataAndType(location, GraphType.PRECIP);
                }
            }
        });

        windBtn = (TextView) view.findViewById(R.id.btn_wind);
        windBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (graphType != GraphType.WIND) {
                    graphType = GraphType.WIND;
                    forecastBtn.setTextColor(context.getResources().getColor(R.color.white));
                    precipBtn.setTextColor(context.getResources().getColor(R.color.white));
                    windBtn.setTextColor(Color.parseColor(BaronForecast.getInstance().getColorScheme()));
                    if (view == null || location.getHourlyForecasts() == null)
                        return;
                    graphView.setDataAndType(location, GraphType.WIND);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume re-adds the listener, so updates stop only while paused.
        if (location != null)
            location.removeListener(getLocListener());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (location != null)
            location.removeListener(getLocListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (location != null) {
            location.removeListener(getLocListener());
            location.addListener(getLocListener());
        }
    }

    /**
     * Sets the location that is displayed by this view, attaches the location listener to it
     * and then requests a refresh of the hourly forecast data.
     *
     * @param location {@link BSLocationModel} instance that refers to the location you want to view weather information for.
     */
    public void setLocation(BSLocationModel location) {
        if (this.location != null)
            this.location.removeListener(getLocListener());
        this.location = location;
        // The same lazily created listener is added here and removed in onPause and onDestroy.
        this.location.addListener(getLocListener());
        // Draws any cached hourly data at once. Fresh data then arrives through
        // didUpdateHourlyForecast.
        if (view != null && this.location.getHourlyForecasts() != null) {
            graphView.setDataAndType(this.location, graphType);
        }

        List<BSLocationModel.BSWeatherType> types = new ArrayList<>();
        types.add(BSLocationModel.BSWeatherType.HOURLY_FORECAST);
        this.location.refreshWeatherData(types, false);
    }

    /**
     * Creates and assigns, if needed, the location event listener.
     *
     * @return A {@link BSLocationListener} that handles data update events and refreshes the view accordingly.
     */
    private BSLocationListener getLocListener() {
        // Created once so that add and remove always receive the same object.
        if (locListener == null) {
            locListener = new BSLocationListener() {
                @Override
                protected void didUpdateHourlyForecast() {
                    if (view == null || location.getHourlyForecasts() == null)
                        return;
                    graphView.setDataAndType(location, graphType);
                }

                @Override
                protected void didUpdateTimezone() {
                    if (view == null || location.getHourlyForecasts() == null)
                        return;
                    graphView.setDataAndType(location, graphType);
                }
            };
        }
        return locListener;
    }
}
