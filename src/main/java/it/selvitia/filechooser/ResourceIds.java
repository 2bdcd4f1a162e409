/*
 * Collects int constants, one per name, that code uses as view ids. A first block is ordered by
 * name, with values rising alongside. A second block adds ids whose values fill gaps left in the
 * first. Each field is a compile-time constant, so its value is inlined into any class that reads
 * it, and a change takes effect there only after that class is recompiled. No two fields share a
 * value, which lets any of them appear together as case labels in one switch without a
 * duplicate-label compile error.
 */
package it.selvitia.filechooser;

/**
 * View resource ids.
 */
public final class ResourceIds {

    /**
     * Upper-case names sort before lower-case ones in string order, so these four come first and
     * take the lowest values, 0x7f0a0001 to 0x7f0a0013.
     */
    public static final int BOTTOM_END = 0x7f0a0001;
    public static final int BOTTOM_START = 0x7f0a0002;
    public static final int TOP_END = 0x7f0a0012;
    public static final int TOP_START = 0x7f0a0013;
    /**
     * From here names run in ascending string order and each value is greater than the one above
     * it. Values are not contiguous: accept is 0x7f0a0018 while TOP_START is 0x7f0a0013.
     */
    public static final int accept = 0x7f0a0018;
    public static final int accessibility_action_clickable_span = 0x7f0a0019;
    /**
     * Numeric suffixes order as text, not as numbers: _10 through _19 follow _1, and _2
     * (0x7f0a0026) comes after _19 (0x7f0a0025).
     */
    public static final int accessibility_custom_action_0 = 0x7f0a001a;
    public static final int accessibility_custom_action_1 = 0x7f0a001b;
    public static final int accessibility_custom_action_10 = 0x7f0a001c;
    public static final int accessibility_custom_action_11 = 0x7f0a001d;
    public static final int accessibility_custom_action_12 = 0x7f0a001e;
    public static final int accessibility_custom_action_13 = 0x7f0a001f;
    public static final int accessibility_custom_action_14 = 0x7f0a0020;
    public static final int accessibility_custom_action_15 = 0x7f0a0021;
    public static final int accessibility_custom_action_16 = 0x7f0a0022;
    public static final int accessibility_custom_action_17 = 0x7f0a0023;
    public static final int accessibility_custom_action_18 = 0x7f0a0024;
    public static final int accessibility_custom_action_19 = 0x7f0a0025;
    public static final int accessibility_custom_action_2 = 0x7f0a0026;
    public static final int accessibility_custom_action_20 = 0x7f0a0027;
    public static final int accessibility_custom_action_21 = 0x7f0a0028;
    public static final int accessibility_custom_action_22 = 0x7f0a0029;
    public static final int accessibility_custom_action_23 = 0x7f0a002a;
    public static final int accessibility_custom_action_24 = 0x7f0a002b;
    public static final int accessibility_custom_action_25 = 0x7f0a002c;
    public static final int accessibility_custom_action_26 = 0x7f0a002d;
    public static final int accessibility_custom_action_27 = 0x7f0a002e;
    public static final int accessibility_custom_action_28 = 0x7f0a002f;
    public static final int accessibility_custom_action_29 = 0x7f0a0030;
    public static final int accessibility_custom_action_3 = 0x7f0a0031;
    public static final int accessibility_custom_action_30 = 0x7f0a0032;
    public static final int accessibility_custom_action_31 = 0x7f0a0033;
    public static final int accessibility_custom_action_4 = 0x7f0a0034;
    public static final int accessibility_custom_action_5 = 0x7f0a0035;
    public static final int accessibility_custom_action_6 = 0x7f0a0036;
    public static final int accessibility_custom_action_7 = 0x7f0a0037;
    public static final int accessibility_custom_action_8 = 0x7f0a0038;
    public static final int accessibility_custom_action_9 = 0x7f0a0039;
    /**
     * The step from accessibility_custom_action_9 (0x7f0a0039) to action_bar (0x7f0a003b) leaves
     * 0x7f0a003a unused in this class. A new id placed in such a gap must not reuse a value
     * already taken in either block.
     */
    public static final int action_bar = 0x7f0a003b;
    public static final int action_bar_activity_content = 0x7f0a003c;
    public static final int action_bar_container = 0x7f0a003d;
    public static final int action_bar_root = 0x7f0a003e;
    public static final int action_bar_spinner = 0x7f0a003f;
    public static final int action_bar_subtitle = 0x7f0a0040;
    public static final int action_bar_title = 0x7f0a0041;
    public static final int action_container = 0x7f0a0042;
    public static final int action_context_bar = 0x7f0a0043;
    public static final int action_divider = 0x7f0a0044;
    public static final int action_image = 0x7f0a0045;
    public static final int action_menu_divider = 0x7f0a0046;
    public static final int action_menu_presenter = 0x7f0a0047;
    public static final int action_mode_bar = 0x7f0a0048;
    public static final int action_mode_bar_stub = 0x7f0a0049;
    public static final int action_mode_close_button = 0x7f0a004a;
    public static final int action_text = 0x7f0a004b;
    public static final int actions = 0x7f0a004c;
    public static final int activity_chooser_view_content = 0x7f0a004d;
    public static final int add = 0x7f0a0053;
    public static final int adjust_height = 0x7f0a0054;
    public static final int adjust_width = 0x7f0a0055;
    public static final int alertTitle = 0x7f0a0057;
    public static final int async = 0x7f0a005b;
    public static final int auto = 0x7f0a0062;
    public static final int baseline = 0x7f0a0064;
    public static final int blocking = 0x7f0a0067;
    public static final int bottom = 0x7f0a0068;
    public static final int buttonPanel = 0x7f0a0072;
    public static final int cancel_button = 0x7f0a0085;
    public static final int center = 0x7f0a0086;
    /**
     * checkBox and checkbox differ only in case, which Java treats as two distinct names. The
     * capital B sorts first, so checkBox gets the lower value, 0x7f0a0090 against 0x7f0a0091.
     */
    public static final int checkBox = 0x7f0a0090;
    public static final int checkbox = 0x7f0a0091;
    public static final int checked = 0x7f0a0092;
    public static final int chip = 0x7f0a0093;
    public static final int chip_group = 0x7f0a0094;
    public static final int chronometer = 0x7f0a009f;
    public static final int clear_text = 0x7f0a00a1;
    public static final int column = 0x7f0a00a8;
    public static final int column_reverse = 0x7f0a00a9;
    public static final int confirm_button = 0x7f0a00aa;
    public static final int container = 0x7f0a00ac;
    public static final int content = 0x7f0a00b6;
    public static final int contentPanel = 0x7f0a00b7;
    public static final int coordinator = 0x7f0a00b8;
    public static final int custom = 0x7f0a00ba;
    public static final int customPanel = 0x7f0a00bb;
    public static final int cut = 0x7f0a00be;
    public static final int dark = 0x7f0a00c9;
    public static final int date_picker_actions = 0x7f0a00ca;
    public static final int decor_content_parent = 0x7f0a00cb;
    public static final int default_activity_button = 0x7f0a00cc;
    public static final int design_bottom_sheet = 0x7f0a00ce;
    public static final int design_menu_item_action_area = 0x7f0a00cf;
    public static final int design_menu_item_action_area_stub = 0x7f0a00d0;
    public static final int design_menu_item_text = 0x7f0a00d1;
    public static final int design_navigation_view = 0x7f0a00d2;
    public static final int dialog_button = 0x7f0a00d3;
    public static final int dropdown_menu = 0x7f0a00db;
    public static final int edit_query = 0x7f0a00dd;
    public static final int end = 0x7f0a00df;
    public static final int expand_activities_button = 0x7f0a00fc;
    public static final int expanded_menu = 0x7f0a00fd;
    public static final int fade = 0x7f0a00ff;
    public static final int fill = 0x7f0a0106;
    public static final int filled = 0x7f0a0109;
    public static final int filter_chip = 0x7f0a010a;
    public static final int fixed = 0x7f0a010d;
    public static final int flex_end = 0x7f0a0110;
    public static final int flex_start = 0x7f0a0111;
    public static final int forever = 0x7f0a0112;
    public static final int fragment_container_view_tag = 0x7f0a0113;
    public static final int ghost_view = 0x7f0a0129;
    public static final int ghost_view_holder = 0x7f0a012a;
    public static final int gone = 0x7f0a012b;
    public static final int group_divider = 0x7f0a012c;
    /**
     * Between home 0x7f0a0134 and icon 0x7f0a0137, the value 0x7f0a0136 is taken by home_directory
     * in the second block.
     */
    public static final int home = 0x7f0a0134;
    public static final int icon = 0x7f0a0137;
    public static final int icon_frame = 0x7f0a0138;
    public static final int icon_group = 0x7f0a0139;
    public static final int icon_only = 0x7f0a013a;
    public static final int image = 0x7f0a013c;
    public static final int info = 0x7f0a013f;
    public static final int interstitial_ad = 0x7f0a0140;
    public static final int interstitial_ok = 0x7f0a0141;
    public static final int invisible = 0x7f0a0142;
    public static final int italic = 0x7f0a0143;
    public static final int item_touch_helper_previous_elevation = 0x7f0a0144;
    public static final int labeled = 0x7f0a0155;
    public static final int largeLabel = 0x7f0a0156;
    public static final int left = 0x7f0a0157;
    public static final int light = 0x7f0a015e;
    public static final int line1 = 0x7f0a015f;
    public static final int line3 = 0x7f0a0160;
    public static final int listMode = 0x7f0a0161;
    public static final int list_item = 0x7f0a0163;
    public static final int list_oss_name = 0x7f0a0164;
    public static final int list_oss_text = 0x7f0a0165;
    public static final int masked = 0x7f0a018a;
    public static final int message = 0x7f0a018d;
    public static final int mini = 0x7f0a01ab;
    public static final int month_grid = 0x7f0a01af;
    public static final int month_navigation_bar = 0x7f0a01b0;
    public static final int month_navigation_fragment_toggle = 0x7f0a01b1;
    public static final int month_navigation_next = 0x7f0a01b2;
    public static final int month_navigation_previous = 0x7f0a01b3;
    public static final int month_title = 0x7f0a01b4;
    public static final int mtrl_calendar_day_selector_frame = 0x7f0a01e9;
    public static final int mtrl_calendar_days_of_week = 0x7f0a01ea;
    public static final int mtrl_calendar_frame = 0x7f0a01eb;
    public static final int mtrl_calendar_main_pane = 0x7f0a01ec;
    public static final int mtrl_calendar_months = 0x7f0a01ed;
    public static final int mtrl_calendar_selection_frame = 0x7f0a01ee;
    public static final int mtrl_calendar_text_input_frame = 0x7f0a01ef;
    public static final int mtrl_calendar_year_selector_frame = 0x7f0a01f0;
    public static final int mtrl_card_checked_layer_id = 0x7f0a01f1;
    public static final int mtrl_child_content_container = 0x7f0a01f2;
    public static final int mtrl_internal_children_alpha_tag = 0x7f0a01f3;
    public static final int mtrl_picker_fullscreen = 0x7f0a01f4;
    public static final int mtrl_picker_header = 0x7f0a01f5;
    public static final int mtrl_picker_header_selection_text = 0x7f0a01f6;
    public static final int mtrl_picker_header_title_and_selection = 0x7f0a01f7;
    public static final int mtrl_picker_header_toggle = 0x7f0a01f8;
    public static final int mtrl_picker_text_input_date = 0x7f0a01f9;
    public static final int mtrl_picker_text_input_range_end = 0x7f0a01fa;
    public static final int mtrl_picker_text_input_range_start = 0x7f0a01fb;
    public static final int mtrl_picker_title_text = 0x7f0a01fc;
    public static final int multiply = 0x7f0a01fd;
    public static final int navigation_header_container = 0x7f0a021d;
    public static final int none = 0x7f0a0223;
    public static final int normal = 0x7f0a0224;
    public static final int notification_background = 0x7f0a0225;
    public static final int notification_main_column = 0x7f0a0226;
    public static final int notification_main_column_container = 0x7f0a0227;
    public static final int nowrap = 0x7f0a0228;
    public static final int off = 0x7f0a0229;
    public static final int on = 0x7f0a022b;
    public static final int oss_container = 0x7f0a0232;
    public static final int oss_license_text = 0x7f0a0233;
    public static final int outline = 0x7f0a0234;
    public static final int packed = 0x7f0a0237;
    public static final int parallax = 0x7f0a0238;
    public static final int parent = 0x7f0a0239;
    public static final int parentPanel = 0x7f0a023a;
    public static final int parent_matrix = 0x7f0a023b;
    public static final int password_toggle = 0x7f0a023c;
    public static final int percent = 0x7f0a023f;
    public static final int pin = 0x7f0a0240;
    public static final int progress_circular = 0x7f0a024e;
    public static final int progress_horizontal = 0x7f0a024f;
    public static final int radio = 0x7f0a0250;
    public static final int recycler_view = 0x7f0a0253;
    public static final int right = 0x7f0a0260;
    public static final int right_icon = 0x7f0a0262;
    public static final int right_side = 0x7f0a0263;
    public static final int rounded = 0x7f0a0265;
    public static final int row = 0x7f0a0266;
    public static final int row_reverse = 0x7f0a0267;
    public static final int save_non_transition_alpha = 0x7f0a0269;
    public static final int save_overlay_view = 0x7f0a026a;
    public static final int scale = 0x7f0a026b;
    public static final int screen = 0x7f0a026c;
    public static final int scrollIndicatorDown = 0x7f0a026e;
    public static final int scrollIndicatorUp = 0x7f0a026f;
    public static final int scrollView = 0x7f0a0270;
    public static final int scrollable = 0x7f0a0271;
    public static final int search_badge = 0x7f0a0274;
    public static final int search_bar = 0x7f0a0275;
    public static final int search_button = 0x7f0a0276;
    public static final int search_close_btn = 0x7f0a0277;
    public static final int search_edit_frame = 0x7f0a0278;
    public static final int search_go_btn = 0x7f0a0279;
    public static final int search_mag_icon = 0x7f0a027a;
    public static final int search_plate = 0x7f0a027b;
    public static final int search_src_text = 0x7f0a027c;
    public static final int search_voice_btn = 0x7f0a027d;
    /**
     * The single value between seekbar_value 0x7f0a027f and select_dialog_listview 0x7f0a0281 is
     * taken by select in the second block.
     */
    public static final int seekbar = 0x7f0a027e;
    public static final int seekbar_value = 0x7f0a027f;
    public static final int select_dialog_listview = 0x7f0a0281;
    public static final int selected = 0x7f0a0283;
    public static final int shortcut = 0x7f0a0287;
    public static final int slide = 0x7f0a028d;
    public static final int smallLabel = 0x7f0a028e;
    public static final int snackbar_action = 0x7f0a028f;
    public static final int snackbar_text = 0x7f0a0290;
    public static final int space_around = 0x7f0a029d;
    public static final int space_between = 0x7f0a029e;
    public static final int space_evenly = 0x7f0a029f;
    public static final int spacer = 0x7f0a02a0;
    public static final int spinner = 0x7f0a02a2;
    public static final int split_action_bar = 0x7f0a02a3;
    public static final int spread = 0x7f0a02a4;
    public static final int spread_inside = 0x7f0a02a5;
    public static final int src_atop = 0x7f0a02a6;
    public static final int src_in = 0x7f0a02a7;
    public static final int src_over = 0x7f0a02a8;
    public static final int standard = 0x7f0a02a9;
    public static final int start = 0x7f0a02aa;
    public static final int stretch = 0x7f0a02ac;
    public static final int submenuarrow = 0x7f0a02ae;
    public static final int submit_area = 0x7f0a02af;
    public static final int switchWidget = 0x7f0a02b3;
    public static final int tabMode = 0x7f0a02b5;
    public static final int tag_accessibility_actions = 0x7f0a02b6;
    public static final int tag_accessibility_clickable_spans = 0x7f0a02b7;
    public static final int tag_accessibility_heading = 0x7f0a02b8;
    public static final int tag_accessibility_pane_title = 0x7f0a02b9;
    public static final int tag_screen_reader_focusable = 0x7f0a02ba;
    public static final int tag_transition_group = 0x7f0a02bb;
    public static final int tag_unhandled_key_event_manager = 0x7f0a02bc;
    public static final int tag_unhandled_key_listeners = 0x7f0a02bd;
    public static final int test_checkbox_android_button_tint = 0x7f0a02c0;
    public static final int test_checkbox_app_button_tint = 0x7f0a02c1;
    public static final int text = 0x7f0a02c2;
    public static final int text2 = 0x7f0a02c3;
    public static final int textSpacerNoButtons = 0x7f0a02c5;
    public static final int textSpacerNoTitle = 0x7f0a02c6;
    public static final int text_input_end_icon = 0x7f0a02c8;
    public static final int text_input_start_icon = 0x7f0a02c9;
    public static final int textinput_counter = 0x7f0a02ca;
    public static final int textinput_error = 0x7f0a02cb;
    public static final int textinput_helper_text = 0x7f0a02cc;
    public static final int time = 0x7f0a02cf;
    public static final int title = 0x7f0a02d3;
    public static final int titleDividerNoCustom = 0x7f0a02d4;
    public static final int title_template = 0x7f0a02db;
    public static final int toggle_checkbox = 0x7f0a02dd;
    public static final int top = 0x7f0a02df;
    public static final int topPanel = 0x7f0a02e0;
    public static final int touch_outside = 0x7f0a02e1;
    public static final int transition_current_scene = 0x7f0a02e2;
    public static final int transition_layout_save = 0x7f0a02e3;
    public static final int transition_position = 0x7f0a02e4;
    public static final int transition_scene_layoutid_cache = 0x7f0a02e5;
    public static final int transition_transform = 0x7f0a02e6;
    public static final int unchecked = 0x7f0a02ea;
    public static final int uniform = 0x7f0a02eb;
    public static final int unlabeled = 0x7f0a02ec;
    public static final int up = 0x7f0a02ed;
    public static final int view_offset_helper = 0x7f0a02f1;
    public static final int visible = 0x7f0a02f2;
    public static final int visible_removing_fragment_view_tag = 0x7f0a02f3;
    public static final int web_error = 0x7f0a02f8;
    public static final int web_error_reason = 0x7f0a02f9;
    public static final int web_progress_bar = 0x7f0a02fa;
    public static final int web_retry = 0x7f0a02fb;
    public static final int webview = 0x7f0a02fc;
    public static final int wide = 0x7f0a02fe;
    public static final int wrap = 0x7f0a0300;
    public static final int wrap_content = 0x7f0a0301;
    /**
     * wrap_reverse closes the sorted block and holds the highest value in the class, 0x7f0a0302.
     */
    public static final int wrap_reverse = 0x7f0a0302;

    /**
     * Names here are unsorted and values are out of order; for example, clear (0x7f0a00a0) follows
     * up_directory (0x7f0a02ee). Each value still lands in a gap of the sorted block, as
     * home_directory 0x7f0a0136 sits between home 0x7f0a0134 and icon 0x7f0a0137.
     */
    public static final int home_directory= 0x7f0a0136;
    /**
     * sd_directory and search take 0x7f0a0272 and 0x7f0a0273, the two values between scrollable
     * 0x7f0a0271 and search_badge 0x7f0a0274. Any new id given either value would clash with them.
     */
    public static final int sd_directory= 0x7f0a0272;
    public static final int search= 0x7f0a0273;
    /**
     * select 0x7f0a0280 and select_directory 0x7f0a0282 bracket select_dialog_listview 0x7f0a0281
     * from the sorted block.
     */
    public static final int select= 0x7f0a0280;
    public static final int select_directory= 0x7f0a0282;
    /**
     * up_directory takes 0x7f0a02ee, one above 0x7f0a02ed and one below view_offset_helper
     * 0x7f0a02f1.
     */
    public static final int up_directory= 0x7f0a02ee;
    /**
     * clear 0x7f0a00a0 sits between chronometer 0x7f0a009f and clear_text 0x7f0a00a1.
     */
    public static final int clear= 0x7f0a00a0;
    /**
     * The file_list_* ids and file_name run from 0x7f0a0101 to 0x7f0a0105, filling the gap between
     * fade 0x7f0a00ff and fill 0x7f0a0106. The three toolbar ids are listed in descending value
     * order: 0x7f0a0104, 0x7f0a0103, 0x7f0a0102.
     */
    public static final int file_list_toolbar_title = 0x7f0a0104;
    public static final int file_list_toolbar_subtitle = 0x7f0a0103;
    public static final int file_list_toolbar = 0x7f0a0102;
    public static final int file_name = 0x7f0a0105;
    /**
     * file_list_determinate_bar takes the lowest of these, 0x7f0a0101. That leaves 0x7f0a0100 as
     * the only value between fade and fill not assigned in this class.
     */
    public static final int file_list_determinate_bar = 0x7f0a0101;
}
