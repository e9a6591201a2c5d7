/*
 * Loads the privacy policy page into a WebView, building the address from two string resources.
 * Each visible period is wrapped in a FlurryAgent session, and an event and a page view are logged
 * through Util.
 */
package com.bradanor.mobilemet.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.flurry.android.FlurryAgent;

public class PrivacyPolicyActivity extends Activity {

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_policy);
		
		WebView wv = (WebView)findViewById(R.id.privacy_webview);
		wv.loadUrl(String.format("http://%s%s", 
				getString(R.string.site_url),
				getString(R.string.policy_path)));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.flurry_id));
		
		// Log the visit to this page
		Util.logEvent(this.getApplicationContext(), "privacy page entered");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Ends the session opened in onStart.
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Util.logPageView(getApplicationContext(), this);
	}
}
