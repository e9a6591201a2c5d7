package com.sybemex.forecastsdk.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradanor.velocityweather.Core.DailyForecast;
import com.bradanor.velocityweather.Core.Units;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.models.BSLocationListener;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.utils.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Custom view that gives the 7 day forecast based on the BSLocationModel it is given
 */
class ForecastView extends BaseDataView {

    /**
     * Constructor for the view.
     * @param context the Context the view is running in
     * @param attrs AttributeSet from the XML layout inflation
     */
    public ForecastView(Context context, @Nullable AttributeSet attrs) {
        // The context is kept for building the adapter again when new forecasts arrive.
        super(context, attrs);
        this.context = context;


        setOrientation(VERTICAL);

        view = LayoutInflater.from(context).inflate(R.layout.view_forecast, this, true);

        forecastListView = (ListView) view.findViewById(R.id.lv_forecast);

        //set the ForecastAdapter
        ForecastAdapter adapter = new ForecastAdapter(context);
        // The adapter starts with no data source, so the list shows zero rows until setLocation or
        // a forecast update supplies one.
        forecastListView.setAdapter(adapter);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(location != null) {
            location.removeListener(getLocListener());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(location != null) {
            location.removeListener(getLocListener());
            location.addListener(getLocListener());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(location != null) {
            location.removeListener(getLocListener());
        }
    }

    /**
     * Set the BSLocationModel to use and registers the BSLocationListener
     * @param location BSLocationModel
     */
    public void setLocation(BSLocationModel location) {
        // location must not be null, because addListener is called on it before any check.
        if (this.location != null) {
            this.location.removeListener(getLocListener());
        }
        this.location = location;
        this.location.addListener(getLocListener());
        if (view != null) {
            if (this.location != null) {
                // Cached daily forecasts are shown at once, and the refresh below then updates
                // them through the listener.
                forecastList = this.location.getDailyForecasts();
                //set the ForecastAdapter with data
                ForecastAdapter adapter = new ForecastAdapter(context, forecastList);
                forecastListView.setAdapter(adapter);
            }
        }
        List<BSLocationModel.BSWeatherType> weatherTypes = new ArrayList<>();
        weatherTypes.add(BSLocationModel.BSWeatherType.DAILY_FORECAST);
        this.location.refreshWeatherData(weatherTypes,false);
    }

    /**
     * Listener for the BSLocationModel, when the DailyForecast is updated, update the forecastList and the listView
     * @return BSLocationListener
     */
    private BSLocationListener getLocListener() {
        if(locListener == null){
            locListener = new BSLocationListener() {
                @Override
                protected void didUpdateDailyForecast() {
                    // Each update builds a new adapter around the latest list instead of changing
                    // the old one.
                    if (location != null && view != null) {
                        forecastList = location.getDailyForecasts();
                        ForecastAdapter adapter = new ForecastAdapter(context, forecastList);
                        forecastListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        //Fixes the height of the listview so that all rows are shown
                        ListView listView = forecastListView;
                        int totalHeight = 0;
                        // Row heights are measured with unspecified size (0, 0) and added up. The
                        // list's height is then set to fit every row without scrolling.
                        for (int i = 0; i < adapter.getCount(); i++) {
                            View listItem = adapter.getView(i, null, listView);
                            listItem.measure(0, 0);
                            totalHeight += listItem.getMeasuredHeight();
                        }
                        ViewGroup.LayoutParams params = forecastListView.getLayoutParams();
                        // Dividers only sit between rows: 7 rows of 120 px with 2 px dividers give
                        // 840 + 6 * 2 = 852.
                        params.height = totalHeight + (forecastListView.getDividerHeight() * (adapter.getCount() - 1));
                        forecastListView.setLayoutParams(params);
                        forecastListView.requestLayout();

                    }
                }
            };
        }
        return locListener;
    }

    /**
     * Custom adapter that creates the forecast row for each day
     */
    class ForecastAdapter extends BaseAdapter {

        /**
         * ForecastAdapter used to create the List view with values from the forecast
         * @param context Context the adapter is in
         * @param dataSource List<DailyForecast> to display on the list
         */
        ForecastAdapter(Context context, List<DailyForecast> dataSource){
            this.mContext = context;
            this.mDataSource = dataSource;
            this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        ForecastAdapter(Context context) {

            this.mContext = context;
            this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Get the size of the Adapter
         * @return the number of items to display, at most 7
         */
        @Override
        public int getCount() {

            // Shows at most seven days: 10 forecasts give 7 rows and 4 give 4.
            if(mDataSource == null){
                return 0;
            }
            else if (mDataSource.size() < 7){
                return mDataSource.size();
            }
            else {
                return 7;
            }
        }

        /**
         * Get the Item for the position in the Adapter
         * @param position index for the item
         * @return the item, or null
         */
        @Override
        public Object getItem(int position) {
            // There is no range check; a position past the end throws from List.get.
            if(mDataSource == null){
                return null;
            }
            return mDataSource.get(position);
        }

        /**
         * Used for an id for an item in the adapter
         * @param position index for the item
         * @return index of the item
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Get a View that displays the data for a single index
         * @param position index of the item in the adapter
         * @param convertView the view to display the data in
         * @param parent the parent viewgroup the item is going to be added to
         * @return the view with the data for item at the index
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call; convertView is not used.
            View rowView = mInflater.inflate(R.layout.rowview_forecast, parent, false);

            Units units = BaronForecast.getInstance().getTemperatureUnits();

            // 2 get views
            if (mDataSource != null) {

                DailyForecast daily = mDataSource.get(position);
                DailyForecast dailyNextDay = null;
                try {
                    // The last entry has no following day, so the get throws. Catching it leaves
                    // dailyNextDay null and the low shows dashes.
                    dailyNextDay = mDataSource.get(position + 1);
                } catch (Error e) {
                    Log.e("ERROR!!!", "mDataSource");
                } catch (Exception e) {
                    Log.e("ERROR!!!", "mDataSource");
                }


                // 3 get the day title and create format for day
                TextView day = (TextView) rowView.findViewById(R.id.tv_forecastDay);
                // The pattern "E" formats the start date as a short weekday name in the default
                // locale.
                SimpleDateFormat df = new SimpleDateFormat("E");
                if (daily.daytimeForecast != null) {
                    day.setText(df.format(daily.daytimeForecast.validBegin));
                } else {
                    day.setText("---");
                }


                // 5 get the condition description
                TextView condition = (TextView) rowView.findViewById(R.id.tv_forecastCondition);
                // The condition text comes from description, then text, then weatherCodeText,
                // whichever is found first.
                if (daily.daytimeForecast != null) {
                    if (daily.daytimeForecast.description != null) {
                        condition.setText(daily.daytimeForecast.description);
                    }
                    else if (daily.daytimeForecast.text != null) {
                        condition.setText(daily.daytimeForecast.text);
                    }
                    else {
                        condition.setText(daily.daytimeForecast.weatherCodeText);
                    }
                } else {
                    condition.setText("---");
                }


                // 6 get the high temp
                TextView high = (TextView) rowView.findViewById(R.id.tv_forecastHigh);
                if (daily.temperatureMax != null) {
                    high.setText(Math.round(daily.temperatureMax.getValue(units, units)) + "\u00ba");
                } else {
                    high.setText(" / ---");
                }


                // 7 get the low temp
                TextView low = (TextView) rowView.findViewById(R.id.tv_forecastLow); //from next day
                // The low comes from the next entry's minimum, so each row pairs a day's high with
                // the following entry's low.
                if (dailyNextDay != null && dailyNextDay.temperatureMin != null) {
                    low.setText(" / " + Math.round(dailyNextDay.temperatureMin.getValue(units, units)) + "\u00ba");
                } else {
                    low.setText(" / ---");
                }


                // 8 get the Day and Night percents
                TextView hiLow = (TextView) rowView.findViewById(R.id.tv_forecastHiLow);
                if (daily.daytimeForecast != null) {

                    // If only the night probability is missing, the day value is still shown. If
                    // the day value is missing, both show dashes.
                    if ((daily.daytimeForecast.precipitationProbability == null) || (daily.nighttimeForecast == null) || (daily.nighttimeForecast.precipitationProbability == null)) {
                        if(daily.daytimeForecast.precipitationProbability != null) {
                            hiLow.setText("Day " + Math.round(daily.daytimeForecast.precipitationProbability.getSourceValue()) + "% / Night --- %");
                        }
                        else {
                            hiLow.setText("Day --- % / Night --- %");
                        }
                    } else {
                        hiLow.setText("Day " + Math.round(daily.daytimeForecast.precipitationProbability.getSourceValue()) + "% / Night " + Math.round(daily.nighttimeForecast.precipitationProbability.getSourceValue()) + "%");

                    }
                } else {
                    hiLow.setText("Day --- % / Night --- %");

                }


                // get the weather icon
                ImageView forecastIcon = (ImageView)rowView.findViewById(R.id.iv_forecastIcon);

                // Without a daytime forecast, the row keeps the layout's default icon.
                if(daily.daytimeForecast != null) {
                    forecastIcon.setImageResource(ImageUtil.getSybeMexIcon(daily.daytimeForecast.weatherCodeValue, false));
                }
            }
            return rowView;
        }

        private List<DailyForecast> mDataSource;
        private Context mContext;
        private LayoutInflater mInflater;

    }

    private BSLocationListener locListener;

    BSLocationModel location;

    List<DailyForecast> forecastList;

    ListView forecastListView;

    Context context;

    View view = null;
}
