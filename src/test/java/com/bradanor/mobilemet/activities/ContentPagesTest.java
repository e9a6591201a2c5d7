/*
 * Robolectric tests of the content pages reached from the drawer: the home tiles, the news list
 * and article pager, web and timeline pages, and the audio player service. Each test starts the
 * app in startApp and then takes over the system's role: runServices drains the service starts the
 * app requested, running the feed download's intent service and passing player commands to one
 * MediaPlayerService kept for the test. open clicks a drawer entry by menu title and runs the
 * services again, so a page's downloads finish before its assertions. Shown text and web content
 * are read back through texts, web and shownArticle.
 */
package com.bradanor.mobilemet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradanor.mobilemet.AppDriver;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.models.FeedProvider;
import com.bradanor.mobilemet.receivers.IntentReceiverTest;
import com.bradanor.mobilemet.services.FeedService;
import com.bradanor.mobilemet.services.MediaPlayerService;
import com.bradanor.mobilemet.views.RSSArticleView;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The content pages, started from the app with the stand-in server answering (UI config stubs/server/data/ui.json). */
@RunWith(RobolectricTestRunner.class)
public class ContentPagesTest {
	/**
	 * The app's main activity, set anew by startApp before each test.
	 */
	MobileMetActivity app;
	/**
	 * Created at the first player command and kept, so every later command in the test reaches the
	 * same service and tests can read its mediaPlayer field.
	 */
	MediaPlayerService player;

	/** Starts the app; the system's part: it runs the services the app starts (the feed download, the player). */
	@Before
	public void startApp() {
		app = (MobileMetActivity) AppDriver.start(LandingPageActivity.class);
		runServices();
	}

	@After
	public void reset() {
		AppDriver.reset();
	}

	/**
	 * Takes started-service intents until none is left and dispatches each by component class
	 * name; intents for other services are dropped. FeedService runs to completion on this thread
	 * through handleIntent, and player commands go to onStartCommand with flags 0 and start id 1.
	 */
	void runServices() {
		Application context = RuntimeEnvironment.getApplication();
		for (Intent i; (i = shadowOf(context).getNextStartedService()) != null; ) {
			if (i.getComponent().getClassName().equals(FeedService.class.getName()))
				Robolectric.buildIntentService(FeedService.class, i).create().handleIntent();
			if (i.getComponent().getClassName().equals(MediaPlayerService.class.getName())) {
				if (player == null) player = Robolectric.buildService(MediaPlayerService.class).create().get();
				player.onStartCommand(i, 0, 1);
			}
		}
		// Lets the results of the services reach the UI before the caller looks.
		AppDriver.run(1000);
	}

	/** Picks the drawer item of that title and returns the page it shows. */
	Fragment open(String menuTitle) {
		// The drawer is found here by the NavigationSidebar fragment tag; every entry with an
		// equal title is clicked, and an unknown title clicks nothing.
		ListView drawer = app.getSupportFragmentManager().findFragmentByTag("NavigationSidebar").getView().findViewById(android.R.id.list);
		for (int i = 0; i < drawer.getCount(); i++)
			if (((Util.NavTab) drawer.getItemAtPosition(i)).getMenuTitle().equals(menuTitle)) drawer.performItemClick(null, i, i);
		AppDriver.run(1000);
		runServices();
		return app.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/**
	 * Depth-first collection of every TextView's text, empty ones included, into out, which is
	 * also returned so calls can be nested.
	 */
	static List<String> texts(View v, List<String> out) {
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/**
	 * The shadow of the page's inner_web WebView, which records what the page loaded.
	 */
	static ShadowWebView web(View page) {
		return shadowOf((WebView) page.findViewById(R.id.inner_web));
	}

	@Test
	public void theHomePageShowsEveryTileOfTheConfig() {
		RecyclerView tiles = app.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.list);
		// The home list must hold 11 tiles from the served config.
		assertEquals(11, tiles.getAdapter().getItemCount());
		List<String> seen = new ArrayList<>();
		boolean ad = false;
		for (int i = 0; i < 11; i++) {
			// The RecyclerView binds only visible holders, so each tile is scrolled into view and
			// given time to bind before its holder is read.
			tiles.scrollToPosition(i);
			AppDriver.run(200);
			View tile = tiles.findViewHolderForAdapterPosition(i).itemView;
			texts(tile, seen);
			// True once any tile's tabletadcontainer has an AdView as its first child.
			ad |= tile.findViewById(R.id.tabletadcontainer) != null && ((ViewGroup) tile.findViewById(R.id.tabletadcontainer)).getChildAt(0) instanceof AdView;
		}
		for (String title : new String[] {"Local Conditions and Forecast", "Radar", "Safety Net Alerts", "Top Stories", "Latest Article",
				"School Closings", "Weather Cameras", "Station Weather", "Latest posts", "Play", "Submit a Photo"})
			assertTrue(title, seen.contains(title));
		assertTrue(ad);
		// A saved place gives the first tile conditions to show; after three seconds its
		// temperature must be visible as 65 degrees.
		com.sybemex.forecastsdk.controllers.BSForecastLocationManager.getInstance().addLocation(34.7, -86.6, "bramford", "Bramford");
		tiles.scrollToPosition(0);
		AppDriver.run(3000);
		TextView temperature = tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.current_temp);
		assertTrue(temperature.isShown() && temperature.getText().toString().equals("65\u00ba"));
	}

	@Test
	public void theNewsPageListsTheFeedsItemsAndOpensAnArticle() {
		GridView list = open("News").getView().findViewById(R.id.list);
		AppDriver.run(1000);
		// Titles of both feed items must be among the visible texts of the list.
		List<String> seen = texts(list, new ArrayList<>());
		assertTrue(seen.contains("Storms expected across Bramford tonight"));
		assertTrue(seen.contains("Cedar Creek flooding: what to know"));

		int at = 0;
		while (!((Cursor) list.getItemAtPosition(at)).getString(1).equals("Cedar Creek flooding: what to know")) at++;
		// Column 1 of each row's cursor holds the title; the loop above stops at the row with the
		// wanted title, and the click opens that article.
		list.performItemClick(list.getChildAt(at), at, list.getItemIdAtPosition(at));
		Intent article = shadowOf(app).getNextStartedActivity();
		// The started intent is handed to a TabletArticlesActivity built here, whose
		// articles_view_pager fragment must show the chosen article.
		TabletArticlesActivity screen = Robolectric.buildActivity(TabletArticlesActivity.class, article).setup().get();
		AppDriver.run(1000);
		assertTrue(shownArticle(screen.getSupportFragmentManager().findFragmentByTag("articles_view_pager")).contains("<h3>Cedar Creek flooding: what to know</h3>"));
	}

	/** A second feed (stubs/server/data/more-news.xml): a media size that is no number, a second description, an image in the text. */
	@Test
	public void aFeedWithUnusualItemsIsStoredWhole() {
		ContentValues row = new ContentValues();
		row.put("url", "https://feeds.example/more-news.xml");
		// Registers a second feed and keeps the id the provider returns, so the query below reads
		// only this feed's items.
		long feed = ContentUris.parseId(app.getContentResolver().insert(FeedProvider.Feeds.CONTENT_URI, row));
		// The refresh is requested with no FeedService.LastUpdate stored, as on a first download.
		app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().remove("FeedService.LastUpdate").commit();
		FeedService.refresh(app);
		runServices();
		Cursor items = app.getContentResolver().query(FeedProvider.Items.CONTENT_URI, new String[] {"title", "description"}, "feed = ?",
				new String[] {String.valueOf(feed)}, "date DESC");
		// Both items of the feed must be stored, newest first, with the first item's description
		// kept in full.
		assertEquals(2, items.getCount());
		items.moveToFirst();
		assertTrue(items.getString(1), items.getString(1).contains("fell for ten minutes."));
		items.close();
	}

	/** The page the article pager shows: its web view's content. */
	static String shownArticle(Fragment articles) {
		// instantiateItem on the pager's adapter returns the fragment of the current page; its web
		// view's last loadDataWithBaseURL call holds the article HTML.
		ViewPager pager = articles.getView().findViewById(R.id.feed_pager);
		Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		return web(shown.getView()).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void theArticlePageShowsTheFeedsNewestArticle() {
		Fragment page = open("Article");
		AppDriver.run(1000);
		assertTrue(shownArticle(page).contains("<h3>Storms expected across Bramford tonight</h3>"));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void onATabletTheArticlePageIsTheTabletsArticleView() {
		// On a phone and, in the next test, on a tablet the Article page must show the feed's
		// newest article.
		Fragment page = open("Article");
		AppDriver.run(1000);
		// With sw600dp the page class itself must be RSSArticleView.
		assertEquals(RSSArticleView.class, page.getClass());
		assertTrue(shownArticle(page).contains("<h3>Storms expected across Bramford tonight</h3>"));
	}

	/** A pushed article, turned to the next one, keeps that one when the screen is rebuilt (as when the device turns). */
	@Test
	public void aPushedArticleTurnedToTheNextStaysWhenTheScreenIsRebuilt() {
		// The push opens the given article in the news feed's pager.
		MobileMetActivity main = (MobileMetActivity) IntentReceiverTest.openPush("std-rss", "news", "https://www.weather-site.example/news/storms-tonight");
		Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		assertTrue(shownArticle(page).contains("<h3>Storms expected across Bramford tonight</h3>"));
		((ViewPager) page.getView().findViewById(R.id.feed_pager)).setCurrentItem(1, false);
		String turnedTo = shownArticle(page);

		ActivityController<?> screen = ReflectionHelpers.getField(shadowOf(main), "controller");
		// The Robolectric controller read from the activity's shadow rebuilds the activity, as a
		// device rotation does.
		screen.recreate();
		AppDriver.run(1000);
		// The rebuilt activity's page must show the article turned to, not the pushed one.
		assertEquals(turnedTo, shownArticle(((MobileMetActivity) screen.get()).getSupportFragmentManager().findFragmentById(R.id.fragment_container)));
	}

	@Test
	public void theWebPageLoadsItsAddress() {
		assertEquals("https://www.weather-site.example/school-closings", web(open("School Closings").getView()).getLastLoadedUrl());
	}

	@Test
	public void theTwitterPageLoadsTheTimeline() {
		// The timeline page loads HTML data rather than an address; the widget markup must name
		// the account and widget id.
		ShadowWebView.LoadDataWithBaseURL timeline = web(open("Twitter").getView()).getLastLoadDataWithBaseURL();
		assertTrue(timeline.data.contains("href=\"https://www.twitter.com/stationwx\" data-widget-id=\"100200300\""));
	}

	/** Opens the audio page and presses Play; the stand-in player knows the stream (test setup). */
	View playRadio() {
		// Registers the stream so the shadow MediaPlayer knows it: 600000 ms long and prepared 100
		// ms after the request.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://stream.example/station-mp3-64"), new ShadowMediaPlayer.MediaInfo(600000, 100));
		View page = open("Radio").getView();
		page.findViewById(R.id.media_player_play).performClick();
		// Pressing Play starts the player service; runServices delivers that command to the shared
		// service.
		runServices();
		return page;
	}

	@Test
	public void theAudioPageStartsAndStopsThePlayer() {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		View page = playRadio();
		// While playing, notification 1 is posted with the station title; pressing Stop must
		// remove it.
		Notification playing = shadowOf(notifications).getNotification(1);
		assertNotNull(playing);
		assertEquals("Weather Radio", playing.extras.getString(Notification.EXTRA_TITLE));

		page.findViewById(R.id.media_player_stop).performClick();
		runServices();
		assertNull(shadowOf(notifications).getNotification(1));
	}

	@Test
	public void unpluggingTheHeadphonesPausesTheStream() {
		playRadio();
		MediaPlayer stream = ReflectionHelpers.getField(player, "mediaPlayer");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(stream).getState());
		// The noisy-audio broadcast is what the system sends when headphones are unplugged;
		// runServices then passes on any service command it led to.
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		AppDriver.run(200);
		runServices();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(stream).getState());
	}

	@Test
	public void aDuckedStreamGetsItsVolumeBackAndStopGivesUpFocus() {
		View page = playRadio();
		MediaPlayer stream = ReflectionHelpers.getField(player, "mediaPlayer");
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
		// A transient loss that allows ducking drops the stream's volume to 0.1, and regaining
		// focus restores 1.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		assertEquals(0.1f, shadowOf(stream).getLeftVolume(), 0);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertEquals(1f, shadowOf(stream).getLeftVolume(), 0);

		page.findViewById(R.id.media_player_stop).performClick();
		runServices();
		// Stopping must give up audio focus with the same listener that received the focus
		// changes.
		assertEquals(focus, shadowOf(audio).getLastAbandonedAudioFocusListener());
	}
}
