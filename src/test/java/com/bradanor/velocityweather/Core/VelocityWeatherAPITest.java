/*
 * Exercises VelocityWeatherAPI requests against the host and key set up in client(). Each callback
 * stores its result in got under its own key, and await polls until enough keys are present. The
 * first test sends seven requests and checks the parsed fields. It also checks that changing the
 * measurement system changes which unit getValue returns. The second test signs with a wrong
 * secret and expects the error to reach the callback.
 */
package com.bradanor.velocityweather.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VelocityWeatherAPITest {
	/**
	 * Filled by the request callbacks, one key per request. await reads only its size.
	 */
	private final Map<String, Object> got = new HashMap<>();

	/**
	 * Asserts that the error is null, with the request's key and the error in the failure message,
	 * before storing the value.
	 */
	private void put(String what, Object value, Throwable error) {
		assertNull(what + ": " + error, error);
		got.put(what, value);
	}

	private final LatLng point = new LatLng(34.7, -86.6);
	private final Date now = new Date();

	private APIClient client(String secret) {
		// APIClient is shared through getInstance, so the host list, key and secret, SSL setting
		// and METRIC system are set again for each test.
		APIClient api = APIClient.getInstance();
		api.clearApiHosts();
		api.addApiHost("cdn1.velocityweather.com/v1/");
		api.setKeyAndSecret("velocity-key-0000", secret);
		api.setUseSSL(true);
		api.setMeasurementSystem(APIClient.METRIC);
		return api;
	}

	/**
	 * Polls up to 200 times, sleeping 50 ms and then idling the main looper so callbacks posted to
	 * the main thread run. That caps the wait at about 10 s.
	 */
	private void await(int answers) throws InterruptedException {
		for (int i = 0; i < 200 && got.size() < answers; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void aForecastForAPointComesBackParsed() throws Exception {
		APIClient api = client("velocity-key-0000");
		// Asks for three hourly entries and, in the next call, two daily ones.
		VelocityWeatherAPI.requestPointForecastHourly(point, now, 3, (List<HourlyForecast> r, Throwable e) -> put("hourly", r, e));
		VelocityWeatherAPI.requestPointForecastBasic(point, now, 2, null, (List<DailyForecast> r, Throwable e) -> put("daily", r, e));
		VelocityWeatherAPI.requestMETAR(point, (Condition r, Throwable e) -> put("metar", r, e));
		VelocityWeatherAPI.requestSunEvents(now, point, (SunEvents r, Throwable e) -> put("sun", r, e));
		VelocityWeatherAPI.requestMoonPhase(now, (MoonPhase r, Throwable e) -> put("moon", r, e));
		VelocityWeatherAPI.requestAlerts(point, (List<Alert> r, Throwable e) -> put("alerts", r, e));
		VelocityWeatherAPI.requestUTCOffset(point, now, (UTCOffset r, Throwable e) -> put("offset", r, e));
		// Seven requests, so the wait ends at seven keys.
		await(7);

		List<HourlyForecast> hourly = (List<HourlyForecast>) got.get("hourly");
		assertEquals(3, hourly.size());
		// 3600000 ms is one hour between consecutive hourly entries.
		assertEquals(3600000L, hourly.get(1).validBegin.getTime() - hourly.get(0).validBegin.getTime());
		assertFalse(Double.isNaN(hourly.get(0).temperature.getSourceValue()));
		List<DailyForecast> daily = (List<DailyForecast>) got.get("daily");
		assertEquals(2, daily.size());
		assertNotNull(daily.get(0).daytimeForecast.validBegin);
		assertTrue(daily.get(0).temperatureMax.getSourceValue() >= daily.get(0).temperatureMin.getSourceValue());
		Condition metar = (Condition) got.get("metar");
		assertTrue(metar.rawMetar.contains("Z"));
		assertNotNull(metar.temperature);
		SunEvents sun = (SunEvents) got.get("sun");
		assertTrue(sun.riseTime.before(sun.setTime));
		assertNotNull(((MoonPhase) got.get("moon")).type);
		assertFalse(((List<Alert>) got.get("alerts")).isEmpty());
		assertEquals("America/Chicago", ((UTCOffset) got.get("offset")).zoneinfoName);

		// Under METRIC, getValue with Celsius and Fahrenheit gives the Celsius value. After the
		// switch to US_STANDARD the same call must give the Fahrenheit value, for example 20
		// becomes 20 * 9 / 5 + 32 = 68.
		double celsius = hourly.get(0).temperature.getValue(Units.Celsius, Units.Fahrenheit);
		api.setMeasurementSystem(APIClient.US_STANDARD);
		assertEquals(celsius * 9 / 5 + 32, hourly.get(0).temperature.getValue(Units.Celsius, Units.Fahrenheit), 0.01);
	}

	@Test
	public void aRequestSignedWithAWrongSecretReachesTheCallerAsAnError() throws Exception {
		client("not-the-secret");
		// This callback stores both its result and its error without asserting, so the failure can
		// be checked.
		VelocityWeatherAPI.requestUTCOffset(point, now, (UTCOffset r, Throwable e) -> {
			got.put("offset", r);
			got.put("error", e);
		});
		// HashMap keeps null values, so both keys count even when one is null, and the wait is for
		// 2.
		await(2);
		assertNull(got.get("offset"));
		assertNotNull(got.get("error"));
	}
}
