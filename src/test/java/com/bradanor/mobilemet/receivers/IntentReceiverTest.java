package com.bradanor.mobilemet.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.bradanor.mobilemet.AppDriver;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.MobileMetActivity;
import com.bradanor.mobilemet.activities.TiledProductsActivityV2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntentReceiverTest {
	@After
	public void reset() {
		AppDriver.reset();
	}

	@Test
	public void aPushMessageShowsANotificationThatOpensItsPage() {
		Context app = RuntimeEnvironment.getApplication();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("message", "Storms moving in").putExtra("type", "std-map");
		app.sendBroadcast(push);
		AppDriver.run(100);

		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0x6e21);
		assertEquals("Storms moving in", shadowOf(n).getContentText());
		FragmentActivity main = (FragmentActivity) AppDriver.start(shadowOf(n.contentIntent).getSavedIntent());
		assertTrue(main instanceof MobileMetActivity);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof TiledProductsActivityV2);
	}
}
