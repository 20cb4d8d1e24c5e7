/*
 * Holds the int ids of dimension resources as public static final fields, one per resource name,
 * so other code can use a name in place of a raw number. Most fields get a literal at their
 * declaration, which makes them compile-time constants that javac copies into every class that
 * reads them. Twelve fields are blank finals whose values are set only in the static block at the
 * end, so readers fetch them from this class at run time. Values rise with declaration order, one
 * apart within each run, with some jumps between runs.
 */
package app.res;

/**
 * Dimension resource ids.
 */
public final class DimenIds
{

    /**
     * Smallest value in the class. Because the initializer is a literal, this is a compile-time
     * constant: a class that reads it holds its own copy of the number, so changing it here
     * reaches that class only when that class is recompiled.
     */
    public final static int abc_action_bar_content_inset_material =
                            2131099649;

    /**
     * Each literal field follows the previous one by exactly one within a run, e.g. 2131099649
     * above and 2131099650 here.
     */
    public final static int abc_action_bar_content_inset_with_nav =
                            2131099650;

    public final static int abc_action_bar_default_height_material =
                            2131099651;

    public final static int abc_action_bar_default_padding_end_material =
                            2131099652;

    public final static int abc_action_bar_default_padding_start_material =
                            2131099653;

    public final static int abc_action_bar_elevation_material =
                            2131099654;

    public final static int abc_action_bar_icon_vertical_padding_material =
                            2131099655;

    public final static int abc_action_bar_overflow_padding_end_material =
                            2131099656;

    public final static int abc_action_bar_overflow_padding_start_material =
                            2131099657;

    /**
     * Blank final with no initializer; the static block sets it to 2131099658. It is therefore not
     * a constant expression, so it cannot be used as a switch case label or an annotation value,
     * and reading it makes this class initialize.
     */
    public final static int abc_action_bar_stacked_max_height;

    /**
     * Set to 2131099659 in the static block. With the field above, it fills the values between
     * 2131099657 and 2131099660 that the literal fields skip.
     */
    public final static int abc_action_bar_stacked_tab_max_width;

    public final static int abc_action_bar_subtitle_bottom_margin_material =
                            2131099660;

    public final static int abc_action_bar_subtitle_top_margin_material =
                            2131099661;

    public final static int abc_action_button_min_height_material =
                            2131099662;

    public final static int abc_action_button_min_width_material =
                            2131099663;

    public final static int abc_action_button_min_width_overflow_material =
                            2131099664;

    public final static int abc_alert_dialog_button_bar_height =
                            2131099665;

    public final static int abc_alert_dialog_button_dimen =
                            2131099666;

    public final static int abc_button_inset_horizontal_material =
                            2131099667;

    public final static int abc_button_inset_vertical_material =
                            2131099668;

    public final static int abc_button_padding_horizontal_material =
                            2131099669;

    public final static int abc_button_padding_vertical_material =
                            2131099670;

    /**
     * This field and the next are blank finals set to 2131099671 and 2131099672, which sit between
     * 2131099670 above and 2131099673 below.
     */
    public final static int abc_cascading_menus_min_smallest_width;

    public final static int abc_config_prefDialogWidth;

    public final static int abc_control_corner_material =
                            2131099673;

    public final static int abc_control_inset_material =
                            2131099674;

    public final static int abc_control_padding_material =
                            2131099675;

    public final static int abc_dialog_corner_radius_material =
                            2131099676;

    public final static int abc_dialog_fixed_height_major =
                            2131099677;

    public final static int abc_dialog_fixed_height_minor =
                            2131099678;

    public final static int abc_dialog_fixed_width_major =
                            2131099679;

    public final static int abc_dialog_fixed_width_minor =
                            2131099680;

    public final static int abc_dialog_list_padding_bottom_no_buttons =
                            2131099681;

    public final static int abc_dialog_list_padding_top_no_title =
                            2131099682;

    public final static int abc_dialog_min_width_major =
                            2131099683;

    public final static int abc_dialog_min_width_minor =
                            2131099684;

    public final static int abc_dialog_padding_material =
                            2131099685;

    public final static int abc_dialog_padding_top_material =
                            2131099686;

    public final static int abc_dialog_title_divider_material =
                            2131099687;

    public final static int abc_disabled_alpha_material_dark =
                            2131099688;

    public final static int abc_disabled_alpha_material_light =
                            2131099689;

    /**
     * Another pair of blank finals, set to 2131099690 and 2131099691 in the static block, between
     * 2131099689 and 2131099692.
     */
    public final static int abc_dropdownitem_icon_width;

    public final static int abc_dropdownitem_text_padding_left;

    public final static int abc_dropdownitem_text_padding_right =
                            2131099692;

    public final static int abc_edit_text_inset_bottom_material =
                            2131099693;

    public final static int abc_edit_text_inset_horizontal_material =
                            2131099694;

    public final static int abc_edit_text_inset_top_material =
                            2131099695;

    public final static int abc_floating_window_z =
                            2131099696;

    public final static int abc_list_item_height_large_material =
                            2131099697;

    public final static int abc_list_item_height_material =
                            2131099698;

    public final static int abc_list_item_height_small_material =
                            2131099699;

    public final static int abc_list_item_padding_horizontal_material =
                            2131099700;

    public final static int abc_panel_menu_list_width =
                            2131099701;

    public final static int abc_progress_bar_height_material =
                            2131099702;

    /**
     * Blank finals set to 2131099703 and 2131099704, between the literal fields at 2131099702 and
     * 2131099705.
     */
    public final static int abc_search_view_preferred_height;

    public final static int abc_search_view_preferred_width;

    public final static int abc_seekbar_track_background_height_material =
                            2131099705;

    public final static int abc_seekbar_track_progress_height_material =
                            2131099706;

    public final static int abc_select_dialog_padding_start_material =
                            2131099707;

    public final static int abc_switch_padding =
                            2131099708;

    public final static int abc_text_size_body_1_material =
                            2131099709;

    public final static int abc_text_size_body_2_material =
                            2131099710;

    public final static int abc_text_size_button_material =
                            2131099711;

    public final static int abc_text_size_caption_material =
                            2131099712;

    public final static int abc_text_size_display_1_material =
                            2131099713;

    public final static int abc_text_size_display_2_material =
                            2131099714;

    public final static int abc_text_size_display_3_material =
                            2131099715;

    public final static int abc_text_size_display_4_material =
                            2131099716;

    public final static int abc_text_size_headline_material =
                            2131099717;

    public final static int abc_text_size_large_material =
                            2131099718;

    public final static int abc_text_size_medium_material =
                            2131099719;

    public final static int abc_text_size_menu_header_material =
                            2131099720;

    public final static int abc_text_size_menu_material =
                            2131099721;

    public final static int abc_text_size_small_material =
                            2131099722;

    public final static int abc_text_size_subhead_material =
                            2131099723;

    public final static int abc_text_size_subtitle_material_toolbar =
                            2131099724;

    public final static int abc_text_size_title_material =
                            2131099725;

    public final static int abc_text_size_title_material_toolbar =
                            2131099726;

    /**
     * The values jump from 2131099726 on the field above to 2131099732 here. The ids are not
     * contiguous across the class, so no id should be computed from another by adding an offset.
     */
    public final static int compat_button_inset_horizontal_material =
                            2131099732;

    public final static int compat_button_inset_vertical_material =
                            2131099733;

    public final static int compat_button_padding_horizontal_material =
                            2131099734;

    public final static int compat_button_padding_vertical_material =
                            2131099735;

    public final static int compat_control_corner_material =
                            2131099736;

    public final static int compat_notification_large_icon_max_height =
                            2131099737;

    public final static int compat_notification_large_icon_max_width =
                            2131099738;

    /**
     * Another jump, from 2131099738 to 2131099783.
     */
    public final static int disabled_alpha_material_dark =
                            2131099783;

    public final static int disabled_alpha_material_light =
                            2131099784;

    /**
     * The values jump again, from 2131099784 to 2131099805, and then run by one through
     * 2131099811.
     */
    public final static int highlight_alpha_material_colored =
                            2131099805;

    public final static int highlight_alpha_material_dark =
                            2131099806;

    public final static int highlight_alpha_material_light =
                            2131099807;

    public final static int hint_alpha_material_dark =
                            2131099808;

    public final static int hint_alpha_material_light =
                            2131099809;

    public final static int hint_pressed_alpha_material_dark =
                            2131099810;

    public final static int hint_pressed_alpha_material_light =
                            2131099811;

    /**
     * Jump from 2131099811 to 2131099863. From here the values run by one to the end of the class,
     * including the blank finals below.
     */
    public final static int notification_action_icon_size =
                            2131099863;

    public final static int notification_action_text_size =
                            2131099864;

    public final static int notification_big_circle_margin =
                            2131099865;

    public final static int notification_content_margin_start =
                            2131099866;

    public final static int notification_large_icon_height =
                            2131099867;

    public final static int notification_large_icon_width =
                            2131099868;

    public final static int notification_main_column_padding_top =
                            2131099869;

    public final static int notification_media_narrow_margin =
                            2131099870;

    public final static int notification_right_icon_size =
                            2131099871;

    public final static int notification_right_side_padding_top =
                            2131099872;

    public final static int notification_small_icon_background_padding =
                            2131099873;

    public final static int notification_small_icon_size_as_large =
                            2131099874;

    public final static int notification_subtext_size =
                            2131099875;

    public final static int notification_top_pad =
                            2131099876;

    public final static int notification_top_pad_large_text =
                            2131099877;

    /**
     * A literal run from 2131099878 to 2131099880 precedes the next two blank finals.
     */
    public final static int tooltip_corner_radius =
                            2131099878;

    public final static int tooltip_horizontal_padding =
                            2131099879;

    public final static int tooltip_margin =
                            2131099880;

    /**
     * This field and the next are set in the static block to 2131099881 and 2131099882, between
     * 2131099880 and the literal 2131099883.
     */
    public final static int tooltip_precise_anchor_extra_offset;

    public final static int tooltip_precise_anchor_threshold;

    public final static int tooltip_vertical_padding =
                            2131099883;

    /**
     * The last two fields are blank finals, set to 2131099884 and 2131099885. These are the
     * largest values in the class.
     */
    public final static int tooltip_y_offset_non_touch;

    public final static int tooltip_y_offset_touch;

    /**
     * Runs once, when the class is first initialized. Reading any blank final above causes that,
     * while reading a literal-initialized field does not, because its value is already copied into
     * the reader. Java requires each blank final to be assigned exactly once before this block
     * ends, so a new field declared without an initializer needs its own assignment here, or
     * compilation fails.
     */
    static
    {
        // The assignments are independent of each other, so their order here does not matter. It
        // follows declaration order, and each value fits the gap its field leaves between its
        // literal neighbors.
        abc_action_bar_stacked_max_height = 2131099658;
        abc_action_bar_stacked_tab_max_width = 2131099659;
        abc_cascading_menus_min_smallest_width = 2131099671;
        abc_config_prefDialogWidth = 2131099672;
        abc_dropdownitem_icon_width = 2131099690;
        abc_dropdownitem_text_padding_left = 2131099691;
        abc_search_view_preferred_height = 2131099703;
        abc_search_view_preferred_width = 2131099704;
        tooltip_precise_anchor_extra_offset = 2131099881;
        tooltip_precise_anchor_threshold = 2131099882;
        tooltip_y_offset_non_touch = 2131099884;
        // Last assignment. After it, every field in the class holds a distinct value.
        tooltip_y_offset_touch = 2131099885;
    }

}
