package com.sybemex.bsalerts.bsalerts.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sybemex.bsalerts.bsalerts.R;
import com.sybemex.bsalerts.bsalerts.fragments.AlertPreferencesFragment;

/**
 * BaseActivity >> AlertPreferencesActivity
 *
 * A very simple activity containing a single framelayout, to which an AlertPreferencesFragment is added;
 * all the work is done in the Preferences fragment.
 */
public class AlertPreferencesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_preferences);

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(R.id.preferences_fragment);
        // This second setContentView replaces the inflated layout with a bare FrameLayout that
        // carries the fragment container id, so the fragment added below fills the whole screen.
        setContentView(frameLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // On recreation the fragment manager restores the fragment by itself, so it is added only
        // on a fresh start; adding it again would stack a second copy.
        if (savedInstanceState == null) {
            AlertPreferencesFragment fragment = new AlertPreferencesFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.preferences_fragment, fragment)
                    .commit();
        }

        // Lock portrait orientation if requested.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }



}
