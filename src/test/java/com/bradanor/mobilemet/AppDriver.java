package com.bradanor.mobilemet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import com.sybemex.bsalerts.bsalerts.NotificationsManager;
import com.sybemex.bsalerts.bsalerts.managers.AlertStorageManager;
import com.sybemex.forecastsdk.controllers.BSForecastLocationManager;

import java.time.Duration;

/**
 * Test helper: starts an activity and follows the activities it starts, as the device would,
 * letting the main looper and the app's background work run meanwhile.
 */
public final class AppDriver {
	private AppDriver() {
	}

	/**
	 * Drops the SDKs' process-wide singletons (the forecast location manager, the alerts
	 * managers), so the next test's application starts its own (call it after each test that
	 * started the app).
	 */
	public static void reset() {
		for (Class<?> c : new Class<?>[] { BSForecastLocationManager.class, NotificationsManager.class, AlertStorageManager.class }) {
			ReflectionHelpers.setStaticField(c, "instance", null);
		}
	}

	/** Lets the main looper and background threads run for the given time. */
	public static void run(long millis) {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts the activity and follows started activities until none is started for a while. */
	public static Activity start(Class<? extends Activity> launcher) {
		return start(new Intent(RuntimeEnvironment.getApplication(), launcher));
	}

	/** Starts the intent's activity (e.g. a notification's) and follows as above. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent first) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
		Class<? extends Activity> launcher;
		try {
			launcher = (Class<? extends Activity>) Class.forName(first.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		Activity current = Robolectric.buildActivity(launcher, first).setup().get();
		for (int i = 0; i < 100; i++) {
			run(500);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null) continue;
			if (next.getComponent() == null) continue;
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next).setup();
				current = c.get();
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
			if (!(current instanceof com.bradanor.mobilemet.activities.LandingPageActivity)) {
				run(2000);
				return current;
			}
		}
		return current;
	}
}
