package com.sybemex.bsalerts.bsalerts;

/**
 * Collection of values used for setting global options.
 */

public class UniversalSettings {

    /**
     * SHOW MAP BUTTON IN ALERT DETAILS
     */
    public static boolean showMapButtonInAlertDetails = false;

    /**
     * MAP BUTTON HANDLER
     */
    public static MapButtonHandler mapButtonHander = null;

    /**
     * DEFAULT LOCATION LIST LAYOUT
     */
    public static boolean defaultLocationsLayout = false;

    /**
     * ADD "NOTIFICATION SWITCH" TO PREFERENCES VIEW
     */
    public static boolean addRegisterToggleToPreferences = false;

    /**
     * USE ARROWS FOR PREFERENCE TABLE
     */
    public static boolean customPreferenceArrows = false;

    /**
     * SWITCHES ON TABLE
     */
    public static boolean switchesOnPreferencesCell = false;

    /**
     * BACK BUTTON IN ALERT CONTAINER LIST
     */
    public static boolean backButtonAlertsContainer = false;

    /**
     * CENTER ALIGNMENT OF TOOLBAR TITLE TEXTS
     */
    public static boolean centerToolbarTitleText = false;

    /**
     * ALERT CONTAINER VIEW TAB CURRENT TAB BACKGROUND COLOR
     */
    public static boolean darkBlueTabSelector = false;

    /**
     * DISABLE ACCESS KEY REGENERATION
     */
    public static boolean disableAccessKeyRegenerate = false;

    /**
     * HIDE MASTER ALERT TOGGLE
     */
    public static boolean hideMasterAlertToggle = false;

    /**
     * ALTERNATIVE ACTIVITY TO SHOW WHEN LOGGED OUT
     */
    public static Class loggedOutBackClass = null;

    /**
     * SHOW SETTINGS WHEN LOGGED OUT
     */
    public static boolean showSettingsWhenLoggedOut = true;

    /**
     * Whether to show the Android app settings screen when the user is prompted for permission to
     * access their location.
     */
    public static boolean showAppSettingsForPermissionsDialogue = false;

    /**
     * Title string to display in the dialogue when Location Services are not enabled.
     */
    public static String locationServicesWarningTitle = "Location Services is Disabled";

    /**
     * Message string to display in the dialogue when Location Services are not enabled.
     */
    public static String locationServicesWarningMessage =
        "In order to determine your current location, please turn on Location Services in your device settings.";

    /**
     * Handler for a purged key.
     */
    public static PurgedKeyHandler purgedKeyHandler = null;

    /**
     * Shows the map at the locations of an alert.
     */
    public interface MapButtonHandler {
        void showMapAtLatLon(com.google.android.gms.maps.model.LatLng[] latLngs);
    }

    /**
     * Told when the server reports the access key as purged and regeneration is disabled.
     */
    public interface PurgedKeyHandler {
        void purgeAccessKey();
    }
}
