/*
 * Lets the user choose a point on a Google map, by tapping or by text search, and returns it as
 * lat and lon int extras in microdegrees. onCreate reads any starting point from the launching
 * intent, wires the OK, Cancel and Search buttons, and loads the map asynchronously; map taps,
 * selectLocation and the starting point each update selectedLat, selectedLon and a single green
 * marker together. A selection of exactly 0,0 counts as none, so confirming it cancels. MapView
 * lifecycle calls are forwarded from the activity's own, each skipped when the view was never set.
 */
package com.bradanor.mobilemet.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.webapi.BaronWebConnector;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class LocationPicker extends Activity {

    /**
     * Id handed to showDialog for the maps error; onCreateDialog builds a dialog only for this id.
     */
    static int messageDialogId = 1;

    BaronWebConnector webConnector;
    ProgressBar progressBar;
    GoogleMap map;
    EditText searchField;

    private MapView mapView = null;

    /**
     * Selected point in microdegrees (degrees times 1,000,000, truncated toward zero); the pair
     * 0,0 means nothing selected.
     */
    int selectedLat = 0;
    int selectedLon = 0;

    SybeMexApplication app = null;

    /**
     * While true, further Search taps start no new search.
     */
    boolean searching = false;

    Marker selectedMarker = null;

    @Override
    protected void onCreate(Bundle bundle) {
        this.app = (SybeMexApplication) this.getApplication();

        super.onCreate(bundle);

        this.setContentView(R.layout.locationpicker);

        Intent intent = this.getIntent();

        if (intent != null) {
            // The starting point uses the same microdegree ints that confirmSelection returns;
            // missing extras give 0, meaning no selection.
            this.selectedLat = intent.getIntExtra("lat", 0);
            this.selectedLon = intent.getIntExtra("lon", 0);
        } else {
            this.selectedLat = 0;
            this.selectedLon = 0;
        }

        this.webConnector = this.app.getBaronWebConnector();
        this.progressBar = (ProgressBar) this.findViewById(R.id.handProgressBar);
        this.searchField = (EditText) findViewById(R.id.locationSearchField);

        Button btnOkay = (Button) this.findViewById(R.id.btnOK);
        btnOkay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LocationPicker.this.confirmSelection();
            }
        });

        Button btnCancel = (Button) this.findViewById(R.id.locationPickerCancelButton);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LocationPicker.this.cancelSelection();
            }
        });

        Button btnSearch = (Button) this.findViewById(R.id.searchButton);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String location = LocationPicker.this.searchField.getText().toString();
                if (location.length() > 0) {
                    InputMethodManager mgr =
                            (InputMethodManager) LocationPicker.this.getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(
                            LocationPicker.this.searchField.getWindowToken(), 0);

                    // The text xenu, in any case, selects the fixed point 42, -134 directly
                    // instead of starting a search.
                    if (location.equalsIgnoreCase("xenu") && !LocationPicker.this.searching) {
                        LocationPicker.this.selectLocation(42.0, -134.0);
                    } else if (location.length() > 0 && !LocationPicker.this.searching) {
                        // The flag and progress bar are set before the task starts, so a second
                        // tap meanwhile is ignored.
                        LocationPicker.this.searching = true;
                        LocationPicker.this.progressBar.setVisibility(View.VISIBLE);
                        new LocationSearchTask(LocationPicker.this,location).execute();
                    }
                }
            }
        });

        // A nonzero status shows the error dialog and leaves mapView null, which every lifecycle
        // forwarder checks before use.
        int status = MapsInitializer.initialize(this);
        if (status != 0) {
            this.showDialog(messageDialogId);
        } else {
            mapView = (MapView) this.findViewById(R.id.pikerMapView);

            // MapView gets the activity's saved state through its own onCreate before the map is
            // requested.
            mapView.onCreate(bundle);
            mapView.getMapAsync(new OnMapReadyCallback() {
                public void onMapReady(GoogleMap googleMap) {
                    // map stays null until this callback runs; before then selectLocation stores
                    // only the coordinates.
                    map = googleMap;
                    if (map == null) {
                        LocationPicker.this.showDialog(messageDialogId);
                    } else {
                        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                            public void onMapClick(LatLng point) {
                                // Move the selection marker to point.
                                // Updating selectedLat and selectedLon.
                                LocationPicker.this.selectedLat = (int) (point.latitude * 1000000.0);
                                LocationPicker.this.selectedLon = (int) (point.longitude * 1000000.0);

                                // Removing the old marker first keeps at most one selection marker
                                // on the map.
                                if (LocationPicker.this.selectedMarker != null) {
                                    LocationPicker.this.selectedMarker.remove();
                                }

                                LocationPicker.this.selectedMarker = map.addMarker(
                                        new MarkerOptions()
                                                .icon(BitmapDescriptorFactory
                                                        .defaultMarker(
                                                                BitmapDescriptorFactory.HUE_GREEN))
                                                .position(point));
                            }
                        });

                        int lat = LocationPicker.this.selectedLat;
                        int lon = LocationPicker.this.selectedLon;
                        // No starting point: the camera shows a zoom 3 view centred on 40, -95 and
                        // no marker is placed.
                        if (lat == 0 && lon == 0) {
                            // No location selected yet: show a wide default view
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(new LatLng(40, -95))
                                    .zoom(3)                   // Sets the zoom
                                    .build();                   // Creates a CameraPosition from the builder
                            map.moveCamera(
                                    CameraUpdateFactory.newCameraPosition(cameraPosition));
                        } else {
                            // Converts microdegrees back to degrees, so 40500000 becomes about
                            // 40.5.
                            LatLng loc = new LatLng(lat * 0.000001, lon * 0.000001);
                            LocationPicker.this.selectedMarker = map.addMarker(
                                    new MarkerOptions()
                                            .icon(BitmapDescriptorFactory
                                                    .defaultMarker(
                                                            BitmapDescriptorFactory.HUE_GREEN))
                                            .position(loc));

                            CameraPosition cameraPosition =
                                    new CameraPosition.Builder()
                                            .target(loc)
                                            .zoom(15)
                                            .build();
                            // The starting view jumps with moveCamera, while selectLocation
                            // animates to its point.
                            map.moveCamera(
                                    CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                    }
                }
            });
        }
    }


    @Override
    public void onBackPressed() {
        // Back confirms rather than cancels, so a chosen point is returned; with none chosen it
        // falls through to cancel.
        this.confirmSelection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mapView != null) {
            this.mapView.onDestroy();
        }
    }

    final void confirmSelection() {
        // Only the pair 0,0 counts as no selection; a point on the equator or the prime meridian
        // alone is still returned.
        if ((this.selectedLat == 0) && (this.selectedLon == 0)) {
            // No location selected.
            // Treat it as a cancellation.
            this.cancelSelection();
        } else {
            // Return with a new location.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("lat", this.selectedLat);
            returnIntent.putExtra("lon", this.selectedLon);
            this.setResult(RESULT_OK, returnIntent);

            this.finish();
        }
    }

    final void cancelSelection() {
        // An empty intent is still attached to RESULT_CANCELED.
        this.setResult(RESULT_CANCELED, new Intent());
        this.finish();
    }

    /**
     * Uses map, which is set only once onMapReady has run. Stores the point as truncated
     * microdegrees and, once map is set, replaces the marker and animates the camera to zoom 15.
     */
    final void selectLocation(double lat, double lon) {
        // Updating selectedLat and selectedLon.
        this.selectedLat = (int) (lat * 1000000.0);
        this.selectedLon = (int) (lon * 1000000.0);

        // Move the selection marker to this location.

        // Move map center point to this location.

        if (this.map == null) {
            return;
        }

        // Marker and camera use the exact doubles, not the truncated ints stored above.
        LatLng loc = new LatLng(lat, lon);

        if (this.selectedMarker != null) {
            this.selectedMarker.remove();
        }

        this.selectedMarker = this.map.addMarker(
                new MarkerOptions()
                        .icon(BitmapDescriptorFactory.defaultMarker(
                                BitmapDescriptorFactory.HUE_GREEN))
                        .position(loc));

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(loc) // Sets the center of the map to the selected location
                .zoom(15)                   // Sets the zoom
                .build();                   // Creates a CameraPosition from the builder
        this.map.animateCamera(
                CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Flurry sessions open here and close in onStop, pairing one session with each visible
        // period.
        FlurryAgent.onStartSession(this, this.getString(R.string.flurry_api_key));
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (this.mapView != null) {
            this.mapView.onLowMemory();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.mapView != null) {
            this.mapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.mapView != null) {
            this.mapView.onResume();
        }
        // Runs on every resume, not only the first.
        Util.logPageView(this.getApplicationContext(), this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.mapView != null) {
            this.mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids other than messageDialogId yield null.
        Dialog d = null;

        if (id == messageDialogId) {
            d = Util.createMessageDialog(this, R.string.error, R.string.google_maps_service_error);
        }

        return d;
    }
}
