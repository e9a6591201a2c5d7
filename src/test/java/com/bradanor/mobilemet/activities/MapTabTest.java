/*
 * Robolectric tests of the map tab: TiledProductsActivityV2 is added to a bare FragmentActivity
 * instead of being started from the app, and the tests watch the lists of ground overlays and
 * markers the map's googleMap object keeps. chooseOverlay plays the layer selection screen and
 * hands its result back to the tab through onActivityResult. Tiles, layer data and place
 * conditions arrive asynchronously, so assertions follow waitFor. BSForecastLocationManager holds
 * a static instance, which is cleared after each test.
 */
package com.bradanor.mobilemet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.velocityweather.Map.Earthquakes.EarthquakesLayer;
import com.bradanor.velocityweather.Map.LightningStrikes.LightningStrikesLayer;
import com.bradanor.velocityweather.Map.TropicalCyclones.TropicalCycloneLayer;
import com.sybemex.forecastsdk.controllers.BSForecastLocationManager;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Instant;
import java.util.TimeZone;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MapTabTest {
	/** The location manager is a process singleton; the next test's application starts a new one. */
	@After
	public void forgetLocationManager() {
		// Clearing the static field makes the next getInstance call build a manager for the next
		// test's application.
		ReflectionHelpers.setStaticField(BSForecastLocationManager.class, "instance", null);
	}

	/** Runs the main looper until done, or about 10 s have passed. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Checks done before each round; after 200 rounds of 50 ms it returns quietly, so callers
		// assert the condition afterwards.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The list the maps stand-in keeps its markers or ground overlays in. */
	static List<?> onMap(TiledProductsActivityBase tab, String field) {
		// Reads the named field of the googleMap object inside the tab's map by reflection.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(tab.map, "googleMap"), field);
	}

	static TiledProductsActivityV2 openMapTab() {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		TiledProductsActivityV2 tab = new TiledProductsActivityV2();
		Bundle args = new Bundle();
		// The tab reads the page to show from its arguments; page 0 here.
		args.putInt("page_id", 0);
		tab.setArguments(args);
		// commitNow adds the fragment synchronously, and idling the looper then runs the work its
		// creation posted.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		return tab;
	}

	/** Picks the overlay labelled so on the layer screen's OVERLAY tab and leaves the screen. */
	static void chooseOverlay(TiledProductsActivityBase tab, String label) {
		tab.showMapLayersActivity(1);
		Intent request = shadowOf(tab.getActivity()).getNextStartedActivity();
		// The layer screen is built from the intent the tab started, as the system would.
		MapLayerSelectionV2 screen = Robolectric.buildActivity(MapLayerSelectionV2.class, request).setup().get();
		RadioGroup group = screen.getSupportFragmentManager().findFragmentByTag("alerts").getView().findViewById(R.id.dataOverlayRadioGroup);
		for (int i = 0; i < group.getChildCount(); i++)
			if (group.getChildAt(i) instanceof RadioButton && label.equals(((RadioButton) group.getChildAt(i)).getText().toString()))
				group.getChildAt(i).performClick();
		// Leaving with back sets the screen's result, which is passed to the tab under the request
		// code it uses for the layer screen.
		screen.onBackPressed();
		tab.onActivityResult(TiledProductsActivityBase.MAP_LAYER_SELECTION_REQUEST, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
	}

	@Test
	public void theMapShowsTheDefaultRadarProductsTilesFromTheServer() throws Exception {
		TiledProductsActivityV2 tab = openMapTab();
		LatLng bramford = new LatLng(34.7, -86.6);
		// Zoom 6 over the point; the test then waits for a ground overlay whose bounds contain it.
		tab.map.moveCamera(bramford, 6);
		List<?> overlays = onMap(tab, "overlays");
		BooleanSupplier covered = () -> overlays.stream().anyMatch(o -> ((LatLngBounds) ReflectionHelpers.getField(o, "bounds")).contains(bramford));
		waitFor(covered);
		assertTrue(covered.getAsBoolean());
	}

	@Test
	public void theOverlayChosenOnTheLayerScreenIsAddedAndRemoved() throws Exception {
		Context app = RuntimeEnvironment.getApplication(); // the served product config, as the app downloads it
		// Downloads the product config into productConfig.json before the tab opens, so the layer
		// screen lists the served overlays.
		Util.fetchRemoteFile(app, app.getString(R.string.productUpdateUrl) + "/productConfig.json", "productConfig.json", "ProductConfig");
		TiledProductsActivityV2 tab = openMapTab();
		List<?> markers = onMap(tab, "markers");
		chooseOverlay(tab, "Lightning");
		waitFor(() -> !markers.isEmpty());
		assertFalse(tab.map.getLayersByType(LightningStrikesLayer.class).isEmpty());
		assertFalse(markers.isEmpty());
		java.util.Map<?, String[]> texts = ReflectionHelpers.getField(tab.map.getLayersByType(LightningStrikesLayer.class).get(0), "texts");
		assertTrue(texts.values().stream().allMatch(t -> t[1].matches("(?s).+\nIntensity -?[1-9]\\d* kA"))); // each strike tells its time and intensity
		java.util.Set<?> before = new java.util.HashSet<>(texts.keySet()); // the minute's refresh replaces the strikes, and the layer keeps only the new ones
		// Advancing the looper clock by a minute lets the periodic strike refresh come due.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
		waitFor(() -> !texts.isEmpty() && !before.containsAll(texts.keySet()));
		// After the refresh the layer keeps one marker for each strike text, with none left over
		// from the old strikes.
		assertEquals(texts.size(), ReflectionHelpers.<java.util.Set<?>>getField(tab.map.getLayersByType(LightningStrikesLayer.class).get(0), "markers").size());

		chooseOverlay(tab, "Earthquakes");
		// Waits for an earthquake layer at z-index 1000; exactly one may exist.
		waitFor(() -> tab.map.getLayersByType(EarthquakesLayer.class).stream().anyMatch(l -> l.getZIndex() == 1000));
		assertEquals(1, tab.map.getLayersByType(EarthquakesLayer.class).size());
		chooseOverlay(tab, "Tropical"); // the storm's forecast and track, once
		waitFor(() -> tab.map.getLayersByType(TropicalCycloneLayer.class).stream().anyMatch(l -> l.getZIndex() == 1000));
		assertEquals(1, tab.map.getLayersByType(TropicalCycloneLayer.class).size());
		// The tropical layer must hold 9 texts for the storm's forecast and track, added once.
		assertEquals(9, ReflectionHelpers.<java.util.Map<?, ?>>getField(tab.map.getLayersByType(TropicalCycloneLayer.class).get(0), "texts").size());

		// Choosing None must remove the lightning layer and every marker.
		chooseOverlay(tab, "None");
		waitFor(() -> markers.isEmpty());
		assertTrue(tab.map.getLayersByType(LightningStrikesLayer.class).isEmpty());
		assertTrue(markers.isEmpty());
	}

	@Test
	public void aSavedPlacesPinShowsItsCurrentConditions() throws Exception {
		TiledProductsActivityV2 tab = openMapTab();
		// addLocation returns the place with the device's time zone; that object is kept to detect
		// when the place gets its own zone.
		TimeZone deviceZone = BSForecastLocationManager.getInstance().addLocation(34.7, -86.6, "bramford", "Bramford").timezone;
		List<?> markers = onMap(tab, "markers");
		waitFor(() -> !markers.isEmpty());
		Marker pin = (Marker) markers.get(0);
		// Waits until the pin's place has current conditions before its info window is drawn.
		waitFor(() -> tab.pinMarkerIndex.get(pin).loc.getCondition() != null);

		GoogleMap.InfoWindowAdapter window = ReflectionHelpers.getField(ReflectionHelpers.getField(tab.map, "googleMap"), "infoWindowAdapter");
		View view = window.getInfoWindow(pin);
		assertEquals("Bramford", ((TextView) view.findViewById(R.id.infoTitle)).getText().toString());
		// The condition line is a whole temperature in degrees followed by the wind.
		assertTrue(((TextView) view.findViewById(R.id.infoCondition)).getText().toString().matches("-?\\d+\u00ba, Wind .*"));

		BSLocationModel place = tab.pinMarkerIndex.get(pin).loc;
		// The alert list starts out empty and the place's zone is the device's until the UTC offset arrives.
		waitFor(() -> !place.getAlerts().isEmpty() && place.timezone != deviceZone);
		((GoogleMap.OnInfoWindowClickListener) ReflectionHelpers.getField(ReflectionHelpers.getField(tab.map, "googleMap"), "onInfoWindowClick")).onInfoWindowClick(pin);
		shadowOf(Looper.getMainLooper()).idle();
		ListView entries = tab.getFragmentManager().findFragmentByTag("fragment_location_conditions_popup").getView().findViewById(R.id.forecast_entries);
		// The alert's end, an ISO instant, is shown in the place's own time zone.
		Calendar end = Calendar.getInstance(place.timezone);
		end.setTimeInMillis(Instant.parse(place.getAlerts().get(0).validEnd).toEpochMilli());
		// Row 1 of the popup's list shows the first alert's end as "Until" with date and time.
		TextView until = entries.getAdapter().getView(1, null, entries).findViewById(R.id.subcaption);
		assertEquals("Until " + Util.dateStr(end) + " " + Util.timeStr(end, true, true), until.getText().toString());
	}
}
