/*
 * Robolectric tests of the forecast SDK: the device-location forecast page, place search, adding
 * and removing places, and which place the pager opens on. setUp grants fine location, sets the
 * service keys and US units, then restarts BSForecastLocationManager. Restarting clears its static
 * instance and calls init, which reads saved places back; some tests repeat this mid-test to act
 * as an app restart. A device fix is fed through the shadow LocationManager. The forecast fragment
 * is hosted in a plain FragmentActivity, and network results are awaited while the main looper's
 * clock is advanced.
 */
package com.sybemex.forecastsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.ListView;
import android.widget.TextView;

import com.bradanor.velocityweather.Core.APIClient;
import com.sybemex.forecastsdk.Activities.BSForecastAddLocationActivity;
import com.sybemex.forecastsdk.Activities.BSForecastLocationsActivity;
import com.sybemex.forecastsdk.controllers.BSForecastLocationManager;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.ui.BSForecastFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForecastSdkTest {
	private Application app;
	private BSForecastLocationManager manager;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		BaronForecast.getInstance().setSharedAccessKeys("testkey", "testsecret");
		BaronForecast.getInstance().setVelocitySDKUrls();
		APIClient.getInstance().setMeasurementSystem(APIClient.US_STANDARD); // as the app does with Standard units
		restartManager();
	}

	/** A new manager, as at the app's start: it reads the saved places. */
	private void restartManager() {
		// init must run on each new instance before the tests call into it.
		ReflectionHelpers.setStaticField(BSForecastLocationManager.class, "instance", null);
		manager = BSForecastLocationManager.getInstance();
		manager.init(app);
	}

	/**
	 * Gives up after 20 s of wall time. Each pass advances the main looper's clock by 50 ms, so
	 * delayed posts fire, then sleeps 20 ms so background network work can progress. The condition
	 * is checked before the first pass.
	 */
	private static void await(BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); ) {
			if (System.currentTimeMillis() > end) fail("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	private static String text(FragmentActivity a, int id) {
		TextView v = (TextView) a.findViewById(id);
		// An empty string for a missing view lets await conditions call endsWith or matches before
		// the fragment has inflated its layout.
		return v == null ? "" : v.getText().toString();
	}

	/** The forecast page, once it shows the weather of a device fix at lat, lon. */
	private FragmentActivity forecastPageAt(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		// The fix carries the current time.
		fix.setTime(System.currentTimeMillis());
		shadowOf(Looper.getMainLooper()).idle(); // the location client connects
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		await(() -> manager.getCurrentLocation() != null);

		// commitNow attaches the fragment synchronously, so its views can be looked for at once.
		FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BSForecastFragment()).commitNow();
		BSLocationModel device = manager.getCurrentLocation();
		// Waits for the temperature and degree sign, a Dawn line starting with a digit, a moon
		// text, a non-empty forecast list and the device location's hourly forecasts. device is
		// captured before the wait, so the last check reads the model the manager held when the
		// page was added.
		await(() -> text(a, R.id.tv_currentbasicTemp).endsWith("º") && text(a, R.id.tv_SunMoonDawn).matches("Dawn: \\d.*")
				&& !text(a, R.id.tv_SunMoonMoon).isEmpty() && ((ListView) a.findViewById(R.id.lv_forecast)).getCount() > 0
				&& !device.getHourlyForecasts().isEmpty());
		return a;
	}

	@Test
	public void theForecastTabShowsTheDeviceLocationsWeather() {
		FragmentActivity a = forecastPageAt(26.61, -81.91);
		// Port Avalon, the stand-in data's city nearest the fix: 27.5 C, 76 % humidity (heat index 86.7 F), clear
		assertEquals("82º", text(a, R.id.tv_currentbasicTemp));
		assertEquals("Clear", text(a, R.id.tv_currentbasicCondition));
		assertEquals("FEELS LIKE: 87º", text(a, R.id.tv_currentbasicFeelsLike));
		assertTrue(text(a, R.id.tv_SunMoonDusk).matches("Dusk: \\d.*"));
	}

	@Test
	public void aColdWindyPlaceFeelsLikeItsWindChill() {
		FragmentActivity a = forecastPageAt(43.61, -79.41);
		// Norwick: -3.5 C with a 7.7 m/s wind (wind chill -10.8 C), no heat index
		assertEquals("26º", text(a, R.id.tv_currentbasicTemp));
		assertEquals("FEELS LIKE: 13º", text(a, R.id.tv_currentbasicFeelsLike));
		// the alert banner opens the alert list; its alert row (after the place's header) shows the text
		a.findViewById(R.id.ll_alertLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) a.findViewById(R.id.lv_alertList)).performItemClick(null, 1, 1);
		assertTrue(a.findViewById(R.id.et_alertDetails).isShown() && text(a, R.id.et_alertDetails).contains("Heavy snow"));
	}

	@Test
	public void aPlaceFoundBySearchIsAddedAndCanBeRemoved() {
		ActivityController<BSForecastLocationsActivity> screen = Robolectric.buildActivity(BSForecastLocationsActivity.class).setup();
		BSForecastLocationsActivity list = screen.get();
		RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_locations);
		// Lays the RecyclerView out by hand at 480×800; without a layout it has no view holders to
		// find. The last adapter position is the row that opens the search screen.
		rows.measure(0, 0);
		rows.layout(0, 0, 480, 800);
		rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1).itemView.performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		BSForecastAddLocationActivity add = Robolectric.buildActivity(BSForecastAddLocationActivity.class, next).setup().get();

		((SearchView) add.findViewById(R.id.sv_addLocations)).setQuery("cedar", true);
		ListView found = (ListView) add.findViewById(R.id.lv_addLocations);
		await(() -> found.getCount() > 0);
		assertEquals("Cedar Hollow, TN", found.getItemAtPosition(0));
		// Choosing a result saves it and closes the screen straight away.
		found.performItemClick(null, 0, 0);
		assertTrue(add.isFinishing());
		restartManager(); // a new start reads the saved places
		BSLocationModel place = manager.getLocationForId("Cedar Hollow, TN");
		assertEquals(35.05, place.getLatitude(), 1e-6);

		screen.pause().resume(); // back from the search screen
		rows.measure(0, 0);
		rows.layout(0, 0, 480, 800);
		// Assumes the adapter lists places in the manager's order, so the manager's index is the
		// row's position.
		RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(manager.getLocations().indexOf(place));
		assertEquals("Cedar Hollow, TN", ((TextView) row.itemView.findViewById(R.id.tv_locationName)).getText().toString());
		// The swipe gesture is skipped: the helper's own callback is read from its mCallback field
		// and told the row was swiped left. The positive button of the confirmation dialog then
		// removes the place.
		ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(findTouchHelper(rows), "mCallback");
		swipe.onSwiped(row, ItemTouchHelper.LEFT);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(manager.getLocationForId("Cedar Hollow, TN"));
	}

	@Test
	public void aRemovedActivePlaceStaysRemovedAfterARestart() {
		manager.addLocation(35.05, -85.31, "Cedar Hollow, TN", "Cedar Hollow, TN"); // the first place becomes the active one
		manager.addLocation(34.7, -86.6, "bramford", "Bramford");
		manager.removeLocation("Cedar Hollow, TN"); // no device fix yet, so no device entry takes over
		restartManager();
		assertNull(manager.getLocationForId("Cedar Hollow, TN"));
		// After the restart there is no active place at all, since the removed one was active and
		// no device entry existed to replace it.
		assertNull(manager.getActiveLocation());
	}

	@Test
	public void theDeviceIsFollowedWithOnlyApproximateLocationAllowed() {
		// Only coarse location is granted. The restart lets the manager start under that
		// permission, and the forecastPageAt wait is the assertion: it times out if no device fix
		// arrives.
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		restartManager();
		forecastPageAt(26.61, -81.91);
	}

	@Test
	public void theForecastOpensOnTheActivePlaceWhenAnEarlierOneIsDisabled() {
		manager.addLocation(35.05, -85.31, "Cedar Hollow, TN", "Cedar Hollow, TN");
		manager.addLocation(34.7, -86.6, "bramford", "Bramford");
		manager.addLocation(43.61, -79.41, "norwick", "Norwick");
		manager.disableLocation(manager.getLocationForId("Cedar Hollow, TN"));
		// Bramford is second of the three places added, but the pager's pages are the enabled
		// places only, so it is at index 0.
		manager.makeLocationActiveWithID("bramford");
		FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BSForecastFragment()).commitNow();
		// the pages are the enabled places, Bramford and Norwick
		assertEquals(0, ((ViewPager) a.findViewById(R.id.forecast_viewpager)).getCurrentItem());
	}

	/**
	 * attachToRecyclerView adds the ItemTouchHelper as an item decoration, so it is found in the
	 * private mItemDecorations list; an AssertionError means no swipe helper was attached.
	 */
	private static ItemTouchHelper findTouchHelper(RecyclerView rows) {
		for (Object d : ReflectionHelpers.<java.util.List<?>>getField(rows, "mItemDecorations"))
			if (d instanceof ItemTouchHelper) return (ItemTouchHelper) d;
		throw new AssertionError("no swipe helper");
	}

	@Test
	public void aSearchThatFindsNothingSaysNoLocationsWereFound() {
		BSForecastAddLocationActivity add = Robolectric.setupActivity(BSForecastAddLocationActivity.class);
		((SearchView) add.findViewById(R.id.sv_addLocations)).setQuery("zzyzx", true);
		// Any toast ends the wait; the next lines check that it is the no-locations text and that
		// the result list stayed empty.
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(add.getString(R.string.no_locations_found), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) add.findViewById(R.id.lv_addLocations)).getCount());
	}
}
