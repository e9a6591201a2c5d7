/*
 * Shows the splash layout and posts splashTask to this activity's handler to run 1500 ms after
 * creation. SplashFinisher performs whatever follows.
 */
package com.bradanor.mobilemet.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.bradanor.mobilemet.R;

public class SplashScreenActivity extends Activity {

	final Handler handler = new Handler();

	private final Runnable splashTask = new SplashFinisher(this, (byte) 0);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen_layout);

		handler.postDelayed(splashTask, 1500);
	}
	
}
