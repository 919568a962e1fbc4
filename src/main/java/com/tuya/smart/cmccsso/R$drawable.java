/*
 * Maps drawable names to fixed int identifiers in the Android resource-id layout 0xPPTTEEEE. In
 * that layout the top byte is the package, the next byte is the resource type and the low 16 bits
 * are the entry. Every field is a public static final int with a constant initializer, and the
 * class holds no methods and no mutable state. Callers read a field by name and hand the number to
 * APIs that look the drawable up.
 */
package com.tuya.smart.cmccsso;

/**
 * The class is final and has only static constants, so an instance would carry nothing beyond the
 * implicit constructor. Read each id through its own field instead of deriving it from a
 * neighbour, because the numbering jumps in several places below.
 */
public final class R$drawable {
  /**
   * Worked example: 0x7f080007 splits into package byte 0x7f, type byte 0x08 and entry 0x0007, so
   * this is entry 7 of that type. Every field in the class shares the 0x7f08 prefix, and only the
   * low 16 bits differ.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;

  public static final int abc_action_bar_item_background_material = 0x7f080008;

  public static final int abc_btn_borderless_material = 0x7f080009;

  public static final int abc_btn_check_material = 0x7f08000a;

  public static final int abc_btn_check_material_anim = 0x7f08000b;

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

  /**
   * Within the first run, ids rise by exactly one per field. Here 0x7f08001c follows 0x7f08001b,
   * so field order matches numeric order, but that holds only inside a contiguous run.
   */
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
   * This closes the first contiguous run, from entry 0x07 to 0x5c: 86 fields with 86 consecutive
   * values. The next field starts at 0x70, so entries 0x5d through 0x6f have no name in this
   * class.
   */
  public static final int abc_vector_test = 0x7f08005c;

  public static final int avd_hide_password = 0x7f080070;

  public static final int avd_show_password = 0x7f080071;

  /**
   * The entry jumps from 0x71 to 0xa8, skipping 54 values. Adding one to avd_show_password
   * therefore does not give this field.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f0800a8;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800a9;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f0800aa;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800ab;

  /**
   * The entry jumps again, from 0xab to 0xb0, leaving 0xac to 0xaf unnamed. Within the two
   * four-field runs the ids stay consecutive.
   */
  public static final int btn_radio_off_mtrl = 0x7f0800b0;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800b1;

  public static final int btn_radio_on_mtrl = 0x7f0800b2;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800b3;

  /**
   * The entry jumps from 0xb3 to 0x2d1, the largest gap so far. Any code that walks ids by range
   * would cross hundreds of numbers with no field here.
   */
  public static final int design_bottom_navigation_item_background = 0x7f0802d1;

  public static final int design_fab_background = 0x7f0802d2;

  public static final int design_ic_visibility = 0x7f0802d3;

  public static final int design_ic_visibility_off = 0x7f0802d4;

  public static final int design_password_eye = 0x7f0802d5;

  public static final int design_snackbar_background = 0x7f0802d6;

  /**
   * As a compile-time constant, this value is copied into every class that reads it when that
   * class is compiled. If the number here changes, callers built earlier keep the old number until
   * they are recompiled, and they would then resolve whatever drawable holds the old id.
   */
  public static final int dialog_loading = 0x7f0802e6;

  public static final int ic_mtrl_checked_circle = 0x7f0803f0;

  public static final int ic_mtrl_chip_checked_black = 0x7f0803f1;

  public static final int ic_mtrl_chip_checked_circle = 0x7f0803f2;

  public static final int ic_mtrl_chip_close_circle = 0x7f0803f3;

  public static final int loading = 0x7f080440;

  /**
   * This run covers entries 0x49a to 0x4a3 with no gaps: ten fields and ten consecutive values.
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
   * This run covers entries 0x4ca to 0x4d5 contiguously: twelve fields whose ids rise by one each.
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
   * The next field is 0x72d, so entry 0x72c has no name here, and tooltip_frame_dark is not
   * test_custom_background plus one.
   */
  public static final int test_custom_background = 0x7f08072b;

  public static final int tooltip_frame_dark = 0x7f08072d;

  public static final int tooltip_frame_light = 0x7f08072e;

  /**
   * The final run covers entries 0x801 to 0x812 with no gaps: eighteen fields matching eighteen
   * consecutive values.
   */
  public static final int umcsdk_check_image = 0x7f080801;

  public static final int umcsdk_exception_bg = 0x7f080802;

  public static final int umcsdk_exception_icon = 0x7f080803;

  public static final int umcsdk_get_smscode_btn_bg = 0x7f080804;

  public static final int umcsdk_load_complete_w = 0x7f080805;

  public static final int umcsdk_load_dot_white = 0x7f080806;

  public static final int umcsdk_login_btn_bg = 0x7f080807;

  public static final int umcsdk_login_btn_normal = 0x7f080808;

  public static final int umcsdk_login_btn_press = 0x7f080809;

  public static final int umcsdk_login_btn_unable = 0x7f08080a;

  public static final int umcsdk_mobile_logo = 0x7f08080b;

  public static final int umcsdk_return_bg = 0x7f08080c;

  public static final int umcsdk_shape_input = 0x7f08080d;

  public static final int umcsdk_sms_normal = 0x7f08080e;

  public static final int umcsdk_sms_press = 0x7f08080f;

  public static final int umcsdk_sms_unable = 0x7f080810;

  public static final int umcsdk_toast_bg = 0x7f080811;

  /**
   * The largest entry in the class is 0x0812, or 2066, far below the 16-bit ceiling of 0xffff. The
   * full value 0x7f080812 stays positive as a signed Java int because the top byte 0x7f has its
   * sign bit clear.
   */
  public static final int umcsdk_uncheck_image = 0x7f080812;
}
