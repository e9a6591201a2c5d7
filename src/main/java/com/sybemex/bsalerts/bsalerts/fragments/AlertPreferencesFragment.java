/*
 * Shows the active location's alert types grouped by category, with an optional master switch that
 * registers or deactivates alerts. loadAlertTypes rebuilds the category list and the
 * category-to-types map from the location's subscriptions and passes them to the adapter.
 * updateViewState shows or hides the header, list and logged-out message according to the login
 * state. onResume reloads the local data and then, unless a check box update is still pending,
 * fetches subscriptions from the server and reloads again. Toggling a check box changes the model
 * locally, rebuilds the lists and sends the change, with the updating flag set until the request
 * completes.
 */
package com.sybemex.bsalerts.bsalerts.fragments;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sybemex.bsalerts.bsalerts.NotificationsManager;
import com.sybemex.bsalerts.bsalerts.R;
import com.sybemex.bsalerts.bsalerts.UniversalSettings;
import com.sybemex.bsalerts.bsalerts.adapters.AlertPreferencesAdapter;
import com.sybemex.bsalerts.bsalerts.handlers.CompletionHandler;
import com.sybemex.bsalerts.bsalerts.managers.FontColorManager;
import com.sybemex.bsalerts.bsalerts.managers.StateManager;
import com.sybemex.bsalerts.bsalerts.managers.StringManager;
import com.sybemex.bsalerts.bsalerts.models.AlertType;
import com.sybemex.bsalerts.bsalerts.models.StnLocation;

import java.util.ArrayList;
import java.util.HashMap;

public class AlertPreferencesFragment extends BaseFragment implements AlertPreferencesAdapter.AlertPreferencesAdapterItemClickListener {

    /**
     * Category names in the order they are first met while iterating the location's subscriptions;
     * each name appears once and is a key of alertTypesByCategory.
     */
    private ArrayList<String> categories;
    /**
     * Maps each category to its alert types. Both collections are replaced with new objects on
     * every loadAlertTypes call, and the adapter is then given the new references through its
     * setters.
     */
    private HashMap<String, ArrayList<AlertType>> alertTypesByCategory;
    private ListView listView;
    /**
     * Created once by setupAdapter and then reused, even when the view is created again; null
     * means it has not been created yet.
     */
    private AlertPreferencesAdapter adapter;
    private TextView loggedOutMessage;

    private LinearLayout headerLayout;
    private TextView headerTextView;
    private TextView informationTextView;

    private TextView toggleAlertsTextView;
    /**
     * Assigned only when the register toggle row is shown; otherwise it stays null, as does
     * toggleAlertsTextView, which is why updateViewState checks both for null.
     */
    private SwitchCompat alertSwitch;

    /**
     * True while an updateSubscriptions request started from a check box is pending; onResume
     * skips its server refresh while this is set.
     */
    boolean updating = false;

    // Overriden Methods
    /////////////////////////////////////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // The forced-phone layout is used when the default locations layout setting is on.
        if (UniversalSettings.defaultLocationsLayout) {
            rootView = inflater.inflate(R.layout.fragment_force_phone_alert_preferences, container, false);
        }
        else {
            rootView = inflater.inflate(R.layout.fragment_alert_preferences, container, false);
        }

        loggedOutMessage = (TextView)rootView.findViewById(R.id.logged_out_message);
        loggedOutMessage.setTextColor(FontColorManager.getInstance().emptyStateTextViewColor);
        loggedOutMessage.setTypeface(FontColorManager.getInstance().emptyStateTextViewFont);

        headerLayout = (LinearLayout)rootView.findViewById(R.id.preferences_header);
        // The toggle row replaces the header only when the register toggle is enabled and the
        // master toggle is not hidden; in every other case the logged-out message gets the login
        // notice text instead.
        if (UniversalSettings.addRegisterToggleToPreferences && !UniversalSettings.hideMasterAlertToggle) {
            headerLayout.setVisibility(View.GONE);
            LinearLayout toggleLayout = (LinearLayout)rootView.findViewById(R.id.toggle_registration_layout);
            toggleLayout.setBackgroundColor(FontColorManager.getInstance().preferencesCustomDisableAlertsBackgroundColor);
            toggleLayout.setVisibility(View.VISIBLE);

            toggleAlertsTextView = (TextView)rootView.findViewById(R.id.toggle_alerts_text_view);
            toggleAlertsTextView.setTextColor(FontColorManager.getInstance().preferencesCustomDisableAlertsTextViewColor);
            toggleAlertsTextView.setTypeface(FontColorManager.getInstance().preferencesCustomDisableAlertsTextViewFont);

            alertSwitch = (SwitchCompat)rootView.findViewById(R.id.alert_switch);
            // Checking the switch activates and registers. Unchecking it deactivates. Both
            // completion paths hide progress and call updateViewState, which sets the switch from
            // the login state again.
            alertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        showProgress();

                        NotificationsManager.getInstance().activeAndRegister(new CompletionHandler() {
                            @Override
                            public void onSuccess() {
                                hideProgress();
                                updateViewState();
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                hideProgress();
                                updateViewState();
                                presentError("There was a problem updating your subscription.");
                            }
                        });
                    }
                    else {
                        // Unchecking while logged out does nothing. This is the case reached when
                        // updateViewState clears the switch after an activation that left the user
                        // logged out.
                        if (NotificationsManager.getInstance().isLoggedIn()) {
                            showProgress();

                            NotificationsManager.getInstance().deactivate(new CompletionHandler() {
                                @Override
                                public void onSuccess() {
                                    hideProgress();
                                    updateViewState();
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    hideProgress();
                                    updateViewState();
                                    presentError("There was a problem updating your subscription.");
                                }
                            });
                        }
                    }
                }
            });
        }
        else {
            loggedOutMessage.setText(R.string.alert_login_notice);
        }

        // The data is built before listView is looked up, so on first creation this call cannot
        // create the adapter; setupAdapter below builds it from these collections.
        loadAlertTypes();

        headerTextView = (TextView)rootView.findViewById(R.id.preferences_header_text_view);
        headerTextView.setTextColor(FontColorManager.getInstance().alertPreferencesHeaderTextViewColor);
        headerTextView.setTypeface(FontColorManager.getInstance().alertPreferencesHeaderTextViewFont);

        informationTextView = (TextView)rootView.findViewById(R.id.preferences_information_text_view);
        informationTextView.setTextColor(FontColorManager.getInstance().alertPreferencesInformationTextViewColor);
        informationTextView.setTypeface(FontColorManager.getInstance().alertPreferencesInformationTextViewFont);

        listView = (ListView)rootView.findViewById(R.id.listview);
        // If the adapter already exists from an earlier view, it is reused and attached to this
        // new list view.
        setupAdapter();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        loadAlertTypes();
        // updateViewState casts listView's adapter, so it depends on onCreateView having already
        // run setupAdapter.
        updateViewState();

        // The refresh runs only when no check box update is in flight and there is an active
        // location.
        if (!updating) {
            if (NotificationsManager.getInstance().getActivateLocation() != null) {
                //Refresh subscriptions

                StateManager.getInstance().setLoading(true);

                // The shared loading flag is set before the request and cleared on both success
                // and failure.
                NotificationsManager.getInstance().getSubscriptions(new CompletionHandler() {
                    @Override
                    public void onSuccess() {
                        StateManager.getInstance().setLoading(false);

                        // On success the list is rebuilt from the refreshed subscriptions; on
                        // failure it keeps the data loaded at the start of onResume.
                        loadAlertTypes();
                        updateViewState();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        StateManager.getInstance().setLoading(false);
                        presentError("There was a problem updating your subscription.");
                    }
                });
            }
        }
    }

    /**
     * Clicking a row does nothing here; subscription changes arrive through the change listener
     * that setupAdapter registers.
     */
    @Override
    public void itemClicked(AlertType alertType) {

    }

    // Private Methods
    //////////////////////////////////////////////////////////

    final void loadAlertTypes() {
        // New collections are made on each call, so collections already handed to the adapter are
        // never changed in place.
        categories = new ArrayList<>();
        alertTypesByCategory = new HashMap<>();

        StnLocation location = NotificationsManager.getInstance().getActivateLocation();
        // If there is no active location, or it has no UUID, both collections stay empty and the
        // list shows no rows.
        if (location != null && location.getUuid() != null) {
            // Get all alert types for location
            if ((location.getSubscriptions() != null) &&
                    (location.getSubscriptions().values().size() > 0)) {
                // For example, with subscriptions A in Weather, B in Traffic and C in Weather, the
                // result is categories [Weather, Traffic], Weather mapped to [A, C] and Traffic
                // mapped to [B].
                for (AlertType alertType : location.getSubscriptions().values()) {
                    if (!categories.contains(alertType.getCategory())) {
                        categories.add(alertType.getCategory());
                    }

                    ArrayList<AlertType> alerts = alertTypesByCategory.get(alertType.getCategory());
                    if (alerts == null) {
                        alerts = new ArrayList<>();
                        alertTypesByCategory.put(alertType.getCategory(), alerts);
                    }
                    alerts.add(alertType);
                }
            }
        }

        // There are three cases: a list view with no adapter creates one, an existing adapter
        // receives the new data and redraws, and with neither (before the view is built) the data
        // is only stored.
        if (listView != null && adapter == null) {
            setupAdapter();
        }
        else if (adapter != null) {
            // Update the views with the new data
            adapter.setCategories(categories);
            adapter.setAlertTypes(alertTypesByCategory);
            adapter.notifyDataSetChanged();
        }
    }

    final void updateViewState() {
        ((AlertPreferencesAdapter)listView.getAdapter()).notifyDataSetChanged();

        // When logged in, the list is shown and the message is hidden. The header becomes visible
        // only when the toggle row is not replacing it.
        if (NotificationsManager.getInstance().isLoggedIn()) {
            if (!UniversalSettings.addRegisterToggleToPreferences || UniversalSettings.hideMasterAlertToggle) {
                headerLayout.setVisibility(View.VISIBLE);
            }

            if (toggleAlertsTextView != null) {
                toggleAlertsTextView.setText(StringManager.getInstance().disableAlertsToggleText);
            }

            listView.setVisibility(View.VISIBLE);
            loggedOutMessage.setVisibility(View.GONE);

            if (alertSwitch != null) {
                // CompoundButton runs its change listener only when the checked state actually
                // changes, so this call reaches the switch listener set in onCreateView only if
                // the switch was unchecked.
                alertSwitch.setChecked(true);
            }
        }
        else {
            if (toggleAlertsTextView != null) {
                toggleAlertsTextView.setText(StringManager.getInstance().enableAlertsToggleText);
            }

            // When logged out, the header and list are hidden whichever layout mode is active.
            headerLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            loggedOutMessage.setVisibility(View.VISIBLE);

            if (alertSwitch != null) {
                alertSwitch.setChecked(false);
            }
        }
    }

    // Private View Methods
    //////////////////////////////////////////////////////////

    private void setupAdapter() {
        boolean firstLoad = false;

        // firstLoad is true only when no adapter exists, so the adapter and its change listener
        // are set up once per fragment instance.
        if (adapter == null) {
            firstLoad = true;
        }

        if (firstLoad) {
            // The adapter gets the current categories and map references; later data reaches it
            // through setCategories and setAlertTypes.
            adapter = new AlertPreferencesAdapter(getActivity(), categories, alertTypesByCategory, listView, false);
            adapter.setChangeListener(new AlertPreferencesAdapter.AlertPreferencesAdapterChangeListener() {
                @Override
                public void toggledCheckBox(int position, boolean checked, AlertType alertType) {
                    // The subscribed state is changed on the model and through
                    // NotificationsManager before the request is sent. The loadAlertTypes call
                    // that follows rebuilds the lists, so the list shows the new state at once.
                    alertType.setSubscribed(checked);
                    NotificationsManager.getInstance().setAlertTypeEnabled(alertType.getCode(), checked);

                    // Force a data "refresh"
                    loadAlertTypes();

                    Log.e("!", "SETTING ALERTS: (" + alertType.getCode() + ") " + checked);
                    final AlertPreferencesFragment fragment = AlertPreferencesFragment.this;
                    // updating is set before the request and cleared on both outcomes, so onResume
                    // skips its refresh in between; a failure also shows an error.
                    fragment.updating = true;
                    fragment.showProgress();

                    NotificationsManager.getInstance().updateSubscriptions(alertType, new CompletionHandler() {
                        @Override
                        public void onSuccess() {
                            fragment.hideProgress();
                            fragment.updating = false;
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            fragment.hideProgress();
                            fragment.updating = false;
                            fragment.presentError("There was a problem updating your subscription.");
                        }
                    });
                }
            });
        }

        // This runs on every call, so a newly inflated list view is always attached to the
        // existing adapter.
        adapter.setListView(listView);
        listView.setAdapter(adapter);
    }
}
