/*
 * Gives every activity that extends this class one back-button rule: back does nothing while
 * StateManager reports loading, and a logged-out user is sent to a configured fallback class
 * instead of the previous screen.
 */
package com.sybemex.bsalerts.bsalerts.activities;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.sybemex.bsalerts.bsalerts.NotificationsManager;
import com.sybemex.bsalerts.bsalerts.UniversalSettings;
import com.sybemex.bsalerts.bsalerts.managers.StateManager;

/**
 * BaseActivity
 *
 * Base class for the activities in the module.
 *
 */
public class BaseActivity extends AppCompatActivity {


    @Override
    public void onBackPressed() {
        if (!StateManager.getInstance().isLoading()) {
            NotificationsManager notificationsManager = NotificationsManager.getInstance();
            if (notificationsManager.isLoggedIn() || UniversalSettings.loggedOutBackClass == null) {
                super.onBackPressed();
            } else {
                Intent intent = new Intent(this, UniversalSettings.loggedOutBackClass);
                // CLEAR_TASK only works together with NEW_TASK, so the current stack is dropped
                // and the fallback screen becomes the root of a fresh task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

}
