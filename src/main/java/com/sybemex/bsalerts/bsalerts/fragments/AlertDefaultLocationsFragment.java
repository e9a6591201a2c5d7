/*
 * Fragment code that shows the stored locations in one list and location search matches in a
 * second list below a search box. A submitted query goes to NotificationsManager.searchLocations,
 * and a tapped match becomes a StnLocation passed to initLocation. Switching or deleting a row
 * calls the manager and then rebuilds the list through the shared refreshing handler. The matches
 * field and the search list's rows share indexes, which is what lets a click position pick the
 * match.
 */
package com.sybemex.bsalerts.bsalerts.fragments;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sybemex.bsalerts.bsalerts.NotificationsManager;
import com.sybemex.bsalerts.bsalerts.NotificationsManager$LocationSearchCompletionHandler;
import com.sybemex.bsalerts.bsalerts.NotificationsManager$SearchLocation;
import com.sybemex.bsalerts.bsalerts.R;
import com.sybemex.bsalerts.bsalerts.adapters.AlertDefaultLocationsAdapter;
import com.sybemex.bsalerts.bsalerts.adapters.AlertDefaultLocationsAdapterListener;
import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;
import com.sybemex.bsalerts.bsalerts.managers.StringManager;
import com.sybemex.bsalerts.bsalerts.models.StnLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Locations tab of the default-locations layout: the preset and mobile locations, each switched on
 * or off, and a search by city or zip code that adds a found place as a location.
 */
public class AlertDefaultLocationsFragment extends BaseFragment implements AlertDefaultLocationsAdapterListener {

    private ListView listView;
    private ListView searchListView;
    /**
     * Kept in step with the search list's adapter by showResults, so a row position indexes
     * directly into this list.
     */
    private List<NotificationsManager$SearchLocation> matches = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_alert_default_locations, container, false);
        ((TextView) rootView.findViewById(R.id.location_text_view)).setText(StringManager.getInstance().alertDefaultLocationsLocationText);
        ((TextView) rootView.findViewById(R.id.alerts_text_view)).setText(StringManager.getInstance().alertDefaultLocationsAlertsText);
        listView = (ListView) rootView.findViewById(R.id.listview);
        searchListView = (ListView) rootView.findViewById(R.id.location_search_listview);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NotificationsManager$SearchLocation match = matches.get(position);
                // The match's display name becomes the location name and its coordinates are
                // copied, with lon going to setLng.
                StnLocation location = new StnLocation(match.displayName());
                location.setLat(match.lat);
                location.setLng(match.lon);
                // An empty list clears matches and hides the search list before the add request is
                // sent.
                showResults(new ArrayList<NotificationsManager$SearchLocation>());
                // refreshing shows progress at once, and its handler rebuilds the locations list
                // whether the add succeeds or fails.
                NotificationsManager.getInstance().initLocation(location, refreshing("There was a problem adding your location."));
            }
        });

        SearchView searchView = (SearchView) rootView.findViewById(R.id.searchview);
        searchView.setQueryHint(StringManager.getInstance().searchBoxHintText);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                showProgress();
                // Progress stays up until the search calls back; on failure the previous results
                // stay shown.
                NotificationsManager.getInstance().searchLocations(query, new NotificationsManager$LocationSearchCompletionHandler() {
                    @Override
                    public void onSuccess(List<NotificationsManager$SearchLocation> found) {
                        hideProgress();
                        showResults(found);
                    }

                    @Override
                    public void onFailure(Throwable ex) {
                        hideProgress();
                        presentError("There was a problem searching for locations.");
                    }
                });
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone sends no search; only a submit does.
                return false;
            }
        });

        // Builds the locations list once the views exist; listView must be set before this call.
        refreshLocations();
        return rootView;
    }

    /**
     * Replaces the match list and rebuilds the adapter from each match's display name. An empty
     * list hides the search list, so it is only visible while there are results.
     */
    final void showResults(List<NotificationsManager$SearchLocation> found) {
        matches = found;
        List<String> names = new ArrayList<>();
        for (NotificationsManager$SearchLocation match : found) {
            names.add(match.displayName());
        }
        searchListView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.cell_location_search, R.id.locaton_text_view, names));
        searchListView.setVisibility(found.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Copies the manager's location values into a new list, so the adapter works on a snapshot
     * whose order follows the map's iteration order.
     */
    final void refreshLocations() {
        AlertDefaultLocationsAdapter adapter = new AlertDefaultLocationsAdapter(getActivity(), 0,
                new ArrayList<>(NotificationsManager.getInstance().getLocations().values()));
        adapter.setMenuListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * Calls showProgress when the handler is created, not when the request starts, so callers
     * create it just before sending. Both outcomes hide progress and rebuild the list, and a
     * failure also shows the given message.
     */
    private CompletionHandler refreshing(final String error) {
        showProgress();
        return new CompletionHandler() {
            @Override
            public void onSuccess() {
                hideProgress();
                refreshLocations();
            }

            @Override
            public void onFailure(Throwable t) {
                hideProgress();
                refreshLocations();
                presentError(error);
            }
        };
    }

    /**
     * The mobile location is switched locally; another location is sent to the server again when
     * switched on and removed there (kept here, disabled) when switched off.
     */
    @Override
    public void toggleLocationEnabled(StnLocation location, boolean enabled) {
        // A switch already in the requested state sends nothing and shows no progress.
        if (location.isEnabled() == enabled) {
            return;
        }
        CompletionHandler handler = refreshing("There was a problem updating your location.");
        if (location.getName().equals(NotificationsManager.kMobileLocationName)) {
            NotificationsManager.getInstance().enabledCurrentLocation(enabled, handler);
        } else if (enabled) {
            NotificationsManager.getInstance().initLocation(location, handler);
        } else {
            // Passes false where deleteLocation below passes true; the two calls differ only in
            // that flag and the error text.
            NotificationsManager.getInstance().deleteLocation(location, false, handler);
        }
    }

    @Override
    public void deleteLocation(StnLocation location, int index) {
        NotificationsManager.getInstance().deleteLocation(location, true, refreshing("There was a problem deleting your location."));
    }
}
