/*
 * Holds the integer ids that Android code passes to calls such as findViewById or compares with a
 * selected menu item to reach views and items declared in resources. Each field name is a resource
 * name, and each value is the id the packaged resource table gives it. Every field is a
 * compile-time constant, so javac copies the value into each class that reads it. An edited value
 * reaches those classes only after they are recompiled, and a value that no longer matches the
 * resource table makes a lookup find the wrong view or nothing. The class keeps no state and needs
 * no call order.
 */
package com.sybemex.bsalerts.bsalerts;

/**
 * Declared final with only static members, so code reads each id straight from the class and no
 * subclass can add or shadow one.
 */
public final class R$id {
    /**
     * This field and the action_bar ids that follow are names used by AppCompat's own layouts, not
     * this app's. Because each field is static final, it can serve as a case label in a switch;
     * making it non-final would stop such switches from compiling.
     */
    public static final int action0 = 2131755527;
    public static final int action_bar = 2131755172;
    public static final int action_bar_activity_content = 2131755008;
    public static final int action_bar_container = 2131755171;
    public static final int action_bar_root = 2131755167;
    public static final int action_bar_spinner = 2131755009;
    public static final int action_bar_subtitle = 2131755140;
    public static final int action_bar_title = 2131755139;
    public static final int action_context_bar = 2131755173;
    public static final int action_divider = 2131755535;
    public static final int action_menu_divider = 2131755010;
    public static final int action_menu_presenter = 2131755011;
    public static final int action_mode_bar = 2131755169;
    public static final int action_mode_bar_stub = 2131755168;
    public static final int action_mode_close_button = 2131755141;
    public static final int activity_chooser_view_content = 2131755142;
    public static final int add = 2131755049;
    /**
     * addPhotoTextView (2131755373) and add_photo_text_view (2131755194) are separate ids. A
     * lookup finds a view only under the name its inflated layout declares, so using the other
     * spelling returns nothing.
     */
    public static final int addPhotoTextView = 2131755373;
    public static final int add_location_button = 2131755301;
    public static final int add_location_text = 2131755302;
    public static final int add_photo_text_view = 2131755194;
    public static final int address_field = 2131755191;
    public static final int adjust_height = 2131755075;
    public static final int adjust_width = 2131755076;
    public static final int alertTitle = 2131755154;
    public static final int alert_details_location_image = 2131755368;
    public static final int alert_details_location_title = 2131755369;
    public static final int alert_details_message_text_view = 2131755371;
    public static final int alert_location_image_view = 2131755198;
    public static final int alert_location_text_view = 2131755276;
    public static final int alert_switch = 2131755268;
    public static final int alert_type_category_text_view = 2131755292;
    public static final int alert_type_description_text_view = 2131755291;
    public static final int alert_type_text_view = 2131755275;
    public static final int alert_type_title_text_view = 2131755287;
    public static final int alert_type_toggle = 2131755289;
    public static final int alerts_container_fragment = 2131755209;
    public static final int alerts_inbox_fragment = 2131755364;
    public static final int alerts_text_view = 2131755361;
    public static final int alerts_welcome_text_view = 2131755401;
    /**
     * always, ifRoom, never, withText and collapseActionView carry the names of the showAsAction
     * options for action-bar menu items. They sit in their own run of values, 2131755080 to
     * 2131755084.
     */
    public static final int always = 2131755080;
    public static final int arrow_image_view = 2131755288;
    public static final int auto = 2131755099;
    public static final int back = 2131755262;
    public static final int beginning = 2131755072;
    public static final int bottom = 2131755108;
    public static final int bottom_border = 2131755280;
    public static final int bti_layout = 2131755278;
    public static final int bti_text_view = 2131755279;
    public static final int both = 2131755104;
    public static final int buttonPanel = 2131755149;
    public static final int cancel_action = 2131755528;
    public static final int category_text_view = 2131755293;
    public static final int choice = 2131755105;
    public static final int checkbox = 2131755163;
    public static final int checkmark = 2131755266;
    public static final int chronometer = 2131755538;
    public static final int collapseActionView = 2131755081;
    public static final int contacts_button = 2131755189;
    public static final int container_layout_root_layout = 2131755304;
    public static final int contentPanel = 2131755155;
    public static final int content_message = 2131755207;
    public static final int current_loc_checkbox = 2131755298;
    public static final int current_location_text = 2131755295;
    public static final int custom = 2131755161;
    public static final int customPanel = 2131755160;
    public static final int custom_locations_instructions_text = 2131755300;
    public static final int custom_locations_text = 2131755299;
    public static final int dark = 2131755057;
    public static final int decor_content_parent = 2131755170;
    public static final int default_activity_button = 2131755145;
    public static final int default_locations_header = 2131755359;
    public static final int delete_alerts_checkbox = 2131755284;
    public static final int delete_alerts_layout = 2131755282;
    public static final int delete_button = 2131755271;
    public static final int delete_details = 2131755205;
    public static final int delete_expired_alerts_text = 2131755283;
    public static final int details_map = 2131755202;
    public static final int disableHome = 2131755042;
    public static final int dismiss = 2131755106;
    public static final int divider1 = 2131755265;
    public static final int divider2 = 2131755267;
    /**
     * done (2131755907) and settings (2131755916) sit well above the other ids, which stop at
     * 2131755541. A comparison against either works only with exactly this value.
     */
    public static final int done = 2131755907;
    public static final int done_button = 2131755195;
    public static final int edit_query = 2131755174;
    public static final int enable_alerts_check_box = 2131755400;
    public static final int enable_alerts_layout = 2131755398;
    public static final int enable_alerts_text_view = 2131755399;
    public static final int enable_pref_switch = 2131755290;
    public static final int end = 2131755073;
    public static final int end_padder = 2131755541;
    public static final int expand_activities_button = 2131755143;
    public static final int expanded_menu = 2131755162;
    public static final int front = 2131755264;
    public static final int header_title = 2131755281;
    public static final int home = 2131755030;
    public static final int homeAsUp = 2131755043;
    public static final int hybrid = 2131755077;
    public static final int icon = 2131755147;
    public static final int icon_only = 2131755096;
    public static final int ifRoom = 2131755082;
    public static final int image = 2131755144;
    public static final int image_view = 2131755274;
    public static final int inbox_details_layout = 2131755367;
    public static final int info = 2131755540;
    public static final int issue_date_text_view = 2131755277;
    public static final int ivImage = 2131755193;
    public static final int layout_container = 2131755197;
    public static final int left = 2131755100;
    public static final int light = 2131755058;
    public static final int line1 = 2131755536;
    public static final int line3 = 2131755539;
    public static final int listMode = 2131755039;
    public static final int list_item = 2131755146;
    public static final int listview = 2131755362;
    public static final int location_delete = 2131755263;
    public static final int location_header_location_services = 2131755296;
    public static final int location_image_container_layout = 2131755273;
    public static final int location_image_view = 2131755285;
    public static final int location_name_field = 2131755190;
    public static final int location_name_text_view = 2131755201;
    public static final int location_search_listview = 2131755363;
    public static final int location_text_view = 2131755360;
    public static final int locations_details_map = 2131755374;
    public static final int locations_listview = 2131755372;
    /**
     * locaton_text_view (2131755294) and location_text_view (2131755360) are two distinct fields.
     * A view declared under one name cannot be found with the other.
     */
    public static final int locaton_text_view = 2131755294;
    public static final int logged_out_message = 2131755380;
    public static final int map = 2131755196;
    public static final int map_details = 2131755370;
    public static final int media_actions = 2131755534;
    public static final int message_text_view = 2131755206;
    public static final int middle = 2131755074;
    public static final int multi_rec1 = 2131755199;
    public static final int multi_rec2 = 2131755200;
    public static final int multiply = 2131755050;
    public static final int my_current_location_text = 2131755297;
    public static final int never = 2131755083;
    public static final int no_alert_layout = 2131755365;
    public static final int no_alerts_text_view = 2131755286;
    public static final int none = 2131755044;
    public static final int normal = 2131755040;
    public static final int parentPanel = 2131755151;
    public static final int phone_button = 2131755270;
    public static final int phone_details = 2131755204;
    public static final int phone_field = 2131755192;
    public static final int preferences_fragment = 2131755208;
    public static final int preferences_header = 2131755375;
    public static final int preferences_header_text_view = 2131755376;
    public static final int preferences_information_text_view = 2131755377;
    public static final int progress_circular = 2131755033;
    public static final int progress_horizontal = 2131755034;
    public static final int radio = 2131755165;
    public static final int realtabcontent = 2131755381;
    public static final int reveal = 2131755107;
    public static final int right = 2131755101;
    public static final int satellite = 2131755078;
    public static final int screen = 2131755051;
    public static final int scrollIndicatorDown = 2131755159;
    public static final int scrollIndicatorUp = 2131755156;
    public static final int scrollView = 2131755157;
    /**
     * The search_* ids from search_bar to search_voice_btn take the run 2131755175 to 2131755185
     * and name the parts of the AppCompat search view inflated from abc_search_view in R$layout.
     * searchview, 2131755358, lies outside that run and is a separate id.
     */
    public static final int search_badge = 2131755176;
    public static final int search_bar = 2131755175;
    public static final int search_button = 2131755177;
    public static final int search_close_btn = 2131755182;
    public static final int search_edit_frame = 2131755178;
    public static final int search_go_btn = 2131755184;
    public static final int search_mag_icon = 2131755179;
    public static final int search_plate = 2131755180;
    public static final int search_src_text = 2131755181;
    public static final int search_voice_btn = 2131755185;
    public static final int searchview = 2131755358;
    public static final int select_dialog_listview = 2131755186;
    public static final int settings = 2131755916;
    public static final int settings_fragment = 2131755216;
    public static final int share_button = 2131755269;
    public static final int share_details = 2131755203;
    public static final int shortcut = 2131755164;
    public static final int showCustom = 2131755045;
    public static final int showHome = 2131755046;
    public static final int showTitle = 2131755047;
    public static final int side_border = 2131755366;
    public static final int spacer = 2131755150;
    public static final int split_action_bar = 2131755036;
    public static final int src_atop = 2131755052;
    public static final int src_in = 2131755053;
    public static final int src_over = 2131755054;
    public static final int standard = 2131755097;
    /**
     * status_bar_latest_event_content belongs with action0, cancel_action, chronometer, line1,
     * line3, time, info, media_actions and end_padder in the 2131755527 to 2131755541 band. These
     * are the views of the notification templates listed in R$layout.
     */
    public static final int status_bar_latest_event_content = 2131755533;
    public static final int submenuarrow = 2131755166;
    public static final int submit_area = 2131755183;
    public static final int tabMode = 2131755041;
    public static final int terrain = 2131755079;
    public static final int text = 2131755037;
    public static final int text2 = 2131755067;
    public static final int textSpacerNoButtons = 2131755158;
    public static final int textView = 2131755305;
    public static final int time = 2131755537;
    public static final int title = 2131755148;
    public static final int title_template = 2131755153;
    public static final int toggle_alerts_text_view = 2131755379;
    public static final int toggle_registration_layout = 2131755378;
    public static final int toolbar_title = 2131755303;
    public static final int top = 2131755109;
    public static final int topPanel = 2131755152;
    public static final int unread_marker = 2131755272;
    public static final int up = 2131755038;
    public static final int useLogo = 2131755048;
    public static final int wide = 2131755098;
    public static final int withText = 2131755084;
    public static final int wrap_content = 2131755055;

    /**
     * The public no-argument constructor permits instances, but an instance holds nothing, because
     * every id is a static field read through the class.
     */
    public R$id() {
    }
}
