/*
 * Holds the ids of layout resources, which code passes to calls such as setContentView or
 * LayoutInflater.inflate to build screens, list rows and notifications. Each field is a
 * compile-time constant copied into every class that reads it. A mismatch with the packaged
 * resource table therefore inflates the wrong layout, or none, until those classes are recompiled.
 * Field order here carries no meaning, and no call order is needed.
 */
package com.sybemex.bsalerts.bsalerts;

public final class R$layout {
    /**
     * The abc_ layouts through abc_select_dialog_material belong to AppCompat and are inflated by
     * its own widgets rather than named by this app's screens.
     */
    public static final int abc_action_bar_title_item = 2130968577;
    public static final int abc_action_bar_up_container = 2130968578;
    public static final int abc_action_bar_view_list_nav_layout = 2130968579;
    public static final int abc_action_menu_item_layout = 2130968580;
    public static final int abc_action_menu_layout = 2130968581;
    public static final int abc_action_mode_bar = 2130968582;
    public static final int abc_action_mode_close_item_material = 2130968583;
    public static final int abc_activity_chooser_view = 2130968584;
    public static final int abc_activity_chooser_view_list_item = 2130968585;
    public static final int abc_alert_dialog_button_bar_material = 2130968586;
    public static final int abc_alert_dialog_material = 2130968587;
    public static final int abc_dialog_title_material = 2130968588;
    public static final int abc_expanded_menu_layout = 2130968589;
    public static final int abc_list_menu_item_checkbox = 2130968590;
    public static final int abc_list_menu_item_icon = 2130968591;
    public static final int abc_list_menu_item_layout = 2130968592;
    public static final int abc_list_menu_item_radio = 2130968593;
    public static final int abc_popup_menu_header_item_layout = 2130968594;
    public static final int abc_popup_menu_item_layout = 2130968595;
    public static final int abc_screen_content_include = 2130968596;
    public static final int abc_screen_simple = 2130968597;
    public static final int abc_screen_simple_overlay_action_mode = 2130968598;
    public static final int abc_screen_toolbar = 2130968599;
    public static final int abc_search_dropdown_item_icons_2line = 2130968600;
    public static final int abc_search_view = 2130968601;
    public static final int abc_select_dialog_material = 2130968602;
    /**
     * activity_ layouts are whole-screen layouts, and fragment_ layouts further down are fragment
     * bodies. The ids inside them, such as alerts_container_fragment, are listed in R$id.
     */
    public static final int activity_add_location = 2130968604;
    public static final int activity_alert_details = 2130968605;
    public static final int activity_alert_preferences = 2130968606;
    public static final int activity_alerts_container = 2130968607;
    public static final int activity_settings = 2130968611;
    /**
     * cell_ layouts are row layouts. A list adapter inflates one per visible row, choosing among
     * them, for example between cell_alert_inbox and cell_alert_no_alerts, depending on what the
     * row shows.
     */
    public static final int cell_alert_default_location = 2130968622;
    public static final int cell_alert_inbox = 2130968623;
    public static final int cell_alert_inbox_header_recent = 2130968624;
    public static final int cell_alert_inbox_header_today = 2130968625;
    public static final int cell_alert_location = 2130968626;
    public static final int cell_alert_no_alerts = 2130968627;
    public static final int cell_alert_type = 2130968628;
    public static final int cell_alert_type_category = 2130968629;
    public static final int cell_location_search = 2130968630;
    public static final int cell_locations_header = 2130968631;
    public static final int center_toolbar = 2130968632;
    public static final int container_tab_layout = 2130968633;
    /**
     * inbox_tab_layout, 2130968667, is listed before fragment_alert_default_locations yet has a
     * higher value than fragment_settings, 2130968656. Lookups depend only on the value.
     */
    public static final int inbox_tab_layout = 2130968667;
    public static final int fragment_alert_default_locations = 2130968646;
    public static final int fragment_alert_inbox = 2130968647;
    public static final int fragment_alert_locations = 2130968648;
    public static final int fragment_alert_preferences = 2130968649;
    public static final int fragment_alerts_container = 2130968650;
    public static final int fragment_alerts_today_inbox = 2130968651;
    public static final int fragment_force_phone_alert_inbox = 2130968654;
    public static final int fragment_force_phone_alert_preferences = 2130968655;
    public static final int fragment_settings = 2130968656;
    /**
     * These notification_ templates build notification views. Their inner views use the action0,
     * chronometer and line1 ids from R$id.
     */
    public static final int notification_media_action = 2130968696;
    public static final int notification_media_cancel_action = 2130968697;
    public static final int notification_template_big_media = 2130968700;
    public static final int notification_template_big_media_narrow = 2130968701;
    public static final int notification_template_lines = 2130968702;
    public static final int notification_template_media = 2130968703;
    public static final int notification_template_part_chronometer = 2130968704;
    public static final int notification_template_part_time = 2130968705;
    public static final int select_dialog_item_material = 2130968728;
    public static final int select_dialog_multichoice_material = 2130968729;
    public static final int select_dialog_singlechoice_material = 2130968730;
    public static final int support_simple_spinner_dropdown_item = 2130968737;

    public R$layout() {
    }
}
