package com.sybemex.forecastsdk;

public final class R$string {
    /**
     * The first nineteen abc_ fields, leaving the font-family ones aside, take 2131296256 through
     * 2131296274 in name order, from abc_action_bar_home_description to
     * abc_toolbar_collapse_description.
     */
    public static final int abc_action_bar_home_description = 2131296256;
    public static final int abc_action_bar_home_description_format = 2131296257;
    public static final int abc_action_bar_home_subtitle_description_format = 2131296258;
    public static final int abc_action_bar_up_description = 2131296259;
    public static final int abc_action_menu_overflow_description = 2131296260;
    public static final int abc_action_mode_done = 2131296261;
    public static final int abc_activity_chooser_view_see_all = 2131296262;
    public static final int abc_activitychooserview_choose_application = 2131296263;
    public static final int abc_capital_off = 2131296264;
    public static final int abc_capital_on = 2131296265;
    /**
     * The abc_font_family_ fields break from that run and take 2131296505 through 2131296516, so
     * the field after them, abc_search_hint at 2131296266, is lower than the one before it; code
     * that sorts or bins these ids by value will not get name order.
     */
    public static final int abc_font_family_body_1_material = 2131296505;
    public static final int abc_font_family_body_2_material = 2131296506;
    public static final int abc_font_family_button_material = 2131296507;
    public static final int abc_font_family_caption_material = 2131296508;
    public static final int abc_font_family_display_1_material = 2131296509;
    public static final int abc_font_family_display_2_material = 2131296510;
    public static final int abc_font_family_display_3_material = 2131296511;
    public static final int abc_font_family_display_4_material = 2131296512;
    public static final int abc_font_family_headline_material = 2131296513;
    public static final int abc_font_family_menu_material = 2131296514;
    public static final int abc_font_family_subhead_material = 2131296515;
    public static final int abc_font_family_title_material = 2131296516;
    public static final int abc_search_hint = 2131296266;
    public static final int abc_searchview_description_clear = 2131296267;
    public static final int abc_searchview_description_query = 2131296268;
    public static final int abc_searchview_description_search = 2131296269;
    public static final int abc_searchview_description_submit = 2131296270;
    public static final int abc_searchview_description_voice = 2131296271;
    public static final int abc_shareactionprovider_share_with = 2131296272;
    public static final int abc_shareactionprovider_share_with_application = 2131296273;
    public static final int abc_toolbar_collapse_description = 2131296274;
    /**
     * accept at 2131296275 resumes the low run right after abc_toolbar_collapse_description at
     * 2131296274, while app_name and appcompat_top_label below it jump to 2131296532 and
     * 2131296459.
     */
    public static final int accept = 2131296275;
    public static final int app_name = 2131296532;
    public static final int appcompat_top_label = 2131296459;
    /**
     * The cast_ fields use 2131296276 to 2131296314 except the two invalid-stream texts, so a
     * range check such as id >= cast_ad_label && id <= cast_unmute misses those two.
     */
    public static final int cast_ad_label = 2131296276;
    public static final int cast_casting_to_device = 2131296277;
    public static final int cast_closed_captions = 2131296278;
    public static final int cast_closed_captions_unavailable = 2131296279;
    public static final int cast_disconnect = 2131296280;
    public static final int cast_expanded_controller_ad_image_description = 2131296281;
    public static final int cast_expanded_controller_ad_in_progress = 2131296282;
    public static final int cast_expanded_controller_background_image = 2131296283;
    public static final int cast_expanded_controller_live_stream_indicator = 2131296284;
    public static final int cast_expanded_controller_loading = 2131296285;
    public static final int cast_expanded_controller_skip_ad_label = 2131296286;
    public static final int cast_forward = 2131296287;
    public static final int cast_forward_10 = 2131296288;
    public static final int cast_forward_30 = 2131296289;
    public static final int cast_intro_overlay_button_text = 2131296290;
    /**
     * These two values, 2131296540 and 2131296541, fall outside the cast_ span, between app_name
     * at 2131296532 and current_basic_feels_like_label at 2131296558.
     */
    public static final int cast_invalid_stream_duration_text = 2131296540;
    public static final int cast_invalid_stream_position_text = 2131296541;
    public static final int cast_mute = 2131296291;
    public static final int cast_notification_connected_message = 2131296292;
    public static final int cast_notification_connecting_message = 2131296293;
    public static final int cast_notification_disconnect = 2131296294;
    public static final int cast_pause = 2131296295;
    public static final int cast_play = 2131296296;
    public static final int cast_rewind = 2131296297;
    public static final int cast_rewind_10 = 2131296298;
    public static final int cast_rewind_30 = 2131296299;
    public static final int cast_seek_bar = 2131296300;
    public static final int cast_skip_next = 2131296301;
    public static final int cast_skip_prev = 2131296302;
    public static final int cast_stop = 2131296303;
    public static final int cast_stop_live_stream = 2131296304;
    public static final int cast_tracks_chooser_dialog_audio = 2131296305;
    public static final int cast_tracks_chooser_dialog_cancel = 2131296306;
    public static final int cast_tracks_chooser_dialog_closed_captions = 2131296307;
    public static final int cast_tracks_chooser_dialog_default_track_name = 2131296308;
    public static final int cast_tracks_chooser_dialog_no_audio_tracks = 2131296309;
    public static final int cast_tracks_chooser_dialog_no_text_tracks = 2131296310;
    public static final int cast_tracks_chooser_dialog_none = 2131296311;
    public static final int cast_tracks_chooser_dialog_ok = 2131296312;
    public static final int cast_tracks_chooser_dialog_subtitles = 2131296313;
    public static final int cast_unmute = 2131296314;
    /**
     * The common_ fields continue the low run at 2131296315 to 2131296331, one step per field, and
     * create_calendar_message and create_calendar_title carry on with 2131296332 and 2131296333.
     */
    public static final int common_google_play_services_enable_button = 2131296315;
    public static final int common_google_play_services_enable_text = 2131296316;
    public static final int common_google_play_services_enable_title = 2131296317;
    public static final int common_google_play_services_install_button = 2131296318;
    public static final int common_google_play_services_install_text = 2131296319;
    public static final int common_google_play_services_install_title = 2131296320;
    public static final int common_google_play_services_notification_ticker = 2131296321;
    public static final int common_google_play_services_unknown_issue = 2131296322;
    public static final int common_google_play_services_unsupported_text = 2131296323;
    public static final int common_google_play_services_update_button = 2131296324;
    public static final int common_google_play_services_update_text = 2131296325;
    public static final int common_google_play_services_update_title = 2131296326;
    public static final int common_google_play_services_updating_text = 2131296327;
    public static final int common_google_play_services_wear_update_text = 2131296328;
    public static final int common_open_on_phone = 2131296329;
    public static final int common_signin_button_text = 2131296330;
    public static final int common_signin_button_text_long = 2131296331;
    public static final int create_calendar_message = 2131296332;
    public static final int create_calendar_title = 2131296333;
    /**
     * The three current_basic_ labels leave the run for 2131296558 through 2131296560, after which
     * debug_menu_ad_information picks it up again at 2131296334.
     */
    public static final int current_basic_feels_like_label = 2131296558;
    public static final int current_basic_hi_label = 2131296559;
    public static final int current_basic_low_label = 2131296560;
    public static final int debug_menu_ad_information = 2131296334;
    public static final int debug_menu_creative_preview = 2131296335;
    public static final int debug_menu_title = 2131296336;
    public static final int debug_menu_troubleshooting = 2131296337;
    /**
     * decline takes 2131296338, and the header_ and moon_ fields that follow jump to 2131296616
     * through 2131296618 and 2131296660 through 2131296668; the nine moon_ ids are consecutive, so
     * each moon_ name has its own value.
     */
    public static final int decline = 2131296338;
    public static final int header_hourly = 2131296616;
    public static final int header_sunmoon = 2131296617;
    public static final int header_weekly = 2131296618;
    public static final int moon_first_quarter = 2131296660;
    public static final int moon_full = 2131296661;
    public static final int moon_last_quarter = 2131296662;
    public static final int moon_new = 2131296663;
    public static final int moon_unknown = 2131296664;
    public static final int moon_waning_crescent = 2131296665;
    public static final int moon_waning_gibbous = 2131296666;
    public static final int moon_waxing_crescent = 2131296667;
    public static final int moon_waxing_gibbous = 2131296668;
    /**
     * The mr_ fields span 2131296339 to 2131296354, sixteen consecutive values, and are followed
     * by no_locations_found at 2131296674.
     */
    public static final int mr_button_content_description = 2131296339;
    public static final int mr_chooser_searching = 2131296340;
    public static final int mr_chooser_title = 2131296341;
    public static final int mr_controller_album_art = 2131296342;
    public static final int mr_controller_casting_screen = 2131296343;
    public static final int mr_controller_close_description = 2131296344;
    public static final int mr_controller_collapse_group = 2131296345;
    public static final int mr_controller_disconnect = 2131296346;
    public static final int mr_controller_expand_group = 2131296347;
    public static final int mr_controller_no_info_available = 2131296348;
    public static final int mr_controller_no_media_selected = 2131296349;
    public static final int mr_controller_pause = 2131296350;
    public static final int mr_controller_play = 2131296351;
    public static final int mr_controller_stop = 2131296352;
    public static final int mr_system_route_name = 2131296353;
    public static final int mr_user_route_category_name = 2131296354;
    public static final int no_locations_found = 2131296674;
    /**
     * From place_autocomplete_clear_button at 2131296355 through store_picture_title at 2131296360
     * the run continues one step per field.
     */
    public static final int place_autocomplete_clear_button = 2131296355;
    public static final int place_autocomplete_search_hint = 2131296356;
    public static final int search_menu_title = 2131296357;
    public static final int status_bar_notification_info_overflow = 2131296358;
    public static final int store_picture_message = 2131296359;
    public static final int store_picture_title = 2131296360;
    /**
     * The tagmanager_ fields hold the largest values in the class, 2131296730 to 2131296732.
     */
    public static final int tagmanager_preview_dialog_button = 2131296730;
    public static final int tagmanager_preview_dialog_message = 2131296731;
    public static final int tagmanager_preview_dialog_title = 2131296732;
    /**
     * wallet_buy_button_place_holder at 2131296361 closes the low run, so that run holds 106 ids
     * in all, 2131296256 through 2131296361 with none skipped.
     */
    public static final int wallet_buy_button_place_holder = 2131296361;
}
