/*
 * Holds one shared set of text colors, typefaces, sizes, margins and paddings as public mutable
 * fields. getInstance lazily builds a single instance, and its constructor fills every field with
 * a fixed default. Callers read the fields directly, and any assignment to them changes the value
 * that every later reader of that instance sees. Colors are packed ARGB ints, taken either from
 * Color constants or from Color.parseColor on six-digit hex strings, which gives fully opaque
 * values. No method besides the constructor writes the fields.
 */
package com.sybemex.bsalerts.bsalerts.managers;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.LinearLayout;

/**
 * The constructor is public, so further instances can be created with the same defaults; only
 * getInstance returns the shared one, and changes to one instance are not seen by another.
 */
public class FontColorManager {




    /**
     * Each LayoutParams field is a single object, not a fresh one per read. A view keeps the
     * reference it is given, so later changes to these margins affect every view holding the
     * object.
     */
    public LinearLayout.LayoutParams alertTextViewParams;
    public LinearLayout.LayoutParams locationTextViewParams;



    /**
     * Stored as a raw int; this class applies no unit conversion to it or to any size field.
     */
    public int searchListViewTextLeftPadding;

    public Typeface toolbarTextTypeface;
    /**
     * Plain int like every size field here; how it is applied, for example as sp or px, is left to
     * the reader.
     */
    public int toolbarTextSize;
    public int toolbarTextColor;

    //Tab Layout
    public int containerTabFontSize;
    public int containerTabFontColor;
    /**
     * The unselected and selected tab colors are separate fields; this class does not pick between
     * them by state.
     */
    public int containerTabSelectedFontColor;

    //Preferences CustomDisable Alerts View
    public int preferencesCustomDisableAlertsBackgroundColor;
    public int preferencesCustomDisableAlertsTextViewColor;
    /**
     * Every Typeface field holds a shared platform typeface object rather than one loaded from a
     * font file.
     */
    public Typeface preferencesCustomDisableAlertsTextViewFont;

    //Default Location Cell
    public int defaultLocationsDividerColor;
    public int defaultLocationsNameTextViewDefaultColor;
    /**
     * Two color and font pairs exist for the location name, a "Default" pair and a plain one; the
     * caller chooses which pair applies.
     */
    public Typeface defaultLocationsNameTextViewDefaultFont;
    public int defaultLocationsNameTextViewColor;
    public Typeface defaultLocationsNameTextViewFont;
    public int defaultLocationsNameTextViewTextSize;
    public int locationTextViewColor;
    public Typeface locationTextViewFont;
    public int locationTextViewFontSize;
    public int alertsTextViewColor;
    public Typeface alertsTextViewFont;
    public int alertsTextViewFontSize;


    //Settings Enable Alerts
    public int settingsEnableAlertsTextViewColor;
    public Typeface settingsEnableAlertsTextViewFont;
    public int settingsWelcomeTextViewColor;
    public Typeface settingsWelcomeTextViewFont;

    //Preferences Search View
    public int searchViewHintColor;
    public int searchViewHintTextSize;
    public Typeface searchViewFont;
    public int searchListViewTextColor;
    public Typeface searchListViewFont;
    public int searchListViewTextSize;

    //Alert Preferences
    public int alertPreferencesHeaderTextViewColor;
    public Typeface alertPreferencesHeaderTextViewFont;

    public int alertPreferencesInformationTextViewColor;
    public Typeface alertPreferencesInformationTextViewFont;

    public int emptyStateTextViewColor;
    public Typeface emptyStateTextViewFont;

    //Alert Type Header Cell
    public int alertTypeCategoryTextViewColor;
    public int alertTypeCategoryTextViewBackgroundColor;
    public Typeface alertTypeCategoryTextViewFont;

    //Alert Type Cell
    public int alertTypeTextViewColorIsSubscribed;
    /**
     * Subscribed and not-subscribed colors are stored side by side; choosing one by subscription
     * state is up to the reader.
     */
    public int alertTypeTextViewColorIsNotSubscribed;
    public Typeface alertTypeTextViewFont;
    public int alertTypeTextViewFontSize;

    //Alert Type Description
    public int alertTypeDescriptionTextViewColor;
    public Typeface alertTypeDescriptionTextViewFont;

    //Alert Type
    public int myCurrentLocationTextViewColorIsSubscribed;
    /**
     * Same subscribed and not-subscribed split as the alert type cell, but with its own values.
     */
    public int myCurrentLocationTextViewColorIsNotSubscribed;
    public Typeface myCurrentLocationTextViewFont;

    //Locations Header Location Services
    public int locationsHeaderLocationServicesTextViewColor;
    public int locationsHeaderLocationServicesBackgroundColor;
    public Typeface locationsHeaderLocationServicesTextViewFont;

    //Alert Current Location Cell
    public int currentLocationTextViewColor;
    public Typeface currentLocationTextViewFont;

    //Custom Locations Header Cell
    public int customLocationsTextViewColor;
    public Typeface customLocationsTextViewFont;

    //Custom Locations
    public int customLocationsInstructionsTextViewColor;
    public Typeface customLocationsInstructionsTextViewFont;
    public int addLocationTextViewColor;
    public Typeface addLocationTextViewFont;
    public int locationNameTextViewColor;
    /**
     * Spelled with a lowercase n, unlike locationNameTextViewColor; code that reads it must use
     * this exact name.
     */
    public Typeface locationnameTextViewFont;


    //Recent Alerts Header
    public int headerTitleTextViewColor;
    public Typeface headerTitleTextViewFont;
    public int recentHeaderTitleTextViewColor;
    public Typeface recentHeaderTitleTextViewFont;
    public int noAlertsTextViewColor;
    public Typeface noAlertsTextViewFont;
    public int deleteExpiredAlertsTextViewColor;
    public Typeface deleteExpiredAlertsTextViewFont;

    //Add Location Activity
    public int addPhotoTextViewColor;
    public Typeface addPhotoTextViewFont;
    public int nameYourLocationEditTextHintColor;
    public int nameYourLocationEditTextColor;
    public Typeface nameYourLocationEditTextFont;
    public int addressZipCodeEditTextHintColor;
    public int addressZipCodeEditTextColor;
    public Typeface addressZipCodeEditTextFont;
    public int phoneNumberEditTextHintColor;
    public int phoneNumberEditTextColor;
    public Typeface phoneNumberEditTextFont;

    //Alerts Table View Cell
    public int alertTypeCellTextViewUnreadColor;
    /**
     * Unread and read colors for the alert type cell; which one applies depends on the alert's
     * read flag, which this class does not inspect.
     */
    public int alertTypeCellTextViewReadColor;
    public Typeface alertTypeCellTextViewFont;
    public int alertLocationTextViewColor;
    public Typeface alertLocationTextViewFont;
    public int alertTimeTextViewColor;
    public Typeface alertTimeTextViewFont;
    public int btiTextViewColor;
    public Typeface btiTextViewFont;

    //Alert Details View
    public int alertDetailsAlertLocationTextViewColor;
    public Typeface alertDetailsAlertLocationTextViewFont;
    public int alertDetailsAlertDetailsTextViewColor;
    public Typeface alertDetailsAlertDetailsTextViewFont;
    public int alertDetailsAlertContentTextViewColor;
    public Typeface alertDetailsAlertContentTextViewFont;




    private static FontColorManager instance = null;

    /**
     * Creates the instance on the first call and returns the same object afterwards, so field
     * changes made through it last as long as the class stays loaded.
     */
    public static FontColorManager getInstance() {
        if (instance == null) {
            instance = new FontColorManager();
        }

        return instance;
    }

    /**
     * Assigns every field once, in the same section order as the declarations. Color.parseColor
     * throws IllegalArgumentException on a malformed string, so a bad literal would make
     * getInstance throw and leave instance null for the next call.
     */
    public FontColorManager() {

        alertTextViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes left, top, right and bottom in pixels, giving 15 pixels on each
        // horizontal side and none vertically.
        alertTextViewParams.setMargins(15, 0, 15, 0);

        locationTextViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only a 25-pixel right margin; the left, top and bottom edges get none.
        locationTextViewParams.setMargins(0, 0, 25, 0);

        // Applied as given; no density scaling happens here.
        searchListViewTextLeftPadding = 58;


        // Color constants such as WHITE are already ARGB ints and need no parsing, unlike the hex
        // strings below.
        toolbarTextColor = Color.WHITE;
        toolbarTextSize = 18;
        toolbarTextTypeface = Typeface.DEFAULT;


        //Tab Layout
        containerTabFontSize = 12;
        // parseColor on "#RRGGBB" sets alpha to 0xFF, so the tab colors are fully opaque.
        containerTabFontColor = Color.parseColor("#9B9B9B");
        containerTabSelectedFontColor = Color.parseColor("#4EB3E4");

        //Preferences CustomDisable Alerts View
        preferencesCustomDisableAlertsBackgroundColor = Color.parseColor("#F2F2F2");
        preferencesCustomDisableAlertsTextViewColor = Color.parseColor("#9A9A9A");
        preferencesCustomDisableAlertsTextViewFont = Typeface.DEFAULT;

        //Default Location Cell
        defaultLocationsDividerColor = Color.DKGRAY;
        // The "Default" pair starts black with the default typeface, while the plain pair below
        // starts gray.
        defaultLocationsNameTextViewDefaultColor = Color.BLACK;
        defaultLocationsNameTextViewDefaultFont = Typeface.DEFAULT;
        defaultLocationsNameTextViewColor = Color.GRAY;
        defaultLocationsNameTextViewFont = Typeface.DEFAULT;
        // The location name uses size 20, while the location and alerts text views below use 10.
        defaultLocationsNameTextViewTextSize = 20;
        locationTextViewColor = Color.parseColor("#363636");
        locationTextViewFont = Typeface.DEFAULT;
        locationTextViewFontSize = 10;
        // Holds the same value as locationTextViewColor but is a separate int, so changing one
        // leaves the other as it is.
        alertsTextViewColor = Color.parseColor("#363636");
        alertsTextViewFont = Typeface.DEFAULT;
        alertsTextViewFontSize = 10;

        //Settings Enable Alerts View
        settingsEnableAlertsTextViewColor = Color.BLACK;
        settingsEnableAlertsTextViewFont = Typeface.DEFAULT;
        settingsWelcomeTextViewColor = Color.BLACK;
        settingsWelcomeTextViewFont = Typeface.DEFAULT;

        //Preferences Search View
        searchListViewTextColor = Color.BLACK;
        searchListViewFont = Typeface.DEFAULT;
        // Same size, 20, as defaultLocationsNameTextViewTextSize, but set independently.
        searchListViewTextSize = 20;
        searchViewHintColor = Color.parseColor("#8F8F8F");
        searchViewHintTextSize = 14;
        searchViewFont = Typeface.DEFAULT;

        //Alert Preferences
        alertPreferencesHeaderTextViewColor = Color.parseColor("#8C8C8C");
        alertPreferencesHeaderTextViewFont = Typeface.DEFAULT;

        alertPreferencesInformationTextViewColor = Color.parseColor("#8C8C8C");
        alertPreferencesInformationTextViewFont = Typeface.DEFAULT;

        emptyStateTextViewColor = Color.parseColor("#DADADA");
        emptyStateTextViewFont = Typeface.DEFAULT;

        //Alert Type Header Cell
        alertTypeCategoryTextViewColor = Color.WHITE;
        // The header background and the subscribed alert type color use the same hex literal, yet
        // they are separate fields.
        alertTypeCategoryTextViewBackgroundColor = Color.parseColor("#6CCAEE");
        alertTypeCategoryTextViewFont = Typeface.DEFAULT;

        //Alert Type Cell
        alertTypeTextViewColorIsSubscribed = Color.parseColor("#6CCAEE");
        // The not-subscribed color reuses the gray hex also given to the preference header,
        // information and description text.
        alertTypeTextViewColorIsNotSubscribed = Color.parseColor("#8C8C8C");
        alertTypeTextViewFont = Typeface.DEFAULT;
        alertTypeTextViewFontSize = 16;

        //Alert Type Description
        alertTypeDescriptionTextViewColor = Color.parseColor("#8C8C8C");
        alertTypeDescriptionTextViewFont = Typeface.DEFAULT;

        //Locations Header Location Services
        locationsHeaderLocationServicesTextViewColor = Color.parseColor("#A0A0A0");
        locationsHeaderLocationServicesBackgroundColor = Color.parseColor("#F0F0F0");
        locationsHeaderLocationServicesTextViewFont = Typeface.DEFAULT;

        //Alert Type
        myCurrentLocationTextViewColorIsSubscribed = Color.parseColor("#2CACE1");
        // The not-subscribed color matches the location services header text and several
        // instruction colors, each set from its own literal.
        myCurrentLocationTextViewColorIsNotSubscribed = Color.parseColor("#A0A0A0");
        myCurrentLocationTextViewFont = Typeface.DEFAULT;


        //Alert Current Location Cell
        currentLocationTextViewColor = Color.WHITE;
        currentLocationTextViewFont = Typeface.DEFAULT;


        //Custom Locations Header Cell
        customLocationsTextViewColor = Color.WHITE;
        customLocationsTextViewFont = Typeface.DEFAULT;



        //Custom Locations
        customLocationsInstructionsTextViewColor = Color.parseColor("#A0A0A0");
        customLocationsInstructionsTextViewFont = Typeface.DEFAULT;
        // The add-location and location-name colors share one literal with
        // myCurrentLocationTextViewColorIsSubscribed and the unread alert color.
        addLocationTextViewColor = Color.parseColor("#2CACE1");
        addLocationTextViewFont = Typeface.DEFAULT;
        locationNameTextViewColor = Color.parseColor("#2CACE1");
        locationnameTextViewFont = Typeface.DEFAULT;


        //RecentAlerts
        headerTitleTextViewColor = Color.WHITE;
        headerTitleTextViewFont = Typeface.DEFAULT;
        recentHeaderTitleTextViewColor = Color.WHITE;
        recentHeaderTitleTextViewFont = Typeface.DEFAULT;
        noAlertsTextViewColor = Color.parseColor("#A0A0A0");
        noAlertsTextViewFont = Typeface.DEFAULT;
        deleteExpiredAlertsTextViewColor = Color.parseColor("#A0A0A0");
        deleteExpiredAlertsTextViewFont = Typeface.DEFAULT;


        //Add Location Activity
        addPhotoTextViewColor = Color.BLACK;
        addPhotoTextViewFont = Typeface.DEFAULT;
        // Each edit field has separate hint and text colors; all three fields start with identical
        // pairs, but they can be changed independently.
        nameYourLocationEditTextHintColor = Color.parseColor("#B9B9B9");
        nameYourLocationEditTextColor = Color.parseColor("#646464");
        nameYourLocationEditTextFont = Typeface.DEFAULT;
        addressZipCodeEditTextHintColor = Color.parseColor("#B9B9B9");
        addressZipCodeEditTextColor = Color.parseColor("#646464");
        addressZipCodeEditTextFont = Typeface.DEFAULT;
        phoneNumberEditTextHintColor = Color.parseColor("#B9B9B9");
        phoneNumberEditTextColor = Color.parseColor("#646464");
        phoneNumberEditTextFont = Typeface.DEFAULT;

        //Alerts Table View Cell
        alertTypeCellTextViewUnreadColor = Color.parseColor("#2CACE1");
        // The read color matches the not-subscribed alert type gray, while the unread color reuses
        // the subscribed hex.
        alertTypeCellTextViewReadColor = Color.parseColor("#8C8C8C");
        alertTypeCellTextViewFont = Typeface.DEFAULT;
        alertLocationTextViewColor = Color.BLACK;
        alertLocationTextViewFont = Typeface.DEFAULT;
        alertTimeTextViewColor = Color.parseColor("#8A8A8A");
        // The only typeface set to DEFAULT_BOLD; every other Typeface field starts as
        // Typeface.DEFAULT.
        alertTimeTextViewFont = Typeface.DEFAULT_BOLD;
        // White text, the same value as the toolbar and the header titles.
        btiTextViewColor = Color.WHITE;
        btiTextViewFont = Typeface.DEFAULT;

        //Alert Details View
        alertDetailsAlertLocationTextViewColor = Color.BLACK;
        // The three detail-view text fields all start black with the default typeface, each set on
        // its own.
        alertDetailsAlertLocationTextViewFont = Typeface.DEFAULT;
        alertDetailsAlertDetailsTextViewColor = Color.BLACK;
        alertDetailsAlertDetailsTextViewFont = Typeface.DEFAULT;
        alertDetailsAlertContentTextViewColor = Color.BLACK;
        alertDetailsAlertContentTextViewFont = Typeface.DEFAULT;

    }

}
