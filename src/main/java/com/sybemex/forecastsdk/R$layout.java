/*
 * Holds one public static final int per layout, the kind of id that Android calls such as
 * setContentView or LayoutInflater.inflate take to pick a layout resource by the name the field
 * carries. Every field is a compile-time constant, so javac copies its value into each class that
 * reads it, and a class compiled against other values keeps its own copies until it is rebuilt.
 * The class has no methods or state; its one rule is that each value be distinct, and here the
 * values rise strictly in declaration order, from 2130968577 to 2130968799, so no two fields share
 * one.
 */
package com.sybemex.forecastsdk;

/**
 * Being final with no declared constructor, the class can't be subclassed, yet Java still gives it
 * a public no-argument constructor; nothing needs an instance, so fields are read through the
 * class name, e.g. R$layout.view_forecast.
 */
public final class R$layout {
    /**
     * The first run climbs by one per field, 2130968577 through 2130968602, in the same order as
     * the names; since the type is plain int, the compiler accepts any of these where a string or
     * xml id from the sibling classes is expected, so the caller must keep the kind of id
     * straight.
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
     * The three activity layouts sit at 2130968608, 2130968609 and 2130968610, not contiguous with
     * the run above, so code must not derive one id from another by adding an offset.
     */
    public static final int activity_bsforecast = 2130968608;
    public static final int activity_bsforecastaddlocation = 2130968609;
    public static final int activity_bsforecastlocations = 2130968610;
    public static final int cast_expanded_controller_activity = 2130968616;
    public static final int cast_help_text = 2130968617;
    public static final int cast_intro_overlay = 2130968618;
    public static final int cast_mini_controller = 2130968619;
    public static final int cast_tracks_chooser_dialog_layout = 2130968620;
    public static final int cast_tracks_chooser_dialog_row_layout = 2130968621;
    /**
     * These two hold 2130968652 and 2130968653; like every field here they are constants, so they
     * can serve as case labels in a switch over a layout id.
     */
    public static final int fragment_bsforecastlocationview = 2130968652;
    public static final int fragment_bsforecastview = 2130968653;
    public static final int headerview_alert = 2130968657;
    public static final int mr_chooser_dialog = 2130968686;
    public static final int mr_chooser_list_item = 2130968687;
    public static final int mr_controller_material_dialog_b = 2130968688;
    public static final int mr_controller_volume_item = 2130968689;
    public static final int mr_playback_control = 2130968690;
    public static final int mr_volume_control = 2130968691;
    public static final int notification_media_action = 2130968696;
    public static final int notification_media_cancel_action = 2130968697;
    public static final int notification_template_big_media = 2130968700;
    public static final int notification_template_big_media_narrow = 2130968701;
    public static final int notification_template_media = 2130968703;
    public static final int notification_template_part_chronometer = 2130968704;
    public static final int notification_template_part_time = 2130968705;
    public static final int place_autocomplete_fragment = 2130968707;
    public static final int place_autocomplete_item_powered_by_google = 2130968708;
    public static final int place_autocomplete_item_prediction = 2130968709;
    public static final int place_autocomplete_progress = 2130968710;
    public static final int popup_alertinfo = 2130968715;
    public static final int rowview_addlocation = 2130968719;
    public static final int rowview_alert = 2130968720;
    public static final int rowview_forecast = 2130968721;
    public static final int rowview_location = 2130968722;
    public static final int select_dialog_item_material = 2130968728;
    public static final int select_dialog_multichoice_material = 2130968729;
    public static final int select_dialog_singlechoice_material = 2130968730;
    public static final int support_simple_spinner_dropdown_item = 2130968737;
    /**
     * The view_ layouts take the unbroken run 2130968765 to 2130968773, nine values for nine
     * names.
     */
    public static final int view_current = 2130968765;
    public static final int view_currentadvdata = 2130968766;
    public static final int view_currentbasicdata = 2130968767;
    public static final int view_currentlocation = 2130968768;
    public static final int view_currentpie = 2130968769;
    public static final int view_forecast = 2130968770;
    public static final int view_frame = 2130968771;
    public static final int view_graph = 2130968772;
    public static final int view_sunmoon = 2130968773;
    /**
     * The last run, 2130968779 to 2130968799, ends the class; its top value is the largest layout
     * id here and still lies below every id in R$string and R$xml, so ids from these classes don't
     * collide.
     */
    public static final int wm_alert_description_layout = 2130968779;
    public static final int wm_animation_toolbar = 2130968780;
    public static final int wm_callout_layout = 2130968781;
    public static final int wm_condition_info_view = 2130968782;
    public static final int wm_favorite_place_list_item = 2130968783;
    public static final int wm_favorite_places = 2130968784;
    public static final int wm_forecast_layout = 2130968785;
    public static final int wm_hurricane_info_view = 2130968786;
    public static final int wm_info_window_layout = 2130968787;
    public static final int wm_legend_info_layout = 2130968788;
    public static final int wm_legend_layout = 2130968789;
    public static final int wm_marker_custer_text = 2130968790;
    public static final int wm_observation_info_view = 2130968791;
    public static final int wm_product_chooser = 2130968792;
    public static final int wm_product_chooser_header_layout = 2130968793;
    public static final int wm_product_chooser_product_layout = 2130968794;
    public static final int wm_product_chooser_type_layout = 2130968795;
    public static final int wm_vector_city_layout = 2130968796;
    public static final int wm_vector_info_view = 2130968797;
    public static final int wm_weather_map_view = 2130968798;
    public static final int wm_zoom_buttons_layout = 2130968799;
}
