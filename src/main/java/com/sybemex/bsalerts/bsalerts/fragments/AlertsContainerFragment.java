/*
 * Hosts a FragmentTabHost with up to three tabs: inbox, locations and preferences. The locations
 * tab is always present. Inbox and preferences can be removed, which rebuilds the tabs if they are
 * already built, and whether the inbox is present decides the index of each later tab. The show
 * methods select a tab, or store it in pendingTab when the tab host does not exist yet, and
 * setupTabs applies that pending selection. The static inboxOnLoad flag, set by showInboxOnLoad,
 * is consumed by the next onResume.
 */
package com.sybemex.bsalerts.bsalerts.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.sybemex.bsalerts.bsalerts.NotificationsManager;
import com.sybemex.bsalerts.bsalerts.R;
import com.sybemex.bsalerts.bsalerts.UniversalSettings;
import com.sybemex.bsalerts.bsalerts.activities.SettingsActivity;
import com.sybemex.bsalerts.bsalerts.managers.FontColorManager;
import com.sybemex.bsalerts.bsalerts.managers.StringManager;

public class AlertsContainerFragment extends BaseFragment {

    /**
     * Static, so it is shared by every instance; the first instance to resume clears it and shows
     * its inbox.
     */
    private static boolean inboxOnLoad = false;
    private FragmentTabHost tabHost = null;
    /**
     * Set only after a setupTabs run that built two or more tabs. Until then removeInbox and
     * removePreferences only record their flag, and the next setupTabs call applies it.
     */
    private boolean tabsReady = false;
    /**
     * The tab to select once the tabs are built; -1 means none is pending.
     */
    private int pendingTab = -1;
    boolean inboxRemoved = false;
    private boolean preferencesRemoved = false;
    private Boolean cachedFlag = false;

    /**
     * Updated only by the tab change listener, so it stays 0 while the tab strip is collapsed to a
     * single tab.
     */
    int currentTabIndex = 0;

    // Class Methods
    /////////////////////////////////////////////////////////

    public static void showInboxOnLoad() {
        inboxOnLoad = true;
    }

    // Overridden Methods
    ////////////////////////////////////////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_alerts_container, container, false);

        // Setup the tabHost.
        tabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
        setupTabs();

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is passed to the child fragment tagged "locations", but only if the tab host
        // has already created it.
        if (getLocationFragment() != null) {
            getLocationFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tabs cannot be switched while the user is logged out.
        tabHost.setEnabled(NotificationsManager.getInstance().isLoggedIn());

        // This asks the activity to rebuild the options menu, which calls onCreateOptionsMenu
        // again.
        getActivity().invalidateOptionsMenu();

        if (inboxOnLoad) {
            // The flag is cleared before showing the inbox, so the request is served once.
            inboxOnLoad = false;
            showInbox();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.alerts_container_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        if (item.getItemId() == R.id.settings) {
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            // The boolean extra marks this container as the caller of SettingsActivity.
            intent.putExtra("fromAlertsContainerActivity", true);
            startActivity(intent);
        }
        else {
            // Any other menu item gets the default handling and its result.
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    // Public View Methods
    ////////////////////////////////////////////////////////////

    /**
     * Get the index of the currently selected tab
     *
     * @return Current tab
     */
    public int getCurrentTabIndex() {
        return currentTabIndex;
    }

    public AlertLocationsFragment getLocationFragment() {
        // This returns null until the tab host has created the locations fragment.
        return (AlertLocationsFragment) getChildFragmentManager().findFragmentByTag("locations");
    }

    //Tab Selection

    /**
     * Removes inbox tab if present.
     */
    public void removeInbox() {
        // The removal applies at once if the tabs are built; otherwise it takes effect at the next
        // setupTabs call.
        inboxRemoved = true;
        if (tabsReady) {
            setupTabs();
        }
    }

    public void removePreferences() {
        preferencesRemoved = true;
        if (tabsReady) {
            setupTabs();
        }
    }

    public void showInbox() {
        // When the inbox is removed this does nothing, and no pending tab is stored either.
        if (!inboxRemoved) {
            if (tabHost != null) {
                highlightTab(0);
                tabHost.setCurrentTab(0);
            } else {
                pendingTab = 0;
            }
        }
    }

    public void showLocations() {
        // The locations tab is index 1 after the inbox, or 0 without it.
        int tab = inboxRemoved ? 0 : 1;
        if (tabHost != null) {
            highlightTab(tab);
            tabHost.setCurrentTab(tab);
        } else {
            pendingTab = tab;
        }
    }

    public void showPreferences() {
        // Preferences is index 2 when the inbox is present and 1 when it is not, which assumes the
        // preferences tab has not been removed.
        int tab = inboxRemoved ? 1 : 2;
        if (tabHost != null) {
            highlightTab(tab);
            tabHost.setCurrentTab(tab);
        } else {
            pendingTab = tab;
        }
    }

    // Private View Methods
    ////////////////////////////////////////////////////////////

    final void highlightTab(int selectedTab) {
        // Counts the tabs built by setupTabs: locations is always one tab, then one more for the
        // inbox and one more for preferences. For example, with the inbox removed and preferences
        // kept there are 2 tabs, indices 0 and 1.
        int tabCount = 1;
        if (!inboxRemoved) {
            tabCount = 2;
        }
        if (!preferencesRemoved) {
            tabCount++;
        }

        for (int i = 0; i < tabCount; i++) {
            // Each indicator comes from createTabIndicator, so each one has a text view with
            // R.id.textView.
            TextView textView = (TextView) tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.textView);

            textView.setTextSize(FontColorManager.getInstance().containerTabFontSize);

            if (i == selectedTab) {
                textView.setTextColor(FontColorManager.getInstance().containerTabSelectedFontColor);
            } else {
                textView.setTextColor(FontColorManager.getInstance().containerTabFontColor);
            }
        }
    }

    private void setupTabs() {
        // The listener is removed before clearing, because adding the first tab selects it, and
        // that would otherwise run the old listener while the tabs are being rebuilt.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
        tabHost.setOnTabChangedListener(null);
        tabHost.clearAllTabs();

        int tabCount = 0;
        if (!inboxRemoved) {
            tabHost.addTab(tabHost.newTabSpec("inbox")
                            .setIndicator(createTabIndicator(getActivity(), StringManager.getInstance().containerTabInboxText)),
                    AlertInboxFragment.class, null);
            ++tabCount;
        }

        // The locations tab always uses the tag "locations", whichever fragment class is chosen,
        // so getLocationFragment looks it up the same way.
        if (UniversalSettings.defaultLocationsLayout) {
            tabHost.addTab(tabHost.newTabSpec("locations")
                            .setIndicator(createTabIndicator(getActivity(), StringManager.getInstance().containerTabLocationsText)),
                    AlertDefaultLocationsFragment.class, null);
            ++tabCount;
        } else {
            tabHost.addTab(tabHost.newTabSpec("locations")
                            .setIndicator(createTabIndicator(getActivity(), StringManager.getInstance().containerTabLocationsText)),
                    AlertLocationsFragment.class, null);
            ++tabCount;
        }

        if (!preferencesRemoved) {
            tabHost.addTab(tabHost.newTabSpec("preferences")
                            .setIndicator(createTabIndicator(getActivity(), StringManager.getInstance().containerTabPreferencesText)),
                    AlertPreferencesFragment.class, null);
            ++tabCount;
        }


        // A single tab happens only when both inbox and preferences are removed. The strip is then
        // hidden by setting its height to 0, no listener is installed, pendingTab is kept and
        // tabsReady is not set.
        if (tabCount <= 1) {
            ViewGroup.LayoutParams lp = tabHost.getTabWidget().getLayoutParams();
            lp.height = 0;
            tabHost.getTabWidget().setLayoutParams(lp);
        } else {
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String s) {
                    // Turns a tag back into an index. Locations stays 0 when the inbox is removed;
                    // for example, preferences with no inbox gives 1.
                    int tabIndex = 0;
                    if (s.equals("inbox")) {
                        tabIndex = 0;
                    } else if (s.equals("locations")) {
                        if (!inboxRemoved) {
                            tabIndex = 1;
                        }
                    } else if (s.equals("preferences")) {
                        if (!inboxRemoved) {
                            tabIndex = 2;
                        } else {
                            tabIndex = 1;
                        }
                    }

                    currentTabIndex = tabIndex;
                    highlightTab(tabIndex);
                }
            });

            // A pending selection from an earlier show call is applied and then cleared; otherwise
            // locations is selected by default.
            if (pendingTab >= 0) {
                highlightTab(pendingTab);
                tabHost.setCurrentTab(pendingTab);
                pendingTab = -1;
            } else {
                highlightTab(inboxRemoved ? 0 : 1);
                tabHost.setCurrentTab(inboxRemoved ? 0 : 1);
            }
            // Removes the divider between tabs.
            tabHost.getTabWidget().setDividerDrawable(null);

            tabsReady = true;
        }
    }


    private static View createTabIndicator(Context context, String text) {
        // Inflated with no parent, so the XML root's layout params are not applied until the tab
        // widget adds the view.
        View view = LayoutInflater.from(context).inflate(R.layout.container_tab_layout, null);

        // The dark blue selector setting swaps the indicator background drawable.
        if (UniversalSettings.darkBlueTabSelector) {
            LinearLayout layout = (LinearLayout)view.findViewById(R.id.container_layout_root_layout);
            layout.setBackgroundResource(R.drawable.container_tab_indicator_dark);
        }

        TextView textView = (TextView) view.findViewById(R.id.textView);
        textView.setText(text);

        return view;
    }


}
