/*
 * Shows the alert locations as a list and lets the user pick coordinates for each one. The options
 * array holds the item state and is shared with AlertLocationAdapter. onResume reloads each item's
 * enabled flag from the app's AlertConfiguration, and pickLocation launches LocationPicker with
 * request code index + 100. onActivityResult stores a successful pick through applyLocationResult
 * and refreshes the adapter. onCreate must run first because it sets alertConfig.
 */
package com.bradanor.mobilemet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.utils.config.AlertConfiguration;
import com.bradanor.mobilemet.views.LocationPicker;
import com.bradanor.webapi.BaronTextProducts;

public class AlertLocationPrefsFragment extends Fragment {

    private View rootView;
    private SybeMexApplication app;
    AlertConfiguration alertConfig;
    AlertLocationAdapter adapter;
    private ListView listView;
    AlertLocationItem option0;
    AlertLocationItem option1;
    AlertLocationItem option2;
    AlertLocationItem option3;
    AlertLocationItem options[];

    public AlertLocationPrefsFragment() {
        rootView = null;
        option0 = new AlertLocationItem(0, 2130838474, 2130838475);
        option1 = new AlertLocationItem(1, 2130838476, 2130838477);
        option2 = new AlertLocationItem(2, 2130838478, 2130838479);
        option3 = new AlertLocationItem(3, 2130838472, 2130838473);
        options = (new AlertLocationItem[] {
            option0, option1, option2, option3
        });
    }

    /**
     * Upper-cases the first letter of the given text.
     */
    static String capitalize(String s) {
        // The string needs at least one character, because substring(0, 1) throws on an empty one;
        // for example, "north" becomes "North".
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    /**
     * Opens the location picker for the given alert location, preset to its stored coordinates.
     */
    void pickLocation(int index) {
        Intent intent = new Intent(getActivity(), LocationPicker.class);
        BaronTextProducts.LatLon location = alertConfig.getLocation(index);
        // When no location is stored, the picker is started without lat or lon extras.
        if (location != null) {
            // Coordinates travel as integer microdegrees, and the cast truncates toward zero, so
            // 45.1234567 is sent as 45123456.
            intent.putExtra("lat", (int) (location.lat * 1E06));
            intent.putExtra("lon", (int) (location.lon * 1E06));
        }
        // Adding 100 keeps the index recoverable in onActivityResult; index 2, for example, is
        // sent as 102.
        startActivityForResult(intent, index + 100);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        app = SybeMexApplication.getInstance();
        alertConfig = app.getAlertConfiguration();
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        // The inflated view is cached and returned on later calls, so the headers and adapter are
        // set up only once per instance.
        if (rootView != null) {
            return rootView;
        } else {
            rootView = layoutinflater.inflate(R.layout.fragment_configure_alert_listing, viewgroup, false);
            listView = (ListView) rootView.findViewById(R.id.alertPrefsList);
            ((TextView) rootView.findViewById(R.id.alertPrefsSubHeader)).setText(getActivity().getResources().getString(R.string.alertPrefsLegend));
            ((TextView) rootView.findViewById(R.id.alertPrefsHeader)).setText(getActivity().getResources().getString(R.string.alertPrefsHeader));
            adapter = new AlertLocationAdapter(this, options);
            listView.setAdapter(adapter);
            return rootView;
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        Util.yankFromParent(rootView);
    }

    public void onResume() {
        super.onResume();
        // Each item's enabled flag is re-read from alertConfig on every resume, so the list shows
        // the stored state before the adapter redraws.
        AlertLocationItem aalertlocationitem[] = options;
        int i = aalertlocationitem.length;
        for (int j = 0; j < i; j++) {
            AlertLocationItem alertlocationitem = aalertlocationitem[j];
            alertlocationitem.enabled = alertConfig.isLocationEnabled(alertlocationitem.locationIndex);
        }

        adapter.notifyDataSetChanged();
        Util.logPageView(getActivity().getApplicationContext(), this);
    }

    public void onActivityResult(int i, int j, Intent intent) {
        super.onActivityResult(i, j, intent);
        // -1 is Activity.RESULT_OK, so a cancelled picker changes nothing.
        if (j == -1) {
            // Request codes 100 to 102 map back to location indices 0 to 2. Any other code falls
            // to default and changes no item, but the adapter is still notified.
            switch (i) {
                default:
                    break;

                case 100:
                    applyLocationResult(0, intent);
                    // The item is marked enabled here so that the adapter refresh below shows it
                    // at once.
                    option0.enabled = true;
                    break;

                case 101:
                    applyLocationResult(1, intent);
                    option1.enabled = true;
                    break;

                case 102:
                    applyLocationResult(2, intent);
                    option2.enabled = true;
                    break;
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void applyLocationResult(int i, Intent intent) {
        int j = intent.getIntExtra("lat", 0);
        int k = intent.getIntExtra("lon", 0);
        // Microdegrees are converted back to degrees, so 45500000 becomes 45.5.
        double d = (double) (j) * 1.0000000000000001E-006D;
        double d1 = (double) (k) * 1.0000000000000001E-006D;
        // Exactly 0,0 is not stored; it is also what a result without extras produces, since both
        // reads default to 0.
        if (d != 0.0D || d1 != 0.0D) {
            alertConfig.setLocationPrefs(i, true, new BaronTextProducts.LatLon(d, d1));
        }
    }
}
