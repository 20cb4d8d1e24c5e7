/*
 * Holds the int ids of drawable resources as public static final fields, one per resource name.
 * Some fields get a literal at their declaration and become compile-time constants that are copied
 * into every class that reads them. The other 46 are blank finals that receive their values only
 * in the static block, so readers load them from this class and initialize it on first access.
 * Values rise with declaration order, one apart within runs, with a few jumps.
 */
package app.res;

/**
 * Drawable resource ids.
 */
public final class DrawableIds
{

    /**
     * Smallest value here, 2131165191, set in the static block and not at the declaration. It is
     * therefore not a constant expression, and cannot appear in a switch case label or an
     * annotation value.
     */
    public final static int abc_ab_share_pack_mtrl_alpha;

    /**
     * Literal field, 2131165192, one above the blank final before it. Callers keep their own copy
     * of this number until they are recompiled.
     */
    public final static int abc_action_bar_item_background_material =
                            2131165192;

    /**
     * Three blank finals in a row, set to 2131165193 through 2131165195, between the literal
     * 2131165192 above and 2131165196 below.
     */
    public final static int abc_btn_borderless_material;

    public final static int abc_btn_check_material;

    public final static int abc_btn_check_material_anim;

    public final static int abc_btn_check_to_on_mtrl_000 =
                            2131165196;

    public final static int abc_btn_check_to_on_mtrl_015 =
                            2131165197;

    /**
     * Four blank finals, set in the static block to 2131165198 through 2131165201, between
     * 2131165197 and the literal 2131165202.
     */
    public final static int abc_btn_colored_material;

    public final static int abc_btn_default_mtrl_shape;

    public final static int abc_btn_radio_material;

    public final static int abc_btn_radio_material_anim;

    public final static int abc_btn_radio_to_on_mtrl_000 =
                            2131165202;

    public final static int abc_btn_radio_to_on_mtrl_015 =
                            2131165203;

    /**
     * Literal fields continue by one from 2131165202 through 2131165205.
     */
    public final static int abc_btn_switch_to_on_mtrl_00001 =
                            2131165204;

    public final static int abc_btn_switch_to_on_mtrl_00012 =
                            2131165205;

    /**
     * Three blank finals, 2131165206 to 2131165208, followed by the literal 2131165209.
     */
    public final static int abc_cab_background_internal_bg;

    public final static int abc_cab_background_top_material;

    public final static int abc_cab_background_top_mtrl_alpha;

    public final static int abc_control_background_material =
                            2131165209;

    /**
     * Blank finals 2131165210 to 2131165212 come next. The literal fields then resume at
     * 2131165213 and 2131165214.
     */
    public final static int abc_dialog_material_background;

    public final static int abc_edit_text_material;

    public final static int abc_ic_ab_back_material;

    public final static int abc_ic_arrow_drop_right_black_24dp =
                            2131165213;

    public final static int abc_ic_clear_material =
                            2131165214;

    /**
     * Here literal and blank-final fields alternate: 2131165215 is set in the static block,
     * 2131165216 is a literal, then 2131165217 and 2131165218 are set in the block again.
     */
    public final static int abc_ic_commit_search_api_mtrl_alpha;

    public final static int abc_ic_go_search_api_material =
                            2131165216;

    public final static int abc_ic_menu_copy_mtrl_am_alpha;

    public final static int abc_ic_menu_cut_mtrl_alpha;

    public final static int abc_ic_menu_overflow_material =
                            2131165219;

    public final static int abc_ic_menu_paste_mtrl_am_alpha;

    public final static int abc_ic_menu_selectall_mtrl_alpha;

    public final static int abc_ic_menu_share_mtrl_alpha;

    /**
     * A long literal run starts here, rising by one from 2131165223 to 2131165233, with no blank
     * finals in between.
     */
    public final static int abc_ic_search_api_material =
                            2131165223;

    public final static int abc_ic_star_black_16dp =
                            2131165224;

    public final static int abc_ic_star_black_36dp =
                            2131165225;

    public final static int abc_ic_star_black_48dp =
                            2131165226;

    public final static int abc_ic_star_half_black_16dp =
                            2131165227;

    public final static int abc_ic_star_half_black_36dp =
                            2131165228;

    public final static int abc_ic_star_half_black_48dp =
                            2131165229;

    public final static int abc_ic_voice_search_api_material =
                            2131165230;

    public final static int abc_item_background_holo_dark =
                            2131165231;

    public final static int abc_item_background_holo_light =
                            2131165232;

    public final static int abc_list_divider_material =
                            2131165233;

    /**
     * Blank final 2131165234, between the literals 2131165233 and 2131165235.
     */
    public final static int abc_list_divider_mtrl_alpha;

    public final static int abc_list_focused_holo =
                            2131165235;

    public final static int abc_list_longpressed_holo =
                            2131165236;

    public final static int abc_list_pressed_holo_dark =
                            2131165237;

    public final static int abc_list_pressed_holo_light =
                            2131165238;

    public final static int abc_list_selector_background_transition_holo_dark =
                            2131165239;

    public final static int abc_list_selector_background_transition_holo_light =
                            2131165240;

    public final static int abc_list_selector_disabled_holo_dark =
                            2131165241;

    public final static int abc_list_selector_disabled_holo_light =
                            2131165242;

    public final static int abc_list_selector_holo_dark =
                            2131165243;

    public final static int abc_list_selector_holo_light =
                            2131165244;

    /**
     * Five blank finals, 2131165245 to 2131165249. They precede a literal run from 2131165250 to
     * 2131165254.
     */
    public final static int abc_menu_hardkey_panel_mtrl_mult;

    public final static int abc_popup_background_mtrl_mult;

    public final static int abc_ratingbar_indicator_material;

    public final static int abc_ratingbar_material;

    public final static int abc_ratingbar_small_material;

    public final static int abc_scrubber_control_off_mtrl_alpha =
                            2131165250;

    public final static int abc_scrubber_control_to_pressed_mtrl_000 =
                            2131165251;

    public final static int abc_scrubber_control_to_pressed_mtrl_005 =
                            2131165252;

    public final static int abc_scrubber_primary_mtrl_alpha =
                            2131165253;

    public final static int abc_scrubber_track_mtrl_alpha =
                            2131165254;

    /**
     * Eight blank finals, 2131165255 to 2131165262, all set in the static block.
     */
    public final static int abc_seekbar_thumb_material;

    public final static int abc_seekbar_tick_mark_material;

    public final static int abc_seekbar_track_material;

    public final static int abc_spinner_mtrl_am_alpha;

    public final static int abc_spinner_textfield_background_material;

    public final static int abc_switch_thumb_material;

    public final static int abc_switch_track_mtrl_alpha;

    public final static int abc_tab_indicator_material;

    /**
     * The only literal, 2131165263, between two runs of blank finals.
     */
    public final static int abc_tab_indicator_mtrl_alpha =
                            2131165263;

    /**
     * Twelve blank finals, 2131165264 to 2131165275, end the mixed section.
     */
    public final static int abc_text_cursor_material;

    public final static int abc_text_select_handle_left_mtrl_dark;

    public final static int abc_text_select_handle_left_mtrl_light;

    public final static int abc_text_select_handle_middle_mtrl_dark;

    public final static int abc_text_select_handle_middle_mtrl_light;

    public final static int abc_text_select_handle_right_mtrl_dark;

    public final static int abc_text_select_handle_right_mtrl_light;

    public final static int abc_textfield_activated_mtrl_alpha;

    public final static int abc_textfield_default_mtrl_alpha;

    public final static int abc_textfield_search_activated_mtrl_alpha;

    public final static int abc_textfield_search_default_mtrl_alpha;

    public final static int abc_textfield_search_material;

    /**
     * Literal 2131165276. After it the values jump to 2131165281, so ids in this class are not
     * contiguous and should not be derived from one another by offset.
     */
    public final static int abc_vector_test =
                            2131165276;

    public final static int btn_checkbox_checked_mtrl =
                            2131165281;

    public final static int btn_checkbox_checked_to_unchecked_mtrl_animation =
                            2131165282;

    public final static int btn_checkbox_unchecked_mtrl =
                            2131165283;

    public final static int btn_checkbox_unchecked_to_checked_mtrl_animation =
                            2131165284;

    /**
     * Another gap: the values skip from 2131165284 to 2131165286.
     */
    public final static int btn_radio_off_mtrl =
                            2131165286;

    public final static int btn_radio_off_to_on_mtrl_animation =
                            2131165287;

    public final static int btn_radio_on_mtrl =
                            2131165288;

    public final static int btn_radio_on_to_off_mtrl_animation =
                            2131165289;

    /**
     * The values jump from 2131165289 to 2131165359, and then rise by one through 2131165370.
     */
    public final static int notification_action_background =
                            2131165359;

    public final static int notification_bg =
                            2131165360;

    public final static int notification_bg_low =
                            2131165361;

    public final static int notification_bg_low_normal =
                            2131165362;

    public final static int notification_bg_low_pressed =
                            2131165363;

    public final static int notification_bg_normal =
                            2131165364;

    public final static int notification_bg_normal_pressed =
                            2131165365;

    public final static int notification_icon_background =
                            2131165366;

    public final static int notification_template_icon_bg =
                            2131165367;

    public final static int notification_template_icon_low_bg =
                            2131165368;

    public final static int notification_tile_bg =
                            2131165369;

    public final static int notify_panel_notification_icon_bg =
                            2131165370;

    /**
     * The last jump, from 2131165370 to 2131165392. The next field ends the class at 2131165393.
     */
    public final static int tooltip_frame_dark =
                            2131165392;

    public final static int tooltip_frame_light =
                            2131165393;

    /**
     * Runs once, at class initialization, which reading any blank final above triggers. Each blank
     * final must be assigned here exactly once, or compilation fails. A field moved from a literal
     * initializer to this block stops being inlined into callers, and can no longer be used as a
     * switch label.
     */
    static
    {
        // Assignments follow declaration order, although none depends on another. Each value fills
        // the gap its field leaves between its literal neighbors.
        abc_ab_share_pack_mtrl_alpha = 2131165191;
        abc_btn_borderless_material = 2131165193;
        abc_btn_check_material = 2131165194;
        abc_btn_check_material_anim = 2131165195;
        abc_btn_colored_material = 2131165198;
        abc_btn_default_mtrl_shape = 2131165199;
        abc_btn_radio_material = 2131165200;
        abc_btn_radio_material_anim = 2131165201;
        abc_cab_background_internal_bg = 2131165206;
        abc_cab_background_top_material = 2131165207;
        abc_cab_background_top_mtrl_alpha = 2131165208;
        abc_dialog_material_background = 2131165210;
        abc_edit_text_material = 2131165211;
        abc_ic_ab_back_material = 2131165212;
        abc_ic_commit_search_api_mtrl_alpha = 2131165215;
        abc_ic_menu_copy_mtrl_am_alpha = 2131165217;
        abc_ic_menu_cut_mtrl_alpha = 2131165218;
        abc_ic_menu_paste_mtrl_am_alpha = 2131165220;
        abc_ic_menu_selectall_mtrl_alpha = 2131165221;
        abc_ic_menu_share_mtrl_alpha = 2131165222;
        abc_list_divider_mtrl_alpha = 2131165234;
        abc_menu_hardkey_panel_mtrl_mult = 2131165245;
        abc_popup_background_mtrl_mult = 2131165246;
        abc_ratingbar_indicator_material = 2131165247;
        abc_ratingbar_material = 2131165248;
        abc_ratingbar_small_material = 2131165249;
        abc_seekbar_thumb_material = 2131165255;
        abc_seekbar_tick_mark_material = 2131165256;
        abc_seekbar_track_material = 2131165257;
        abc_spinner_mtrl_am_alpha = 2131165258;
        abc_spinner_textfield_background_material = 2131165259;
        abc_switch_thumb_material = 2131165260;
        abc_switch_track_mtrl_alpha = 2131165261;
        abc_tab_indicator_material = 2131165262;
        abc_text_cursor_material = 2131165264;
        abc_text_select_handle_left_mtrl_dark = 2131165265;
        abc_text_select_handle_left_mtrl_light = 2131165266;
        abc_text_select_handle_middle_mtrl_dark = 2131165267;
        abc_text_select_handle_middle_mtrl_light = 2131165268;
        abc_text_select_handle_right_mtrl_dark = 2131165269;
        abc_text_select_handle_right_mtrl_light = 2131165270;
        abc_textfield_activated_mtrl_alpha = 2131165271;
        abc_textfield_default_mtrl_alpha = 2131165272;
        abc_textfield_search_activated_mtrl_alpha = 2131165273;
        abc_textfield_search_default_mtrl_alpha = 2131165274;
        // Last assignment, 2131165275, one below the literal 2131165276 declared after the blank
        // finals.
        abc_textfield_search_material = 2131165275;
    }

}
