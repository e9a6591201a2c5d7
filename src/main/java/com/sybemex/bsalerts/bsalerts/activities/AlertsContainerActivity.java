package com.sybemex.bsalerts.bsalerts.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sybemex.bsalerts.bsalerts.NotificationsManager;
import com.sybemex.bsalerts.bsalerts.R;
import com.sybemex.bsalerts.bsalerts.UniversalSettings;
import com.sybemex.bsalerts.bsalerts.fragments.AlertLocationsFragment;
import com.sybemex.bsalerts.bsalerts.fragments.AlertsContainerFragment;
import com.sybemex.bsalerts.bsalerts.fragments.SettingsFragment;
import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;
import com.sybemex.bsalerts.bsalerts.managers.AlertStorageManager;
import com.sybemex.bsalerts.bsalerts.managers.FontColorManager;
import com.sybemex.bsalerts.bsalerts.managers.StringManager;

/**
 * BaseActivity >> AlertsContainerActivity
 *
 * This class creates an AlertsContainerFragment (or a SettingsFragment while logged out) in its
 * content view and handles onCreateOptionsMenu and onOptionsItemSelected for it.
 *
 * The AlertsContainerFragment can be accessed using the containerFragment reference
 *
 */
public class AlertsContainerActivity extends BaseActivity {

    // The ID of the settings menuitem from the alerts container menu, used in onOptionsItemSelected
    private static final int settingsID = R.id.settings;

    // Static reference to self.
    public static AlertsContainerActivity alertsContainerActivity;

    // Whether a fragment has already been added to the frame layout.
    private boolean containerAdded = false;

    // Flag denoting whether the container fragment is shown currently or not. Used to determine which menu to inflate and add its
    // menubuttons to the toolbar's menu.
    private boolean containerShown = false;

    // Reference to the container fragment for children fragments
    private AlertsContainerFragment containerFragment = null;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alerts_container);

        // Set on every onCreate, so the static reference always points at the most recently
        // created instance.
        alertsContainerActivity = this;

        AlertStorageManager storageManager = AlertStorageManager.getInstance();

        // Determine if we should show the settings container fragment or the inbox container
        // fragment to start off with.
        if (!NotificationsManager.getInstance().isLoggedIn() && UniversalSettings.showSettingsWhenLoggedOut) {
            // This frame takes the container id, so the settings fragment and a later container
            // fragment both go into it.
            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.setId(R.id.alerts_container_fragment);
            setContentView(frameLayout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The settings fragment is added only on a fresh start; a fragment restored after
            // recreation is looked up so it gets the logged-in handler as well.
            FragmentManager fragmentManager = getSupportFragmentManager();
            SettingsFragment fragment = null;
            if (savedInstanceState == null) {
                fragment = new SettingsFragment();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (!containerAdded) {
                    ft.add(R.id.alerts_container_fragment, fragment)
                            .commit();
                    containerAdded = true;
                } else {
                    ft.replace(R.id.alerts_container_fragment, fragment).commit();
                }
            } else if (fragmentManager.findFragmentById(R.id.alerts_container_fragment) instanceof SettingsFragment) {
                fragment = (SettingsFragment) fragmentManager.findFragmentById(R.id.alerts_container_fragment);
                containerAdded = true;
            }
            if (fragment != null) {
                // Register the handler for when the user is logged in.
                fragment.setOnLoggedInHandler(new CompletionHandler() {
                    @Override
                    public void onSuccess() {
                        showContainerFragment(null);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        error.printStackTrace();
                    }
                });
            }
        } else {
            showContainerFragment(savedInstanceState);
        }

        // Lock portrait orientation if requested.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        // Center the toolbar's title text if requested.
        if (UniversalSettings.centerToolbarTitleText) {
            // setDisplayOptions(int) replaces every display flag, so the normal title is hidden
            // and only the custom view shows.
            getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.center_toolbar);
            TextView tv = (TextView)getSupportActionBar().getCustomView().findViewById(R.id.toolbar_title);
            // The title is copied into the custom view once; later changes to the activity title
            // do not reach it.
            tv.setText(getTitle());
            tv.setTypeface(FontColorManager.getInstance().toolbarTextTypeface);
            tv.setTextColor(FontColorManager.getInstance().toolbarTextColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontColorManager.getInstance().toolbarTextSize);
            tv.invalidate();
        }

        if (UniversalSettings.backButtonAlertsContainer) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the container screen has a menu.
        MenuInflater inflater = getMenuInflater();
        // containerShown is false while the logged-out settings screen is up, so no menu is
        // inflated until showContainerFragment runs and invalidates the menu.
        if (containerShown) {
            if (!UniversalSettings.addRegisterToggleToPreferences) {
                inflater.inflate(R.menu.alerts_container_menu, menu);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        // The settings item is handled fully here and returns true without calling super.
        if (id == settingsID) {
            Intent intent = new Intent(this, SettingsActivity.class);
            intent.putExtra("fromAlertsContainerActivity", true);
            startActivity(intent);
        } else {
            // Home goes through onBackPressed, so the loading and logged-out rules in BaseActivity
            // apply; the item is still passed to super for the result.
            if (id == android.R.id.home) {
                onBackPressed();
            }
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    //------------------------------------------------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 282 is handled only here and never forwarded to the locations fragment;
            // a dialog appears only on RESULT_OK with ADDED_NEW_LOC set.
            case 282:
                if (Activity.RESULT_OK == resultCode) {
                    boolean didEditLocs = data.getBooleanExtra("ADDED_NEW_LOC", false);
                    if (didEditLocs) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        StringManager stringManager = StringManager.getInstance();
                        builder.setMessage(stringManager.addLocationPopupMessage)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    // The button only closes the dialog.
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                }).show();
                    }
                }
                break;
            default:
                // Pass these activity results down to the locations fragment in the container fragment.
                if (containerFragment != null && containerFragment.getCurrentTabIndex() == 1) {
                    AlertLocationsFragment locationsFragment = containerFragment.getLocationFragment();
                    if (locationsFragment != null) {
                        locationsFragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        NotificationsManager notificationsManager = NotificationsManager.getInstance();
        // Pings on every resume, including the first one after onCreate.
        notificationsManager.ping();

        // Update reference to the container fragment.
        if (containerFragment == null && containerShown) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            containerFragment = (AlertsContainerFragment) fragmentManager.findFragmentById(R.id.alerts_container_fragment);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (alertsContainerActivity == this) {
            alertsContainerActivity = null;
        }
    }

    // Shows the alerts container fragment, adding it or replacing the fragment already shown.
    final void showContainerFragment(Bundle savedInstanceState) {
        // This is set before the savedInstanceState check, so after recreation the menu is still
        // inflated and onResume can find the restored fragment.
        containerShown = true;
        if (savedInstanceState == null) {
            AlertsContainerFragment fragment = new AlertsContainerFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (!containerAdded) {
                containerAdded = true;
                ft.add(R.id.alerts_container_fragment, fragment)
                        .commit();
            } else {
                ft.replace(R.id.alerts_container_fragment, fragment).commit();
                // The menu is rebuilt only when replacing, because it was first built while the
                // settings fragment was shown and had no container items.
                invalidateOptionsMenu();
            }
            containerFragment = fragment;

            // These intent extras apply only to a freshly created fragment, not to one restored
            // after recreation.
            if (getIntent().getBooleanExtra("removeInbox", false)) {
                fragment.removeInbox();
            }
            if (getIntent().getBooleanExtra("removePreferences", false)) {
                fragment.removePreferences();
            }
        }
    }

}
