/*
 * Search screen that looks up places from typed text and returns the one the user picks. Each text
 * change starts a CITY-mode GeocodeLookupTask. While one is in flight (searching is true), the
 * newest text is kept in pendingQuery instead of starting another search. The search button
 * switches to ADDRESS mode and turns off further type-ahead searches for this screen. Tapping a
 * result saves it to the prefs database and finishes with RESULT_OK and a PlacesChooserResult
 * under "selectedLocation".
 */
package com.bradanor.mobilemet.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.places.PlacesChooserActivity.PlacesChooserResult;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.utils.database.MyPrefsDatabase;
import com.bradanor.webapi.BaronTextProducts;
import com.bradanor.webapi.BaronWebConnector;

public class FindPlaceActivity extends ActionBarActivity {
	BaronWebConnector webConnector;
	MyPrefsDatabase prefsDatabase;
	ArrayAdapter<CityInfo> resultAdapter;
	ProgressBar progressBar;
	SybeMexApplication application;
	String pendingQuery = null;
	boolean searching = false;
	boolean allowSearch = true;
	boolean disposed = false;
	private int cookie = 0;

	// Builds the display label for a geocoder result.
	static String formatAddress(BaronTextProducts.GeocodeLookupResult.Entry entry) {
		// Example: street "1 Main St", city "Austin", state "TX" gives "1 Main St, Austin, TX".
		// With no street but postal "78701", it gives "Austin, TX 78701". A missing city or state
		// gives "".
		if (entry.state == null || entry.city == null)
			return "";
		if (entry.street != null)
			return String.format("%1$s, %2$s, %3$s", entry.street, entry.city, entry.state);
		if (entry.postal != null)
			return String.format("%1$s, %2$s %3$s", entry.city, entry.state, entry.postal);
		return String.format("%1$s, %2$s", entry.city, entry.state);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The application is read before super.onCreate, so the field is set before any work the
		// superclass might do.
		this.application = (SybeMexApplication)this.getApplication();
		super.onCreate(savedInstanceState);
		// Leaving by back or up reports RESULT_CANCELED; only a tapped result replaces this with
		// RESULT_OK.
		this.setResult(Activity.RESULT_CANCELED);
		ActionBar actionBar = this.getSupportActionBar();
		if(actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setLogo(R.drawable.bar_logo);
			actionBar.setDisplayUseLogoEnabled(true);
			actionBar.setIcon(R.drawable.bar_logo);
		}

		Bundle extras = this.getIntent().getExtras();
		if(extras != null) {
			// Without extras the cookie stays 0.
			this.cookie = extras.getInt("cookie");
		}

		this.setContentView(R.layout.element_activity_search);
		this.webConnector = this.application.getBaronWebConnector();
		this.prefsDatabase = this.application.getPrefsDatabase();
		this.resultAdapter = new ArrayAdapter<>(this, R.layout.list_item_simple, R.id.list_item_simple);
		ListView list = (ListView)this.findViewById(R.id.resultList);
		list.setAdapter(this.resultAdapter);
		this.progressBar = (ProgressBar)this.findViewById(R.id.progressBar);
		final EditText text = (EditText)this.findViewById(R.id.textBox);
		text.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		text.addTextChangedListener(new QueryTextWatcher() {
			@Override
			public final void onQueryChanged(String editable) {
				// Once allowSearch is false, typing starts no more searches and stores no pending
				// query.
				if(FindPlaceActivity.this.allowSearch) {
					if(FindPlaceActivity.this.searching) {
						FindPlaceActivity.this.pendingQuery = editable;
					} else {
						FindPlaceActivity.this.startSearch(SearchMode.CITY, editable);
					}
				}

			}
		});
		this.allowSearch = true;
		this.pendingQuery = null;
		text.setText("");
		Button button = (Button)this.findViewById(R.id.searchButton);
		button.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				((InputMethodManager)FindPlaceActivity.this.getSystemService("input_method")).hideSoftInputFromWindow(text.getWindowToken(), 0);
				String query = text.getText().toString();
				// On the first press, type-ahead is turned off and searching is cleared, so an
				// address search starts even while a city search is running. On later presses
				// allowSearch is already false, so a press during a running search is skipped.
				if(FindPlaceActivity.this.allowSearch) {
					FindPlaceActivity.this.allowSearch = false;
					FindPlaceActivity.this.searching = false;
				}

				if(!FindPlaceActivity.this.searching) {
					FindPlaceActivity.this.resultAdapter.clear();
					FindPlaceActivity.this.progressBar.setVisibility(View.VISIBLE);
					FindPlaceActivity.this.startSearch(SearchMode.ADDRESS, query);
				}

			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public final void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				CityInfo place = FindPlaceActivity.this.resultAdapter.getItem(index);
				// addPlace returns the stored place's id string, and that id goes into the result
				// alongside the place's own fields.
				String placeId = FindPlaceActivity.this.prefsDatabase.addPlace(place.name, place.latitude, place.longitude, place.code);
				Intent result = new Intent();
				result.putExtra("selectedLocation", new PlacesChooserResult(placeId, place.name, place.latitude, place.longitude, place.code));
				FindPlaceActivity.this.setResult(Activity.RESULT_OK, result);
				FindPlaceActivity.this.finish();
			}
		});
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case android.R.id.home:
				this.finish();
		}

		// Every menu item is reported as handled, not just home.
		return true;
	}

	final void startSearch(int searchMode, String query) {
		// searching is set before the task starts, so text changes arriving meanwhile go to
		// pendingQuery.
		this.searching = true;
		new GeocodeLookupTask(this, searchMode, query).execute(new Void[0]);
	}

	// A finished search lets the next typed query start at once.
	static void resetSearchState(FindPlaceActivity activity) {
		// Clearing searching lets the next text change or button press start a new search at once.
		activity.searching = false;
	}

	public void dispose() {
		this.disposed = true;
	}
}
