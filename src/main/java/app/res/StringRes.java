/*
 * Holds int constants in one final class with no methods. Each is static final and set from a
 * literal, so Java copies its value into every class that reads it, and a changed value takes
 * effect there only after that class is recompiled. The values are distinct, increase in
 * declaration order and lie above every value in IdRes, so no constant here equals an IdRes
 * constant.
 */
package app.res;

public final class StringRes {

    /**
     * The 27 fields from abc_action_bar_home_description to abc_toolbar_collapse_description hold
     * consecutive values, 2131755009 to 2131755035.
     */
    public static final int abc_action_bar_home_description = 2131755009;
    public static final int abc_action_bar_up_description = 2131755010;
    public static final int abc_action_menu_overflow_description = 2131755011;
    public static final int abc_action_mode_done = 2131755012;
    public static final int abc_activity_chooser_view_see_all = 2131755013;
    public static final int abc_activitychooserview_choose_application = 2131755014;
    public static final int abc_capital_off = 2131755015;
    public static final int abc_capital_on = 2131755016;
    public static final int abc_menu_alt_shortcut_label = 2131755017;
    public static final int abc_menu_ctrl_shortcut_label = 2131755018;
    public static final int abc_menu_delete_shortcut_label = 2131755019;
    public static final int abc_menu_enter_shortcut_label = 2131755020;
    public static final int abc_menu_function_shortcut_label = 2131755021;
    public static final int abc_menu_meta_shortcut_label = 2131755022;
    public static final int abc_menu_shift_shortcut_label = 2131755023;
    public static final int abc_menu_space_shortcut_label = 2131755024;
    public static final int abc_menu_sym_shortcut_label = 2131755025;
    public static final int abc_prepend_shortcut_label = 2131755026;
    public static final int abc_search_hint = 2131755027;
    public static final int abc_searchview_description_clear = 2131755028;
    public static final int abc_searchview_description_query = 2131755029;
    public static final int abc_searchview_description_search = 2131755030;
    public static final int abc_searchview_description_submit = 2131755031;
    public static final int abc_searchview_description_voice = 2131755032;
    public static final int abc_shareactionprovider_share_with = 2131755033;
    public static final int abc_shareactionprovider_share_with_application = 2131755034;
    public static final int abc_toolbar_collapse_description = 2131755035;
    public static final int app_name = 2131755037;
    public static final int cancel = 2131755040;
    public static final int done = 2131755064;
    /**
     * The day names sit in alphabetical rather than weekday order, and their values are not evenly
     * spaced: mon is 2131755086, tue is 2131755394 and sun is 2131755391, so one day's constant
     * cannot be computed from another's by an offset; pick each by name.
     */
    public static final int fri = 2131755069;
    public static final int mon = 2131755086;
    public static final int sat = 2131755095;
    public static final int search_menu_title = 2131755096;
    public static final int select_time = 2131755097;
    public static final int status_bar_notification_info_overflow = 2131755098;
    public static final int sun = 2131755391;
    public static final int thu = 2131755392;
    public static final int title_time_picker = 2131755393;
    public static final int tue = 2131755394;
    public static final int wed = 2131755396;
}
