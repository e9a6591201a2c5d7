package com.sybemex.bsalerts.bsalerts.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sybemex.bsalerts.bsalerts.R;
import com.sybemex.bsalerts.bsalerts.fragments.SettingsFragment;

/**
 * BaseActivity >> SettingsActivity
 *
 * A very simple activity containing a single framelayout, to which a SettingsFragment is added;
 * all the work is done in the Settings fragment.
 */
public class SettingsActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is replaced at once by the FrameLayout below, whose id is the fragment
        // container.
        setContentView(R.layout.activity_settings);

        // Create a simple frame layout to hold the settings fragment.
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(R.id.settings_fragment);
        setContentView(frameLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // On recreation the fragment manager restores the settings fragment, so it is added only
        // on a fresh start to avoid a second copy.
        if (savedInstanceState == null) {
            SettingsFragment fragment = new SettingsFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.settings_fragment, fragment)
                    .commit();
        }

        // Lock portrait orientation if requested.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }


}
