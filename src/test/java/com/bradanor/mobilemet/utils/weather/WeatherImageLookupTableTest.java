package com.bradanor.mobilemet.utils.weather;

import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherImageLookupTableTest {

	/** A view that asks for a condition's images while the table still loads gets them once it has loaded. */
	@Test
	public void aReaderWaitingForTheLoadGetsItsImages() throws Exception {
		WeatherImageLookupTable2 table = new WeatherImageLookupTable2();
		Object[] got = new Object[1];
		Thread reader = new Thread(() -> got[0] = table.getImageIds(2));
		reader.setDaemon(true);
		reader.start();
		while (reader.getState() != Thread.State.WAITING)
			Thread.sleep(10);
		Context app = RuntimeEnvironment.getApplication();
		table.loadFromXml(app.getResources(), app.getPackageName());
		reader.join(5000);
		assertNotNull(got[0]);
	}
}
