/*
 * Configures one home-screen weather widget with a color and a location, then reports the widget
 * id back. The result is set to cancelled at the start and becomes OK only after
 * WeatherWidget.setLocationPrefs has stored the choice. The color is kept in default shared
 * preferences under a single "color_2" key, which is not tied to the widget id. The location comes
 * back from PlacesChooserActivity into chosenLocation. For a device location, the create button
 * reverse-geocodes the last known fix, and the activity finishes in the setReverseGeocodeAddress
 * callback; otherwise it finishes right away.
 */
package com.bradanor.mobilemet.activities;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.places.PlacesChooserActivity;
import com.bradanor.mobilemet.activities.places.PlacesChooserActivity.PlacesChooserResult;
import com.bradanor.mobilemet.views.weather.WeatherWidget;
import com.bradanor.mobilemet.views.weather.WeatherWidgetReverseGeocoderListener;
import com.bradanor.mobilemet.views.weather.WeatherWidgetReverseGeocoderManager;

// Customize the Widget color and location
public class WidgetConfigActivity extends Activity implements WeatherWidgetReverseGeocoderListener {
    View colorPreview;
    /**
     * Default color used whenever "color_2" has no stored value.
     */
    public static int INITIAL_COLOR = 0xff2E7C26;
    /**
     * Read from the launching intent only in the location button handler. Because create requires
     * a chosen location, and one arrives only through that button's chooser, the id is set before
     * it is used.
     */
    int appWidgetId;

    /**
     * Null until the chooser returns a place; the create button refuses to continue while it is
     * null.
     */
    PlacesChooserResult chosenLocation = null;
    private TextView locationLabel;

    /**
     * A device-location choice is shown with a fixed label, because it has no name of its own
     * until it is reverse-geocoded.
     */
    public void setChosenLocation(PlacesChooserResult chosen) {
        chosenLocation = chosen;
        if(chosenLocation.isDeviceLocation()) {
            locationLabel.setText("Current Location");
        }
        else {
            locationLabel.setText(chosenLocation.name);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // cancel the widget placement if the user backs out of this activity
        setResult(RESULT_CANCELED);
        setContentView(R.layout.appwidget_config);

        colorPreview = findViewById(R.id.widget_color_preview);
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The preview starts with the stored color, so reopening the screen shows the last color
        // picked.
        int color = defaultPrefs.getInt("color_2",
                                INITIAL_COLOR);
        colorPreview.setBackgroundColor(color);

        Button locationButton = (Button) findViewById(R.id.widget_location_button);
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle widgetExtras = getIntent().getExtras();
                if (widgetExtras != null) {
                    // Without the extra, the id becomes INVALID_APPWIDGET_ID.
                    appWidgetId = widgetExtras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                            AppWidgetManager.INVALID_APPWIDGET_ID);
                }

                Intent intent = new Intent(WidgetConfigActivity.this, PlacesChooserActivity.class);
                intent.putExtra("selectInApp", false);
                // Request code 101 is what onActivityResult matches to recognise the chooser's
                // answer.
                startActivityForResult(intent, 101);
            }
        });

        Button colorButton = (Button) findViewById(R.id.widget_color_button);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(WidgetConfigActivity.this);
                int color = defaultPrefs.getInt("color_2",
                        INITIAL_COLOR);

                // The picker starts at the stored color, and the alpha slider allows translucent
                // colors.
                final ColorPickerDialog dialog = new ColorPickerDialog(WidgetConfigActivity.this, color);
                dialog.setAlphaSliderVisible(true);
                dialog.setTitle("Pick a Color!");
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // OK stores the color immediately, so it persists even if widget creation
                        // is later abandoned.
                        int c = dialog.getColor();
                        colorPreview.setBackgroundColor(c);
                        SharedPreferences.Editor editor = defaultPrefs.edit();
                        editor.putInt("color_2", c);
                        editor.commit();
                    }
                });
                // Cancel does nothing, so the stored color and the preview stay unchanged.
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                });
                dialog.show();
            }
        });

        locationLabel = (TextView) findViewById(R.id.widget_location_label);
        Button createButton = (Button) findViewById(R.id.widget_create_button);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chosenLocation == null)
                {
                    Toast.makeText(getApplicationContext(), "Please select a location for the Widget.", Toast.LENGTH_LONG).show();
                    return;
                }

                SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(WidgetConfigActivity.this);
                int c = defaultPrefs.getInt("color_2",
                        INITIAL_COLOR);

                // For a device location, the result and finish happen asynchronously in
                // setReverseGeocodeAddress. If no fix is known, the user is told, and the activity
                // stays open with the result still cancelled.
                if (chosenLocation.isDeviceLocation()) {
                    Location currentLocation = getCurrentLocation(WidgetConfigActivity.this);

                    // If the current location was not found, notify the user.
                    if (currentLocation != null) {
                        WeatherWidgetReverseGeocoderManager.getAddressFromLocation(currentLocation, WidgetConfigActivity.this,
                                WidgetConfigActivity.this);
                    } else {
                        Toast.makeText(getApplicationContext(), "Current Location Not Found!!!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A stored place is saved directly with its own id, coordinates and name.
                    WeatherWidget.setLocationPrefs(WidgetConfigActivity.this, appWidgetId, chosenLocation.placeID, chosenLocation.lat, chosenLocation.lon, chosenLocation.name, c);

                    Intent resultValue = new Intent();
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    setResult(RESULT_OK, resultValue);
                    finish();
                }
            }
        
        });
    }


    /**
     * Uses only cached fixes, GPS first and the network provider as the fallback, and requests no
     * new one; it returns null when neither provider has a fix.
     */
    public static Location getCurrentLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location currentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if(currentLocation == null) currentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        return currentLocation;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled results, and extras that are not a PlacesChooserResult
        // are ignored, so an earlier choice is kept.
        if(requestCode == 101) {
            if(resultCode == RESULT_OK) {
                if(data != null)
                {
                    Parcelable theData = data.getParcelableExtra("selectedLocation");
                    if(theData != null && theData instanceof PlacesChooserResult) {
                        setChosenLocation((PlacesChooserResult)theData);
                    }
                }
            }
        }
    }

    @Override
    public void setReverseGeocodeAddress(Address address, Location location, Context context) {
        String name = "Current Location";

        if (address != null && address.getLocality() != null && address.getLocality().length() > 0) {
            name = address.getLocality();
        }

        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        int c = defaultPrefs.getInt("color_2",
                INITIAL_COLOR);

        WeatherWidget.setLocationPrefs(this, appWidgetId, "", location.getLatitude(), location.getLongitude(), name, c);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }
}
