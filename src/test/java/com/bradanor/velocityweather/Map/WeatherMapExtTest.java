package com.bradanor.velocityweather.Map;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.bradanor.mobilemet.fragments.WeatherMapFragment;
import com.bradanor.velocityweather.Core.APIClient;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherMapExtTest {
	@Test
	public void aRadarProductLaysTheServersTilesOnTheMap() throws Exception {
		APIClient.getInstance().addApiHost("cdn1.velocityweather.com/v1/");
		APIClient.getInstance().setKeyAndSecret("velocity-key-0000", "velocity-key-0000");
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		WeatherMapFragment fragment = new WeatherMapFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		WeatherMapExt map = new WeatherMapExt(fragment.getMapView(), activity, null);
		shadowOf(Looper.getMainLooper()).idle();
		map.moveCamera(new LatLng(35, -97), 5);

		map.addTileProduct("Radar", "R01-0x0302-0", "Standard-Mercator", 1f, 5, true, 0.4f);

		List<?> overlays = ReflectionHelpers.getField(map.googleMap, "overlays");
		for (int i = 0; i < 200 && overlays.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(overlays.isEmpty());
	}
}
