/*
 * Lets the user pick a location: a saved place from the list, the device location, or a place
 * found through FindPlaceActivity. The chosen place is wrapped in a PlacesChooserResult and
 * returned to the caller under EXTRA_SELECTED_LOCATION. When selectInApp is true, the choice is
 * also passed on to the application. A delete button on each row stores the row position in
 * selectedPosition and opens dialog 6, whose OK button removes the place and reloads the list. A
 * single cursor field backs both the adapter and the click handlers, and replaceCursor closes the
 * old cursor each time it is swapped.
 */
package com.bradanor.mobilemet.activities.places;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.activities.FindPlaceActivity;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.utils.database.MyPrefsDatabase;
import com.flurry.android.FlurryAgent;

public class PlacesChooserActivity extends ActionBarActivity {
	private MyPrefsDatabase prefsDatabase;
	SybeMexApplication application;
	int selectedPosition;
	private PlacesCursorAdapter placesAdapter;
	Cursor cursor = null;
	boolean selectInApp = true;

	@Override
	public void onResume() {
		super.onResume();
		Util.logPageView(getApplicationContext(), this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		application = (SybeMexApplication) getApplication();
		super.onCreate(savedInstanceState);

		// Makes canceled the default result, so leaving through back or up returns no location.
		setResult(Activity.RESULT_CANCELED);
		prefsDatabase = application.getPrefsDatabase();

		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		setContentView(R.layout.placeschooser_layout);

		setTitle("Select location");

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing extra keeps the default true, so the choice is also applied in the app.
			selectInApp = bundle.getBoolean("selectInApp", true);
		}


		Button buttonAddLocation = (Button) findViewById(R.id.useDeviceLocation);
		buttonAddLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlacesChooserActivity.this, FindPlaceActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
				// Request code 101 is the one matched in onActivityResult.
				startActivityForResult(intent, 101);
			}
		});

		Button buttonLocationFinder = (Button) findViewById(R.id.myLocation);
		buttonLocationFinder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// An empty result, with blank placeID, means "use the device location".
				PlacesChooserResult result = PlacesChooserResult.useDeviceLocation();
				intent.putExtra(PlacesChooserActivity.EXTRA_SELECTED_LOCATION, result);
				setResult(RESULT_OK, intent);
				finish();
				// finish() only schedules the close, so the selection below still runs.
				if (selectInApp)
					application.selectCurrentLocation(true);
			}
		});

		ListView placesList = (ListView) findViewById(R.id.recentPlacesList);
		placesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});

		String[] from = { "name" };
		int[] to = { R.id.chosenPlace };

		PlacesDeleteListener deleteListener = new PlacesDeleteListener() {
			@Override
			public void onClick(View view, int pos) {
				// Kept in a field because the dialog callbacks later read the position from it.
				selectedPosition = pos;
				showDialog(6);
			}
		};

		// create an adapter from the SimpleCursorAdapter
		placesAdapter = new PlacesCursorAdapter(this, R.layout.placelist_row, replaceCursor(prefsDatabase.getPlaces()), from, to, deleteListener);
		placesList.setAdapter(placesAdapter);
		placesList.setItemsCanFocus(false);

		placesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				// The cursor's column order is 0 id, 1 name, 2 lat, 3 lon, 4 country, for example
				// a row at index 2 yields those five values for the third place.
				if (index >= 0 && index < cursor.getCount()) {
					cursor.moveToPosition(index);
					
					String placeId = cursor.getString(0);
					String name = cursor.getString(1);
					double lat = cursor.getDouble(2);
					double lon = cursor.getDouble(3);
					String country = cursor.getString(4);
					
					Intent intent = new Intent();
					PlacesChooserResult result = new PlacesChooserResult(placeId, name, lat, lon, country);
					intent.putExtra(PlacesChooserActivity.EXTRA_SELECTED_LOCATION, result);
					
					setResult(RESULT_OK, intent);
					finish();

					if (selectInApp)
						application.selectLocation(placeId, name, lat, lon, country, true);
				}
			}
		});
		// Loads a fresh cursor for the adapter; replaceCursor first closes the one loaded for the
		// constructor, so only one cursor stays held.
		placesAdapter.changeCursor(replaceCursor(prefsDatabase.getPlaces()));
	}

	// Closes the previously held cursor and keeps the new one
	private Cursor replaceCursor(Cursor _cursor) {
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}

		cursor = _cursor;
		return cursor;
	}

	/**
	 * Reads column 1 (name) of the row at position, or returns an empty name when position is
	 * outside 0..count-1.
	 */
	public String getCachedPlaceName(int position) {
		String placeName = "";
		if (position >= 0 && position < cursor.getCount()) {
			cursor.moveToPosition(position);
			placeName = cursor.getString(1);
		}
		return placeName;
	}

	/**
	 * Deletes the place and reloads the place list from the database. Out-of-range positions do
	 * nothing.
	 */
	final void deletePlace(int position) {
		if (position >= 0 && position < cursor.getCount()) {
			cursor.moveToPosition(position);
			// Column 0 is the place id, the same value the item click returns as placeID.
			prefsDatabase.deletePlace(cursor.getString(0));
			// Reloading shifts later rows up, so stored positions are stale after a delete.
			placesAdapter.changeCursor(replaceCursor(prefsDatabase.getPlaces()));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
		Util.logEvent(getApplicationContext(), "location manager entered");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only id 6, the delete confirmation, is built here; any other id returns null.
		if (id == 6) {
			final Dialog deleteDialog = new Dialog(this, R.style.baron_dialog);
			deleteDialog.setContentView(R.layout.delete_place_dialog);
			deleteDialog.setTitle(R.string.delete_place_title);
			Button okButton = (Button) deleteDialog.findViewById(R.id.okDeletePlaceButton);
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteDialog.dismiss();
					// Dismisses first, then deletes the row recorded by the last delete-button
					// click.
					deletePlace(PlacesChooserActivity.this.selectedPosition);
				}
			});
			dialog = deleteDialog;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == 6) {
			TextView deletePlaceTextView = (TextView) dialog.findViewById(R.id.deletePlaceTextView);
			// Runs on every show, so the text follows the current selectedPosition; getItem
			// returns the adapter's cursor moved to that row, and column 1 is the name.
			deletePlaceTextView.setText("Remove " + ((Cursor) placesAdapter.getItem(selectedPosition)).getString(1) + " from list?");
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the held cursor before the activity goes away.
		replaceCursor(null);
		super.onDestroy();
	}

	
	@Override   
    public boolean onOptionsItemSelected(MenuItem item) {  
        switch (item.getItemId()) {  
            case android.R.id.home:  
                finish();                  
                break;  
  
            default:  
                break;  
        }  
  
        // Returns true for every item, including ones not handled above.
        return true;  
    } 

	/**
	 * Parcelable result carried in an intent extra; a blank placeID means the device location,
	 * otherwise the fields describe a saved place.
	 */
	public static class PlacesChooserResult implements Parcelable
	{
		public String placeID, name, country;
		public double lat, lon;

		/**
		 * Rebuilds instances by reading the fields in the same order writeToParcel writes them.
		 */
		public static final Parcelable.Creator<PlacesChooserResult> CREATOR = new PlacesChooserResultCreator();

		public PlacesChooserResult()
		{
			placeID = "";
			name = "";
			lon = lat = 0;
			country = "";
		}

		public static PlacesChooserResult useDeviceLocation()
		{
			return new PlacesChooserResult();
		}

		public PlacesChooserResult(String placeID, String name, double lat, double lon, String country)
		{
			this.placeID = placeID;
			this.name = name;
			this.lat = lat;
			this.lon = lon;
			this.country = country;
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			// The order placeID, name, lat, lon, country must match createFromParcel, or fields
			// are read back into the wrong slots.
			dest.writeString(this.placeID);
			dest.writeString(this.name);
			dest.writeDouble(this.lat);
			dest.writeDouble(this.lon);
			dest.writeString(this.country);
		}

		public boolean isDeviceLocation() {
			// An empty placeID marks the device location
			if (placeID.length() == 0)
				return true;
			return false;
		}
	}

	public static final String EXTRA_SELECTED_LOCATION = "selectedLocation";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 101: {
			if (resultCode == RESULT_OK) {
				if (data != null) {

					// Passes FindPlaceActivity's result intent on unchanged, so the caller gets
					// the same extra.
					setResult(RESULT_OK, data);
					
					finish();
					if (selectInApp)
					{
						Parcelable parcelableExtra = data.getParcelableExtra(PlacesChooserActivity.EXTRA_SELECTED_LOCATION);
						if (parcelableExtra != null)
						{
							// Skips extras that are not a PlacesChooserResult, leaving the
							// forwarded result as the only effect.
							if (parcelableExtra instanceof PlacesChooserResult)
							{
								PlacesChooserResult result = (PlacesChooserResult) parcelableExtra;
								if (result.isDeviceLocation())
								{
									application.selectCurrentLocation(true);
								}
								else
								{
									application.selectLocation(result.placeID, result.name, result.lat, result.lon,	result.country, true);
								}
							}
						}
					}
				}
			}
			break;
		}
		}
	}
}
