/*
 * Shows the current humidity and wind for one location model as two ring charts, two text labels
 * and a rotating wind icon, and updates them live. The constructor inflates the layout and draws
 * both rings empty. setLocation registers one cached listener on the model and draws at once. Each
 * callback copies the model's condition into the shared metar field and then redraws through
 * updateCurrentData and updatePoPData. The pause, resume and destroy hooks remove the listener and
 * add it back, so no callbacks reach the view while it is paused.
 */
package com.sybemex.forecastsdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradanor.velocityweather.Core.Condition;
import com.bradanor.velocityweather.Core.Units;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.models.BSLocationListener;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides current condition data for a selected BSLocationModel using a PieChart, the
 * data is updated live.
 */
class CurrentPieView extends BaseDataView {

    public CurrentPieView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);

        // With attachToRoot true, inflate returns the root, so view refers to this container. The
        // finds below therefore search this view's own children.
        view = LayoutInflater.from(context)
                .inflate(R.layout.view_currentpie, this, true);

        humidChart = (PieChart)view.findViewById(R.id.pc_Humidity);
        windChart = (PieChart)view.findViewById(R.id.pc_WIND);

        humidTextView = (TextView)view.findViewById(R.id.tv_pieHumid);
        windTextView = (TextView)view.findViewById(R.id.tv_pieWind);
        windUnitTextView = (TextView)view.findViewById(R.id.tv_pieUnitWind);
        windIcon = (ImageView)view.findViewById(R.id.imageView);

        // The text and chart fields must be assigned before this call, because it writes
        // placeholders into all of them.
        initPoPView();

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // location stays null until setLocation runs, so a view that never got a model has nothing
        // to unregister.
        if(location != null) {
            location.removeListener(getLocListener());
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Unregistering while paused stops the model from calling into this view; onResume
        // registers it again.
        if(location != null) {
            location.removeListener(getLocListener());
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        if(location != null) {
            location.removeListener(getLocListener());
            location.addListener(getLocListener());
            // No callbacks arrived while the view was paused, so the latest condition is pulled
            // and drawn now instead of waiting for the next update.
            metar = location.getCondition();
            updateCurrentData();
            updatePoPData();
        }
    }

    /**
     * Listener to check for currentConditions update
     * @return BSLocationListener
     */
    private BSLocationListener getLocListener() {
        // The listener is built once and cached, so removeListener always gets the same object
        // that addListener received.
        if(locListener == null){
            locListener = new BSLocationListener() {
                @Override
                protected void didUpdateCurrentConditions() {
                    Log.d("CurrentBasicData", "Updated conditions");
                    // The callback reads the location field rather than a captured model, so it
                    // follows whichever model setLocation set last.
                    metar = location.getCondition();
                    updateCurrentData();
                    updatePoPData();
                }

                @Override
                protected void didUpdateTodayForecast() {
                    // A today-forecast update redraws only the humidity ring and label. The wind
                    // text and icon keep their last values.
                    metar = location.getCondition();
                    updatePoPData();
                }
            };
        }
        return locListener;
    }

    /**
     * Both rings start with a 0 slice and a 100 slice. Index 0 takes the scheme colour and index 1
     * the grey, so each ring draws fully grey.
     */
    private void initPoPView(){
        //init empty data
        humidTextView.setText("---");
        windTextView.setText("---");
        windUnitTextView.setText("---");
        List<PieEntry> data = new ArrayList<>();
        data.add(new PieEntry(0));
        data.add(new PieEntry(100));

        List<PieEntry> data2 = new ArrayList<>();
        data2.add(new PieEntry(0));
        data2.add(new PieEntry(100));

        PieDataSet pieDataSet = new PieDataSet(data, null);
        pieDataSet.setSliceSpace(1);
        PieDataSet pieDataSet2 = new PieDataSet(data2, null);
        pieDataSet2.setSliceSpace(1);

        int[] colors = new int[2];
        // Color.parseColor throws IllegalArgumentException if the scheme string is not a colour it
        // can parse.
        colors[0] = Color.parseColor(BaronForecast.getInstance().getColorScheme());
        colors[1] = Color.rgb(80,80,80);

        ArrayList<Integer> colorList = new ArrayList<>();
        for(int index = 0; index < colors.length; index++) {
            colorList.add(colors[index]);
        }
        pieDataSet.setColors(colorList);
        pieDataSet2.setColors(colorList);

        PieData chartData = new PieData(pieDataSet);
        chartData.setValueFormatter(new MyValueFormatter());
        PieData chartData2 = new PieData(pieDataSet2);
        chartData2.setValueFormatter(new MyValueFormatter());

        humidChart.setData(chartData);
        windChart.setData(chartData2);
        //hide the legends and disable touch on the charts
        humidChart.getLegend().setEnabled(false);
        windChart.getLegend().setEnabled(false);
        humidChart.setTouchEnabled(false);
        windChart.setTouchEnabled(false);
        // A hole of 80 percent of the radius leaves a thin ring around a black centre.
        humidChart.setHoleRadius(80);
        humidChart.setHoleColor(getResources().getColor(R.color.black));
        windChart.setHoleRadius(80);
        windChart.setHoleColor(getResources().getColor(R.color.black));
        // An empty description keeps the chart's default description label from drawing.
        humidChart.getDescription().setText("");
        windChart.getDescription().setText("");


        humidChart.invalidate();
        windChart.invalidate();
    }

    /**
     * Both data sets are rebuilt from scratch on each call. Only the humidity ring reflects data:
     * the wind ring is always 0 against 100, so it stays grey.
     */
    final void updatePoPData() {

        if(location != null) {
            metar = location.getCondition();
            //calls for currentConditions chart
            double currHumid;
            if (metar != null && metar.relativeHumidity != null) {
                // Callers run updateCurrentData first, so this description replaces the percent
                // label written there.
                humidTextView.setText(metar.relativeHumidity.getDescription());
                // The source value is used as a share of 100. For example, 65 gives slices of 65
                // and 35, so the coloured arc covers 65 percent of the ring. Missing humidity
                // gives 0, which is all grey.
                currHumid = metar.relativeHumidity.getSourceValue();
            }
            else {
                humidTextView.setText("---");
                currHumid = 0;

            }

            List<PieEntry> data = new ArrayList<>();
            data.add(new PieEntry((float)currHumid));
            data.add(new PieEntry((float)(100 - currHumid)));

            List<PieEntry> data2 = new ArrayList<>();
            data2.add(new PieEntry(0));
            data2.add(new PieEntry(100));

            PieDataSet pieDataSet = new PieDataSet(data, null);
            pieDataSet.setSliceSpace(1);
            PieDataSet pieDataSet2 = new PieDataSet(data2, null);
            pieDataSet2.setSliceSpace(1);

            int[] colors = new int[2];
            colors[0] = Color.parseColor(BaronForecast.getInstance().getColorScheme());
            colors[1] = Color.rgb(80,80,80);

            ArrayList<Integer> colorList = new ArrayList<>();
            for(int index = 0; index < colors.length; index++) {
                colorList.add(colors[index]);
            }
            pieDataSet.setColors(colorList);
            pieDataSet2.setColors(colorList);

            PieData chartData = new PieData(pieDataSet);
            chartData.setValueFormatter(new MyValueFormatter());
            PieData chartData2 = new PieData(pieDataSet2);
            chartData2.setValueFormatter(new MyValueFormatter());

            humidChart.setData(chartData);
            windChart.setData(chartData2);
            humidChart.setTouchEnabled(false);
            windChart.setTouchEnabled(false);
            humidChart.getLegend().setEnabled(false);
            windChart.getLegend().setEnabled(false);
            humidChart.setHoleRadius(80);
            humidChart.setHoleColor(getResources().getColor(R.color.black));
            windChart.setHoleRadius(80);
            windChart.setHoleColor(getResources().getColor(R.color.black));
            humidChart.getDescription().setText("");
            windChart.getDescription().setText("");

            humidChart.invalidate();
            windChart.invalidate();

        }

    }

    /**
     * Set the BSLocationModel to use, registers the BSLocationListener and requests today's forecast.
     * @param location BSLocationModel
     */
    public void setLocation(BSLocationModel location) {
        // Unregistering from the old model stops it from driving this view. The argument must be
        // non-null, because the next lines dereference it.
        if(this.location != null) this.location.removeListener(getLocListener());
        this.location = location;
        this.location.addListener(getLocListener());
        List<BSLocationModel.BSWeatherType> weatherTypes = new ArrayList<>();
        weatherTypes.add(BSLocationModel.BSWeatherType.TODAYS_FORECAST);
        // Only today's forecast is requested here. The current condition comes from getCondition
        // below, and later changes arrive through the listener.
        this.location.refreshWeatherData(weatherTypes, false);

        // The view draws at once with whatever condition the model already holds, so it does not
        // stay on placeholders until the first callback.
        metar = this.location.getCondition();
        updateCurrentData();
        updatePoPData();
    }
    /**
     * Update the displayed information
     */
    final void updateCurrentData() {

        // The view check guards the setText calls below. The else branch handles a missing
        // condition.
        if (metar != null && view != null ) {
            Units units = BaronForecast.getInstance().getWindUnits();

            double wind = 0f;
            if (metar.windSpeed != null) {
                // The speed is converted into the wind units the singleton selects, and the label
                // below shows those same units.
                wind = metar.windSpeed.getValue(units, units);
            }

            float windDir = 0;
            if (metar.windDirection != null) {
                windDir = (float) metar.windDirection.getSourceValue();
            }

            // Math.round turns the double into a long, so 12.6 displays as 13. A missing speed
            // stays 0 and displays 0.
            windTextView.setText(String.valueOf(Math.round(wind)));
            windUnitTextView.setText(units.getDescription());

            // The icon turns from 0 to the source direction in degrees about its own centre. Each
            // update restarts the turn from 0; for example, 270 sweeps three quarters of a turn
            // over 2.5 seconds.
            RotateAnimation animation = new RotateAnimation(0 + 0.0f, windDir, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(2500);
            animation.setInterpolator(new LinearInterpolator());
            // fillAfter keeps the icon at its final angle once the animation ends.
            animation.setFillAfter(true);
            windIcon.startAnimation(animation);

            if (metar.relativeHumidity != null) {
                double humidity = metar.relativeHumidity.getSourceValue();
                // The int cast truncates, so 64.9 displays as 64%.
                humidTextView.setText((int)humidity + "%");
            }
            else {
                humidTextView.setText("---");
            }
        }
        else if (view != null) {
            if(metar == null) {
                Log.d("CurrentBasicData", "Updated conditions - null data");
            }
            windTextView.setText("---");
            humidTextView.setText("---");
        }

    }

    /**
     * Hides the value labels on the pie slices.
     */
    class MyValueFormatter implements IValueFormatter {

        public MyValueFormatter() {
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // An empty string is returned for every entry, whatever its value.
            return "";
        }
    }

    /**
     * This is set lazily by getLocListener and reused for the view's whole lifetime.
     */
    private BSLocationListener locListener;

    /**
     * This is package-visible. It is null until setLocation, and every lifecycle hook checks it
     * before use.
     */
    BSLocationModel location;

    private TextView humidTextView;
    private TextView windTextView;
    private TextView windUnitTextView;
    private ImageView windIcon;

    private View view;

    private PieChart humidChart;
    private PieChart windChart;

    /**
     * This holds the latest condition snapshot. Each callback and setLocation replace it, and
     * updateCurrentData reads it without fetching it again.
     */
    Condition metar;
}
