/*
 * Checks that deleting a saved place in the places chooser removes it from both the list and the
 * chooser's cached names. Two places are seeded in the app's prefs database before the chooser is
 * built, so they are there when it first fills its list.
 */
package com.bradanor.mobilemet.activities.places;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.application.SybeMexApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlacesChooserActivityTest {
	@Test
	public void aSavedPlaceDeletedInTheChooserIsGone() {
		SybeMexApplication app = (SybeMexApplication) RuntimeEnvironment.getApplication();
		app.getPrefsDatabase().addPlace("Bramford, AL", 34.7, -86.6, "US");
		app.getPrefsDatabase().addPlace("Calder, TX", 30.3, -97.7, "US");
		PlacesChooserActivity chooser = Robolectric.buildActivity(PlacesChooserActivity.class).setup().get();
		ListView list = (ListView) chooser.findViewById(R.id.recentPlacesList);
		// Runs the tasks queued on the main looper so the list has laid out its rows before
		// getChildAt(0) is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Row 0 is "Bramford, AL", because the final assertions expect only "Calder, TX" to
		// remain.
		list.getChildAt(0).findViewById(R.id.deletePlaceButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The row button only opens a confirmation dialog, and the place is removed only when OK
		// in that dialog is clicked.
		dialog.findViewById(R.id.okDeletePlaceButton).performClick();

		// Two places were added and one was deleted, so one row is left, and cached index 0 now
		// holds the place that was not deleted.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Calder, TX", chooser.getCachedPlaceName(0));
	}
}
