package com.miroto.camera;

public final class R {

    private R() {
    }

    public static final class drawable {

        private drawable() {
        }

        public static int ic_background_close = 2131231370;
        public static int ic_background_editor_check = 2131231371;
        public static int ic_background_editor_download = 2131231372;
        public static int ic_background_editor_tab_text = 2131231373;
        public static int ic_background_filter_clear_original = 2131231374;
        public static int ic_background_tab_draw = 2131231375;
        public static int ic_background_tab_face = 2131231376;
        public static int ic_background_tab_filter = 2131231377;
        public static int ic_background_tab_filter2 = 2131231378;
        public static int ic_background_tab_frame = 2131231379;
        public static int ic_background_tab_image = 2131231380;
        public static int ic_background_tab_info = 2131231381;
        public static int ic_background_tab_sticker = 2131231382;
        public static int ic_background_tab_text = 2131231383;
        public static int ic_collage_exit = 2131231410;
        public static int ic_collage_layout_1_1_selected = 2131231411;
        public static int ic_collage_layout_2_1_selected = 2131231412;
        public static int ic_collage_layout_2_1_unselected = 2131231413;
        public static int ic_collage_layout_2_2_selected = 2131231414;
        public static int ic_collage_layout_2_2_unselected = 2131231415;
        public static int ic_collage_layout_3_1_selected = 2131231416;
        public static int ic_collage_layout_3_1_unselected = 2131231417;
        public static int ic_collage_layout_3_2_selected = 2131231418;
        public static int ic_collage_layout_3_2_unselected = 2131231419;
        public static int ic_collage_layout_3_3_selected = 2131231420;
        public static int ic_collage_layout_3_3_unselected = 2131231421;
        public static int ic_collage_layout_3_4_selected = 2131231422;
        public static int ic_collage_layout_3_4_unselected = 2131231423;
        public static int ic_collage_layout_3_5_selected = 2131231424;
        public static int ic_collage_layout_3_5_unselected = 2131231425;
        public static int ic_collage_layout_4_1_selected = 2131231426;
        public static int ic_collage_layout_4_1_unselected = 2131231427;
        public static int ic_collage_layout_4_2_selected = 2131231428;
        public static int ic_collage_layout_4_2_unselected = 2131231429;
        public static int ic_collage_layout_4_3_selected = 2131231430;
        public static int ic_collage_layout_4_3_unselected = 2131231431;
        public static int ic_collage_layout_4_4_selected = 2131231432;
        public static int ic_collage_layout_4_4_unselected = 2131231433;
        public static int ic_collage_layout_4_5_selected = 2131231434;
        public static int ic_collage_layout_4_5_unselected = 2131231435;
        public static int ic_collage_layout_4_6_selected = 2131231436;
        public static int ic_collage_layout_4_6_unselected = 2131231437;
        public static int ic_collage_layout_5_1_selected = 2131231438;
        public static int ic_collage_layout_5_1_unselected = 2131231439;
        public static int ic_collage_layout_5_2_selected = 2131231440;
        public static int ic_collage_layout_5_2_unselected = 2131231441;
        public static int ic_collage_layout_5_3_selected = 2131231442;
        public static int ic_collage_layout_5_3_unselected = 2131231443;
        public static int ic_collage_layout_5_4_selected = 2131231444;
        public static int ic_collage_layout_5_4_unselected = 2131231445;
        public static int ic_collage_layout_5_5_selected = 2131231446;
        public static int ic_collage_layout_5_5_unselected = 2131231447;
        public static int ic_collage_layout_5_6_selected = 2131231448;
        public static int ic_collage_layout_5_6_unselected = 2131231449;
        public static int ic_collage_layout_5_7_selected = 2131231450;
        public static int ic_collage_layout_5_7_unselected = 2131231451;
        public static int ic_collage_layout_5_8_selected = 2131231452;
        public static int ic_collage_layout_5_8_unselected = 2131231453;
        public static int ic_collage_layout_5_9_selected = 2131231454;
        public static int ic_collage_layout_5_9_unselected = 2131231455;
        public static int ic_collage_layout_5_a_selected = 2131231456;
        public static int ic_collage_layout_5_a_unselected = 2131231457;
        public static int ic_collage_layout_6_1_selected = 2131231458;
        public static int ic_collage_layout_6_1_unselected = 2131231459;
        public static int ic_collage_layout_6_2_selected = 2131231460;
        public static int ic_collage_layout_6_2_unselected = 2131231461;
        public static int ic_collage_layout_6_3_selected = 2131231462;
        public static int ic_collage_layout_6_3_unselected = 2131231463;
        public static int ic_collage_layout_6_4_selected = 2131231464;
        public static int ic_collage_layout_6_4_unselected = 2131231465;
        public static int ic_collage_layout_6_5_selected = 2131231466;
        public static int ic_collage_layout_6_5_unselected = 2131231467;
        public static int ic_collage_layout_6_6_selected = 2131231468;
        public static int ic_collage_layout_6_6_unselected = 2131231469;
        public static int ic_collage_layout_6_7_selected = 2131231470;
        public static int ic_collage_layout_6_7_unselected = 2131231471;
        public static int ic_collage_layout_7_1_selected = 2131231472;
        public static int ic_collage_layout_7_1_unselected = 2131231473;
        public static int ic_collage_layout_7_2_selected = 2131231474;
        public static int ic_collage_layout_7_2_unselected = 2131231475;
        public static int ic_collage_layout_7_3_selected = 2131231476;
        public static int ic_collage_layout_7_3_unselected = 2131231477;
        public static int ic_collage_layout_7_4_selected = 2131231478;
        public static int ic_collage_layout_7_4_unselected = 2131231479;
        public static int ic_collage_layout_7_5_selected = 2131231480;
        public static int ic_collage_layout_7_5_unselected = 2131231481;
        public static int ic_collage_layout_7_6_selected = 2131231482;
        public static int ic_collage_layout_7_6_unselected = 2131231483;
        public static int ic_collage_layout_7_7_selected = 2131231484;
        public static int ic_collage_layout_7_7_unselected = 2131231485;
        public static int ic_collage_layout_7_8_selected = 2131231486;
        public static int ic_collage_layout_7_8_unselected = 2131231487;
        public static int ic_collage_layout_8_1_selected = 2131231488;
        public static int ic_collage_layout_8_1_unselected = 2131231489;
        public static int ic_collage_layout_8_2_selected = 2131231490;
        public static int ic_collage_layout_8_2_unselected = 2131231491;
        public static int ic_collage_layout_8_3_selected = 2131231492;
        public static int ic_collage_layout_8_3_unselected = 2131231493;
        public static int ic_collage_layout_8_4_selected = 2131231494;
        public static int ic_collage_layout_8_4_unselected = 2131231495;
        public static int ic_collage_layout_8_5_selected = 2131231496;
        public static int ic_collage_layout_8_5_unselected = 2131231497;
        public static int ic_collage_layout_9_1_selected = 2131231498;
        public static int ic_collage_layout_9_1_unselected = 2131231499;
        public static int ic_collage_layout_9_2_selected = 2131231500;
        public static int ic_collage_layout_9_2_unselected = 2131231501;
        public static int ic_collage_layout_9_3_selected = 2131231502;
        public static int ic_collage_layout_9_3_unselected = 2131231503;
        public static int ic_collage_layout_9_4_selected = 2131231504;
        public static int ic_collage_layout_9_4_unselected = 2131231505;
        public static int ic_collage_layout_9_5_selected = 2131231506;
        public static int ic_collage_layout_9_5_unselected = 2131231507;
        public static int ic_collage_ratio_16_9_selected = 2131231508;
        public static int ic_collage_ratio_16_9_unselected = 2131231509;
        public static int ic_collage_ratio_1_1_selected = 2131231510;
        public static int ic_collage_ratio_1_1_unselected = 2131231511;
        public static int ic_collage_ratio_2_3_selected = 2131231512;
        public static int ic_collage_ratio_2_3_unselected = 2131231513;
        public static int ic_collage_ratio_3_2_selected = 2131231514;
        public static int ic_collage_ratio_3_2_unselected = 2131231515;
        public static int ic_collage_ratio_3_4_selected = 2131231516;
        public static int ic_collage_ratio_3_4_unselected = 2131231517;
        public static int ic_collage_ratio_4_3_selected = 2131231518;
        public static int ic_collage_ratio_4_3_unselected = 2131231519;
        public static int ic_collage_ratio_9_16_selected = 2131231520;
        public static int ic_collage_ratio_9_16_unselected = 2131231521;
        public static int ic_collage_save = 2131231522;
        public static int ic_contrast = 2131231526;
        public static int ic_home_expand_image_categories = 2131231575;
        public static int ic_home_gif_photo = 2131231576;
        public static int ic_home_image_selection = 2131231577;
        public static int ic_home_live_photo = 2131231578;
        public static int ic_image_pick_back = 2131231581;
        public static int ic_image_pick_select_category = 2131231582;
        public static int ic_locked_by_ads = 2131231593;
        public static int ic_locked_by_payment = 2131231594;
        public static int ic_pick_image_selection_delete = 2131231617;
        public static int ic_pick_image_video_indicator = 2131231618;
        public static int ic_stitching_orientation_horizontal_selected = 2131231633;
        public static int ic_stitching_orientation_horizontal_unselected = 2131231634;
        public static int ic_stitching_orientation_vertical_selected = 2131231635;
        public static int ic_stitching_orientation_vertical_unselected = 2131231636;
        public static int ic_video_editor_cover_editor_cancel = 2131231651;
        public static int ic_video_editor_cover_editor_confirm = 2131231652;
        public static int ic_video_editor_cover_editor_delete = 2131231653;
        public static int ic_video_editor_cover_editor_import = 2131231654;
        public static int ic_video_editor_edit_cover = 2131231655;
        public static int ic_video_editor_exit = 2131231656;
        public static int ic_video_editor_face_effects_enabled = 2131231657;
        public static int ic_video_editor_face_reshape_enabled = 2131231658;
        public static int ic_video_editor_filters = 2131231659;
        public static int ic_video_editor_frames = 2131231660;
        public static int ic_video_editor_mute = 2131231661;
        public static int ic_video_editor_paused = 2131231662;
        public static int ic_video_editor_playing = 2131231663;
        public static int ic_video_editor_save_format_indicator = 2131231664;
        public static int ic_video_editor_stickers = 2131231665;
        public static int ic_video_editor_unmute = 2131231666;
        public static int image_background_favorite_filter = 2131231736;
        public static int live_loading_anim = 2131231999;
        public static int shape_video_editor_save_background = 2131232304;
        public static int shape_video_editor_save_format_background = 2131232305;
    }

    public static final class layout {
        private layout() {
        }

        public static int view_live_photo_player_surface = 2131559150;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int live_loading = 2131755152;
    }

    public static final class string {

        private string() {
        }

        public static int all_images = 2131951657;
        public static int all_media = 2131951658;
        public static int all_videos = 2131951659;
        public static int back = 2131951664;
        public static int background_exit_ensure = 2131951665;
        public static int background_exit_lose_warning = 2131951666;
        public static int background_favorite = 2131951667;
        public static int background_filter_show_original = 2131951668;
        public static int camera_gif_photo = 2131951713;
        public static int camera_live_photo = 2131951714;
        public static int cancel = 2131951716;
        public static int crop = 2131951729;
        public static int exit = 2131951763;
        public static int expand = 2131951816;
        public static int home_request_permission_button_desp = 2131951837;
        public static int home_request_permission_button_grant = 2131951838;
        public static int ok = 2131952114;
        public static int pick_image_empty = 2131952125;
        public static int pick_image_invalid_media_size = 2131952126;
        public static int pick_image_invalid_video_duration = 2131952127;
        public static int pick_image_load_failed = 2131952128;
        public static int pick_image_loading = 2131952129;
        public static int pick_image_max_reached = 2131952130;
        public static int pick_image_permission_denied = 2131952138;
        public static int pick_image_picture_mode_image = 2131952131;
        public static int pick_image_picture_mode_live_photo = 2131952132;
        public static int pick_image_retry = 2131952133;
        public static int pick_image_selection_counter = 2131952134;
        public static int pick_image_start_collage = 2131952135;
        public static int pick_image_too_much_height = 2131952136;
        public static int pick_image_video_error = 2131952137;
        public static int save = 2131952151;
        public static int select = 2131952162;
        public static int video_editor_confirm = 2131952525;
        public static int video_editor_edit_cover = 2131952526;
        public static int video_editor_edit_cover_edit = 2131952527;
        public static int video_editor_edit_cover_hint = 2131952528;
        public static int video_editor_edit_cover_import = 2131952529;
        public static int video_editor_edit_cover_title = 2131952530;
        public static int video_editor_export = 2131952531;
        public static int video_editor_export_failed = 2131952532;
        public static int video_editor_export_format_live_photo = 2131952533;
        public static int video_editor_export_format_video = 2131952534;
        public static int video_editor_exporting_desp = 2131952535;
        public static int video_editor_exporting_title = 2131952536;
        public static int video_editor_face_effects = 2131952537;
        public static int video_editor_face_reshape = 2131952538;
        public static int video_editor_filters = 2131952539;
        public static int video_editor_frames = 2131952540;
        public static int video_editor_result_title_live_photo = 2131952541;
        public static int video_editor_stickers = 2131952542;
    }

}
