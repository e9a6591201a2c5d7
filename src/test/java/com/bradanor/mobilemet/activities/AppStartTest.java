/*
 * Robolectric tests that drive the whole app from its launcher activity through AppDriver: the
 * terms dialog, the navigation drawer built from the served UI config, the splash screen's timing,
 * units changes, the options menu, alerts shown on the map and the location prompts. Most tests
 * begin with startAndAcceptTerms, reach pages through open, which clicks drawer items by tab type,
 * and let queued work run with AppDriver.run before asserting. AppDriver.reset runs after every
 * test. Fields of views and of the map's googleMap object are read by reflection where the code
 * offers no accessor.
 */
package com.bradanor.mobilemet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradanor.mobilemet.AppDriver;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonElement;
import com.sybemex.bsalerts.bsalerts.AlertsTest;
import com.sybemex.bsalerts.bsalerts.UniversalSettings;
import com.sybemex.bsalerts.bsalerts.fragments.AlertsContainerFragment;
import com.sybemex.forecastsdk.Activities.BSForecastLocationsActivity;
import com.sybemex.forecastsdk.controllers.BSForecastLocationManager;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers AlertsTest.RealTabHost and AlertsTest.RealTabSpec as shadows for every test in the
 * class, including those that open the alerts tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AlertsTest.RealTabHost.class, AlertsTest.RealTabSpec.class })
public class AppStartTest {

	/** The menu titles of the phone pages in the stand-in server's UI config. */
	private static List<String> configuredPages() throws Exception {
		List<String> titles = new ArrayList<String>();
		// Walks phone.pages in file order; the caller compares this list with the drawer by
		// position, so the drawer must keep the config's order and count. The path is relative to
		// the working directory of the test run.
		for (JsonElement page : JsonParser.parseReader(new FileReader("stubs/server/data/ui.json")).getAsJsonObject()
				.getAsJsonObject("phone").getAsJsonArray("pages")) {
			titles.add(page.getAsJsonObject().get("menu_title").getAsString());
		}
		return titles;
	}

	// Runs after each test so state AppDriver keeps does not carry into the next test.
	@After
	public void reset() {
		AppDriver.reset();
	}

	// Expects the accept_terms dialog to be shown, so it suits only a state where the terms were
	// never accepted; without the dialog the lookup yields null and the test fails there. The 500
	// ms run lets the click's work settle before the caller inspects the screen.
	private static MobileMetActivity startAndAcceptTerms() {
		MobileMetActivity main = (MobileMetActivity) AppDriver.start(LandingPageActivity.class);
		DialogFragment terms = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("accept_terms");
		terms.getView().findViewById(R.id.accept_terms).performClick();
		AppDriver.run(500);
		return main;
	}

	// The drawer is the ListFragment placed in R.id.drawer_frame; its adapter items are
	// Util.NavTab entries.
	private static ListView drawer(MobileMetActivity main) {
		return ((ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.drawer_frame)).getListView();
	}

	@Test
	public void startsAfterTheTermsAndOpensEveryPageOfTheDownloadedConfig() throws Exception {
		MobileMetActivity main = startAndAcceptTerms();
		assertFalse(main.isFinishing());
		// Accepting must also persist the choice in the "settings" preferences, which is what
		// later starts rely on.
		assertTrue(main.getSharedPreferences("settings", 0).getBoolean("termsAccepted", false));

		ListView drawer = drawer(main);
		List<String> shown = new ArrayList<String>();
		// Collects the menu title of each drawer entry in adapter order for the list comparison
		// below.
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			shown.add(((Util.NavTab) drawer.getAdapter().getItem(i)).getMenuTitle());
		}
		assertEquals(configuredPages(), shown);

		for (int i = 0; i < shown.size(); i++) {
			// The null view and the id equal to the position are enough for the drawer's item
			// click listener.
			drawer.performItemClick(null, i, i);
			AppDriver.run(1000);
			Util.NavTab page = (Util.NavTab) drawer.getAdapter().getItem(i);
			// The registry maps a page type to the fragment class that shows it; a null class
			// means the page is not a fragment, so the else branch expects an activity start
			// instead.
			Class<? extends Fragment> expected = main.tabRegistry.getFragmentClass(page.getType());
			if (expected != null) {
				Fragment shownPage = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
				// The menu title is the failure message, so a failure names the page that opened
				// the wrong fragment.
				assertEquals(page.getMenuTitle(), expected, shownPage.getClass());
			} else {
				Intent started = shadowOf(main).getNextStartedActivity();
				assertNotNull(page.getMenuTitle(), started);
			}
		}
	}

	@Test
	public void leavingTheSplashScreenOpensNothingLater() {
		// Granting the location permission up front keeps the splash from stopping at a permission
		// request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		ActivityController<LandingPageActivity> splash = Robolectric.buildActivity(LandingPageActivity.class).setup();
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		// Ten seconds of looper time lets any delayed start that survived the back press and
		// destroy come due; none may start an activity.
		AppDriver.run(10000);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aSplashWithoutMessagePausedAndResumedStillOpensTheApp() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		// Built only to create, so splashMessage can be cleared before start and resume pick the
		// start path.
		ActivityController<LandingPageActivity> splash = Robolectric.buildActivity(LandingPageActivity.class).create();
		splash.get().splashMessage = ""; // a build without a splash message takes the slow start
		splash.start().resume().pause().resume();
		Intent next = null;
		// Polls up to 40 rounds of 500 ms, about 20 s of looper time, taking the first activity
		// started; if none starts, next stays null and the assertion below fails on it.
		for (int i = 0; i < 40 && next == null; i++) {
			AppDriver.run(500);
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(MobileMetActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void choosingMetricUnitsChangesTheForecastTemperature() {
		MobileMetActivity main = startAndAcceptTerms();
		// The forecast page reads the device location, so it is set before the page opens.
		deviceLocation(main, 34.71, -86.61);
		open(main, SybeMexApplication.TabType.STD_FORECAST);
		AppDriver.run(4000);
		TextView temperature = (TextView) main.findViewById(com.sybemex.forecastsdk.R.id.tv_currentbasicTemp);
		// With the served forecast and standard units the page shows 65 degrees.
		assertEquals("65\u00ba", temperature.getText().toString());

		shadowOf(main).clickMenuItem(R.id.prefs);
		AppDriver.run(500);
		// Item 0 of the units dialog selects metric, as the getUseMetric check below confirms;
		// item 1 later selects standard.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		AppDriver.run(5000);
		assertTrue(SybeMexApplication.getInstance().getUseMetric());
		assertEquals("19\u00ba", ((TextView) main.findViewById(com.sybemex.forecastsdk.R.id.tv_currentbasicTemp)).getText().toString());

		// back to standard units on the home page: the forecast page left behind must not rebuild
		open(main, SybeMexApplication.TabType.STD_TILES);
		shadowOf(main).clickMenuItem(R.id.prefs);
		AppDriver.run(500);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		// Reopening the forecast after switching back to standard units must show the standard
		// value again.
		open(main, SybeMexApplication.TabType.STD_FORECAST);
		AppDriver.run(4000);
		assertEquals("65\u00ba", ((TextView) main.findViewById(com.sybemex.forecastsdk.R.id.tv_currentbasicTemp)).getText().toString());
	}

	@Test
	public void aUnitsChangeAfterTheAppIsStartedAgainRedrawsOnlyTheNewHomeTile() {
		// The first run sets a device location so the home tile has a place to show before the app
		// is closed.
		MobileMetActivity first = startAndAcceptTerms();
		deviceLocation(first, 34.71, -86.61);
		AppDriver.run(4000);
		open(first, SybeMexApplication.TabType.STD_MAP); // back home: the tile of the device location
		open(first, SybeMexApplication.TabType.STD_TILES);
		((ActivityController<?>) ReflectionHelpers.getField(shadowOf(first), "controller")).pause().stop().destroy();
		// A second start from the launcher, after the first activity was destroyed through its
		// Robolectric controller.
		MobileMetActivity main = (MobileMetActivity) AppDriver.start(LandingPageActivity.class);
		AppDriver.run(4000);
		shadowOf(main).clickMenuItem(R.id.prefs);
		AppDriver.run(500);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		AppDriver.run(1000);
		// The home tile's current_temp must show the metric value after the units change in the
		// second run.
		assertEquals("19\u00ba", ((TextView) main.findViewById(R.id.current_temp)).getText().toString());
	}

	@Test
	public void theOptionsMenuOpensTermsPrivacyContactShareAndSavedLocations() {
		MobileMetActivity main = startAndAcceptTerms();
		shadowOf(main).clickMenuItem(R.id.termsOfService);
		// Each menu item starts an activity; the started intents are taken from the shadow and,
		// where needed, fed to a freshly built activity to read what it loads.
		Intent terms = shadowOf(main).getNextStartedActivity();
		TermsConditionsActivity termsPage = Robolectric.buildActivity(TermsConditionsActivity.class, terms).setup().get();
		assertEquals("http://www.forecast-service.example/abc13radar/terms",
				shadowOf((WebView) termsPage.findViewById(R.id.terms_conditions_web_view)).getLastLoadedUrl());

		shadowOf(main).clickMenuItem(R.id.privacyPolicy);
		PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("http://www.forecast-service.example/abc13radar/privacy",
				shadowOf((WebView) privacy.findViewById(R.id.privacy_webview)).getLastLoadedUrl());

		shadowOf(main).clickMenuItem(R.id.contactUsMenu);
		// The contact item starts a chooser, so the mail intent itself is carried in its
		// EXTRA_INTENT.
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:support@forecast-service.example", mail.getDataString());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App version: 1.0\n"));

		shadowOf(main).clickMenuItem(R.id.shareApp);
		// Sharing also goes through a chooser; the subject is read from the wrapped intent.
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Have you seen"));

		shadowOf(main).clickMenuItem(R.id.savedLocations);
		assertEquals(BSForecastLocationsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	// Delivers a GPS location to the shadow of the activity's LocationManager, stamped with the
	// current wall-clock time, so listeners the app registered receive it.
	private static void deviceLocation(MobileMetActivity main, double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	// Clicks every drawer entry whose type matches, then runs one second; if no entry matches,
	// nothing is clicked and the current page stays.
	private static void open(MobileMetActivity main, SybeMexApplication.TabType type) {
		ListView drawer = drawer(main);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (((Util.NavTab) drawer.getAdapter().getItem(i)).getType() == type) drawer.performItemClick(null, i, i);
		}
		AppDriver.run(1000);
	}

	// The page currently shown in R.id.fragment_container.
	private static Fragment page(MobileMetActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	@Test
	public void alertsEnabledFromTheAlertsTabShowTheirLocationsOnTheMap() {
		MobileMetActivity main = startAndAcceptTerms();
		open(main, SybeMexApplication.TabType.STD_ALERTS);
		// Enabling alerts on the alerts tab replaces its page; the loop below polls up to 20
		// rounds of 500 ms for the AlertsContainerFragment.
		page(main).getView().findViewById(com.sybemex.bsalerts.bsalerts.R.id.enable_alerts_check_box).performClick();
		for (int i = 0; i < 20 && !(page(main) instanceof AlertsContainerFragment); i++) AppDriver.run(500);
		assertTrue(page(main) instanceof AlertsContainerFragment);

		LatLng alerted = new LatLng(35.96, -83.92);
		// The handler switches the app to the map with these coordinates; the page is then cast to
		// the map tab, which the handler must have opened.
		UniversalSettings.mapButtonHander.showMapAtLatLon(new LatLng[] { alerted });
		AppDriver.run(3000);
		List<?> markers = MapTabTest.onMap((TiledProductsActivityBase) page(main), "markers");
		// At least one marker on the map must sit exactly at the alerted coordinates.
		assertTrue(markers.stream().anyMatch(m -> alerted.equals(((Marker) m).getPosition())));
	}

	@Test
	public void aTapOnTheMapTakesAwayEveryAlertedLocation() {
		MobileMetActivity main = startAndAcceptTerms();
		List<LatLng> alerted = Arrays.asList(new LatLng(35.96, -83.92), new LatLng(36.16, -86.78));
		UniversalSettings.mapButtonHander.showMapAtLatLon(alerted.toArray(new LatLng[0]));
		AppDriver.run(3000);
		TiledProductsActivityBase map = (TiledProductsActivityBase) page(main);
		List<?> markers = MapTabTest.onMap(map, "markers");
		// Both alerted coordinates must have a marker before the tap.
		assertEquals(2, markers.stream().filter(m -> alerted.contains(((Marker) m).getPosition())).count());
		((GoogleMap.OnMapClickListener) ReflectionHelpers.getField(ReflectionHelpers.getField(map.map, "googleMap"), "onMapClick")).onMapClick(alerted.get(1));
		// After a tap on the map, no marker at either alerted coordinate may remain.
		AppDriver.run(500);
		assertFalse(markers.stream().anyMatch(m -> alerted.contains(((Marker) m).getPosition())));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void onATabletASavedPlacesPinShowsItsWeatherGlyph() {
		// The sw600dp qualifier selects the tablet layout, so the map page is a
		// TabletTiledProductsActivity; native graphics lets its pin bitmaps be drawn and compared.
		MobileMetActivity main = startAndAcceptTerms();
		open(main, SybeMexApplication.TabType.STD_MAP);
		TabletTiledProductsActivity map = (TabletTiledProductsActivity) page(main);
		// Adds a saved place whose pin is looked up below by its id "bramford".
		BSForecastLocationManager.getInstance().addLocation(34.7, -86.6, "bramford", "Bramford");
		AppDriver.run(5000);
		open(main, SybeMexApplication.TabType.STD_FORECAST);
		open(main, SybeMexApplication.TabType.STD_MAP); // back on the map, its pins take the glyph of their weather
		AppDriver.run(3000);
		TiledProductsActivityBase$PlacePin pin = map.pinMap.get("bramford");
		Bitmap shown = ReflectionHelpers.<java.util.Map<Marker, Bitmap>>getField(map.pinsLayer, "markerBitmaps").get(pin.marker);
		// The pin's bitmap must no longer be the offline marker, showing the place's weather
		// reached the pin after returning to the map.
		assertFalse(shown.sameAs(TabletTiledProductsActivity.loadBitmap(main.getResources(), R.drawable.location_offline_selected)));
	}

	@Test
	public void theMapAnswersATapAfterAnotherPageWasOpenedInBetween() {
		MobileMetActivity main = startAndAcceptTerms();
		open(main, SybeMexApplication.TabType.STD_MAP);
		open(main, SybeMexApplication.TabType.STD_FORECAST);
		open(main, SybeMexApplication.TabType.STD_MAP);
		View map = page(main).getView().findViewById(R.id.mapview_container);
		long now = SystemClock.uptimeMillis();
		// A down and up at (10, 10) 50 ms apart form a tap on the map container after leaving and
		// returning to the map page.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		assertNotNull(ReflectionHelpers.getField(map, "googleMap"));
	}

	@Test
	public void withoutADeviceLocationTheAppAsksForTheLocationSettings() {
		MobileMetActivity main = startAndAcceptTerms();
		// Eleven seconds without any device location passes the point where the app gives up
		// waiting and shows the location settings dialog.
		AppDriver.run(11000);
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("LocationSettingsDialog"));
		assertFalse(SybeMexApplication.getInstance().isUsingCurrentLocation());
	}

	@Test
	public void aDeviceLocationOutsideTheRegionIsWarnedAbout() {
		MobileMetActivity main = startAndAcceptTerms();
		// A location outside the region the app serves must raise the dialog whose body is the
		// out-of-region explanation.
		deviceLocation(main, 51.5, -0.1);
		AppDriver.run(5000);
		TextView body = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.minDBody);
		assertEquals(main.getString(R.string.out_of_region_explanation), body.getText().toString());
	}
}
