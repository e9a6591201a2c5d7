package com.sybemex.forecastsdk.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.models.BSLocationModel;

/**
 * Class for Current Weather controller page
 * Section: current conditions, made of the basic data, the humidity and wind gauges and the
 * advanced data
 */
class CurrentDataView extends BaseDataView {

    private CurrentBasicDataView basicDataView;
    private CurrentPieView pieView;
    private CurrentAdvDataView advDataView;

    public CurrentDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.view_current, this, true);
        basicDataView = (CurrentBasicDataView) findViewById(R.id.view_currentbasicdata);
        pieView = (CurrentPieView) findViewById(R.id.view_currentpie);
        advDataView = (CurrentAdvDataView) findViewById(R.id.view_currentadvdata);
    }

    /**
     * Sets the location that every section is pulling its data from
     */
    public void setLocation(BSLocationModel location) {
        basicDataView.setLocation(location);
        pieView.setLocation(location);
        advDataView.setLocation(location);
    }
}
