/*
 * Lets the user create a new alert location, or edit one passed in the intent's "location" extra,
 * by collecting a name, address, phone, optional picture and map position. The map arrives
 * asynchronously. The position comes from a map tap, from geocoding the address field, or from a
 * picked contact's address, and each placement clears the map so only one marker remains. A new
 * picture from the camera, the gallery or a contact replaces the image view's content and redraws
 * any existing marker with it. Camera, gallery and contact results may wait for a runtime
 * permission; pending flags and saved intents let onRequestPermissionsResult resume the fetch.
 * saveLocation validates the fields and hands the location to NotificationsManager, finishing on
 * success.
 */
package com.sybemex.bsalerts.bsalerts.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybemex.bsalerts.bsalerts.NotificationsManager;
import com.sybemex.bsalerts.bsalerts.R;
import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;
import com.sybemex.bsalerts.bsalerts.managers.FontColorManager;
import com.sybemex.bsalerts.bsalerts.managers.StringManager;
import com.sybemex.bsalerts.bsalerts.models.StnLocation;
import com.sybemex.bsalerts.bsalerts.utils.ContactsUtil;
import com.sybemex.bsalerts.bsalerts.utils.MapUtil;
import com.sybemex.bsalerts.bsalerts.utils.Util;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Form state lives in the views and fields below. onSaveInstanceState copies it to private shared
 * preferences rather than to the saved Bundle, and onRestoreInstanceState reads it back from
 * there.
 */
public class AlertsAddLocationActivity extends BaseActivity {

    /**
     * Extra key put on the result intent, set to true, when a new location is added successfully.
     */
    public static final String kAddedNewLocation = "ADDED_NEW_LOC";
    public static final int kToAddedNewLocation = 282;
    /**
     * Request code for the contact picker; onActivityResult sends it to the contact branch.
     */
    public static final int CONTACT = 100;

    /**
     * Size of the image view. It is read on the first activity result (-1 means not read yet) and
     * used to scale incoming pictures to fit.
     */
    private int imageWidth = -1;
    private int imageHeight = -1;

    private TextView addPhotoTextView;
    GoogleMap map;
    private EditText locationNameField;
    private EditText phoneField;
    EditText addressField;
    ImageView imageView;
    /**
     * The only marker on the map. It stays null until the user taps, geocodes or restores a
     * position, and saveLocation refuses to save while it is null and the map is ready.
     */
    Marker marker;

    /**
     * Request codes 0 and 1 tell camera and gallery results apart in onActivityResult.
     */
    int cameraRequestCode = 0;
    int storageRequestCode = 1;


    /**
     * Location being edited, taken from the intent extra; null means a new location is being
     * added.
     */
    StnLocation location = null;
    /**
     * Set while a save request is in flight, so repeated taps on Done do not send a second
     * request; both callbacks clear it.
     */
    boolean saving = false;
    /**
     * True once the image view holds a picture. Saving, state storage and marker drawing check it
     * before reading the view's drawable as a bitmap.
     */
    boolean hasImage = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu's done item triggers the same save as the Done button.
        getMenuInflater().inflate(R.menu.add_location_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnBoolean = false;
        if(item.getItemId() ==  R.id.done) {
            saveLocation();
            returnBoolean = true;
        }
        else
            returnBoolean = super.onOptionsItemSelected(item);

        return returnBoolean;
    }

    /**
     * Checks run in order and stop at the first failure with a toast: empty name, no marker while
     * the map is ready, a name already used by another location, then characters outside
     * isValidName's set. A name that is taken passes only when editing and it equals the edited
     * location's current name; for example, editing "Home" and keeping "Home" passes the third
     * check.
     */
    final void saveLocation(){
        // If the address field had focus, clearing it fires its focus listener, which geocodes the
        // address for a new location before the values below are read.
        addressField.clearFocus();

       if (locationNameField.getText().toString().length() == 0) {
            Toast toast = Toast.makeText(getApplicationContext(), "Please enter a location name", Toast.LENGTH_LONG);
            toast.show();
        } else if (marker == null && map != null) {
            Toast toast = Toast.makeText(getApplicationContext(), "Please specify a location", Toast.LENGTH_LONG);
            toast.show();
        } else if (NotificationsManager.getInstance().getLocationWithName(locationNameField.getText().toString()) != null && (location == null || !locationNameField.getText().toString().equals(location.getName()))) {
            Toast toast = Toast.makeText(getApplicationContext(), "Location name already exists", Toast.LENGTH_LONG);
            toast.show();
        } else if (!isValidName()) {
            Toast toast = Toast.makeText(getApplicationContext(), "Please use valid characters for your location name.", Toast.LENGTH_LONG);
            toast.show();
        } else {
           // A second tap while a request is pending falls through here and does nothing.
           if(saving == false)
           {
               saving = true;
               Bitmap bmap = null;
               if (location == null) {
                   StnLocation loc = new StnLocation(this.locationNameField.getText().toString());

                   loc.setPhone(this.phoneField.getText().toString());
                   loc.setAddressAndZip(this.addressField.getText().toString());
                   // If the map never became ready, getSelectedLatLng returns fixed default
                   // coordinates; otherwise the marker check above guarantees a non-null position.
                   LatLng latlng = getSelectedLatLng();
                   loc.setLat(latlng.latitude);
                   loc.setLng(latlng.longitude);

                   // The progress dialog stays up until one of the callbacks closes it.
                   final ProgressDialog m_Dialog = new ProgressDialog(this);
                   m_Dialog.setTitle("Loading");
                   m_Dialog.show();

                   hideKeyboard(this.addressField);

                   // Only the picture currently in the image view is captured; it is attached to
                   // the location after the server call succeeds.
                   if (this.hasImage)
                       bmap = ((BitmapDrawable) this.imageView.getDrawable()).getBitmap();

                   final Bitmap bitmap = bmap;
                   final StnLocation finalloc = loc;
                   // initLocation registers the new location. On success the picture is stored
                   // with it and the caller gets RESULT_OK with kAddedNewLocation set.
                   NotificationsManager.getInstance().initLocation(loc, new CompletionHandler() {
                       @Override
                       public void onSuccess() {
                           m_Dialog.dismiss();
                           if (bitmap != null)
                               finalloc.setImage(bitmap, AlertsAddLocationActivity.this);
                           saving = false;
                           setResult(RESULT_OK, new Intent().putExtra(kAddedNewLocation, true));
                           AlertsAddLocationActivity.this.finish();
                       }

                       @Override
                       public void onFailure(Throwable error) {
                           // On failure the form stays open with saving cleared, so the user can
                           // try again.
                           m_Dialog.hide();
                           saving = false;
                           //show error
                           new AlertDialog.Builder(AlertsAddLocationActivity.this)
                                   .setTitle("Error")
                                   .setMessage("Failed to add location.")
                                   .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                       // The OK button only closes the dialog.
                                       public void onClick(DialogInterface dialog, int which) {

                                       }
                                   })
                                   .show();

                       }
                   });

               } else {

                   // Editing changes the passed-in object in place before updateLocation sends it.
                   this.location.setName((this.locationNameField.getText().toString()));
                   this.location.setAddressAndZip(this.addressField.getText().toString());
                   this.location.setPhone(this.phoneField.getText().toString());

                   LatLng latlng = getSelectedLatLng();
                   this.location.setLat(latlng.latitude);
                   this.location.setLng(latlng.longitude);
                   final ProgressDialog m_Dialog = new ProgressDialog(this);
                   m_Dialog.setTitle("Loading");
                   m_Dialog.show();

                   if (this.hasImage)
                       bmap = ((BitmapDrawable) this.imageView.getDrawable()).getBitmap();
                   final Bitmap bitmap = bmap;
                   NotificationsManager.getInstance().updateLocation(this.location, new CompletionHandler() {
                       @Override
                       public void onSuccess() {
                           m_Dialog.dismiss();
                           if (bitmap != null) {
                               location.setImage(bitmap, AlertsAddLocationActivity.this);
                           }
                           saving = false;
                           // Unlike the add path, no result intent is set before finishing.
                           AlertsAddLocationActivity.this.finish();
                       }
                       @Override
                       public void onFailure(Throwable error) {
                           m_Dialog.hide();
                           saving = false;
                           //show error
                           new AlertDialog.Builder(AlertsAddLocationActivity.this)
                                   .setTitle("Error")
                                   .setMessage("Failed to update location.")
                                   .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                       public void onClick(DialogInterface dialog, int which) {

                                       }
                                   })
                                   .show();

                       }
                   });
               }
           }

        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The Bundle carries none of the form values; they are read back from the preferences
        // written by onSaveInstanceState.
        super.onRestoreInstanceState(savedInstanceState);

        SharedPreferences sharedPreferences = getSharedPreferences("com.sybemex.bsalerts.bsalerts", MODE_PRIVATE);
        this.phoneField.setText(sharedPreferences.getString("phone", ""));
        this.locationNameField.setText(sharedPreferences.getString("name", ""));
        this.addressField.setText(sharedPreferences.getString("address", ""));

        // The picture is applied only if decoding the stored string yields a bitmap.
        Bitmap bitmap = Util.bitmapFromBase64String(sharedPreferences.getString("image", ""));

        if(bitmap != null)
        {
            this.hasImage = true;
            this.imageView.setImageBitmap(bitmap);
            this.addPhotoTextView.setVisibility(View.GONE);
        }

        // The marker is restored only if the asynchronous map has already arrived.
        if(this.map != null)
        {
            clearMap();
            LatLng selectedLatLng = new LatLng(sharedPreferences.getFloat("lat", 0), sharedPreferences.getFloat("lon", 0));

            // onSaveInstanceState writes 0,0 when there is no marker, so that pair restores no
            // marker and leaves the camera where it is.
            if(selectedLatLng.latitude != 0 || selectedLatLng.longitude != 0)
            {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(selectedLatLng, 10);
                this.map.moveCamera(cameraUpdate);
                this.marker = MapUtil.placeMarkerAt(selectedLatLng.latitude, selectedLatLng.longitude, bitmap, this.map, this);

            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // commit() writes the preferences synchronously before returning, so the values are on
        // disk when the activity may be destroyed.
        super.onSaveInstanceState(outState);

        SharedPreferences prefs = getSharedPreferences("com.sybemex.bsalerts.bsalerts", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The picture is stored as a base64 string, or as an empty string when the view has none.
        editor.putString("image", hasImage ? Util.base64FromBitmap(((BitmapDrawable) this.imageView.getDrawable()).getBitmap()) : "");
        LatLng selectedLatLng = getSelectedLatLng();
        // Coordinates are narrowed to float. With a ready map and no marker, the position is null
        // and is stored as 0,0.
        editor.putFloat("lat", selectedLatLng != null ? (float) selectedLatLng.latitude : 0);
        editor.putFloat("lon", selectedLatLng != null ? (float) selectedLatLng.longitude : 0);
        editor.putString("phone", this.phoneField.getText().toString());
        editor.putString("address", this.addressField.getText().toString());
        editor.putString("name", this.locationNameField.getText().toString());

        editor.commit();
    }

    /**
     * Three cases: a map that is not ready gives fixed default coordinates, a ready map with no
     * marker gives null, and otherwise the marker's position is returned. Callers that read
     * latitude directly rely on earlier marker checks to avoid the null case.
     */
    private LatLng getSelectedLatLng(){
        LatLng loc;
        if(this.map == null)
            loc = new LatLng(40.7127, -74.0059);
        else if(this.marker == null)
            loc = null;
        else
            loc = marker.getPosition();
        return loc;
    }

    private Boolean isValidName(){
        Boolean isValid = false;
        String text = this.locationNameField.getText().toString();
        try{
            // matches() requires the whole name to consist of one or more of the listed
            // characters: ASCII letters, digits, the listed punctuation, whitespace and the listed
            // accented letters and symbols. Inside the class, +-. is a range from '+' to '.',
            // which also covers ',' and '-'.
            String regex = "^[A-Za-z0-9_+-.,!@#$%^&*();\\/|<>\"\'áéíóúñüÁÉÍÓÚÜÑ¡¿«»€\\s]+";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(text);
            isValid = matcher.matches();
        } catch (Exception e){
            isValid = false;
        }
        return isValid;
    }

    /**
     * The chosen contact comes back through onActivityResult with request code CONTACT.
     */
    private void showContactsPicker() {
        Log.d("LOGTEST", "showContactsPicker Hit");
        Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(contactIntent, CONTACT);
    }

    private void selectImage() {
        // Choices are matched by their label text, so renaming an item in this array means
        // changing the matching comparison below as well.
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (items[which].equals("Take Photo")) {
                    // The camera is told to write its full picture to temp.jpg at the root of
                    // external storage; fetchPhotoFromCamera later looks up that file by name.
                    String filePath = Environment.getExternalStorageDirectory().getPath();
                    File file = new File(filePath, "temp.jpg");

                    Uri outputFileUri = Uri.fromFile(file);
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    startActivityForResult(cameraIntent, cameraRequestCode);


                } else if (items[which].equals("Choose from Library")) {
                    // Any image type may be picked; the result returns under storageRequestCode.
                    Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, storageRequestCode);
                } else if (items[which].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Registers the map callback, binds and styles the views, wires the listeners and, when
        // editing, fills the form from the passed location.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_location);

        if (this.map == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            final Activity activity = this;

            // The map arrives later through this callback. Until then map is null, so geoLocate
            // and clearMap do nothing and saveLocation uses the default coordinates.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;
                    // Top padding of 160 pixels shifts the map's controls and camera centre down
                    // by that amount.
                    map.setPadding(0, 160, 0, 0);

                    // When editing, the stored location gets its marker once the map arrives.
                    if (location != null) {
                        clearMap();
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLat(), location.getLng()), 10));
                        Bitmap bitmap = location.getImage(activity);
                        // The marker shows the stored picture of the edited location, falling back
                        // to the picture in the image view.
                        if (bitmap == null && hasImage)
                            bitmap = ((BitmapDrawable) AlertsAddLocationActivity.this.imageView.getDrawable()).getBitmap();
                        marker = MapUtil.placeMarkerAt(location.getLat(), location.getLng(), bitmap, map, activity);
                    }

                    UiSettings settings = map.getUiSettings();
                    // Rotation is disabled; taps on the map place the marker.
                    settings.setRotateGesturesEnabled(false);
                    map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            // A tap replaces the marker at the tapped point. It prefers the edited
                            // location's stored picture, then the image view's picture, then no
                            // picture.
                            hideKeyboard(addressField);
                            clearMap();
                            Bitmap bitmap = null;
                            if (location != null)
                                bitmap = location.getImage(activity);
                            if (bitmap == null) {
                                if (hasImage)
                                    bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                            }
                            marker = MapUtil.placeMarkerAt(latLng.latitude, latLng.longitude, bitmap, map, activity);
                        }
                    });
                }
            });
        }

        ImageButton btn = (ImageButton) findViewById(R.id.contacts_button);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showContactsPicker();
            }
        });

        // A missing extra leaves location null, which selects add mode throughout the activity.
        this.location = (StnLocation) getIntent().getSerializableExtra("location");
        this.locationNameField = (EditText) this.findViewById(R.id.location_name_field);
        this.locationNameField.setHintTextColor(FontColorManager.getInstance().nameYourLocationEditTextHintColor);
        this.locationNameField.setTextColor(FontColorManager.getInstance().nameYourLocationEditTextColor);
        this.locationNameField.setTypeface(FontColorManager.getInstance().nameYourLocationEditTextFont);

        this.addressField = (EditText) this.findViewById(R.id.address_field);
        this.addressField.setHintTextColor(FontColorManager.getInstance().addressZipCodeEditTextHintColor);
        this.addressField.setTextColor(FontColorManager.getInstance().addressZipCodeEditTextColor);
        this.addressField.setTypeface(FontColorManager.getInstance().addressZipCodeEditTextFont);

        this.phoneField = (EditText) this.findViewById(R.id.phone_field);
        this.phoneField.setHintTextColor(FontColorManager.getInstance().phoneNumberEditTextHintColor);
        this.phoneField.setTextColor(FontColorManager.getInstance().phoneNumberEditTextColor);
        this.phoneField.setTypeface(FontColorManager.getInstance().phoneNumberEditTextFont);

        this.addPhotoTextView = (TextView) this.findViewById(R.id.add_photo_text_view);
        this.addPhotoTextView.setTextColor(FontColorManager.getInstance().addPhotoTextViewColor);
        this.addPhotoTextView.setTypeface(FontColorManager.getInstance().addPhotoTextViewFont);

        ImageView imgView = (ImageView) findViewById(R.id.ivImage);
        // Tapping the picture area opens the Add Photo choices; the same view is kept in imageView
        // below.
        imgView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectImage();
            }
        });

        this.imageView = (ImageView) this.findViewById(R.id.ivImage);

        // Leaving the address field geocodes it only when adding. In edit mode the stored position
        // is kept unless the user presses search, done or Enter.
        this.addressField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false && location == null){
                    try {
                      geoLocate(v);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // On devices flagged portrait_only, the fields use a smaller text size of 14 and the
        // orientation is locked to portrait further down.
        if (this.getResources().getBoolean(R.bool.portrait_only)) {
            this.locationNameField.setTextSize(14);
            this.addressField.setTextSize(14);
            this.phoneField.setTextSize(14);
        }

        if (location != null) {
            this.locationNameField.setText(location.getName());
            this.addressField.setText(location.getAddressAndZip());
            this.phoneField.setText(location.getPhone());

            // The stored picture fills the image view and hides the "add photo" label.
            Bitmap bitmap = location.getImage(this);
            if (bitmap != null) {
                this.imageView.setImageBitmap(bitmap);
                this.addPhotoTextView.setVisibility(View.GONE);
                this.hasImage = true;
            }

            // This runs only if the map is already ready; otherwise the map callback places this
            // marker.
            if (this.map != null) {
                clearMap();
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLat(), location.getLng()), 10);
                this.map.moveCamera(cameraUpdate);
                Bitmap locBitmap = location.getImage(this);
                this.marker = MapUtil.placeMarkerAt(location.getLat(), location.getLng(), locBitmap, this.map, this);
            }
        }

        ((EditText) this.findViewById(R.id.address_field)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the search or done IME action, or a hardware Enter key-down. event can
                // be null for IME actions, so it is checked before it is used.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        event != null &&
                                event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    try {
                        geoLocate(v);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    hideKeyboard(v);
                }

                // Returning false lets the default editor action handling continue after
                // geocoding.
                return false;
            }
        });

        Button done = (Button)this.findViewById(R.id.done_button);
        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveLocation();
            }
        });
        // The top bar title comes from the shared string manager.
        this.getSupportActionBar().setTitle(StringManager.getInstance().createLocationTopBarText);

        if(this.getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    /**
     * map.clear() removes every marker, so callers clear before placing a new one to keep a single
     * marker.
     */
    final void clearMap(){
        if(this.map != null)
            this.map.clear();
    }

    public void hideKeyboard(View view) {
        // Hides the soft keyboard using the given view's window token.
        InputMethodManager inputMethodManager=(InputMethodManager)this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void moveCameraTo(double lat, double lng){
        // Uses zoom 12, closer than the zoom 10 used when restoring or editing.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 12);
        map.moveCamera(update);
    }

    // Geocodes the text of the address field, moves the camera there and
    // replaces any existing marker with one at the found position.
    public void geoLocate(View v) throws IOException {
        // Does nothing before the map is ready or when the field is empty. An IOException from the
        // geocoder propagates to the callers, which print it.
        if(this.map != null) {
            EditText txtLocation = (EditText) findViewById(R.id.address_field);
            String location = txtLocation.getText().toString();

            if(location.length() != 0) {
                // Two fixed words, compared ignoring case, place the marker at fixed coordinates
                // (42, -134 and 34, -134). The geocoder below still runs afterwards and replaces
                // that marker if it returns a result.
                if (location.equalsIgnoreCase("XENU")){
                    double lat = 42;
                    double lng = -134;
                    moveCameraTo(lat, lng);
                    clearMap();
                    Bitmap bitmap = null;
                    if (this.location != null)
                        bitmap = this.location.getImage(this);
                    if (bitmap == null){
                        if (this.hasImage == true)
                            bitmap = ((BitmapDrawable) this.imageView.getDrawable()).getBitmap();
                    }
                    marker = MapUtil.placeMarkerAt(lat, lng, bitmap, map, this);
                }
                else if (location.equalsIgnoreCase("TEEGEEACK")){
                    double lat = 34;
                    double lng = -134;
                    moveCameraTo(lat, lng);
                    clearMap();
                    Bitmap bitmap = null;
                    if (this.location != null)
                        bitmap = this.location.getImage(this);
                    if (bitmap == null){
                        if (this.hasImage == true)
                            bitmap = ((BitmapDrawable) this.imageView.getDrawable()).getBitmap();
                    }
                    marker = MapUtil.placeMarkerAt(lat, lng, bitmap, map, this);
                }

                Geocoder geocoder = new Geocoder(this);
                List<Address> list = geocoder.getFromLocationName(location, 5); // hardcode a max of 5 results

                // Only the first result is used; a null or empty list leaves the map as it was.
                if (list != null && !list.isEmpty()) {
                    Address address = list.get(0);
                    String locality = address.getLocality();

                    double lat = address.getLatitude();
                    double lng = address.getLongitude();
                    // The camera moves before the map is cleared and the new marker is placed.
                    moveCameraTo(lat, lng);
                    clearMap();
                    // Picture priority for the marker: the edited location's stored image, then
                    // the image view's picture, then none.
                    Bitmap bitmap = null;
                    if (this.location != null)
                        bitmap = this.location.getImage(this);
                    if (bitmap == null){
                        if (this.hasImage == true)
                            bitmap = ((BitmapDrawable) this.imageView.getDrawable()).getBitmap();
                    }
                    marker = MapUtil.placeMarkerAt(lat, lng, bitmap, map, this);
                }
            }
        }
    }

    /**
     * Gallery result and picked contact are kept so the fetch can resume after a permission
     * request.
     */
    private Bitmap selectedBitmap;
    private Intent storageIntent;
    private Intent contactIntent;
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // The image view's size is read once, on the first result, when layout has long finished;
        // later pictures are scaled to it.
        if(imageView != null && imageHeight == -1){
            imageHeight = imageView.getHeight();
            imageWidth = imageView.getWidth();
        }

        if (requestCode == cameraRequestCode){
            // Any result other than cancelled counts. The flags record which fetch
            // onRequestPermissionsResult should resume if permission must be requested first.
            if(resultCode != Activity.RESULT_CANCELED) {
                storagePending = false;
                cameraPending = true;
                if (checkExternalStoragePermission()) {
                    fetchPhotoFromCamera();
                }
            }
        }else if (requestCode == storageRequestCode){
            if(resultCode != Activity.RESULT_CANCELED) {
                storagePending = true;
                cameraPending = false;
                // The gallery result is kept because fetchPhotoFromStorage reads its URI, possibly
                // after the permission round trip.
                storageIntent = data;
                if (checkExternalStoragePermission()) {
                    fetchPhotoFromStorage();
                }
            }
        }else if(resultCode == RESULT_OK || requestCode == AlertsAddLocationActivity.CONTACT){
            //Handle Contact
            if (data != null && data.getData() != null) {
                // The contact result is kept because fetchContactInfo reads it, possibly after the
                // permission round trip.
                contactIntent = data;
                if(checkContactsPermission()){
                    fetchContactInfo();
                }
            }
        }
    }

    public void fetchPhotoFromCamera(){
        // Searches the root of external storage for the temp.jpg that the camera intent from
        // selectImage was told to write.
        String filePath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(filePath);
        File[] list = file.listFiles();
        for( File localFile : list ){
            if(localFile.getName().equals("temp.jpg")){
                file = localFile;
                break;
            }
        }
        try
        {
            // The picture is scaled to the image view's size. An exception is printed and leaves
            // the current picture unchanged.
            Bitmap bitmap = Util.getImageAssetAdjustedToSize(Uri.parse(file.getAbsolutePath()), this, this.imageWidth, this.imageHeight);
            if(bitmap != null) {
                this.imageView.setImageBitmap(bitmap);
                this.addPhotoTextView.setVisibility(View.GONE);
                this.hasImage = true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // An existing marker is redrawn at the same position with the new picture.
        if(this.marker != null){
            LatLng loc = this.getSelectedLatLng();
            clearMap();
            Bitmap bitmap = ((BitmapDrawable) this.imageView.getDrawable()).getBitmap();
            this.marker = MapUtil.placeMarkerAt(loc.latitude, loc.longitude, bitmap, this.map, this);
        }
    }

    public void fetchPhotoFromStorage(){
        Uri data = storageIntent.getData();
        String uriString = storageIntent.getData().toString();
        InputStream mInputStream = null;

        // Picks from this photos content provider are decoded from a stream and scaled to the
        // image view's size; other URIs go through Util.
        if (uriString.startsWith("content://com.google.android.apps.photos.content")){
            try {
                selectedBitmap = null;
                mInputStream = getContentResolver().openInputStream(Uri.parse(uriString));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Bitmap bitmap = BitmapFactory.decodeStream(mInputStream);
            // The stream is closed whether or not decoding produced a bitmap.
            if (mInputStream != null) {
                try {
                    mInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null)
                selectedBitmap = Bitmap.createScaledBitmap(bitmap, this.imageWidth, this.imageHeight, true);
        }else{
            selectedBitmap = Util.getImageAssetAdjustedToSize(data, this, this.imageWidth, this.imageHeight);
        }

        // The image view changes only when a bitmap was produced; otherwise the previous picture
        // stays.
        if(selectedBitmap != null){
            this.imageView.setImageBitmap(selectedBitmap);
            this.addPhotoTextView.setVisibility(View.GONE);
            this.hasImage = true;
        }

        if(this.marker != null){
            LatLng loc = this.getSelectedLatLng();
            clearMap();
            Bitmap bitmap = ((BitmapDrawable) this.imageView.getDrawable()).getBitmap();
            this.marker = MapUtil.placeMarkerAt(loc.latitude, loc.longitude, bitmap, this.map, this);
        }
    }

    /**
     * Fills the form from the picked contact: phone, name and picture when present, plus the
     * contact's address looked up by name. Fields the contact lacks keep their current values.
     */
    public void fetchContactInfo(){

        ContactsUtil.ContactInfo info = ContactsUtil.getInfo(this.contactIntent.getData(), this);
        String address = null;
        String phone = info.phone;

        if (info.name != null && info.name.length() > 0)
            address = ContactsUtil.getAddress(info.name, this);

        // The contact picture is sized to the image view, with height passed before width.
        Bitmap bitmap = ContactsUtil.getContactImage(info.name, this, this.imageHeight, this.imageWidth);

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            this.addPhotoTextView.setVisibility(View.GONE);
            this.hasImage = true;
        }

        if (phone != null && phone.length() > 0) {
            this.phoneField.setText(phone);
        }

        if (info.name != null && info.name.length() > 0)
            this.locationNameField.setText(info.name);

        // A found address is geocoded right away, so the marker moves to it.
        if (address != null && address.length() > 0) {
            this.addressField.setText(address);
            try {
                this.geoLocate(this.addressField);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Record whether the last picture result came from the camera or the gallery, so a granted
     * storage permission resumes the right fetch.
     */
    private boolean cameraPending = false;
    private boolean storagePending = false;
    /**
     * Returns true only when READ_CONTACTS is already granted. Otherwise it asks for the
     * permission, first through an explanatory dialog when the system says a rationale should be
     * shown, and returns false; a grant then arrives in onRequestPermissionsResult with code 13.
     */
    public boolean checkContactsPermission() {
        boolean ret = false;
        int permissionCheck = ActivityCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_CONTACTS");

        // 0 is PackageManager.PERMISSION_GRANTED, so any other value means the permission is not
        // granted yet.
        if (permissionCheck != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) this, "android.permission.READ_CONTACTS")) {

                AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("Contacts Access Needed").setMessage("Contacts access is needed to add alert location from contacts").setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        ActivityCompat.requestPermissions(AlertsAddLocationActivity.this, new String[]{"android.permission.READ_CONTACTS"}, 13);
                    }
                }).create();
                alertDialog.show();
            } else {
                ActivityCompat.requestPermissions((Activity) this, new String[]{"android.permission.READ_CONTACTS"}, 13);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Same pattern as checkContactsPermission, for READ_EXTERNAL_STORAGE with request code 14:
     * true only when the permission is already granted, otherwise a request and false.
     */
    public boolean checkExternalStoragePermission() {
        boolean ret = false;
        int permissionCheck = ActivityCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE");

        if (permissionCheck != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) this, "android.permission.READ_EXTERNAL_STORAGE")) {

                AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("Storage Access Needed").setMessage("Storage access is needed to add photo from storage").setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        ActivityCompat.requestPermissions(AlertsAddLocationActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 14);
                    }
                }).create();
                alertDialog.show();
            } else {
                ActivityCompat.requestPermissions((Activity) this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 14);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                ret = true;
            }
        }
        return ret;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 13: { //READ_CONTACTS

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        this.fetchContactInfo();
                    }
                    break;
                } else {
                    // Permission denied
                }
            }
            case 14: { //READ_EXTERNAL_STORAGE

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // onActivityResult sets exactly one of the two flags, so at most one fetch
                        // runs. Before any picture result neither flag is set and nothing runs.
                        if(this.storagePending){
                            this.fetchPhotoFromStorage();
                        }
                        else if(this.cameraPending)
                            this.fetchPhotoFromCamera();
                    }
                } else {
                    // Permission denied
                }
                break;
            }
            default:
                break;
        }
    }
}
