/*
 * Robolectric tests that drive the alerts SDK's NotificationsManager and its screens end to end
 * against the alerts server. setUp clears both singletons and rebuilds the manager from the app's
 * resources. Calling it again partway through a test acts as an app restart that reads saved state
 * back. Screens are driven by clicks or by real touch events. Waits go through await, which idles
 * the main looper so posted callbacks run. call turns a CompletionHandler into a boolean, and
 * drain flushes queued AsyncTasks after each test so no request outlives it.
 */
package com.sybemex.bsalerts.bsalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sybemex.bsalerts.bsalerts.activities.AlertPreferencesActivity;
import com.sybemex.bsalerts.bsalerts.activities.AlertsAddLocationActivity;
import com.sybemex.bsalerts.bsalerts.activities.AlertsContainerActivity;
import com.sybemex.bsalerts.bsalerts.activities.SettingsActivity;
import com.sybemex.bsalerts.bsalerts.fragments.AlertsContainerFragment;
import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;
import com.sybemex.bsalerts.bsalerts.managers.AlertStorageManager;
import com.sybemex.bsalerts.bsalerts.managers.StringManager;
import com.sybemex.bsalerts.bsalerts.models.Alert;
import com.sybemex.bsalerts.bsalerts.models.StnLocation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/** The alerts jobs against the stand-in alerts server (run through stubs/server/with-server.sh). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = { AlertsTest.RealTabHost.class, AlertsTest.RealTabSpec.class })
public class AlertsTest {
	/** Lets the framework's own TabHost run (Robolectric's stock shadow fakes it and finds no tabs in a fragment). */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// An empty shadow with no implementation methods, paired with RealTabHost, so
	// TabHost.TabSpec's own code runs as well.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// Replaced on every setUp, so a test that calls setUp again must use this field afterwards,
	// not a reference it kept from before.
	NotificationsManager manager;

	@Before
	public void setUp() throws Exception {
		// Both singletons keep themselves in a static field named instance; nulling it makes
		// getInstance build a new object. Without this, state would leak between tests, and the
		// mid-test restarts would reuse the in-memory objects instead of reading storage.
		for (Class<?> c : new Class<?>[] { NotificationsManager.class, AlertStorageManager.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		Application app = RuntimeEnvironment.getApplication();
		// initialize receives the application before the key, secret and device token are set, and
		// every test relies on the manager being ready in this state.
		manager = NotificationsManager.getInstance();
		manager.initialize(app);
		manager.setAppKey(app.getString(R.string.app_key));
		manager.setSharedSecret(app.getString(R.string.shared_secret));
		manager.useFakeDeviceToken();
	}

	/** Lets requests still on their way end inside the test that sent them. */
	@After
	public void drain() throws Exception {
		// Each round runs a no-op on the serial executor and waits for it. The executor runs tasks
		// in order, so every task queued before the no-op has finished. Idling the main looper
		// then delivers their results. Three rounds cover callbacks that queue a further task, up
		// to three levels deep. A round that waits the full 10 s moves on without failing.
		for (int i = 0; i < 3; i++) {
			CountDownLatch passed = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(passed::countDown);
			passed.await(10, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	// Checks before each pause, so a condition that is already true returns at once. Otherwise it
	// polls up to 500 times at 20 ms (about 10 s), idling the main looper each time so results
	// posted from background threads reach the UI, then fails with "timed out".
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Runs one SDK call to its end; true when it succeeded. */
	interface Call { void run(CompletionHandler h); }

	// A one-element array serves as a mutable holder the anonymous handler can write to. null
	// means neither callback has fired yet, so await blocks until onSuccess or onFailure does. A
	// failure returns false and does not throw.
	static boolean call(Call call) throws InterruptedException {
		final Boolean[] ok = new Boolean[1];
		call.run(new CompletionHandler() {
			public void onSuccess() { ok[0] = true; }
			public void onFailure(Throwable error) { ok[0] = false; }
		});
		await(() -> ok[0] != null);
		return ok[0];
	}

	// Registers the device through the SDK rather than the settings screen; the tests that need a
	// logged-in subscriber call this first.
	void enableAlerts() throws InterruptedException {
		assertTrue(call(h -> manager.toggleAlerts(true, h)));
	}

	// Builds each row fresh from the adapter with getView, so it sees every item, including items
	// the ListView has not laid out on screen. These views are not attached to the list, so they
	// can only be clicked directly and cannot receive a tap.
	static List<View> rows(ListView list) {
		List<View> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) rows.add(adapter.getView(i, null, list));
		return rows;
	}

	// Returns the first row whose view with textId shows exactly this text, or null. Rows without
	// that view, such as the row holding the add button, are skipped.
	static View rowWithText(ListView list, int textId, String text) {
		for (View row : rows(list)) {
			TextView t = row.findViewById(textId);
			if (t != null && text.equals(t.getText().toString())) return row;
		}
		return null;
	}

	@Test
	public void enablingAlertsRegistersThisDeviceWithTheServer() throws Exception {
		// Clicking the checkbox starts registration; the dialog shown while it runs is dismissed
		// when it ends, so the wait ends then.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		CheckBox enable = (CheckBox) settings.findViewById(R.id.enable_alerts_check_box);
		enable.performClick();
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(manager.isLoggedIn() && enable.isChecked());
		assertNotNull(manager.getSubscriptionId());
		StnLocation mobile = manager.getLocationWithName(NotificationsManager.kMobileLocationName);
		assertNotNull(mobile.getUuid());
		assertFalse(mobile.getSubscriptions().isEmpty());
		setUp(); // a restarted app reads its saved state back
		StnLocation saved = manager.getLocationWithName(NotificationsManager.kMobileLocationName);
		assertTrue(manager.isLoggedIn());
		assertEquals(mobile.getUuid(), saved.getUuid());
		assertEquals(mobile.getSubscriptions().keySet(), saved.getSubscriptions().keySet());
		// what the server holds for this subscriber comes back
		manager.getLocations().clear();
		// The local list was just cleared, so a mobile location with the same uuid can only come
		// from the server's answer.
		assertTrue(call(manager::retrieveLocations));
		assertEquals(mobile.getUuid(), manager.getLocationWithName(NotificationsManager.kMobileLocationName).getUuid());
	}

	// Sends ACTION_DOWN then ACTION_UP at the same point, 50 ms apart, through dispatchTouchEvent.
	// The view's own touch handling decides what happens, unlike performClick. Coordinates are
	// relative to the view. Idling afterwards runs the click the view posts on the up event.
	static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the list's row that shows this text, as a finger would. */
	static void tapRow(ListView list, int textId, String text) {
		// Waits 100 ms of looper time first so a pending layout completes. Only rows the list has
		// laid out are searched, via getChildAt, and each match is tapped at its centre in the
		// list's coordinates. If no row matches, nothing happens and no error is raised.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView t = row.findViewById(textId);
			if (t != null && text.equals(t.getText().toString())) tap(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
		}
	}

	/** Fills in and saves the add/edit screen the locations list started. */
	static Activity saveLocationScreen(Intent started, String name) throws InterruptedException {
		// Building the screen from the started intent carries that intent's extras, so an edit
		// opens on the tapped location. The idle lets the map fragment attach before its centre is
		// tapped to pick a point.
		assertEquals(AlertsAddLocationActivity.class.getName(), started.getComponent().getClassName());
		AlertsAddLocationActivity screen = Robolectric.buildActivity(AlertsAddLocationActivity.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View map = screen.getSupportFragmentManager().findFragmentById(R.id.map).getView();
		tap(map, map.getWidth() / 2f, map.getHeight() / 2f);
		((TextView) screen.findViewById(R.id.location_name_field)).setText(name);
		screen.findViewById(R.id.done_button).performClick();
		await(screen::isFinishing);
		return screen;
	}

	@Test
	public void anAlertLocationIsAddedEditedAndDeleted() throws Exception {
		enableAlerts();
		ActivityController<AlertsContainerActivity> container = Robolectric.buildActivity(AlertsContainerActivity.class).setup();
		ListView list = (ListView) container.get().findViewById(R.id.locations_listview);

		// The first adapter row holds the add button.
		rows(list).get(0).findViewById(R.id.add_location_button).performClick();
		Intent add = shadowOf(container.get()).getNextStartedActivity();
		Activity added = saveLocationScreen(add, "Cabin");
		// The container does not receive the finished screen's result by itself, so it is handed
		// over here; the add confirmation popup depends on it.
		shadowOf(container.get()).receiveResult(add, shadowOf(added).getResultCode(), shadowOf(added).getResultIntent());
		assertEquals(StringManager.getInstance().addLocationPopupMessage, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Pausing and resuming makes the container ask for its list again, which is how the new
		// row appears.
		container.pause().resume();
		await(() -> rowWithText(list, R.id.location_name_text_view, "Cabin") != null);

		drain(); // the list the resume asked for has come back, so the rows tapped are the ones shown
		tapRow(list, R.id.location_name_text_view, "Cabin");
		saveLocationScreen(shadowOf(container.get()).getNextStartedActivity(), "Lake house");
		drain();
		container.pause().resume();
		await(() -> rowWithText(list, R.id.location_name_text_view, "Lake house") != null);
		// The old name is gone and the new one is present, so saving the edit renamed the location
		// instead of adding a second one.
		assertNull(rowWithText(list, R.id.location_name_text_view, "Cabin"));

		rowWithText(list, R.id.location_name_text_view, "Lake house").findViewById(R.id.location_delete).performClick();
		// The local removal is awaited first; then the cleared list is refilled from the server to
		// show the delete reached it and left the mobile location in place.
		await(() -> manager.getLocationWithName("Lake house") == null);
		manager.getLocations().clear();
		assertTrue(call(manager::retrieveLocations));
		assertNull(manager.getLocationWithName("Lake house"));
		assertNotNull(manager.getLocationWithName(NotificationsManager.kMobileLocationName));
	}

	@Test
	public void anEditedLocationKeepsItsPlaceAndNoOtherLocationsName() throws Exception {
		enableAlerts();
		StnLocation home = new StnLocation("Home");
		home.setLat(34.7);
		home.setLng(-86.6);
		// Home is created through the SDK, not the screen, so its coordinates are exactly 34.7,
		// -86.6.
		assertTrue(call(h -> manager.initLocation(home, h)));
		ActivityController<AlertsContainerActivity> container = Robolectric.buildActivity(AlertsContainerActivity.class).setup();
		ListView list = (ListView) container.get().findViewById(R.id.locations_listview);
		await(() -> rowWithText(list, R.id.location_name_text_view, "Home") != null);
		drain();
		tapRow(list, R.id.location_name_text_view, "Home");
		AlertsAddLocationActivity screen = Robolectric.buildActivity(AlertsAddLocationActivity.class, shadowOf(container.get()).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TextView name = (TextView) screen.findViewById(R.id.location_name_field);
		// Using the mobile location's name must be refused with a toast, and the screen stays open
		// for a second try.
		name.setText(NotificationsManager.kMobileLocationName);
		screen.findViewById(R.id.done_button).performClick();
		assertEquals("Location name already exists", ShadowToast.getTextOfLatestToast());
		name.setText("Cottage"); // the map is left as it was
		screen.findViewById(R.id.done_button).performClick();
		await(screen::isFinishing);
		manager.getLocations().clear();
		assertTrue(call(manager::retrieveLocations));
		// Reading back from the server shows the rename kept 34.7, -86.6, since the map was never
		// tapped.
		assertEquals(34.7, manager.getLocationWithName("Cottage").getLat(), 1e-6);
		assertEquals(-86.6, manager.getLocationWithName("Cottage").getLng(), 1e-6);
	}

	@Test
	public void storedAlertsKeepTheirBtiWhenOneHasNoIssueDate() throws Exception {
		Alert dated = new Alert();
		dated.setAlertId("a1-b2-c3-d4-e5");
		dated.setIssueDate(new Date());
		dated.setBti(3.2f);
		Alert undated = new Alert();
		undated.setAlertId("f6-a7-b8-c9-d0");
		// One alert has an issue date and a BTI of 3.2; the other has neither. Both are saved
		// before the restart reads them back.
		AlertStorageManager.getInstance().updateAlertOrAdd(dated);
		AlertStorageManager.getInstance().updateAlertOrAdd(undated);
		AlertStorageManager.getInstance().save();
		setUp(); // a restarted app reads the stored alerts back
		for (Alert alert : AlertStorageManager.getInstance().getAlerts()) {
			if (alert.getAlertId().equals("a1-b2-c3-d4-e5")) assertEquals(3.2f, alert.getBti(), 1e-6);
		}
		// Both alerts survive the reload. The loop before this only checks the BTI on the alert
		// with id a1-b2-c3-d4-e5.
		assertEquals(2, AlertStorageManager.getInstance().getAlerts().size());
	}

	@Test
	public void theInboxListsStoredAlertsThatHaveNoIssueDate() throws Exception {
		enableAlerts();
		for (String id : new String[] { "a1-b2-c3-d4-e5", "f6-a7-b8-c9-d0" }) {
			Alert undated = new Alert();
			undated.setAlertId(id);
			AlertStorageManager.getInstance().updateAlertOrAdd(undated);
		}
		// Set before the container is built so it opens on the inbox tab.
		AlertsContainerFragment.showInboxOnLoad();
		Activity container = Robolectric.buildActivity(AlertsContainerActivity.class).setup().get();
		await(() -> container.findViewById(R.id.listview) != null
				&& rowWithText(container.findViewById(R.id.listview), R.id.alert_type_text_view, "ALERT") != null);
	}

	/** Whether the server has the active location subscribed to the alert type with this code. */
	boolean serverSubscribes(String code) throws InterruptedException {
		// Empties the local map first, so the answer can only come from getSubscriptions. A server
		// answer without this code makes get return null and the test fail.
		manager.getActivateLocation().setSubscriptions(new java.util.HashMap<>());
		assertTrue(call(manager::getSubscriptions));
		return manager.getActivateLocation().getSubscriptions().get(code).isSubscribed();
	}

	@Test
	public void alertTypesAreSwitchedOnAndOff() throws Exception {
		enableAlerts();
		AlertPreferencesActivity prefs = Robolectric.buildActivity(AlertPreferencesActivity.class).setup().get();
		ListView list = (ListView) prefs.findViewById(R.id.listview);
		await(() -> rowWithText(list, R.id.alert_type_title_text_view, "Flood Advisory") != null);
		// First pass: FLA starts unsubscribed and one click subscribes it. Second pass: the next
		// click unsubscribes it again. Each pass waits for the dialog to close, then asks the
		// server.
		for (boolean on : new boolean[] { true, false }) {
			assertEquals(!on, serverSubscribes("FLA"));
			rowWithText(list, R.id.alert_type_title_text_view, "Flood Advisory").findViewById(R.id.alert_type_toggle).performClick();
			await(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(on, serverSubscribes("FLA"));
		}
	}

	@Test
	public void theInboxListsTheNoticesTheServerHolds() throws Exception {
		enableAlerts();
		StnLocation home = new StnLocation("Home");
		home.setLat(34.7);
		home.setLng(-86.6);
		assertTrue(call(h -> manager.initLocation(home, h)));
		AlertsContainerFragment.showInboxOnLoad();
		Activity container = Robolectric.buildActivity(AlertsContainerActivity.class).setup().get();
		await(() -> container.findViewById(R.id.listview) != null
				&& rowWithText(container.findViewById(R.id.listview), R.id.alert_type_text_view, "Severe Thunderstorm Watch") != null);
		View row = rowWithText(container.findViewById(R.id.listview), R.id.alert_type_text_view, "Severe Thunderstorm Watch");
		assertEquals("Home", ((TextView) row.findViewById(R.id.alert_location_text_view)).getText().toString());
		// The row shows Home, the label of the location the notice matched, and its BTI as "BTI
		// 3.2".
		assertEquals("BTI 3.2", ((TextView) row.findViewById(R.id.bti_text_view)).getText().toString());
		tapRow(container.findViewById(R.id.listview), R.id.alert_type_text_view, "Severe Thunderstorm Watch");
		// One second of looper time lets the dialog the tap opens appear; its title is the
		// location's label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Home", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
