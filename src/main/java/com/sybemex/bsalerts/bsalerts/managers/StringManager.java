/*
 * Loads the app's UI strings once from Android resources into public fields, and keeps per alert
 * type title and description overrides in a map. getInstance lazily creates one shared instance,
 * and its constructor reads the Context from NotificationsManager, so that Context must be set
 * before the first call. Alert's message builder reads the fields. AlertType's title and
 * description getters ask the override map first and use their own values when it returns null.
 */
package com.sybemex.bsalerts.bsalerts.managers;

import android.content.Context;

import com.sybemex.bsalerts.bsalerts.NotificationsManager;
import com.sybemex.bsalerts.bsalerts.R;

import java.util.HashMap;

/*
 * This is the string manager holding the UI strings and per alert type texts
 */

// The string manager class
public class StringManager {

    // Our singleton instance
    private static StringManager instance = null;

    // The search box hint text
    public String searchBoxHintText;

    // The alert default location text for alerts
    public String alertDefaultLocationsAlertsText;

    // The alert default location text for location
    public String alertDefaultLocationsLocationText;

    // The preferences tab on the container screen
    public String containerTabPreferencesText;

    // The locations tab on the container screen
    public String containerTabLocationsText;

    // The inbox tab on the container screen
    public String containerTabInboxText;

    public String addLocationPopupMessage;

    /**
     * Display name for the location stored internally under the name "mobile".
     */
    public String mobileLocationName;

    public String disableAlertsToggleText;

    public String enableAlertsToggleText;

    /**
     * Filled from the enable alerts instruction resource, not from a logged-out string.
     */
    public String loggedOutMessagesPreferences;

    public String youHaveNoAlertsTodayMessage;

    public String youHaveNoAlertsRecentMessage;

    /**
     * Alert.getMessageText builds its sentence from this text, the alert title, wasIssuedForText,
     * the single or multiple location text and a time; in the formatted form it also adds
     * atTextAlertDetails and the issue date.
     */
    public String alertDetailsAText;

    public String wasIssuedForText;

    /**
     * getMessageText picks this when zero or one location matches, and multipleLocationText when
     * more than one matches.
     */
    public String singleLocationText;

    public String multipleLocationText;

    public String atTextAlertDetails;

    public String createLocationTopBarText;

    public String enableSafetyNetAlertsToggleText;

    /**
     * Appended before the BTI value only in the plain-text message, and only when the BTI is not
     * 0.
     */
    public String alertShareWithBTIText;

    public String alertShareSubjectText;

    public String selectPhotoPopupTitle;

    public String selectPhotoTakePhotoText;

    public String selectPhotoChooseFromLibraryText;

    public String selectPhotoCancelText;

    /**
     * Filled from the welcome message resource.
     */
    public String alertWelcomeTextSettings;

    public String locationPermissionDeniedMessage;

    public String locationPermissionDeniedTitle;

    public String locationPermissionDeniedPositiveButton;

    public String locationPermissionDeniedNegativeButton;

    public String locationServicesDeniedMessage;

    public String locationServicesDeniedTitle;

    /**
     * Per alert type text overrides, keyed by the id that AlertType passes in (its uuid); empty
     * until setTitleAndDescriptionForAlertTypeId is called.
     */
    private HashMap<String, AlertTextEntry> alertTypeTexts;

    //
    // Returns our singleton
    //
    public static StringManager getInstance() {
        // The first call builds the instance and reads every resource at that point, so later
        // changes to the Context or locale are not picked up by this instance.
        if(instance == null) {
            instance = new StringManager();
        }
        return instance;
    }


    //
    // Our constructor, just sets up our values
    //
    public StringManager() {
        // NotificationsManager must already hold a Context here, or getResources fails. The
        // constructor is public, so an instance built directly gets its own override map that
        // getInstance callers never see.
        Context c = NotificationsManager.getInstance().getContext();
        searchBoxHintText = c.getResources().getString(R.string.search_box_hint_text);
        alertDefaultLocationsAlertsText = c.getResources().getString(R.string.alert_default_locations_alerts_text);
        alertDefaultLocationsLocationText = c.getResources().getString(R.string.alert_default_locations_location_text);
        containerTabPreferencesText = c.getResources().getString(R.string.container_tab_preferences_text);
        containerTabLocationsText = c.getResources().getString(R.string.container_tab_locations_text);
        containerTabInboxText = c.getResources().getString(R.string.container_tab_inbox_text);
        addLocationPopupMessage = c.getResources().getString(R.string.add_location_popup_message);
        mobileLocationName = c.getResources().getString(R.string.mobile_location_name);
        disableAlertsToggleText = c.getResources().getString(R.string.disable_alerts_toggle_text);
        enableAlertsToggleText = c.getResources().getString(R.string.enable_alerts_toggle_text);
        loggedOutMessagesPreferences = c.getResources().getString(R.string.enable_alerts_instruction_text);
        youHaveNoAlertsTodayMessage = c.getResources().getString(R.string.you_have_no_alerts_today_message);
        youHaveNoAlertsRecentMessage = c.getResources().getString(R.string.you_have_no_alerts_recent_message);
        alertDetailsAText = c.getResources().getString(R.string.alert_details_a_text);
        wasIssuedForText = c.getResources().getString(R.string.was_issued_for_text);
        singleLocationText = c.getResources().getString(R.string.single_location_text);
        multipleLocationText = c.getResources().getString(R.string.multiple_location_text);
        atTextAlertDetails = c.getResources().getString(R.string.at_text_alert_details);
        createLocationTopBarText = c.getResources().getString(R.string.create_location_top_bar_text);
        enableSafetyNetAlertsToggleText = c.getResources().getString(R.string.enable_safety_net_alerts_toggle_text);
        alertShareWithBTIText = c.getResources().getString(R.string.alert_share_with_bti);
        alertShareSubjectText = c.getResources().getString(R.string.alert_share_subject_text);
        selectPhotoPopupTitle = c.getResources().getString(R.string.select_photo_popup_title);
        selectPhotoTakePhotoText = c.getResources().getString(R.string.select_photo_take_photo_text);
        selectPhotoChooseFromLibraryText = c.getResources().getString(R.string.select_photo_choose_from_library_text);
        selectPhotoCancelText = c.getResources().getString(R.string.select_photo_cancel_text);
        alertWelcomeTextSettings = c.getResources().getString(R.string.welcome_message);
        locationPermissionDeniedMessage = c.getResources().getString(R.string.location_permission_denied_message);
        locationPermissionDeniedTitle = c.getResources().getString(R.string.location_permission_denied_title);
        locationPermissionDeniedPositiveButton = c.getResources().getString(R.string.location_permission_denied_positive_button);
        locationPermissionDeniedNegativeButton = c.getResources().getString(R.string.location_permission_denied_negative_button);
        locationServicesDeniedMessage = c.getResources().getString(R.string.location_services_denied_message);
        locationServicesDeniedTitle = c.getResources().getString(R.string.location_services_denied_title);
        // Starts empty, so every lookup returns null and AlertType falls back to its own title and
        // description until overrides are set.
        alertTypeTexts = new HashMap<>();
    }

    //
    // Helper method to set a new title and description for the given alert type id
    //
    public void setTitleAndDescriptionForAlertTypeId(String alertTypeId, String title, String description) {
        AlertTextEntry entry = new AlertTextEntry();
        entry.title = title;
        entry.description = description;
        // Putting the same id again replaces both texts at once; for example, setting title "A"
        // and then calling again with a null title leaves that id with no title override.
        this.alertTypeTexts.put(alertTypeId, entry);
    }

    //
    // Helper method to return the title for the given alert type id
    //
    public String  getTitleForAlertTypeId(String alertTypeId) {
        AlertTextEntry entry = this.alertTypeTexts.get(alertTypeId);
        // An unknown id, or a null id with nothing stored under the null key, gives null.
        if(entry == null) {
            return null;
        }
        // A stored null title also returns null, which AlertType's getter treats the same as no
        // override.
        return entry.title;
    }

    //
    // Helper method to return the description for the given alert type id
    //
    public String  getDescriptionForAlertTypeId(String alertTypeId) {
        AlertTextEntry entry = this.alertTypeTexts.get(alertTypeId);
        // Same lookup as the title getter; a missing entry gives null, not an empty string.
        if(entry == null) {
            return null;
        }
        // The description is returned as stored, empty strings included, and AlertType then shows
        // it instead of its own description.
        return entry.description;
    }
}
