/*
 * Lets the user type a place name, shows the geocoder's matches in a list, and saves the tapped
 * one as a forecast location before closing. The search is sent only on submit, and its callback
 * refills two parallel lists at once: the placemarks with their coordinates, and the adapter with
 * their labels. A tap reads both lists at the same index, so they must stay in step. Cancel closes
 * the screen without saving anything.
 */
package com.sybemex.forecastsdk.Activities;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Utilities.Placemark;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BSForecastLocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches a place by name and adds the chosen one to the saved forecast locations.
 */
public class BSForecastAddLocationActivity extends AppCompatActivity {

    private ArrayAdapter<String> adapter;
    /**
     * Kept parallel to the adapter: row i of the list shows placemarks.get(i).
     */
    private final List<Placemark> placemarks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bsforecastaddlocation);

        SearchView searchView = (SearchView) findViewById(R.id.sv_addLocations);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // This uses the searchable configuration declared for this activity's own component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                // handled here, so no search intent is sent
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false keeps the view's default handling, so nothing is searched while
                // the user is still typing.
                return false;
            }
        });

        adapter = new ArrayAdapter<>(this, R.layout.rowview_addlocation, R.id.tv_addLocationName);
        ListView listView = (ListView) findViewById(R.id.lv_addLocations);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes both lists, which is only correct while search() refills
                // them together.
                Placemark placemark = placemarks.get(position);
                String name = adapter.getItem(position);
                // the name is the id too, as the app does for the places it saves
                BSForecastLocationManager.getInstance().addLocation(placemark.coordinate.latitude,
                        placemark.coordinate.longitude, name, name);
                // The activity closes right after adding, so one tap adds exactly one place.
                finish();
            }
        });

        Button cancelButton = (Button) findViewById(R.id.btn_addLocationsCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void search(String query) {
        VelocityWeatherAPI.requestGeocodeByCityName(query, new VelocityWeatherAPI.RequestCitiesCallback() {
            @Override
            public void onResponse(List<Placemark> result, Throwable error) {
                // Both lists are cleared together so their indices stay aligned. Any error is not
                // shown, and a null result is treated like an empty one.
                placemarks.clear();
                adapter.clear();
                if (result != null) {
                    for (Placemark placemark : result) {
                        placemarks.add(placemark);
                        // For example, city "Springfield" with state "Illinois" is shown as
                        // "Springfield, Illinois", and a place with no state shows the city alone.
                        adapter.add(placemark.state != null ? placemark.city + ", " + placemark.state : placemark.city);
                    }
                }
                // The toast also covers failed requests, since they leave the list empty.
                if (placemarks.isEmpty()) {
                    Toast.makeText(BSForecastAddLocationActivity.this, R.string.no_locations_found, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
