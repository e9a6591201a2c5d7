/*
 * Acts as the app's entry screen: it sends an intent's "tab" extra on to MobileMetActivity, or
 * shows a splash and then opens the main activity once configuration is ready. Routing runs once
 * per instance, in whichever of onResume or onNewIntent comes first, and is guarded by the resumed
 * flag. After the splash, proceedToMain moves through one stage per call: UI download, then
 * product download, then launch. The download listener callbacks set a flag and call proceedToMain
 * again to reach the next stage. Location updates are requested on each resume and cancelled 4
 * seconds after each pause.
 */
package com.bradanor.mobilemet.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.application.SybeMexApplication.TabType;
import com.bradanor.mobilemet.listeners.ProductDownloadListener;
import com.bradanor.mobilemet.listeners.UIDownloadListener;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class LandingPageActivity extends Activity
		implements ProductDownloadListener, UIDownloadListener {
	SybeMexApplication application;
	/**
	 * Created with the activity on the main thread, so all posted runnables, including the delayed
	 * location cancel, run there.
	 */
	final Handler handler = new Handler();
	/**
	 * Both runnables are posted by scheduleSplashExit. Only the slow one is removed in onPause;
	 * onResume posts it again while it has not yet proceeded.
	 */
	private final Runnable slowStartRunnable = new LandingPageStarter( this, (byte) 0 );
	private final Runnable fastStartRunnable = new SplashScreenTicker( this, (byte) 0 );

	ImageView splashImage;
	String splashMessage;
	private boolean resumed = false;
	/**
	 * Set only when the slow runnable is posted; it tells onResume to post it again after onPause
	 * removed it.
	 */
	boolean slowStartPending = false;
	/**
	 * Saved in onSaveInstanceState, so a recreated activity skips the splash and goes straight to
	 * proceedToMain.
	 */
	private boolean splashShown;
	boolean secondarySplashShown;
	/**
	 * Latest intent from onNewIntent; handleIntentTab prefers it to getIntent.
	 */
	private Intent pendingIntent = null;

	/**
	 * Stage flags for proceedToMain, set only by the download listener callbacks.
	 */
	private boolean uiDownloaded = false;
	private boolean productsDownloaded = false;

	protected void onCreate( Bundle savedInstance ) {
		application = SybeMexApplication.getInstance();
		super.onCreate( savedInstance );
		Fabric.with(this, new Crashlytics());

		this.splashShown = false;
		// A fresh launch has a null bundle, so both splash flags stay false.
		if ( savedInstance != null ) {
			this.splashShown = savedInstance.getBoolean("showedSplashScreen", false);
			this.secondarySplashShown = savedInstance.getBoolean( "showedSecondarySplashScreen", false );
		}

		this.splashMessage = getString( R.string.landingPageSplashMessage );
		this.setContentView( R.layout.element_activity_landingpage );
		this.splashImage = (ImageView)this.findViewById( R.id.backgroundImage );
	}

	/**
	 * Both paths wait 1400 ms; an empty splash message string picks the slow runnable and marks it
	 * pending.
	 */
	private void scheduleSplashExit() {
		if ( hasSplashMessage() )
			handler.postDelayed( fastStartRunnable, 1400L );
		else {
			handler.postDelayed( slowStartRunnable, 1400L );
			slowStartPending = true;
		}
		// Set when the exit is scheduled, not when it runs, so a recreation within the 1.4 s skips
		// the splash.
		splashShown = true;
	}

	final boolean hasSplashMessage() {
		return !splashMessage.isEmpty();
	}

	/**
	 * Called as the ticker shows the message's splash image: one cycle later it proceeds to main.
	 */
	final void updateSplashMessage() {
		secondarySplashShown = true;
	}

	protected void onResume() {
		super.onResume();
		this.application.requestLocationUpdates( SybeMexApplication.UpdateRequestSource.LANDING_PAGE );
		// The routing below runs only once per instance. Whichever of onResume or onNewIntent
		// comes first performs it; a later new intent still routes its tab.
		if ( !resumed ) {
			resumed = true;
			// A true result means the activity is already finishing, so popup and splash handling
			// must not run.
			if ( handleIntentTab() )
				return;
			handlePopupRequest();
			// If the main tab host already exists, this screen simply closes instead of showing
			// the splash.
			if ( application.isTabHostRunning() )
				finish();
			else if ( splashShown )
				proceedToMain();
			else
				scheduleSplashExit();
		} else if ( slowStartPending )
			handler.postDelayed( slowStartRunnable, 1400L );
	}

	protected void onNewIntent( Intent intent ) {
		super.onNewIntent( intent );
		this.pendingIntent = intent;
		this.setIntent( intent );
		// After the first routing, a new intent with a valid tab is still routed; one without a
		// tab changes nothing.
		if ( resumed && handleIntentTab() )
			return;
		if ( !resumed ) {
			resumed = true;
			if ( handleIntentTab() )
				return;
			handlePopupRequest();
			if ( application.isTabHostRunning() )
				finish();
			else if ( splashShown )
				proceedToMain();
			else
				scheduleSplashExit();
		}
	}

	@Override
	protected void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState( outState );
		outState.putBoolean( "showedSplashScreen", splashShown );
		outState.putBoolean( "showedSecondarySplashScreen", secondarySplashShown );
	}

	protected void onPause() {
		super.onPause();
		// The fast runnable keeps running while paused and is removed only in onDestroy.
		handler.removeCallbacks( slowStartRunnable );

		// Cancellation is delayed 4000 ms rather than done at once.
		handler.postDelayed( new Runnable() {
			@Override
			public final void run() {
				application.cancelLocationUpdates( SybeMexApplication.UpdateRequestSource.LANDING_PAGE );
			}
		}, 4000 );
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks( fastStartRunnable );
		// Unregisters so the config stops calling back into a destroyed activity.
		application.config.removeUIDownloadListener(this);
		application.config.removeProductDownloadListener(this);
	}

	/**
	 * Example: the first call finds uiDownloaded false and starts the UI refresh. uiDownloaded()
	 * then calls again and reaches the product stage. productsDownloaded() calls a third time and
	 * launches.
	 */
	final void proceedToMain() {
		final SybeMexApplication application = (SybeMexApplication)this.getApplication();

		if (!uiDownloaded) {

			// Wait for the ui to download and then move on.
			application.config.addUIDownloadListener(this);
			application.config.init(this.getApplicationContext());
			application.config.refreshDynamicUI(this.getApplicationContext());

		} else if (!productsDownloaded) {

			// Wait for the products to download and then move on.
			application.config.addProductDownloadListener(this);
			application.config.refreshProductConfig(getApplicationContext());

		} else {

			// Make sure we are not listening anymore.
			application.config.removeUIDownloadListener(this);
			application.config.removeProductDownloadListener(this);

			this.startActivity(new Intent(this, MobileMetActivity.class));
			this.finish();
			// Passing 0 for both animations disables the transition.
			this.overridePendingTransition(0, 0); //ignore the transition between splash and first tab

		}
	}

	/**
	 * Returns false only when the intent has no valid "tab" extra. Otherwise it finishes the
	 * activity and returns true. Example: tab="FOO" with no matching constant gives null, so it
	 * returns false.
	 */
	private boolean handleIntentTab() {
		Intent intent = pendingIntent != null ? pendingIntent : getIntent();
		TabType tabType = getTabType( intent );
		int tabSwitchCookie = intent.getIntExtra("tabSwitchCookie", 0);
		String dataId = intent.getStringExtra("dataID");
		String dataUrl = intent.getStringExtra("dataURL");
		Boolean deepLink = intent.getBooleanExtra("deepLink", false);
		if ( tabType == null )
			return false;

		if ( !deepLink ) {
			// A false result means the tab host could not take the request, so MobileMetActivity
			// is started with the tab and cookie instead.
			if ( !application.requestTab( tabType ) ) {
				// tab host isn't running, need to restart it.
				Intent mainIntent = new Intent( this, MobileMetActivity.class );
				mainIntent.putExtra("tab", tabType.toString());
				mainIntent.putExtra("deepLink", deepLink);
				mainIntent.putExtra("tabSwitchCookie", tabSwitchCookie);
				this.startActivity( mainIntent );
			}
		} else {
			// Deep link: open the main activity with the link data.
			Intent mainIntent = new Intent( this, MobileMetActivity.class );
			mainIntent.putExtra("tab", tabType.toString());
			mainIntent.putExtra("dataID", dataId);
			mainIntent.putExtra("dataURL", dataUrl);
			mainIntent.putExtra("deepLink", deepLink);
			mainIntent.putExtra("tabSwitchCookie", tabSwitchCookie);
			// Clears any earlier tab request, so the deep-link tab passed in the intent is the one
			// that applies.
			application.clearRequestedTab();
			this.startActivity( mainIntent );
		}

		finish();
		return true;
	}

	private void handlePopupRequest() {
		Intent intent = getIntent();
		// 0 means no popup was requested.
		int popupMessageId = intent.getIntExtra( "requestedPopupMessage", 0 );
		if ( popupMessageId != 0 )
			application.requestPopupMessage( popupMessageId );
	}

	/**
	 * Returns null when the extra is missing or names no TabType constant; valueOf is
	 * case-sensitive.
	 */
	private static TabType getTabType( Intent intent ) {
		String tabTypeName = intent.getStringExtra( "tab" );
		if ( tabTypeName != null ) {
			try {
				return TabType.valueOf( tabTypeName );
			} catch ( IllegalArgumentException ex ) {
				// Do nothing; will return null.
			}
		}
		return null;
	}

	@Override
	public void uiDownloaded() {
		uiDownloaded = true;
		proceedToMain();
	}

	@Override
	public void productsDownloaded() {
		productsDownloaded = true;
		proceedToMain();
	}
}
