package com.bradanor.mobilemet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.places.PlacesChooserActivity.PlacesChooserResult;
import com.bradanor.mobilemet.application.SybeMexApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FindPlaceActivityTest {
	@Test
	public void aTypedCityIsFoundOnTheServerAndBecomesTheChosenPlace() throws Exception {
		// The app first gets its access key pair from the server (stored through PrefsProvider).
		SybeMexApplication app = (SybeMexApplication) RuntimeEnvironment.getApplication();
		assertNotNull(app.getPrefsDatabase().getAuth(app.getString(R.string.bsauthname), app.getString(R.string.app_key)));

		FindPlaceActivity activity = Robolectric.buildActivity(FindPlaceActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.textBox)).setText("Bramf");
		ListView list = (ListView) activity.findViewById(R.id.resultList);
		for (int i = 0; i < 200 && list.getCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Bramford, AL 35801", list.getAdapter().getItem(0).toString());

		shadowOf(list).performItemClick(0);
		Intent result = shadowOf(activity).getResultIntent();
		PlacesChooserResult place = result.getParcelableExtra("selectedLocation");
		assertEquals("Bramford, AL 35801", place.name);
		assertEquals(34.7, place.lat, 1e-6);
		assertEquals(-86.6, place.lon, 1e-6);
		assertEquals(1, app.getPrefsDatabase().getPlaces().getCount());
	}
}
