/*
 * Lists the user's alert locations in a swipeable list and, when the layout also holds an edit
 * form (detected by the name field), lets the user create or edit one location next to a map. All
 * location data lives in the NotificationsManager singleton. refreshLocations copies it into the
 * adapter without the mobile location, and list rows sit one above adapter indexes because row 0
 * maps to no stored location. A save validates the form and calls initLocation or updateLocation;
 * its callbacks clear the saving flag, reload the form through setLocation and refresh the list.
 * Photos and contacts arrive in onActivityResult and are drawn into the image view and the map
 * marker. onResume obtains the map with retries and resets the form unless it is returning from a
 * picker.
 */
package com.sybemex.bsalerts.bsalerts.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sybemex.bsalerts.bsalerts.NotificationsManager;
import com.sybemex.bsalerts.bsalerts.R;
import com.sybemex.bsalerts.bsalerts.activities.AlertsAddLocationActivity;
import com.sybemex.bsalerts.bsalerts.adapters.AlertLocationsAdapter;
import com.sybemex.bsalerts.bsalerts.adapters.AlertLocationsAdapterMenuListener;
import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;
import com.sybemex.bsalerts.bsalerts.handlers.ImageCompletionHandler;
import com.sybemex.bsalerts.bsalerts.managers.FontColorManager;
import com.sybemex.bsalerts.bsalerts.models.StnLocation;
import com.sybemex.bsalerts.bsalerts.utils.ContactsUtil;
import com.sybemex.bsalerts.bsalerts.utils.ContactsUtil.ContactInfo;
import com.sybemex.bsalerts.bsalerts.utils.MapUtil;
import com.sybemex.bsalerts.bsalerts.utils.Util;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.fortysevendeg.swipelistview.SwipeListViewListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlertLocationsFragment extends BaseFragment implements AlertLocationsAdapterMenuListener {

    /**
     * Request code for the contact picker. It is kept apart from the camera (0) and library (1)
     * codes so that onActivityResult can tell the three results apart.
     */
    public static final int CONTACT = 100;

    /**
     * Swipeable list of locations. Row positions are one higher than indexes into
     * adapter.getLocations().
     */
    SwipeListView listView;
    TextView addPhotoText;
    /**
     * Size of the photo area, with -1 meaning not yet measured. It is read from imageView on the
     * first activity result and used to scale every picked or captured image.
     */
    private int imageWidth = -1;
    private int imageHeight = -1;

    /**
     * Request codes for the camera and the photo library. Both are started through the hosting
     * activity rather than this fragment.
     */
    int cameraRequestCode = 0;
    int libraryRequestCode = 1;

    ImageView imageView;
    EditText nameField;
    EditText addressField;
    EditText phoneField;

    /**
     * Stays null until a map callback delivers the map, so every map use checks it first. marker
     * holds the single marker the form shows and is null until one is placed.
     */
    GoogleMap map;
    Marker marker;
    /**
     * The location loaded into the form. Null means the form describes a new location, which makes
     * a save take the create branch.
     */
    StnLocation location = null;
    /**
     * saving blocks duplicate submits. hasImage is true only while imageView shows a user-chosen
     * picture, so the dashed placeholder is never sent as a location image.
     */
    boolean saving = false;
    boolean hasImage = false;

    /**
     * Set by onActivityResult so that the onResume that follows a picker does not wipe the form
     * through addNewLocationLandscape. onResume clears it every time.
     */
    private boolean activityResultPending = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates with a cloned inflater themed AppCompat Light, so the layout's widgets take
        // that theme whatever the host activity uses.
        LayoutInflater customThemeInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_Light));
        View view = customThemeInflater.inflate(R.layout.fragment_alert_locations, container, false);

        listView = (SwipeListView) view.findViewById(R.id.locations_listview);
        // The form exists only in layouts that contain the name field. isDualPane and isLandscape
        // later repeat this test through nameField, so every form-related branch depends on this
        // lookup.
        boolean isDualPane = view.findViewById(R.id.location_name_field) != null;
        if (isDualPane) {

            nameField = (EditText) view.findViewById(R.id.location_name_field);
            // This local shadows the field until the assignment below, which lets the click
            // listener be attached before the field is set.
            ImageView imageView = (ImageView) view.findViewById(R.id.ivImage);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The chosen entry is found by comparing its text with the string resources,
                    // not by its index, so the labels must stay distinct.
                    final CharSequence[] items = { getResources().getString(R.string.select_photo_take_photo_text),
                            getResources().getString(R.string.select_photo_choose_from_library_text),
                            getResources().getString(R.string.select_photo_cancel_text) };
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.select_photo_popup_title));
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {

                            if (items[item].equals(getResources().getString(R.string.select_photo_take_photo_text))) {

                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera app writes the full-size photo to temp.jpg at the
                                // root of external storage. onActivityResult then finds that file
                                // by name.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                                getActivity().startActivityForResult(intent, cameraRequestCode);

                            } else if (items[item].equals(getResources().getString(R.string.select_photo_choose_from_library_text))) {

                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent.setType("image/*");
                                // Wraps the gallery pick in a chooser so the user can select which
                                // app supplies the image.
                                getActivity().startActivityForResult(Intent.createChooser(intent, "Select File"), libraryRequestCode);

                            } else if (items[item].equals(getResources().getString(R.string.select_photo_cancel_text))) {
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.show();
                }
            });
            this.imageView = imageView;

            nameField = (EditText) view.findViewById(R.id.location_name_field);
            nameField.setHintTextColor(FontColorManager.getInstance().nameYourLocationEditTextHintColor);
            nameField.setTextColor(FontColorManager.getInstance().nameYourLocationEditTextColor);
            nameField.setTypeface(FontColorManager.getInstance().nameYourLocationEditTextFont);

            addressField = (EditText) view.findViewById(R.id.address_field);
            addressField.setHintTextColor(FontColorManager.getInstance().addressZipCodeEditTextHintColor);
            addressField.setTextColor(FontColorManager.getInstance().addressZipCodeEditTextColor);
            addressField.setTypeface(FontColorManager.getInstance().addressZipCodeEditTextFont);

            phoneField = (EditText) view.findViewById(R.id.phone_field);
            phoneField.setHintTextColor(FontColorManager.getInstance().phoneNumberEditTextHintColor);
            phoneField.setTextColor(FontColorManager.getInstance().phoneNumberEditTextColor);
            phoneField.setTypeface(FontColorManager.getInstance().phoneNumberEditTextFont);

            addPhotoText= (TextView) view.findViewById(R.id.addPhotoTextView);
            addPhotoText.setTextColor(FontColorManager.getInstance().addPhotoTextViewColor);
            addPhotoText.setTypeface(FontColorManager.getInstance().addPhotoTextViewFont);


            addLocationButton = (LinearLayout) view.findViewById(R.id.add_location_button);
            addLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Nothing is validated or saved while alerts are not enabled; a toast is the
                    // only effect.
                    if (! NotificationsManager.getInstance().isLoggedIn()) {
                        Toast.makeText(getActivity().getApplicationContext(), "Please enable alerts", Toast.LENGTH_LONG).show();
                    }
                    else {
                        // Clears focus from the address field before the form is read.
                        addressField.clearFocus();

                        boolean canSave = true;
                        // The name clash is looked up before the checks run. Editing "Home"
                        // without renaming it finds the same object, so sameName != location is
                        // false and the save goes ahead. A new "Home" has location null, so an
                        // existing "Home" blocks it.
                        StnLocation sameName = NotificationsManager.getInstance().getLocationWithName(nameField.getText().toString());

                        // Make sure a name was specified.
                        if (nameField.getText().toString().length() == 0) {
                            canSave = false;
                            Toast.makeText(getActivity().getApplicationContext(), "Please enter a location name", Toast.LENGTH_LONG).show();
                        }

                        // Make sure a location was specified.
                        else if (marker == null && map != null) {
                            canSave = false;
                            Toast.makeText(getActivity().getApplicationContext(), "Please specify a location", Toast.LENGTH_LONG).show();
                        }

                        // Make sure the name is not conflicting with the name of another location
                        else if (sameName != null && sameName != location) {
                            canSave = false;
                            Toast.makeText(getActivity().getApplicationContext(), "Location name already exists", Toast.LENGTH_LONG).show();
                        }

                        // The saving flag blocks a second submit while a request is running. It is
                        // cleared in the success and failure callbacks.
                        if (canSave && ! saving) {

                            saving = true;

                            // A null location means nothing was loaded into the form, so a new
                            // record is created. Otherwise the loaded record is edited in place.
                            if (location == null) { // create a new location

                                // This final local shadows the field so the callbacks can reach
                                // it. setLocation then stores it in the field, which sends later
                                // saves down the update branch.
                                final StnLocation location = new StnLocation(nameField.getText().toString());
                                location.setPhone(phoneField.getText().toString());
                                location.setAddressAndZip(addressField.getText().toString());

                                LatLng position = getMarkerPosition();
                                location.setLat(position.latitude);
                                location.setLng(position.longitude);
                                hideKeyboard();

                                // Only a user-chosen picture is captured. The final copy below is
                                // what the callbacks read, so later changes to imageView do not
                                // affect this save.
                                Bitmap image = null;
                                if (hasImage) {
                                    image = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                                }
                                final Bitmap selectedBitmap = image;
                                showProgress();
                                // The image is stored on the location only in onSuccess, so a
                                // failed creation leaves no image behind. Both callbacks clear
                                // saving; until one runs, further taps are ignored.
                                NotificationsManager.getInstance().initLocation(location, new CompletionHandler() {
                                    @Override
                                    public void onSuccess() {

                                        hideProgress();

                                        if (selectedBitmap != null) {
                                            location.setImage(selectedBitmap, getActivity());
                                        }

                                        saving = false;
                                        // setLocation reloads the form and redraws the marker from
                                        // the saved object. refreshLocations then selects its row
                                        // through indexOf + 1.
                                        setLocation(location);
                                        refreshLocations();
                                        presentSuccess("Location Updated");
                                    }

                                    @Override
                                    public void onFailure(Throwable error) {
                                        hideProgress();
                                        saving = false;
                                        presentError("Failed to init location.");
                                    }
                                });
                            }
                            else { // update existing one

                                // Writes the form into the shared StnLocation object before the
                                // request is sent, so the list shows the new values as soon as it
                                // is redrawn.
                                location.setName(nameField.getText().toString());
                                location.setAddressAndZip(addressField.getText().toString());
                                location.setPhone(phoneField.getText().toString());

                                LatLng position = getMarkerPosition();
                                location.setLat(position.latitude);
                                location.setLng(position.longitude);
                                showProgress();

                                Bitmap image = null;
                                if (hasImage) {
                                    image = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                                }
                                final Bitmap selectedBitmap = image;

                                NotificationsManager.getInstance().updateLocation(location, new CompletionHandler() {
                                    @Override
                                    public void onSuccess() {

                                        hideProgress();

                                        if (selectedBitmap != null) {
                                            location.setImage(selectedBitmap, getActivity());
                                        }

                                        saving = false;
                                        setLocation(location);
                                        refreshLocations();
                                        presentSuccess("Location Updated");
                                    }

                                    @Override
                                    public void onFailure(Throwable error) {
                                        hideProgress();
                                        saving = false;
                                        presentError("Failed to update location.");
                                    }
                                });
                            }
                        }
                    }
                }
            });

            // Geocodes when the keyboard's Next action fires on the address field. Returning false
            // keeps the default handling, such as moving focus. An IOException from the geocoder
            // is dropped here.
            this.addressField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        try { geoLocate(v); }
                        catch (IOException e) { }
                    }
                    return false;
                }
            });

            ImageButton contactsButton = (ImageButton) view.findViewById(R.id.contacts_button);
            contactsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    // Started on the fragment itself with CONTACT, so the result comes back to
                    // this fragment's onActivityResult.
                    startActivityForResult(contactPickerIntent, CONTACT);

                }
            });
        }

        // Runs in both layouts. The list and its swipe handlers work even when there is no form.
        refreshLocations();
        setupSwipeListener();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the form layout hosts a map. It is added as a child SupportMapFragment inside
        // locations_details_map, once per fragment, because map stays set after the first success.
        if (this.map == null && isLandscape()) {

            final SupportMapFragment fragment = SupportMapFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.locations_details_map,fragment).commit();

            // This first request only stores the map. The MapRetry below repeats the request and
            // also installs the click handling.
            fragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;
                }
            });

            final Handler handler = new Handler();
            // Asks for the map. When the map is non-null it sets the default camera if nothing is
            // being edited, installs the tap handler and removes any pending retry. When the map
            // is null it posts itself again after 1000 ms and repeats until a map arrives.
            class MapRetry implements Runnable {
                @Override
                public void run() {

                    fragment.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            map = googleMap;

                            if (map != null) {
                                if (location == null) {
                                    moveCameraToDefault();
                                }

                                // A tap replaces every marker with one at the tapped point. The
                                // icon is the edited location's stored image first, then the
                                // picked picture, otherwise null.
                                map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                                    @Override
                                    public void onMapClick(LatLng latLng) {

                                        hideKeyboard();
                                        clearMap();

                                        Bitmap image = null;
                                        if (location != null) {
                                            image = location.getImage(getActivity());
                                        }

                                        if (image == null && hasImage){
                                            image = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                                        }

                                        marker = MapUtil.placeMarkerAt(latLng.latitude, latLng.longitude, image, map, getActivity());
                                    }
                                });
                            }

                            if (map != null) {
                                handler.removeCallbacks(MapRetry.this);
                            }
                            else {
                                handler.postDelayed(MapRetry.this, 1000);
                            }
                        }
                    });
                }
            }
            MapRetry mapRetry = new MapRetry();
            mapRetry.run();
        }

        // Each resume in the form layout resets it to a blank new entry, unless the resume follows
        // a picker result, so text typed before taking a photo survives.
        if (isLandscape() && ! activityResultPending) {
            addNewLocationLandscape();
        }

        activityResultPending = false;
        refreshLocations();

        // The list is first drawn from cached data just above, then redrawn once retrieveLocations
        // returns. A failure only logs and leaves the cached list in place.
        showProgress();
        NotificationsManager.getInstance().retrieveLocations(new CompletionHandler() {
            @Override
            public void onSuccess() {
                hideProgress();
                refreshLocations();
            }

            @Override
            public void onFailure(Throwable error) {
                hideProgress();
                error.printStackTrace();
            }
        });
    }

    private LinearLayout addLocationButton;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        activityResultPending = true;

        // Measures the photo area once. If the view has not been laid out yet, both values come
        // back as 0 and stay that way.
        if (imageHeight == -1 && imageView != null) {
            imageHeight = imageView.getHeight();
            imageWidth = imageView.getWidth();
        }

        if (requestCode == cameraRequestCode) {
            // 0 is Activity.RESULT_CANCELED, so any other result code is treated as a capture.
            if (resultCode != 0) {

                File imageFile;
                File externalStorageDirectory = new File(Environment.getExternalStorageDirectory().toString());
                File[] files = externalStorageDirectory.listFiles();

                // Starts as the directory itself and is replaced only if a file named temp.jpg is
                // listed there.
                imageFile = externalStorageDirectory;
                for (File file : files) {
                    if (file.getName().equals("temp.jpg")) {
                        imageFile = file;
                        break;
                    }
                }

                try {
                    Bitmap bitmap = Util.getImageAssetAdjustedToSize(Uri.parse(imageFile.getAbsolutePath()), getActivity(), imageWidth, imageHeight);
                    imageView.setImageBitmap(bitmap);
                    addPhotoText.setVisibility(View.GONE);
                    this.hasImage = true;
                }
                catch (Exception e) { e.printStackTrace(); }

                // Keeps the marker where it was but redraws it with the new photo. clearMap
                // removes the old marker first, so only one marker remains.
                if (marker != null) {
                    LatLng position = getMarkerPosition();
                    clearMap();
                    Bitmap bitmap = ((BitmapDrawable) this.imageView.getDrawable()).getBitmap();
                    this.marker = MapUtil.placeMarkerAt(position.latitude, position.longitude, bitmap, map, getActivity());
                }
            }
        }
        else if (requestCode == libraryRequestCode) {
            if (resultCode != 0) {
                Bitmap bitmap = Util.getImageAssetAdjustedToSize(data.getData(), getActivity(), imageWidth, imageHeight);
                imageView.setImageBitmap(bitmap);
                addPhotoText.setVisibility(View.GONE);
                this.hasImage = true;

                if (marker != null) {
                    LatLng position = getMarkerPosition();
                    clearMap();
                    Bitmap b = ((BitmapDrawable) this.imageView.getDrawable()).getBitmap();
                    this.marker = MapUtil.placeMarkerAt(position.latitude, position.longitude, b, map, getActivity());
                }
            }
        }
        else if (resultCode == Activity.RESULT_OK || requestCode == CONTACT) {

            if (data != null && data.getData() != null) { // has data

                ContactInfo cinfo = ContactsUtil.getInfo(data.getData(), getActivity());
                String name = cinfo.name;
                String phoneNumber = cinfo.phone;
                String address = null;

                // The postal address is looked up by display name, and only for a non-empty name.
                if (name != null && name.length() > 0) {
                    address = ContactsUtil.getAddress(name, getActivity());
                }

                // Grab a contact image, if possible.
                Bitmap contactImage = ContactsUtil.getContactImage(cinfo.name, getActivity(), imageHeight, imageWidth);
                if (contactImage != null) {
                    this.imageView.setImageBitmap(contactImage);
                    this.addPhotoText.setVisibility(View.GONE);
                    hasImage = true;
                }

                // Use the phone number if we found one.
                if (phoneNumber != null && phoneNumber.length() > 0) {
                    this.phoneField.setText(phoneNumber);
                }

                if (name != null && name.length() > 0) {
                    this.nameField.setText(name);
                }

                // Filling the address also geocodes it, so the map recenters and a marker is
                // placed without the user pressing Next.
                if (address != null && address.length() > 0) {
                    this.addressField.setText(address);
                    try { geoLocate(addressField); }
                    catch (IOException e) { e.printStackTrace(); }
                }
            }
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the address field's window token. Any field in the same window shares that token,
        // so this hides the keyboard whichever field has focus.
        imm.hideSoftInputFromWindow(this.addressField.getWindowToken(), 0);
    }

    /**
     * Geocoder.getFromLocationName runs synchronously on the calling thread. The method returns
     * silently when there is no map, the text is empty or no match is found. It takes the first of
     * up to 5 results, zooms to level 12 and replaces any marker with one there.
     */
    public void geoLocate(View v) throws IOException {

        if (map == null) { return; }

        String searchText = this.addressField.getText().toString();

        if (searchText.length() == 0) { return; }

        Geocoder gc = new Geocoder(getActivity());
        List<Address> addressList = gc.getFromLocationName(searchText, 5);

        if (addressList == null || addressList.isEmpty()) { return; }

        Address address = addressList.get(0);

        double lat = address.getLatitude();
        double lng = address.getLongitude();

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 12);
        this.map.moveCamera(cameraUpdate);

        clearMap();

        Bitmap image = null;
        if (this.location != null) {
            image = this.location.getImage(getActivity());
        }

        if (image == null && hasImage) {
            image = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        }

        this.marker = MapUtil.placeMarkerAt(lat, lng, image, map, getActivity());
    }

    /**
     * Loads a location into the form, or clears it when given null: empty text, dashed placeholder
     * and no marker. It does not reset hasImage, so a flag left by an earlier pick stays set.
     */
    public void setLocation(final StnLocation location) {
		this.location = location;
		this.hideKeyboard();

        this.nameField.setText(this.location != null ? this.location.getName() : "");
        this.addressField.setText(this.location != null ? this.location.getAddressAndZip() : "");
		this.phoneField.setText(this.location != null ? this.location.getPhone() : "");

        if (this.location != null) {
            // The stored image is fetched with a callback. The marker below calls the synchronous
            // getImage separately, so the marker and the image view each load it on their own.
            this.location.getImageWithCompletion(getActivity(), new ImageCompletionHandler() {
                @Override
                public void handle(final Bitmap bitmap) {

                    // Views are touched only through runOnUiThread, whichever thread the image
                    // handler is called on.
                    AlertLocationsFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (bitmap != null) {
                                AlertLocationsFragment.this.imageView.setImageBitmap(bitmap);
                                AlertLocationsFragment.this.addPhotoText.setVisibility(View.GONE);
                            }
                            else {
                                AlertLocationsFragment.this.addPhotoText.setVisibility(View.VISIBLE);
                                AlertLocationsFragment.this.imageView.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.dashed_border));
                            }
                        }
                    });
                }
            });
        }
		else {
            this.addPhotoText.setVisibility(View.VISIBLE);
            this.imageView.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.dashed_border));
        }

        // Clears the map before any new marker is drawn, so switching locations never leaves the
        // previous one's marker behind.
        clearMap();

		if (this.map != null && this.location != null) {
            // Zoom 10 when showing a saved location, compared with 12 after geocoding and 3 for
            // the default view.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(this.location.getLat(), this.location.getLng()), 10);
			map.moveCamera(cameraUpdate);
			this.marker = MapUtil.placeMarkerAt(this.location.getLat(), this.location.getLng(), this.location.getImage(getActivity()), this.map, getActivity());
		}
	}


    /**
     * Converts the EXIF orientation tag into clockwise degrees; for example ORIENTATION_ROTATE_90
     * gives 90. A missing tag, any other value including mirrored ones, or an IOException while
     * reading all give 0.
     */
    public static int getImageOrientation(String imagePath){
        int rotate = 0;
        try {

            File imageFile = new File(imagePath);

            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Picks a power-of-two decode scale that keeps both sides at or above the request. For
     * 4000x3000 with a request of 1000x750: at 2 it gives 2000x1500, at 4 it gives 1000x750, and
     * 750 > 750 fails, so 4 is returned. Doubling stops as soon as either side would reach the
     * request.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            while ((height / inSampleSize) > reqHeight && (width / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Reads the DATA column of the first row for the URI. managedQuery ties the cursor's lifecycle
     * to the activity, so it is not closed here.
     */
    public String getPath(Uri uri, Activity activity) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Adds or removes the mobile location when the adapter's current-location checkbox changes. It
     * does nothing while alerts are disabled.
     */
    @Override
    public void changedCurrentLocationCheckbox(boolean checkBoxChangedToOn) {
        if (! NotificationsManager.getInstance().isLoggedIn()) { return; }

        showProgress();

        if (checkBoxChangedToOn) {
            // The mobile location is created at 0,0 under kMobileLocationName. refreshLocations
            // leaves it out of the list, so it appears only through the checkbox.
            StnLocation mobileLocation = new StnLocation(NotificationsManager.kMobileLocationName);
            mobileLocation.setLng(0);
            mobileLocation.setLat(0);

            NotificationsManager.getInstance().initLocation(mobileLocation, new CompletionHandler() {
                @Override
                public void onSuccess() {
                    hideProgress();
                    refreshLocations();
                }

                @Override
                public void onFailure(Throwable error) {
                    hideProgress();
                    presentError("There was a problem enabling current location.");
                }
            });
            // Called right after the request starts, before its result arrives. The onSuccess
            // refresh redraws the list again with the new data.
            adapter.notifyDataSetChanged();
        } else {
            StnLocation mobileLocation = NotificationsManager.getInstance().getLocationWithName("mobile");

            if (mobileLocation != null) {

                NotificationsManager.getInstance().deleteLocation(mobileLocation, true, new CompletionHandler() {
                    @Override
                    public void onSuccess() {
                        hideProgress();
                        refreshLocations();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        hideProgress();
                        presentError("There was a problem enabling current location.");
                    }
                });
                adapter.notifyDataSetChanged();
            }
            else {
                // With no mobile location to delete, the spinner is simply hidden.
                hideProgress();
            }
        }
    }


    /**
     * Both checks test nameField, so they always agree; they are true exactly when onCreateView
     * found the form.
     */
    final boolean isDualPane() { return nameField != null; }

    final boolean isLandscape() { return nameField != null; }

    /**
     * Without a map this returns fixed coordinates. With a map it requires a placed marker, which
     * the save validation ensures by refusing to save with a map but no marker.
     */
    final LatLng getMarkerPosition() {
        if (this.map == null) {
            LatLng latLng = new LatLng(40.7127, -74.0059);
            return latLng;
        }
        return this.marker.getPosition();
    }

    final void clearMap() {
        if (this.map != null) {
            this.map.clear();
        }
    }

    /**
     * Most callbacks are empty. Only front-view clicks, the swipe mode and the menu width change
     * behaviour.
     */
    protected void setupSwipeListener() {

        listView.setSwipeListViewListener(new SwipeListViewListener() {
            @Override
            public void onOpened(int position, boolean toRight) {

            }

            @Override
            public void onClosed(int position, boolean fromRight) {
            }

            @Override
            public void onListChanged() {

            }

            @Override
            public void onMove(int position, float x) {

            }

            @Override
            public void onStartOpen(int position, int action, boolean right) {

            }

            @Override
            public void onStartClose(int position, boolean right) {

            }

            @Override
            public void onClickFrontView(int position) {

                // Row 0 and disabled alerts skip selection. Row 3, for example, maps to
                // getLocations().get(2). The form layout edits in place; otherwise
                // AlertsAddLocationActivity opens with the location as an extra, which requires
                // StnLocation to be Serializable or Parcelable.
                if (NotificationsManager.getInstance().isLoggedIn() && position != 0) {
                    StnLocation location = adapter.getLocations().get(position - 1);

                    if (isLandscape()) {
                        setLocation(location);
                    }
                    else {
                        Intent intent = new Intent(getActivity(), AlertsAddLocationActivity.class);
                        intent.putExtra("location", location);
                        startActivity(intent);
                    }
                }

                // Runs after every click, including clicks on row 0 or while logged out: it closes
                // any swiped-open row and redraws. The highlight is kept only when the form is
                // shown.
                listView.closeOpenedItems();

                if (isDualPane()) {
                    adapter.setSelectedRow(position);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onClickBackView(int position) {

            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {

            }

            @Override
            public int onChangeSwipeMode(int position) {
                // The first row cannot be swiped
                if (position == 0) {
                    return 0;
                }
                return 3;
            }

            @Override
            public void onChoiceChanged(int position, boolean selected) {

            }

            @Override
            public void onChoiceStarted() {

            }

            @Override
            public void onChoiceEnded() {

            }

            @Override
            public void onFirstListItem() {
            }

            @Override
            public void onLastListItem() {
            }

            // The menu width is the available width in dp minus a 45 dp margin, converted back to
            // pixels. The form layout uses 300 dp, giving 255 dp. Other layouts start from the
            // screen width in pixels passed through Util.adjustWidthToDpi. Row 0 gets 0.
            @Override
            public int swipeMenuWidth(int position) {
                int dpiWidth;

                if (position == 0) { return 0; }

                android.content.Context context = NotificationsManager.getInstance().getContext();

                if (isLandscape()) {
                    dpiWidth = 300;
                } else {
                    dpiWidth = com.sybemex.bsalerts.bsalerts.utils.Util.adjustWidthToDpi(context.getResources().getDisplayMetrics().widthPixels, context);
                }

                int minimumOffset = 45;
                int swipeMenuWidth = dpiWidth - minimumOffset;
                int swipeMenuWidthInPixels = com.sybemex.bsalerts.bsalerts.utils.Util.adjustedDpiWidthToPixels(swipeMenuWidth, context);

                return swipeMenuWidthInPixels;
            }


        });
    }

    /**
     * Resets to a blank new entry: it closes swiped rows, removes the highlight with -1, clears
     * the form and, when the map exists, shows the wide default view.
     */
    @Override
    public void addNewLocationLandscape() {
        listView.closeOpenedItems();
        adapter.setSelectedRow(-1);
        adapter.notifyDataSetChanged();
        setLocation(null);

        if (this.map != null) {
            moveCameraToDefault();
        }
    }

    /**
     * Dereferences map without a check, so callers must confirm it is non-null first. Zoom 3 gives
     * a wide regional view.
     */
    final void moveCameraToDefault() {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(41.850033, -87.6500523), 3);
        this.map.moveCamera(cameraUpdate);
    }

    AlertLocationsAdapter adapter;


    /**
     * Rebuilds the list from the manager's location map values, leaving out the mobile location.
     * Row order follows that map's value order.
     */
    final void refreshLocations() {

        StnLocation mobileLocation = NotificationsManager.getInstance().getLocationWithName(NotificationsManager.kMobileLocationName);

        ArrayList<StnLocation> locationsListFormat = new ArrayList<StnLocation>(NotificationsManager.getInstance().getLocations().values());

        if (mobileLocation != null) {
            locationsListFormat.remove(mobileLocation);
        }

        // The adapter is created once and reused. It is reattached on every refresh after that.
        if (adapter == null) {
            adapter = new AlertLocationsAdapter(getActivity(), locationsListFormat, isLandscape());
            adapter.setMenuListener(this);
            listView.setAdapter(adapter);
        }
        else {
            adapter.setMenuListener(this);
            adapter.setLocations(locationsListFormat);
            listView.setAdapter(adapter);

            if (isDualPane() && location != null) {
                
                // The selected row is the index plus one for row 0. Index 2 selects row 3; a
                // location missing from the list gives -1 + 1, which selects row 0.
                int index = locationsListFormat.indexOf(location) + 1;
                adapter.setSelectedRow(index);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes the location behind a swiped row. Row 0 and disabled alerts are ignored, and row n
     * deletes adapter index n - 1. On success the form layout also resets to a blank entry, so the
     * form never keeps editing the deleted location.
     */
    @Override
    public void deleteAtIndex(int index) {

        if (! NotificationsManager.getInstance().isLoggedIn()) { return; }

        if (index != 0) {
            showProgress();
            StnLocation location = adapter.getLocations().get(index - 1);

            NotificationsManager.getInstance().deleteLocation(location, true, new CompletionHandler() {
                @Override
                public void onSuccess() {
                    hideProgress();

                    if (isLandscape()) {
                        addNewLocationLandscape();
                    }

                    refreshLocations();
                }

                @Override
                public void onFailure(Throwable error) {
                    hideProgress();
                    presentError("There was a problem deleting your location.");
                }
            });
        }
    }
}
