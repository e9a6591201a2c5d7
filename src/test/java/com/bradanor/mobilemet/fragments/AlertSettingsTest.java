/*
 * Checks that the legacy alert settings fragments write their changes to the alert account on the
 * server. show() hosts each fragment in a bare FragmentActivity. The test switches off the first
 * alert type and picks a home location through a search in LocationPicker. It then polls the
 * account and its locations until both changes appear.
 */
package com.bradanor.mobilemet.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bradanor.mobilemet.AppDriver;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.views.LocationPicker;
import com.bradanor.webapi.BaronTextProducts.SaftnetAccountInfo;
import com.bradanor.webapi.BaronTextProducts.SaftnetLocationEntry;
import com.bradanor.webapi.BaronWebConnector.TargetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The legacy alert settings have no host in the app: each fragment is shown in a bare activity. */
@RunWith(RobolectricTestRunner.class)
public class AlertSettingsTest {
	@After
	public void reset() {
		AppDriver.reset();
	}

	/**
	 * commitNow adds the fragment right away, so getView() is usable when show returns, and the
	 * following run gives its lists time to fill.
	 */
	static FragmentActivity show(Fragment f) {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		AppDriver.run(200);
		return host;
	}

	@Test
	public void theAlertSettingsStoreTheirLocationsAndTypesOnTheAccount() throws Exception {
		SybeMexApplication app = (SybeMexApplication) RuntimeEnvironment.getApplication();
		// The id 1001 set here is the account whose server paths are polled below.
		app.setSaftnetID(1001); // as read from stored legacy alert credentials

		// Alert types: the first (tornado warnings) is switched off.
		NotificationPrefsFragment types = new NotificationPrefsFragment();
		show(types);
		((ListView) types.getView().findViewById(R.id.alertPrefsList)).getChildAt(0).findViewById(android.R.id.checkbox).performClick();

		// Home location: picked by searching in the location picker.
		AlertLocationPrefsFragment locations = new AlertLocationPrefsFragment();
		FragmentActivity host = show(locations);
		((ListView) locations.getView().findViewById(R.id.alertPrefsList)).getChildAt(0).performClick();
		// Clicking row 0 starts the picker. The captured intent is used both to build the picker
		// and to route its result back to the host.
		Intent pick = shadowOf(host).getNextStartedActivity();
		LocationPicker picker = Robolectric.buildActivity(LocationPicker.class, pick).setup().get();
		((EditText) picker.findViewById(R.id.locationSearchField)).setText("Bramford");
		picker.findViewById(R.id.searchButton).performClick();
		// Waits up to 100 rounds of 500 while handProgressBar is visible, that is, until the
		// search has finished.
		for (int i = 0; i < 100 && picker.findViewById(R.id.handProgressBar).getVisibility() == View.VISIBLE; i++) AppDriver.run(500);
		picker.findViewById(R.id.btnOK).performClick();
		// The picker's result code and intent are handed to the host as the answer to the pick
		// intent, which is how the fragment learns the chosen place.
		shadowOf(host).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(34.7, app.getAlertConfiguration().getLocation(0).lat, 1e-5);

		SaftnetLocationEntry[] onServer = null;
		SaftnetAccountInfo account = null;
		// Loops while the server lists no locations or the tw flag is still nonzero. On the first
		// pass onServer is null, so account.tw is not read.
		for (int i = 0; i < 100 && (onServer == null || onServer.length == 0 || account.tw != 0); i++) {
			AppDriver.run(500);
			account = app.getBaronWebConnector().fetchJson("saftnet/accounts/1001", "", SaftnetAccountInfo.class, TargetServer.MOBILE);
			onServer = app.getBaronWebConnector().fetchJson("saftnet/accounts/1001/locations", "", SaftnetLocationEntry[].class, TargetServer.MOBILE);
		}
		// tw is 0 because the first alert type was switched off, and ssa, which was left alone,
		// stays 1.
		assertEquals(0, account.tw);
		assertEquals(1, account.ssa);
		// The picked place is stored on the server under the name "home" with the searched
		// longitude.
		assertEquals("home", onServer[0].location);
		assertEquals(-86.6, onServer[0].lon, 1e-5);
	}
}
