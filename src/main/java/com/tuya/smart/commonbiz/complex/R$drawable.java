/*
 * Maps drawable names to the 32-bit integer IDs under which Android resource lookups find them.
 * Every member is a public static final int with a hexadecimal literal, and the class has no
 * methods or mutable state. Code elsewhere passes these constants to resource APIs instead of
 * hard-coding numbers. Because each field is a compile-time constant, javac copies its value into
 * any class that reads it, so a changed value reaches callers only after they are recompiled. The
 * values follow the Android resource ID layout: the top byte is the package, the next byte is the
 * type, and the low two bytes are the entry index.
 */
package com.tuya.smart.commonbiz.complex;

/**
 * Declared final and holding only static constants, so it cannot be subclassed and never needs an
 * instance. The dollar sign is an ordinary character of this top-level class's name, so Java
 * source refers to it as R$drawable.
 */
public final class R$drawable {
    /**
     * Worked split of the literal 0x7f080007: shifting right by 24 gives 0x7f, the package byte.
     * Computing (id >> 16) & 0xff gives 0x08, the type byte that every field in this class shares.
     * Computing id & 0xffff gives 0x0007, the entry index.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
    public static final int abc_action_bar_item_background_material = 0x7f080008;
    public static final int abc_btn_borderless_material = 0x7f080009;
    public static final int abc_btn_check_material = 0x7f08000a;
    public static final int abc_btn_check_material_anim = 0x7f08000b;
    /**
     * Paired frames such as the 000 and 015 suffixes sit at adjacent IDs (0x7f08000c and
     * 0x7f08000d) only because the values follow name order; the numeric suffixes play no part in
     * computing the IDs.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;
    public static final int abc_btn_colored_material = 0x7f08000e;
    public static final int abc_btn_default_mtrl_shape = 0x7f08000f;
    public static final int abc_btn_radio_material = 0x7f080010;
    public static final int abc_btn_radio_material_anim = 0x7f080011;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;
    public static final int abc_cab_background_internal_bg = 0x7f080016;
    public static final int abc_cab_background_top_material = 0x7f080017;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;
    public static final int abc_control_background_material = 0x7f080019;
    public static final int abc_dialog_material_background = 0x7f08001a;
    public static final int abc_edit_text_material = 0x7f08001b;
    public static final int abc_ic_ab_back_material = 0x7f08001c;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;
    public static final int abc_ic_clear_material = 0x7f08001e;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;
    public static final int abc_ic_go_search_api_material = 0x7f080020;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;
    public static final int abc_ic_menu_overflow_material = 0x7f080023;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;
    public static final int abc_ic_search_api_material = 0x7f080027;
    public static final int abc_ic_star_black_16dp = 0x7f080028;
    public static final int abc_ic_star_black_36dp = 0x7f080029;
    public static final int abc_ic_star_black_48dp = 0x7f08002a;
    public static final int abc_ic_star_half_black_16dp = 0x7f08002b;
    public static final int abc_ic_star_half_black_36dp = 0x7f08002c;
    public static final int abc_ic_star_half_black_48dp = 0x7f08002d;
    public static final int abc_ic_voice_search_api_material = 0x7f08002e;
    public static final int abc_item_background_holo_dark = 0x7f08002f;
    public static final int abc_item_background_holo_light = 0x7f080030;
    public static final int abc_list_divider_material = 0x7f080031;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080032;
    public static final int abc_list_focused_holo = 0x7f080033;
    public static final int abc_list_longpressed_holo = 0x7f080034;
    public static final int abc_list_pressed_holo_dark = 0x7f080035;
    public static final int abc_list_pressed_holo_light = 0x7f080036;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080037;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080038;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080039;
    public static final int abc_list_selector_disabled_holo_light = 0x7f08003a;
    public static final int abc_list_selector_holo_dark = 0x7f08003b;
    public static final int abc_list_selector_holo_light = 0x7f08003c;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003d;
    public static final int abc_popup_background_mtrl_mult = 0x7f08003e;
    public static final int abc_ratingbar_indicator_material = 0x7f08003f;
    public static final int abc_ratingbar_material = 0x7f080040;
    public static final int abc_ratingbar_small_material = 0x7f080041;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080042;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080043;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080044;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080045;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080046;
    public static final int abc_seekbar_thumb_material = 0x7f080047;
    public static final int abc_seekbar_tick_mark_material = 0x7f080048;
    public static final int abc_seekbar_track_material = 0x7f080049;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f08004a;
    public static final int abc_spinner_textfield_background_material = 0x7f08004b;
    public static final int abc_switch_thumb_material = 0x7f08004c;
    public static final int abc_switch_track_mtrl_alpha = 0x7f08004d;
    public static final int abc_tab_indicator_material = 0x7f08004e;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004f;
    public static final int abc_text_cursor_material = 0x7f080050;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080051;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f080052;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080053;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080054;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080055;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f080056;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080057;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080058;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080059;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08005a;
    public static final int abc_textfield_search_material = 0x7f08005b;
    /**
     * Last entry of the first unbroken run, which climbs one step per field from index 0x0007 to
     * 0x005c.
     */
    public static final int abc_vector_test = 0x7f08005c;
    /**
     * Values jump here from entry 0x005c to 0x0070, so IDs are not contiguous across the class.
     * Code must not derive one drawable's ID by adding an offset to another's.
     */
    public static final int avd_hide_password = 0x7f080070;
    public static final int avd_show_password = 0x7f080071;
    /**
     * The values rise in the same order as the alphabetically sorted names. For example,
     * avd_show_password at 0x7f080071 lies below btn_checkbox_checked_mtrl at 0x7f0800a8. A value
     * copied from another field would make both names resolve to the same drawable.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f0800a8;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800a9;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f0800aa;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800ab;
    public static final int btn_radio_off_mtrl = 0x7f0800b0;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800b1;
    public static final int btn_radio_on_mtrl = 0x7f0800b2;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800b3;
    /**
     * A further gap, from entry 0x00b3 to 0x0243, begins a run of nineteen consecutive IDs ending
     * at 0x0255.
     */
    public static final int common_full_open_on_phone = 0x7f080243;
    public static final int common_google_signin_btn_icon_dark = 0x7f080244;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f080245;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f080246;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f080247;
    public static final int common_google_signin_btn_icon_disabled = 0x7f080248;
    public static final int common_google_signin_btn_icon_light = 0x7f080249;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f08024a;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f08024b;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f08024c;
    public static final int common_google_signin_btn_text_dark = 0x7f08024d;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f08024e;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f08024f;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f080250;
    public static final int common_google_signin_btn_text_disabled = 0x7f080251;
    public static final int common_google_signin_btn_text_light = 0x7f080252;
    public static final int common_google_signin_btn_text_light_focused = 0x7f080253;
    public static final int common_google_signin_btn_text_light_normal = 0x7f080254;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f080255;
    /**
     * The six design_ entries occupy 0x02d1 through 0x02d6 with no holes, so each one is exactly
     * one above the previous one.
     */
    public static final int design_bottom_navigation_item_background = 0x7f0802d1;
    public static final int design_fab_background = 0x7f0802d2;
    public static final int design_ic_visibility = 0x7f0802d3;
    public static final int design_ic_visibility_off = 0x7f0802d4;
    public static final int design_password_eye = 0x7f0802d5;
    public static final int design_snackbar_background = 0x7f0802d6;
    /**
     * The two entries here, 0x037f and 0x0380, stand apart from their neighbours on both sides:
     * the entry before them ends at 0x02d6 and the next one starts at 0x03f0.
     */
    public static final int googleg_disabled_color_18 = 0x7f08037f;
    public static final int googleg_standard_color_18 = 0x7f080380;
    /**
     * Four consecutive IDs, 0x03f0 through 0x03f3, still sorted by name, as ic_mtrl_checked sorts
     * before ic_mtrl_chip.
     */
    public static final int ic_mtrl_checked_circle = 0x7f0803f0;
    public static final int ic_mtrl_chip_checked_black = 0x7f0803f1;
    public static final int ic_mtrl_chip_checked_circle = 0x7f0803f2;
    public static final int ic_mtrl_chip_close_circle = 0x7f0803f3;
    /**
     * From mtrl_dialog_background at 0x7f08049a to navigation_empty_icon at 0x7f0804a3 the IDs
     * form an unbroken run of ten entries, spanning two name prefixes.
     */
    public static final int mtrl_dialog_background = 0x7f08049a;
    public static final int mtrl_dropdown_arrow = 0x7f08049b;
    public static final int mtrl_ic_arrow_drop_down = 0x7f08049c;
    public static final int mtrl_ic_arrow_drop_up = 0x7f08049d;
    public static final int mtrl_ic_cancel = 0x7f08049e;
    public static final int mtrl_ic_error = 0x7f08049f;
    public static final int mtrl_popupmenu_background = 0x7f0804a0;
    public static final int mtrl_popupmenu_background_dark = 0x7f0804a1;
    public static final int mtrl_tabs_default_indicator = 0x7f0804a2;
    public static final int navigation_empty_icon = 0x7f0804a3;
    /**
     * The notification entries through notify_panel_notification_icon_bg take twelve consecutive
     * IDs, 0x04ca through 0x04d5. Because the IDs follow name order, notification_bg_low sorts
     * before notification_bg_normal and so has the smaller value.
     */
    public static final int notification_action_background = 0x7f0804ca;
    public static final int notification_bg = 0x7f0804cb;
    public static final int notification_bg_low = 0x7f0804cc;
    public static final int notification_bg_low_normal = 0x7f0804cd;
    public static final int notification_bg_low_pressed = 0x7f0804ce;
    public static final int notification_bg_normal = 0x7f0804cf;
    public static final int notification_bg_normal_pressed = 0x7f0804d0;
    public static final int notification_icon_background = 0x7f0804d1;
    public static final int notification_template_icon_bg = 0x7f0804d2;
    public static final int notification_template_icon_low_bg = 0x7f0804d3;
    public static final int notification_tile_bg = 0x7f0804d4;
    public static final int notify_panel_notification_icon_bg = 0x7f0804d5;
    /**
     * Jumps to entry 0x072b. The next field is at 0x072d, so index 0x072c is not assigned to any
     * name in this class.
     */
    public static final int test_custom_background = 0x7f08072b;
    public static final int tooltip_frame_dark = 0x7f08072d;
    /**
     * The highest value in the class, entry index 0x072e. The low two bytes hold the entry, so
     * indexes up to 0xffff fit before a value would spill into the type byte 0x08.
     */
    public static final int tooltip_frame_light = 0x7f08072e;
}
