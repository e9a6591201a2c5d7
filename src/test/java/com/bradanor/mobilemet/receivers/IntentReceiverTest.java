/*
 * Tests the push message path. A broadcast with the RECEIVE action and the app's package as its
 * category makes the app post notification 0x6e21, and that notification's content intent is
 * started through AppDriver to see which screen opens. openPush wraps this sequence for the later
 * tests. The cases are a map push opening tiled products, a push for an unlisted feed leaving the
 * main activity open, and the push page not coming back after a pause and resume.
 */
package com.bradanor.mobilemet.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.widget.ListView;

import com.bradanor.mobilemet.AppDriver;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.activities.MobileMetActivity;
import com.bradanor.mobilemet.activities.TiledProductsActivityV2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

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
		// Gives the receiver time to post its notification before it is looked up.
		AppDriver.run(100);

		// 0x6e21 is the notification id that both this test and openPush read.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0x6e21);
		assertEquals("Storms moving in", shadowOf(n).getContentText());
		// The intent saved in the PendingIntent is started as an activity. For type std-map it
		// must open MobileMetActivity with TiledProductsActivityV2 in fragment_container.
		FragmentActivity main = (FragmentActivity) AppDriver.start(shadowOf(n.contentIntent).getSavedIntent());
		assertTrue(main instanceof MobileMetActivity);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof TiledProductsActivityV2);
	}

	/** Sends a push of the given type, data id and data URL and opens its notification. */
	public static FragmentActivity openPush(String type, String dataId, String dataUrl) {
		Context app = RuntimeEnvironment.getApplication();
		// dataId and dataUrl may be null, and they are put as null extras.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("message", "News").putExtra("type", type).putExtra("dataID", dataId).putExtra("dataURL", dataUrl));
		AppDriver.run(100);
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0x6e21);
		return (FragmentActivity) AppDriver.start(shadowOf(n.contentIntent).getSavedIntent());
	}

	@Test
	public void aPushForAFeedTheConfigDoesNotListOpensTheApp() {
		// "weekend" is a feed id the config does not list, so the app must stay open and not
		// finish.
		FragmentActivity main = openPush("std-rss", "weekend", null);
		assertTrue(main instanceof MobileMetActivity);
		assertFalse(main.isFinishing());
	}

	@Test
	public void thePushPageOpensOnceAndNotAgainAtTheNextResume() {
		FragmentActivity main = openPush("std-map", null, null);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof TiledProductsActivityV2);
		ListView drawer = ((ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.drawer_frame)).getListView();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			// Switches to the drawer entry of type STD_TILES, so the push page is no longer shown
			// before the resume check.
			if (((Util.NavTab) drawer.getAdapter().getItem(i)).getType() == SybeMexApplication.TabType.STD_TILES) drawer.performItemClick(null, i, i);
		}
		AppDriver.run(1000);
		// The fragment shown after the drawer click is recorded as the expected screen.
		Class<?> home = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass();
		((ActivityController<?>) ReflectionHelpers.getField(shadowOf(main), "controller")).pause().resume();
		AppDriver.run(1000);
		// If the push intent were handled again at resume, the container would switch back to the
		// push page and this class would differ.
		assertEquals(home, main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
	}
}
