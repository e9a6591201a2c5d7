/*
 * Robolectric tests of place search against the server, which signs requests with an access key
 * pair stored through PrefsProvider. Results and new keys arrive asynchronously, so both tests
 * poll by sleeping the test thread 50 ms and idling the main looper, up to 200 rounds. The first
 * test follows the places chooser to FindPlaceActivity and back with its result, then checks the
 * place the application holds; the second corrupts the stored secret and waits for the key to be
 * replaced.
 */
package com.bradanor.mobilemet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Pair;
import android.widget.EditText;
import android.widget.ListView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.places.PlacesChooserActivity;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.utils.PrefsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class FindPlaceActivityTest {
	@Test
	public void aCityFoundOnTheServerBecomesTheSelectedPlace() throws Exception {
		// The app first gets its access key pair from the server (stored through PrefsProvider).
		SybeMexApplication app = (SybeMexApplication) RuntimeEnvironment.getApplication();
		// A key pair must already be stored under this application's auth name and key.
		assertNotNull(app.getPrefsDatabase().getAuth(app.getString(R.string.bsauthname), app.getString(R.string.app_key)));

		PlacesChooserActivity chooser = Robolectric.buildActivity(PlacesChooserActivity.class).setup().get();
		chooser.findViewById(R.id.useDeviceLocation).performClick();
		// The click on useDeviceLocation starts the search activity; its intent is reused below to
		// build that activity and to deliver its result.
		Intent search = shadowOf(chooser).getNextStartedActivity();
		FindPlaceActivity activity = Robolectric.buildActivity(FindPlaceActivity.class, search).setup().get();
		((EditText) activity.findViewById(R.id.textBox)).setText("Bramf");
		ListView list = (ListView) activity.findViewById(R.id.resultList);
		for (int i = 0; i < 200 && list.getCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Bramford, AL 35801", list.getAdapter().getItem(0).toString());

		// Robolectric does not route results between activities built separately, so the search
		// screen's result is handed to the chooser by hand.
		shadowOf(list).performItemClick(0);
		shadowOf(chooser).receiveResult(search, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		assertEquals("Bramford, AL 35801", app.getLocationName());
		// The chosen place becomes the application's name, latitude and persisted place name.
		assertEquals(34.7, app.getSelectedLatitude(), 1e-6);
		assertEquals("Bramford, AL 35801", app.getPrefsDatabase().getOptions().placeName);
	}

	@Test
	public void aKeyTheServerRejectsIsReplacedByANewPair() throws Exception {
		SybeMexApplication app = (SybeMexApplication) RuntimeEnvironment.getApplication();
		String name = app.getString(R.string.bsauthname), appKey = app.getString(R.string.app_key);
		app.getPrefsDatabase().getAuth(name, appKey);
		// Key requests still queued after the first answer run before the pair is read.
		CountDownLatch queued = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs its tasks one at a time in submission order, so this countdown runs
		// only after every task submitted before it.
		AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
		queued.await();
		Pair<String, String> old = app.getPrefsDatabase().getAuth(name, appKey);
		// The stored secret no longer belongs to the key.
		ContentValues wrongSecret = new ContentValues();
		wrongSecret.put("secret", "not-the-secret");
		// With no selection the update changes the secret of every stored auth row.
		app.getContentResolver().update(PrefsProvider.AUTH_URI, wrongSecret, null, null);

		// A search signed with it is refused, and the app gets a new pair.
		FindPlaceActivity activity = Robolectric.buildActivity(FindPlaceActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.textBox)).setText("Bramford");
		// Polls until the key part of the stored pair differs from the old one, up to about 10 s.
		for (int i = 0; i < 200 && old.first.equals(app.getPrefsDatabase().getAuth(name, appKey).first); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotEquals(old.first, app.getPrefsDatabase().getAuth(name, appKey).first);
	}
}
