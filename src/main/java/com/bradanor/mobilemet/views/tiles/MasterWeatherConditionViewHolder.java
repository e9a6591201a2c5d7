/*
 * A home-page tile showing a horizontal strip of weather conditions, one entry per saved forecast
 * location, or a label when there are none. The constructor sets up the strip and a scroll
 * listener; when the first visible position changes, the location at that index becomes the active
 * one. onBindData builds a new adapter from the location manager's list and scrolls to the active
 * location. If there are no locations, it shows the label instead, and tapping it asks the
 * application for the standard forecast tab. Each step fetches the list again and relies on the
 * same indexes.
 */
package com.bradanor.mobilemet.views.tiles;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.application.SybeMexApplication.TabType;
import com.bradanor.mobilemet.fragments.TabletHomePage.BaseTileViewHolder;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$HomePage$ForecastTile;
import com.bradanor.mobilemet.utils.config.SybeMexConfig$HomePage$Tile;
import com.sybemex.forecastsdk.controllers.BSForecastLocationManager;
import com.sybemex.forecastsdk.models.BSLocationModel;

import java.util.List;

public class MasterWeatherConditionViewHolder extends BaseTileViewHolder
{
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected WeatherConditionAdapter adapter;
    protected int currentPage = 0;

    protected TextView noLocTextView;

    /**
     * Set in onBindData and read later by the label's click listener.
     */
    SybeMexApplication app;

    public MasterWeatherConditionViewHolder(ViewGroup parent, Activity activity)
    {
        // Inflated without attaching, since the RecyclerView adds the tile's view itself.
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tablet_master_weather_condition_tile, parent, false), activity);

        noLocTextView = (TextView) itemView.findViewById(R.id.tablet_no_favorites_lbl);
        // Kept hidden until onBindData decides which of label and strip to show.
        noLocTextView.setVisibility(View.INVISIBLE);
        recyclerView = (RecyclerView)itemView.findViewById(R.id.recylerview);
        // The strip's size does not depend on its adapter's contents, so item changes need no
        // fresh layout of the strip itself.
        recyclerView.setHasFixedSize(true);
        // Horizontal, and not reversed, so adapter position 0 sits at the left edge.
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setOnScrollListener(new FirstVisibleItemListener(this, layoutManager)
        {
            @Override
            public void onPositionChanged(int firstVisibleItem)
            {
                // The list is fetched fresh and indexed by the adapter position, so it must keep
                // the order and size that the adapter was built from. An index outside it is
                // ignored.
                List<BSLocationModel> locations = BSForecastLocationManager.getInstance().getLocations(true);
                if (firstVisibleItem < 0 || firstVisibleItem >= locations.size())
                {
                    return;
                }
                BSLocationModel location = locations.get(firstVisibleItem);
                // Changes the active location held by the manager singleton, which onBindData
                // reads to choose its scroll position.
                BSForecastLocationManager.getInstance().makeLocationActive(location);
            }
        });

        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onBindData(SybeMexConfig$HomePage$Tile tile)
    {
        // Ends up as the index of the active location, or -1 when it isn't in the list.
        int i = 0;
        super.onBindData(tile);

        TextView text = (TextView) itemView.findViewById(R.id.tablet_title);
        // The tile must be a ForecastTile, or this cast throws a ClassCastException.
        text.setText(((SybeMexConfig$HomePage$ForecastTile) tile).label);

        // Check if there are any models

        List<BSLocationModel> locations = BSForecastLocationManager.getInstance().getLocations(true);

        app = SybeMexApplication.getInstance();

        if (locations.size() > 0)
        {
            noLocTextView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            // A new adapter on every bind, so the strip always reflects the list as fetched for
            // this bind.
            adapter = new WeatherConditionAdapter(this, activity, locations);
            recyclerView.setAdapter(adapter);

            i = 0;
            List<BSLocationModel> arrayLocations = BSForecastLocationManager.getInstance().getLocations(true);
            BSLocationModel activeLocation = BSForecastLocationManager.getInstance().getActiveLocation();
            if(activeLocation != null)
            {
                // Matches by locationId via equals, so each listed location must have a non-null
                // id. With three locations and the second active, the loop breaks at i = 1 and the
                // strip scrolls to position 1.
                for (; i < arrayLocations.size(); i++)
                {
                    BSLocationModel locationModel = arrayLocations.get(i);
                    if (locationModel.locationId.equals(activeLocation.locationId))
                    {
                        break;
                    }
                }
                // Without a match the loop runs to the end, leaving i equal to the size, e.g. 3
                // for three locations. That is turned into -1 so that no scroll happens.
                if (i == arrayLocations.size())
                {
                    i = -1;
                }
                if (i != -1)
                {
                    layoutManager.scrollToPosition(i);
                }
            }

        }
        else
        {
            // do some show / hide noFavLabel stuff
            noLocTextView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE, so the tile keeps its layout size while the label shows.
            recyclerView.setVisibility(View.INVISIBLE);
            // The listener is set again on every bind that finds no locations. It reads app, which
            // was set just above.
            noLocTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    app.requestTab(TabType.STD_FORECAST);

                }
            });
        }
    }
}
