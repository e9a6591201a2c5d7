/*
 * Drives weather widget setup end to end. configure creates a widget instance in the shadow
 * AppWidgetManager and opens WidgetConfigActivity with its id. A step supplied by the caller picks
 * a place in PlacesChooserActivity, and that result goes back to the config screen. It then
 * creates the widget and polls until the temperature text is filled. One test uses a saved place
 * and the other uses a simulated GPS fix.
 */
package com.bradanor.mobilemet.views.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.bradanor.mobilemet.AppDriver;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.WidgetConfigActivity;
import com.bradanor.mobilemet.activities.places.PlacesChooserActivity;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.utils.weather.WeatherWidgetProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetTest {
	@After
	public void reset() {
		AppDriver.reset();
	}

	/** Configures a new widget with the place the chooser step picks; answers the widget's view once it shows a temperature. */
	static android.view.View configure(SybeMexApplication app, java.util.function.Consumer<PlacesChooserActivity> pick) {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// The id returned here is what the configure intent carries and what the config result
		// must give back.
		int id = widgets.createWidget(WeatherWidgetProvider.class, R.layout.weather_widget);

		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		WidgetConfigActivity config = Robolectric.buildActivity(WidgetConfigActivity.class, configure).setup().get();
		config.findViewById(R.id.widget_location_button).performClick();
		// The location button starts the chooser. Its captured intent builds the chooser and later
		// routes the chooser's result back to the config activity.
		Intent choose = shadowOf(config).getNextStartedActivity();
		PlacesChooserActivity chooser = Robolectric.buildActivity(PlacesChooserActivity.class, choose).setup().get();
		// Lets the chooser fill its list before the pick step runs.
		AppDriver.run(200);
		pick.accept(chooser);
		shadowOf(config).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		config.findViewById(R.id.widget_create_button).performClick();
		// Polls up to 100 rounds of 100 until the config activity has set its result intent.
		for (int i = 0; i < 100 && shadowOf(config).getResultIntent() == null; i++) AppDriver.run(100); // a device location is named by a reverse geocoder first
		// The default of -1 makes a missing widget id fail the assertion.
		assertEquals(id, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

		// The first request waits for the app's access key pair.
		for (int i = 0; i < 100 && ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_temp)).length() == 0; i++) AppDriver.run(500);
		// Returned once the temperature text is non-empty or after 100 rounds of 500, whichever
		// comes first.
		return widgets.getViewFor(id);
	}

	@Test
	public void aWidgetConfiguredForAPlaceShowsItsWeather() {
		SybeMexApplication app = (SybeMexApplication) RuntimeEnvironment.getApplication();
		app.getPrefsDatabase().addPlace("Bramford, AL", 34.7, -86.6, "US");
		// Item 0 is the only saved place, Bramford, AL.
		android.view.View widget = configure(app, chooser -> shadowOf((ListView) chooser.findViewById(R.id.recentPlacesList)).performItemClick(0));
		assertEquals("Bramford, AL", ((TextView) widget.findViewById(R.id.widget_name)).getText().toString());
		assertEquals("65°F", ((TextView) widget.findViewById(R.id.widget_temp)).getText().toString());
		assertEquals("Partly Cloudy", ((TextView) widget.findViewById(R.id.widget_desc)).getText().toString());
	}

	@Test
	public void aWidgetForTheDeviceLocationIsNamedByItsCity() {
		SybeMexApplication app = (SybeMexApplication) RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(35.06);
		fix.setLongitude(-85.31);
		// Feeds the fix to the shadow LocationManager, so the chooser's device location option has
		// a position to report.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		android.view.View widget = configure(app, chooser -> chooser.findViewById(R.id.myLocation).performClick());
		// The widget name is the city the reverse geocoder returns for the fix, not a saved place
		// name.
		assertEquals("Cedar Hollow", ((TextView) widget.findViewById(R.id.widget_name)).getText().toString());
	}
}
