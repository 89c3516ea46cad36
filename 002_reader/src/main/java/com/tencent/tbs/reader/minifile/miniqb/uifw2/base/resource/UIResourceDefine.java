/*
 * Groups string resource names by kind in two nested holders, color first and drawable second. The
 * lowercase holder names give call sites the form UIResourceDefine.color.x, in the style of
 * Android's generated R class. Every field is a static final String set from a literal, so it is a
 * compile-time constant that javac copies into each class that reads it. After changing a value,
 * recompile the classes that use it as well. For some entries the field name and stored string
 * differ, so search by the string value when tracing one.
 */
package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.resource;

/**
 * 资源定义
 */
public final class UIResourceDefine {


    /**
     * 资源定义：color类型资源
     */
    public static class color {
        /**
         * In the uifw_theme_common_color group the stored value drops the uifw_ prefix, so this
         * field holds "theme_common_color_a1". Every a, b, c and d entry below follows the same
         * pattern.
         */
        public static final String uifw_theme_common_color_a1 = "theme_common_color_a1";
        public static final String uifw_theme_common_color_a2 = "theme_common_color_a2";
        public static final String uifw_theme_common_color_a3 = "theme_common_color_a3";
        public static final String uifw_theme_common_color_a4 = "theme_common_color_a4";
        public static final String uifw_theme_common_color_a5 = "theme_common_color_a5";

        public static final String uifw_theme_common_color_b1 = "theme_common_color_b1";
        public static final String uifw_theme_common_color_b2 = "theme_common_color_b2";
        public static final String uifw_theme_common_color_b3 = "theme_common_color_b3";
        public static final String uifw_theme_common_color_b4 = "theme_common_color_b4";
        public static final String uifw_theme_common_color_b5 = "theme_common_color_b5";
        public static final String uifw_theme_common_color_b6 = "theme_common_color_b6";
        public static final String uifw_theme_common_color_b7 = "theme_common_color_b7";
        public static final String uifw_theme_common_color_b8 = "theme_common_color_b8";
        /**
         * From here to theme_common_color_bg the field names carry no uifw_ prefix, and each
         * equals its stored string.
         */
        public static final String theme_home_feeds_qb_color_b1 = "theme_home_feeds_qb_color_b1";
        public static final String theme_common_color_black = "theme_common_color_black";
        public static final String theme_common_color_transparent = "theme_common_color_transparent";
        public static final String theme_common_color_bg = "theme_common_color_bg";

        public static final String uifw_theme_common_color_c1 = "theme_common_color_c1";
        public static final String uifw_theme_common_color_c2 = "theme_common_color_c2";
        public static final String uifw_theme_common_color_c3 = "theme_common_color_c3";
        public static final String uifw_theme_common_color_c4 = "theme_common_color_c4";
        public static final String uifw_theme_common_color_c5 = "theme_common_color_c5";
        public static final String uifw_theme_common_color_c7 = "theme_common_color_c7";
        public static final String uifw_theme_common_color_c8 = "theme_common_color_c8";

        public static final String uifw_theme_common_color_d1 = "theme_common_color_d1";
        public static final String uifw_theme_common_color_d2 = "theme_common_color_d2";
        public static final String uifw_theme_common_color_d3 = "theme_common_color_d3";
        public static final String uifw_theme_common_color_d4 = "theme_common_color_d4";

        public static final String uifw_theme_common_color_d6 = "theme_common_color_d6";

        /**
         * Unlike the uifw_theme_common_color fields, this one keeps uifw_ in its value, so field
         * name and string are identical.
         */
        public static final String uifw_theme_recyclerview_refresh_text_color = "uifw_theme_recyclerview_refresh_text_color";

        /**
         * Normal and pressed list-item backgrounds, whose values again omit the uifw_ prefix of
         * the field names.
         */
        public static final String uifw_theme_list_item_bg_normal = "theme_list_item_bg_normal";
        public static final String uifw_theme_list_item_bg_pressed = "theme_list_item_bg_pressed";

        /**
         * Each field from here to theme_color_setting_item_explain_text has a name identical to
         * its value.
         */
        public static final String edit_select_copy_text = "edit_select_copy_text";
        public static final String theme_color_divider = "theme_color_divider";
        public static final String theme_edittext_selected_bkg = "theme_edittext_selected_bkg";
        public static final String theme_suggest_edittext_bg = "theme_suggest_edittext_bg";
        public static final String theme_color_setting_item_explain_text = "theme_color_setting_item_explain_text";

        public static final String uifw_focus_ui_focused_color = "uifw_focus_ui_focused_color";

        public static final String theme_toolbar_item_pressed = "theme_toolbar_item_pressed";

        public static final String theme_dialog_btn_pressed = "theme_dialog_btn_pressed";

        public static final String reader_unsupport_progress_bar_green_color = "reader_unsupport_progress_bar_green_color";

        public static final String reader_bg_color_gray = "reader_bg_color_gray";

        /**
         * Although it sits in the color holder, the alpha entry is only a string name like the
         * rest and carries no numeric value itself.
         */
        public static final String theme_list_water_mark_alpha = "theme_list_water_mark_alpha";
        public static final String theme_list_water_mark_color = "theme_list_water_mark_color";

        /**
         * 阅读器标题栏返回按键点击阴影
         */
        public static final String reader_titlebar_back_mask_pressed = "reader_titlebar_back_mask_pressed";

        /**
         * new的文字颜色
         */
        public static final String uifw_new_icon_text_color="new_icon_text_color";

        /**
         * The field just above stores "new_icon_text_color" without uifw_, but the hollow-button
         * text color names here keep uifw_ in their values.
         */
        public static final String uifw_hollow_green_button_text_color_normal = "uifw_hollow_green_button_text_color_normal";
        public static final String uifw_hollow_yellow_button_text_color_normal = "uifw_hollow_yellow_button_text_color_normal";
        public static final String uifw_hollow_grey_button_text_color_normal = "uifw_hollow_grey_button_text_color_normal";
        /**
         * Three annulus progress button names: one background, plus foregrounds for the ongong and
         * paused states, each spelled exactly as its field.
         */
        public static final String uifw_annulus_progress_button_ongong_fg = "uifw_annulus_progress_button_ongong_fg";
        public static final String uifw_annulus_progress_button_bg = "uifw_annulus_progress_button_bg";
        public static final String uifw_annulus_progress_button_paused_fg = "uifw_annulus_progress_button_paused_fg";
        /**
         * The refresh-ball and refresh-background names from here to uifw_theme_refresh_bg_native
         * all keep uifw_ in their values. Both tips_bg and bg have a plain and a _native form.
         */
        public static final String uifw_theme_refresh_ball_yellow = "uifw_theme_refresh_ball_yellow";
        public static final String uifw_theme_refresh_ball_red = "uifw_theme_refresh_ball_red";
        public static final String uifw_theme_refresh_ball_green = "uifw_theme_refresh_ball_green";
        public static final String uifw_theme_refresh_ball_loading = "uifw_theme_refresh_ball_loading";
        public static final String uifw_theme_refresh_ball_loading_header = "uifw_theme_refresh_ball_loading_header";
        public static final String uifw_theme_refresh_tips_bg = "uifw_theme_refresh_tips_bg";
        public static final String uifw_theme_refresh_tips_bg_native = "uifw_theme_refresh_tips_bg_native";
        public static final String uifw_theme_refresh_bg = "uifw_theme_refresh_bg";
        public static final String uifw_theme_refresh_bg_native = "uifw_theme_refresh_bg_native";


        /**
         * 输入框文本颜色
         */
        public static final String common_input_text_color = "common_input_text_color";
        public static final String input_hint_text  = "input_hint_text";


        /***miniqb function page background**/
        public static final String miniqb_function_page_bg_color = "miniqb_function_page_bg_color";

        /**
         * Last color entry. Its x5_midpage_ prefix appears in both field name and value, unlike
         * the uifw_ entries that drop their prefix.
         */
        public static final String x5_midpage_theme_common_color_d2 = "x5_midpage_theme_common_color_d2";
    }

    /**
     * Drawable resource names follow the same constant rules as the color holder, and most values
     * equal their field names.
     */
    public static class drawable {
        /**
         * The value drops uifw_ and reads "theme_icon_new_bkg_normal", while the stroke variant
         * further down keeps it as "uifw_theme_icon_new_bkg_normal_stroke".
         */
        public static final String uifw_theme_icon_new_bkg_normal = "theme_icon_new_bkg_normal";
        public static final String theme_item_bg_normal = "theme_item_bg_normal";
        /**
         * The value "focus_bg" shares only the word focus with the field name, so search for
         * focus_bg when tracing it.
         */
        public static final String uifw_focus_background = "focus_bg";

        /**
         * The three recycler refresh names (progress, suc, fail) keep uifw_ in their values.
         */
        public static final String uifw_recycler_refresh_progress = "uifw_recycler_refresh_progress";
        public static final String uifw_recycler_refresh_suc = "uifw_recycler_refresh_suc";
        public static final String uifw_recycler_refresh_fail = "uifw_recycler_refresh_fail";
        public static final String uifw_theme_checkbox_off_fg_normal = "uifw_theme_checkbox_off_fg_normal";
        public static final String uifw_theme_checkbox_on_fg_normal = "uifw_theme_checkbox_on_fg_normal";
        public static final String uifw_theme_setting_switch_bkg_normal = "uifw_theme_setting_switch_bkg_normal";
        public static final String uifw_theme_setting_switch_front_normal = "uifw_theme_setting_switch_front_normal";
        public static final String uifw_theme_radiobutton_on_fg = "uifw_theme_radiobutton_on_fg";
        public static final String uifw_theme_indicator_checked_fg_normal = "uifw_theme_indicator_checked_fg_normal";
        public static final String uifw_theme_indicator_unchecked_fg_normal = "uifw_theme_indicator_unchecked_fg_normal";
        /**
         * The scrollbar names differ in form: the vertical value keeps uifw_, while the horizontal
         * value "theme_scrollbar_horizontal_fg_normal" does not.
         */
        public static final String uifw_theme_scrollbar_vertical_fg_normal = "uifw_theme_scrollbar_vertical_fg_normal";
        public static final String uifw_theme_scrollbar_horizontal_fg_normal = "theme_scrollbar_horizontal_fg_normal";
        public static final String uifw_theme_setting_switch_btn_normal = "uifw_theme_setting_switch_btn_normal";

        public static final String uifw_theme_styledbtn_bg_pressed = "uifw_theme_styledbtn_bg_pressed";
        public static final String uifw_theme_styledbtn_bg_disable = "uifw_theme_styledbtn_bg_disable";

        public static final String uifw_theme_icon_new_bkg_normal_stroke = "uifw_theme_icon_new_bkg_normal_stroke";

        /**
         * The field name and value match here. The clear-button field below instead stores
         * "x5_midpage_title_close_normal", a string unrelated to its field name.
         */
        public static final String x5_text_select_holder ="x5_text_select_holder";

        //底端激活/下载按钮中下载框颜色背景
        public static final String x5_midpage_download_btn_progress_bg = "x5_midpage_download_btn_progress_bg";
        //底端激活/下载按钮激活时颜色背景
        public static final String x5_midpage_uifw_hollow_blue_button_press_bg = "x5_midpage_uifw_hollow_blue_button_press_bg";
        //底端激活/下载按钮下载时颜色背景
        public static final String x5_midpage_download_btn_press_bg = "x5_midpage_download_btn_press_bg";
        //顶部颜色收起按钮背景
        public static final String common_input_btn_clear_fg_normal = "x5_midpage_title_close_normal";

        //列表item颜色
        public static final String uifw_card_recycler_item_mid_bg_press = "uifw_card_recycler_item_mid_bg_press";
        /**
         * With the mid press field above, these make eight card item names: top, mid, bottom and
         * full positions, each with a plain and a press form. All keep uifw_ in their values.
         */
        public static final String uifw_card_recycler_item_full_bg_press = "uifw_card_recycler_item_full_bg_press";
        public static final String uifw_card_recycler_item_full_bg = "uifw_card_recycler_item_full_bg";
        public static final String uifw_card_recycler_item_bottom_bg = "uifw_card_recycler_item_bottom_bg";
        public static final String uifw_card_recycler_item_bottom_bg_press = "uifw_card_recycler_item_bottom_bg_press";
        public static final String uifw_card_recycler_item_mid_bg = "uifw_card_recycler_item_mid_bg";
        public static final String uifw_card_recycler_item_top_bg = "uifw_card_recycler_item_top_bg";
        public static final String uifw_card_recycler_item_top_bg_press = "uifw_card_recycler_item_top_bg_press";

        /**
         * Blue has progress, press and plain names. Green and yellow each pair a plain and a press
         * background, and all values equal their field names.
         */
        public static final String uifw_hollow_blue_button_progress_fg = "uifw_hollow_blue_button_progress_fg";
        public static final String uifw_hollow_blue_button_press_bg = "uifw_hollow_blue_button_press_bg";
        public static final String uifw_hollow_blue_button_bg = "uifw_hollow_blue_button_bg";
        public static final String uifw_hollow_green_button_bg = "uifw_hollow_green_button_bg";
        public static final String uifw_hollow_green_button_press_bg = "uifw_hollow_green_button_press_bg";
        public static final String uifw_hollow_yellow_button_bg = "uifw_hollow_yellow_button_bg";
        public static final String uifw_hollow_yellow_button_press_bg = "uifw_hollow_yellow_button_press_bg";


        /**
         * Grey pairs a plain and a press background, matching green and yellow above.
         */
        public static final String uifw_hollow_grey_button_bg = "uifw_hollow_grey_button_bg";
        public static final String uifw_hollow_grey_button_press_bg = "uifw_hollow_grey_button_press_bg";
        public static final String uifw_hollow_red_button_bg = "uifw_hollow_red_button_bg";
        public static final String uifw_fast_scroller = "uifw_fast_scroller";
        public static final String uifw_menu_intercalate_right_prompt = "uifw_menu_intercalate_right_prompt_stroke";
        public static final String uifw_menu_intercalate_right_prompt_stroke = "uifw_menu_intercalate_right_prompt_stroke";
    }


}
