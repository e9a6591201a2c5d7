/*
 * Fragment code that styles the welcome and enable texts from StringManager and FontColorManager
 * and binds a check box to NotificationsManager's login state. Flipping the box calls
 * toggleAlerts, and whatever the outcome the box is set back to isLoggedIn, so it shows the real
 * state rather than the tap. The handler set through setOnLoggedInHandler hears success only when
 * the device ended up logged in, and it hears every failure.
 */
package com.sybemex.bsalerts.bsalerts.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sybemex.bsalerts.bsalerts.NotificationsManager;
import com.sybemex.bsalerts.bsalerts.R;
import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;
import com.sybemex.bsalerts.bsalerts.managers.FontColorManager;
import com.sybemex.bsalerts.bsalerts.managers.StringManager;

/**
 * Welcome text and the switch that enables alerts (registering this device with the alerts server)
 * or disables them. The logged-in handler is told once alerts are enabled.
 */
public class SettingsFragment extends BaseFragment {

    /**
     * Optional; null means no one is told of the outcome.
     */
    private CompletionHandler onLoggedInHandler;
    private CheckBox enableCheckBox;

    /**
     * Must be set before the toggle completes to be notified; a later call replaces the previous
     * handler.
     */
    public void setOnLoggedInHandler(CompletionHandler handler) {
        onLoggedInHandler = handler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        TextView welcomeTextView = (TextView) rootView.findViewById(R.id.alerts_welcome_text_view);
        welcomeTextView.setText(StringManager.getInstance().alertWelcomeTextSettings);
        welcomeTextView.setTextColor(FontColorManager.getInstance().settingsWelcomeTextViewColor);
        welcomeTextView.setTypeface(FontColorManager.getInstance().settingsWelcomeTextViewFont);

        TextView enableTextView = (TextView) rootView.findViewById(R.id.enable_alerts_text_view);
        enableTextView.setText(StringManager.getInstance().enableSafetyNetAlertsToggleText);
        enableTextView.setTextColor(FontColorManager.getInstance().settingsEnableAlertsTextViewColor);
        enableTextView.setTypeface(FontColorManager.getInstance().settingsEnableAlertsTextViewFont);

        enableCheckBox = (CheckBox) rootView.findViewById(R.id.enable_alerts_check_box);
        // Set before the listener is attached, so the initial state does not trigger a toggle.
        enableCheckBox.setChecked(NotificationsManager.getInstance().isLoggedIn());
        enableCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Setting the box back to the real state re-enters here; nothing is sent then.
                if (isChecked == NotificationsManager.getInstance().isLoggedIn()) {
                    return;
                }
                showProgress();
                NotificationsManager.getInstance().toggleAlerts(isChecked, new CompletionHandler() {
                    @Override
                    public void onSuccess() {
                        hideProgress();
                        enableCheckBox.setChecked(NotificationsManager.getInstance().isLoggedIn());
                        // After a successful disable, isLoggedIn is false, so the logged-in
                        // handler is not told.
                        if (NotificationsManager.getInstance().isLoggedIn() && onLoggedInHandler != null) {
                            onLoggedInHandler.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        hideProgress();
                        // The box shows whatever isLoggedIn now reports, which after a failure may
                        // still be the state before the tap.
                        enableCheckBox.setChecked(NotificationsManager.getInstance().isLoggedIn());
                        presentError("There was a problem updating your subscription.");
                        // Failures are passed on whether the request was to enable or to disable.
                        if (onLoggedInHandler != null) {
                            onLoggedInHandler.onFailure(error);
                        }
                    }
                });
            }
        });

        return rootView;
    }
}
