package com.bradanor.mobilemet.activities;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTabTest {
	/** Runs the main looper until the map's list named field is filled, or about 10 s have passed. */
	static List<?> await(TiledProductsActivityBase tab, String field) throws InterruptedException {
		List<?> list = ReflectionHelpers.getField(ReflectionHelpers.getField(tab.map, "googleMap"), field);
		for (int i = 0; i < 200 && list.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list;
	}

	static TiledProductsActivityV2 openMapTab() {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		TiledProductsActivityV2 tab = new TiledProductsActivityV2();
		Bundle args = new Bundle();
		args.putInt("page_id", 0);
		tab.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		return tab;
	}

	@Test
	public void theMapShowsTheDefaultRadarProductsTilesFromTheServer() throws Exception {
		TiledProductsActivityV2 tab = openMapTab();
		assertFalse(await(tab, "overlays").isEmpty());
	}
}
