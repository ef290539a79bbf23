/*
 * Holds int view ids as compile-time constants that other classes use to look up views;
 * TimePickerDialog, for one, passes tvHeaderTitle, tvHeaderDone, tvHeaderCancel and timePicker to
 * findViewById after inflating its layout. Every field is static final and set from a literal, so
 * Java copies the value into each class that reads it. A changed value takes effect there only
 * after that class is recompiled. The class has no state or behavior beyond these fields.
 */
package app.res;

/**
 * The class is final and declares no methods, so it is only read through its static fields; the
 * values below are distinct and increase in declaration order, from 2131361799 to 2131362677.
 */
public final class IdRes {

    /**
     * Java names are case-sensitive, so Multiple, None, Range and Single are separate fields from
     * any lowercase name; None here is 2131361800, while none further down is 2131362296, and
     * mixing them up passes a different id.
     */
    public static final int Multiple = 2131361799;
    public static final int None = 2131361800;
    public static final int Range = 2131361801;
    public static final int Single = 2131361804;
    public static final int action_bar = 2131361846;
    public static final int action_bar_activity_content = 2131361847;
    public static final int action_bar_container = 2131361848;
    public static final int action_bar_root = 2131361849;
    public static final int action_bar_spinner = 2131361850;
    public static final int action_bar_subtitle = 2131361851;
    public static final int action_bar_title = 2131361852;
    public static final int action_container = 2131361853;
    public static final int action_context_bar = 2131361854;
    public static final int action_divider = 2131361855;
    public static final int action_image = 2131361856;
    public static final int action_menu_divider = 2131361857;
    public static final int action_menu_presenter = 2131361858;
    public static final int action_mode_bar = 2131361859;
    public static final int action_mode_bar_stub = 2131361860;
    public static final int action_mode_close_button = 2131361861;
    public static final int action_text = 2131361862;
    public static final int actions = 2131361863;
    public static final int activity_chooser_view_content = 2131361864;
    public static final int add = 2131361865;
    public static final int alertTitle = 2131361868;
    public static final int async = 2131361963;
    public static final int blocking = 2131361969;
    public static final int bottom = 2131361970;
    public static final int btn_Accept = 2131361984;
    public static final int buttonPanel = 2131362004;
    public static final int checkbox = 2131362010;
    public static final int chronometer = 2131362019;
    public static final int content = 2131362036;
    public static final int contentPanel = 2131362037;
    public static final int custom = 2131362045;
    public static final int customPanel = 2131362046;
    public static final int dayOfMonthText = 2131362048;
    public static final int decor_content_parent = 2131362049;
    public static final int default_activity_button = 2131362050;
    public static final int edit_query = 2131362061;
    public static final int end = 2131362107;
    public static final int expand_activities_button = 2131362112;
    public static final int expanded_menu = 2131362113;
    public static final int forever = 2131362194;
    public static final int group_divider = 2131362199;
    public static final int home = 2131362201;
    public static final int icon = 2131362204;
    public static final int icon_group = 2131362205;
    public static final int image = 2131362209;
    public static final int imgEvent = 2131362211;
    public static final int imgVNavLeft = 2131362219;
    public static final int imgVNavRight = 2131362220;
    public static final int info = 2131362252;
    public static final int italic = 2131362254;
    public static final int lay_Accept = 2131362258;
    public static final int left = 2131362259;
    public static final int line1 = 2131362264;
    public static final int line3 = 2131362265;
    public static final int listMode = 2131362268;
    public static final int list_item = 2131362269;
    public static final int llDaysContainer = 2131362270;
    public static final int llTitleWeekContainer = 2131362271;
    public static final int message = 2131362284;
    public static final int multiply = 2131362291;
    public static final int none = 2131362296;
    public static final int normal = 2131362297;
    public static final int notification_background = 2131362298;
    public static final int notification_main_column = 2131362299;
    public static final int notification_main_column_container = 2131362300;
    public static final int parentPanel = 2131362310;
    public static final int progress_circular = 2131362317;
    public static final int progress_horizontal = 2131362318;
    public static final int radio = 2131362319;
    public static final int right = 2131362337;
    public static final int right_icon = 2131362338;
    public static final int right_side = 2131362339;
    /**
     * rlDayContainer1 through rlDayContainer6 are consecutive, 2131362340 to 2131362345, but
     * nothing in this class keeps them so; look each one up by its own name rather than by adding
     * an offset to the first.
     */
    public static final int rlDayContainer1 = 2131362340;
    public static final int rlDayContainer2 = 2131362341;
    public static final int rlDayContainer3 = 2131362342;
    public static final int rlDayContainer4 = 2131362343;
    public static final int rlDayContainer5 = 2131362344;
    public static final int rlDayContainer6 = 2131362345;
    public static final int rlHeaderCalendar = 2131362346;
    public static final int rlTimePickerContainer = 2131362347;
    public static final int screen = 2131362362;
    public static final int scrollIndicatorDown = 2131362364;
    public static final int scrollIndicatorUp = 2131362365;
    public static final int scrollView = 2131362366;
    public static final int search_badge = 2131362368;
    public static final int search_bar = 2131362369;
    public static final int search_button = 2131362370;
    public static final int search_close_btn = 2131362371;
    public static final int search_edit_frame = 2131362372;
    public static final int search_go_btn = 2131362373;
    public static final int search_mag_icon = 2131362374;
    public static final int search_plate = 2131362375;
    public static final int search_src_text = 2131362376;
    public static final int search_voice_btn = 2131362377;
    public static final int select_dialog_listview = 2131362379;
    public static final int shortcut = 2131362381;
    public static final int spacer = 2131362395;
    public static final int split_action_bar = 2131362396;
    public static final int src_atop = 2131362403;
    public static final int src_in = 2131362404;
    public static final int src_over = 2131362405;
    public static final int start = 2131362408;
    public static final int submenuarrow = 2131362412;
    public static final int submit_area = 2131362413;
    public static final int tabMode = 2131362421;
    public static final int tag_transition_group = 2131362428;
    public static final int tag_unhandled_key_event_manager = 2131362429;
    public static final int tag_unhandled_key_listeners = 2131362430;
    public static final int text = 2131362432;
    public static final int text2 = 2131362433;
    public static final int textSpacerNoButtons = 2131362434;
    public static final int textSpacerNoTitle = 2131362435;
    public static final int time = 2131362443;
    /**
     * TimePickerDialog binds its TimePicker with this id and at once calls
     * setOnTimeChangedListener on the result, so if the inflated layout holds no view with this
     * id, findViewById returns null and building the dialog fails with a NullPointerException.
     */
    public static final int timePicker = 2131362444;
    public static final int title = 2131362445;
    public static final int titleDividerNoCustom = 2131362446;
    public static final int title_template = 2131362447;
    public static final int top = 2131362448;
    public static final int topPanel = 2131362449;
    /**
     * TimePickerDialog assigns the views found by tvHeaderCancel, tvHeaderDone and tvHeaderTitle
     * to CustomTextView fields, so the views carrying these ids must be of that type or the
     * assignment throws ClassCastException.
     */
    public static final int tvHeaderCancel = 2131362456;
    public static final int tvHeaderDone = 2131362457;
    public static final int tvHeaderTitle = 2131362458;
    public static final int tvYearGeorgianTitle = 2131362459;
    public static final int tvYearTitle = 2131362460;
    /**
     * uniform jumps to 2131362656 from 2131362460 just before it, so range tests over these ids
     * must not assume the values are contiguous.
     */
    public static final int uniform = 2131362656;
    public static final int up = 2131362658;
    /**
     * wrap_content is the last and largest value, 2131362677; it is an int id and is not the
     * WindowManager.LayoutParams.WRAP_CONTENT size constant that TimePickerDialog uses for its
     * window height.
     */
    public static final int wrap_content = 2131362677;
}
