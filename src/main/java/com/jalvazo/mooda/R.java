package com.jalvazo.mooda;

public final class R {
  private R() {}

  public static final class anim {
    public static int layout_animation_from_bottom = 2130772051;

    private anim() {}
  }
  public static final class array {
    public static int array_colors3 = 2130903043;

    public static int colors = 2130903050;

    public static int names = 2130903060;

    public static int new_array_colors = 2130903061;

    public static int planet_switch_tabs = 2130903062;

    public static int sticker_202010 = 2130903093;

    public static int sticker_animal = 2130903094;

    public static int sticker_lettering_blue = 2130903095;

    public static int sticker_lettering_green = 2130903096;

    public static int sticker_lettering_red = 2130903097;

    public static int sticker_plant = 2130903098;

    private array() {}
  }
  public static final class attr {
    /**  颜色数组 */
    public static int colors = 2130969000;

    public static int foreground = 2130969317;

    public static int foregroundGravity = 2130969318;

    public static int foregroundInPadding = 2130969319;

    public static int indicatorColor = 2130969425;

    public static int indicatorEnable = 2130969428;

    public static int mOrientation = 2130969848;

    /**  名字 */
    public static int names = 2130970032;

    public static int paddingBottom = 2130970066;

    public static int percentage = 2130970097;

    public static int subjectColor = 2130970439;

    private attr() {}
  }
  public static final class color {
    public static int aluminum = 2131099682;

    public static int black_00 = 2131099701;

    public static int black_02 = 2131099702;

    public static int black_06 = 2131099703;

    public static int black_10 = 2131099704;

    public static int black_100 = 2131099705;

    public static int black_25 = 2131099706;

    public static int black_50 = 2131099707;

    public static int black_75 = 2131099708;

    public static int black_a = 2131099709;

    public static int black_at = 2131099710;

    public static int black_b = 2131099711;

    public static int black_en = 2131099712;

    public static int black_m = 2131099713;

    public static int bottom_toolbar_apply = 2131099716;

    public static int color_0 = 2131099744;

    public static int color_1 = 2131099745;

    public static int color_10 = 2131099746;

    public static int color_11 = 2131099747;

    public static int color_12 = 2131099748;

    public static int color_13 = 2131099749;

    public static int color_14 = 2131099750;

    public static int color_15 = 2131099751;

    public static int color_16 = 2131099752;

    public static int color_17 = 2131099753;

    public static int color_18 = 2131099754;

    public static int color_19 = 2131099755;

    public static int color_2 = 2131099756;

    public static int color_20 = 2131099757;

    public static int color_21 = 2131099758;

    public static int color_22 = 2131099759;

    public static int color_23 = 2131099760;

    public static int color_24 = 2131099761;

    public static int color_25 = 2131099762;

    public static int color_26 = 2131099763;

    public static int color_27 = 2131099764;

    public static int color_28 = 2131099765;

    public static int color_29 = 2131099766;

    public static int color_3 = 2131099767;

    public static int color_30 = 2131099768;

    public static int color_31 = 2131099769;

    public static int color_32 = 2131099770;

    public static int color_33 = 2131099771;

    public static int color_34 = 2131099772;

    public static int color_35 = 2131099773;

    public static int color_36 = 2131099774;

    public static int color_4 = 2131099775;

    public static int color_5 = 2131099776;

    public static int color_6 = 2131099777;

    public static int color_7 = 2131099778;

    public static int color_8 = 2131099779;

    public static int color_9 = 2131099780;

    public static int common_line_color = 2131099781;

    public static int common_text_color = 2131099782;

    public static int content_text_color = 2131099783;

    public static int dark_gray = 2131099789;

    public static int dark_pastel_blue = 2131099794;

    public static int gray_7a = 2131099873;

    public static int loblolly = 2131099933;

    public static int london_hue = 2131099934;

    public static int mooda_bg = 2131100591;

    public static int orange_yellow = 2131100649;

    public static int period_page_bg = 2131100650;

    public static int red = 2131100666;

    public static int reef = 2131100667;

    public static int sandal = 2131100674;

    public static int sel_tab_rb_txt = 2131100681;

    public static int selector_tick_marks_color = 2131100683;

    public static int silver_tree = 2131100684;

    public static int sundown = 2131100710;

    public static int tan = 2131100717;

    public static int ticker_line = 2131100729;

    public static int transparentNo70 = 2131100739;

    public static int watermelon = 2131100766;

    public static int white_00 = 2131100768;

    public static int white_06 = 2131100769;

    public static int white_100 = 2131100770;

    public static int white_25 = 2131100773;

    public static int white_50 = 2131100774;

    public static int white_75 = 2131100776;

    public static int white_an = 2131100777;

    private color() {}
  }
  public static final class dimen {
    public static int common_line_space_gap = 2131165278;

    public static int common_page_gap = 2131165280;

    public static int dp_10 = 2131165362;

    public static int line_width_day = 2131165673;

    public static int mood_circle_diameter_max = 2131166199;

    public static int mood_size = 2131166200;

    public static int mood_size_120 = 2131166201;

    public static int psd_item_margin_page = 2131166420;

    public static int psd_item_size = 2131166421;

    public static int tab_indicator_width = 2131166439;

    public static int title_height = 2131166440;

    public static int title_height_double = 2131166441;

    public static int title_icon_space = 2131166442;

    public static int week_text_size = 2131166475;

    private dimen() {}
  }
  public static final class drawable {
    public static int add_delete_item_selected = 2131230842;

    public static int audio_pause = 2131230846;

    public static int audio_play = 2131230847;

    public static int background_mood_select = 2131230850;

    public static int bg_7r = 2131230950;

    public static int bg_color_pick = 2131230953;

    public static int bg_lunar_panel = 2131230977;

    public static int bg_lunar_tag_ji = 2131230978;

    public static int bg_lunar_tag_yi = 2131230979;

    public static int bg_mood_selected = 2131230996;

    public static int bg_more = 2131230998;

    public static int bg_period_action_item = 2131231005;

    public static int bg_period_legend_fertile = 2131231006;

    public static int bg_period_legend_ovulation = 2131231007;

    public static int bg_period_legend_period = 2131231008;

    public static int bg_period_legend_period_predicted = 2131231009;

    public static int bg_period_love_method = 2131231010;

    public static int bg_period_love_method_selected = 2131231011;

    public static int bg_period_love_primary = 2131231012;

    public static int bg_period_love_sheet_panel = 2131231013;

    public static int bg_period_summary = 2131231014;

    public static int bg_progress = 2131231015;

    public static int bg_todo_item = 2131231027;

    public static int bg_wheel_picker = 2131231033;

    public static int btn_white_m = 2131231053;

    public static int color_picker_swatch = 2131231060;

    public static int common_ic_circle_add = 2131231061;

    public static int cursor_circle_bg = 2131231065;

    public static int custom_indicator_bg_oval = 2131231066;

    public static int custom_indicator_bg_oval_alpha = 2131231067;

    public static int empty_box = 2131231120;

    public static int ic_action_color = 2131231352;

    public static int ic_action_draw = 2131231353;

    public static int ic_add_time = 2131231359;

    public static int ic_add_weather = 2131231360;

    public static int ic_audio_play = 2131231366;

    public static int ic_audio_purse = 2131231367;

    public static int ic_audio_start = 2131231368;

    public static int ic_audio_stop = 2131231369;

    public static int ic_bg_color = 2131231384;

    public static int ic_bg_off = 2131231385;

    public static int ic_bg_on = 2131231386;

    public static int ic_bubble_blue = 2131231390;

    public static int ic_bubble_red = 2131231391;

    public static int ic_bubble_yellow = 2131231393;

    public static int ic_cancel = 2131231400;

    public static int ic_color = 2131231523;

    public static int ic_comment = 2131231524;

    public static int ic_comment_delete = 2131231525;

    public static int ic_cross = 2131231527;

    public static int ic_del = 2131231530;

    public static int ic_delete = 2131231531;

    public static int ic_deleted_mood = 2131231533;

    public static int ic_downlevel = 2131231538;

    public static int ic_draw_eraser_black = 2131231542;

    public static int ic_eight = 2131231543;

    public static int ic_empty_mood = 2131231544;

    public static int ic_err_mood = 2131231545;

    public static int ic_face = 2131231548;

    public static int ic_gif = 2131231572;

    public static int ic_goback = 2131231573;

    public static int ic_image = 2131231580;

    public static int ic_location = 2131231591;

    public static int ic_location_scan = 2131231592;

    public static int ic_lunar = 2131231595;

    public static int ic_marking_pen = 2131231599;

    public static int ic_nine = 2131231610;

    public static int ic_one = 2131231612;

    public static int ic_pen = 2131231616;

    public static int ic_recycle_bin = 2131231619;

    public static int ic_redo = 2131231620;

    public static int ic_scale = 2131231622;

    public static int ic_scan = 2131231623;

    public static int ic_setting2 = 2131231627;

    public static int ic_seven = 2131231628;

    public static int ic_share_mooda = 2131231630;

    public static int ic_switch_black = 2131231638;

    public static int ic_three = 2131231640;

    public static int ic_toolbar_cancel_20 = 2131231644;

    public static int ic_toolbar_cancel_inset = 2131231645;

    public static int ic_undo = 2131231649;

    public static int ic_uplevel = 2131231650;

    public static int ic_voice = 2131231667;

    public static int ic_warnning = 2131231668;

    public static int ic_zero = 2131231671;

    public static int icloud = 2131231672;

    public static int icon_add_bg = 2131231673;

    public static int icon_add_color = 2131231675;

    public static int icon_add_custom_sticker = 2131231676;

    public static int icon_add_normal_sticker = 2131231677;

    public static int icon_cancel = 2131231679;

    public static int icon_color_heise = 2131231681;

    public static int icon_color_hese = 2131231682;

    public static int icon_color_qianhong = 2131231683;

    public static int icon_color_shenhong = 2131231684;

    public static int icon_color_xianhong = 2131231685;

    public static int icon_confirm = 2131231686;

    public static int icon_dysmenorrhea_bijiaotong = 2131231687;

    public static int icon_dysmenorrhea_feichangtong = 2131231688;

    public static int icon_dysmenorrhea_qinweitong = 2131231689;

    public static int icon_dysmenorrhea_tongdaojizhi = 2131231690;

    public static int icon_dysmenorrhea_wanquanbutong = 2131231691;

    public static int icon_five = 2131231692;

    public static int icon_flow_da = 2131231693;

    public static int icon_flow_feichangda = 2131231694;

    public static int icon_flow_qianhong = 2131231695;

    public static int icon_flow_shao = 2131231696;

    public static int icon_flow_zhong = 2131231697;

    public static int icon_foure = 2131231698;

    public static int icon_jrmb_tanchuang_close = 2131231699;

    public static int icon_leucorrhea_mini = 2131231700;

    public static int icon_leukorrhea_choose = 2131231701;

    public static int icon_leukorrhea_danqing = 2131231702;

    public static int icon_leukorrhea_ganzao = 2131231703;

    public static int icon_leukorrhea_nianchou = 2131231704;

    public static int icon_leukorrhea_shuizhuang = 2131231705;

    public static int icon_leukorrhea_xichou = 2131231706;

    public static int icon_lock = 2131231707;

    public static int icon_love_byt = 2131231708;

    public static int icon_love_cxby = 2131231709;

    public static int icon_love_dxby = 2131231710;

    public static int icon_love_jjbyy = 2131231711;

    public static int icon_love_jyh = 2131231712;

    public static int icon_love_qtyy = 2131231713;

    public static int icon_love_twpj = 2131231714;

    public static int icon_love_wcs = 2131231715;

    public static int icon_love_wsj = 2131231716;

    public static int icon_love_ziwei = 2131231717;

    public static int icon_preview_bg = 2131231725;

    public static int icon_six = 2131231726;

    public static int icon_tip_love_byt = 2131231727;

    public static int icon_tip_love_cxby = 2131231728;

    public static int icon_tip_love_dxby = 2131231729;

    public static int icon_tip_love_jjbyy = 2131231730;

    public static int icon_tip_love_jyh = 2131231731;

    public static int icon_tip_love_qtyy = 2131231732;

    public static int icon_tip_love_twpj = 2131231733;

    public static int icon_tip_love_wsj = 2131231734;

    public static int icon_two = 2131231735;

    public static int leukorrhea_item_bg = 2131231997;

    public static int love_select_item_bg = 2131232002;

    public static int mood_202010_01 = 2131232063;

    public static int mood_202010_02 = 2131232064;

    public static int mood_202010_03 = 2131232065;

    public static int mood_202010_04 = 2131232066;

    public static int mood_202010_05 = 2131232067;

    public static int mood_202010_06 = 2131232068;

    public static int mood_202010_07 = 2131232069;

    public static int mood_202010_08 = 2131232070;

    public static int mood_202010_09 = 2131232071;

    public static int mood_202010_10 = 2131232072;

    public static int mood_202010_11 = 2131232073;

    public static int mood_202010_12 = 2131232074;

    public static int mood_202010_13 = 2131232075;

    public static int mood_202010_14 = 2131232076;

    public static int mood_202010_15 = 2131232077;

    public static int mood_202010_16 = 2131232078;

    public static int mood_202010_v01 = 2131232079;

    public static int mood_202010_v02 = 2131232080;

    public static int mood_202010_v03 = 2131232081;

    public static int mood_202010_v04 = 2131232082;

    public static int mood_202010_v05 = 2131232083;

    public static int mood_202010_v06 = 2131232084;

    public static int mood_202010_v07 = 2131232085;

    public static int mood_202010_v08 = 2131232086;

    public static int mood_202010_v09 = 2131232087;

    public static int mood_202010_v10 = 2131232088;

    public static int mood_202010_v11 = 2131232089;

    public static int mood_202010_v12 = 2131232090;

    public static int mood_202010_v13 = 2131232091;

    public static int mood_202010_v14 = 2131232092;

    public static int mood_202010_v15 = 2131232093;

    public static int mood_202010_v16 = 2131232094;

    public static int mood_202010_v17 = 2131232095;

    public static int mood_202010_v18 = 2131232096;

    public static int mood_202010_v19 = 2131232097;

    public static int mood_202010_v20 = 2131232098;

    public static int mood_202010_v21 = 2131232099;

    public static int mood_202010_v22 = 2131232100;

    public static int mood_202010_v23 = 2131232101;

    public static int mood_202010_v24 = 2131232102;

    public static int mood_202010_v25 = 2131232103;

    public static int mood_202010_v26 = 2131232104;

    public static int mood_202010_v27 = 2131232105;

    public static int mood_202010_v28 = 2131232106;

    public static int mood_202010_v29 = 2131232107;

    public static int mood_202010_v30 = 2131232108;

    public static int mood_202010_v31 = 2131232109;

    public static int mood_202010_v32 = 2131232110;

    public static int mood_202010_v33 = 2131232111;

    public static int mood_20260901 = 2131232112;

    public static int mood_20260902 = 2131232113;

    public static int mood_20260903 = 2131232114;

    public static int mood_20260904 = 2131232115;

    public static int mood_20260905 = 2131232116;

    public static int mood_20260906 = 2131232117;

    public static int mood_20260907 = 2131232118;

    public static int mood_20260908 = 2131232119;

    public static int mood_20260910 = 2131232120;

    public static int mood_20260912 = 2131232121;

    public static int mood_20260915 = 2131232122;

    public static int mood_20260916 = 2131232123;

    public static int mood_20260917 = 2131232124;

    public static int mood_20260918 = 2131232125;

    public static int mood_20260919 = 2131232126;

    public static int mood_20260920 = 2131232127;

    public static int mood_20260921 = 2131232128;

    public static int mood_20260922 = 2131232129;

    public static int mood_20260923 = 2131232130;

    public static int mood_20260924 = 2131232131;

    public static int mood_20260925 = 2131232132;

    public static int mood_20260926 = 2131232133;

    public static int mood_20260927 = 2131232134;

    public static int mood_20260928 = 2131232135;

    public static int mood_20260929 = 2131232136;

    public static int mood_20260931 = 2131232137;

    public static int mood_20260932 = 2131232138;

    public static int mood_20260933 = 2131232139;

    public static int mood_20260934 = 2131232140;

    public static int mood_20260935 = 2131232141;

    public static int mood_20260936 = 2131232142;

    public static int mood_20260937 = 2131232143;

    public static int mood_20260938 = 2131232144;

    public static int mood_20260939 = 2131232145;

    public static int mood_20260940 = 2131232146;

    public static int mood_chagrin = 2131232147;

    public static int mood_good = 2131232148;

    public static int mood_img_holder = 2131232149;

    public static int mood_more = 2131232150;

    public static int mood_startle = 2131232151;

    public static int mood_white_eye = 2131232152;

    public static int more_selector = 2131232155;

    public static int one_close = 2131232208;

    public static int outline_select_circle_bg = 2131232209;

    public static int planet_year_bg = 2131232210;

    public static int psd_off = 2131232213;

    public static int psd_on = 2131232214;

    public static int qipao_bg = 2131232215;

    public static int record_btn_add = 2131232216;

    public static int record_tab_aiai = 2131232217;

    public static int record_tab_over = 2131232218;

    public static int record_tab_start = 2131232219;

    public static int record_tab_tab = 2131232220;

    public static int rich_align_center_off = 2131232221;

    public static int rich_align_center_on = 2131232222;

    public static int rich_align_left_off = 2131232223;

    public static int rich_align_left_on = 2131232224;

    public static int rich_align_right_off = 2131232225;

    public static int rich_align_right_on = 2131232226;

    public static int rich_bold_off = 2131232227;

    public static int rich_bold_on = 2131232228;

    public static int rich_italic_off = 2131232229;

    public static int rich_italic_on = 2131232230;

    public static int rich_strikethrough_off = 2131232231;

    public static int rich_strikethrough_on = 2131232232;

    public static int rich_underline_off = 2131232233;

    public static int rich_underline_on = 2131232234;

    public static int sel_tab_rb_bg = 2131232258;

    public static int selector_psd = 2131232264;

    public static int selector_psd_key = 2131232265;

    public static int selector_rich_align_center = 2131232266;

    public static int selector_rich_align_left = 2131232267;

    public static int selector_rich_align_right = 2131232268;

    public static int selector_setting_bg = 2131232269;

    public static int selector_thumb_ripple_drawable = 2131232270;

    public static int shape_common_bg0 = 2131232281;

    public static int shape_edit_mood = 2131232287;

    public static int shape_mood_jump_picker_panel = 2131232294;

    public static int shape_one_dialog = 2131232297;

    public static int shape_red_round = 2131232298;

    public static int shape_scrollbar_vertical_thumb = 2131232299;

    public static int shape_shadow = 2131232300;

    public static int shape_sticker_resize_handle = 2131232301;

    public static int shape_tablayout = 2131232302;

    public static int spd_key_bg_off = 2131232341;

    public static int spd_key_bg_on = 2131232342;

    public static int sticker_20201001 = 2131232433;

    public static int sticker_20201002 = 2131232434;

    public static int sticker_20201003 = 2131232435;

    public static int sticker_20201004 = 2131232436;

    public static int sticker_20201005 = 2131232437;

    public static int sticker_20201006 = 2131232438;

    public static int sticker_20201007 = 2131232439;

    public static int sticker_20201008 = 2131232440;

    public static int sticker_20201009 = 2131232441;

    public static int sticker_20201010 = 2131232442;

    public static int sticker_20201011 = 2131232443;

    public static int sticker_20201012 = 2131232444;

    public static int sticker_20201013 = 2131232445;

    public static int sticker_20201014 = 2131232446;

    public static int sticker_20201015 = 2131232447;

    public static int sticker_20201016 = 2131232448;

    public static int sticker_20201017 = 2131232449;

    public static int sticker_20201018 = 2131232450;

    public static int sticker_20201019 = 2131232451;

    public static int sticker_20201020 = 2131232452;

    public static int sticker_20201021 = 2131232453;

    public static int sticker_20201022 = 2131232454;

    public static int sticker_20201023 = 2131232455;

    public static int sticker_20201024 = 2131232456;

    public static int sticker_20201025 = 2131232457;

    public static int sticker_20201026 = 2131232458;

    public static int sticker_20201027 = 2131232459;

    public static int sticker_20201028 = 2131232460;

    public static int sticker_20201029 = 2131232461;

    public static int sticker_202609001 = 2131232462;

    public static int sticker_202609002 = 2131232463;

    public static int sticker_202609003 = 2131232464;

    public static int sticker_202609004 = 2131232465;

    public static int sticker_202609005 = 2131232466;

    public static int sticker_202609006 = 2131232467;

    public static int sticker_202609007 = 2131232468;

    public static int sticker_202609008 = 2131232469;

    public static int sticker_202609009 = 2131232470;

    public static int sticker_202609010 = 2131232471;

    public static int sticker_202609011 = 2131232472;

    public static int sticker_202609012 = 2131232473;

    public static int sticker_202609013 = 2131232474;

    public static int sticker_202609014 = 2131232475;

    public static int sticker_202609015 = 2131232476;

    public static int sticker_202609016 = 2131232477;

    public static int sticker_202609017 = 2131232478;

    public static int sticker_202609018 = 2131232479;

    public static int sticker_202609019 = 2131232480;

    public static int sticker_202609020 = 2131232481;

    public static int sticker_202609021 = 2131232482;

    public static int sticker_202609022 = 2131232483;

    public static int sticker_202609023 = 2131232484;

    public static int sticker_202609024 = 2131232485;

    public static int sticker_202609025 = 2131232486;

    public static int sticker_202609026 = 2131232487;

    public static int sticker_202609027 = 2131232488;

    public static int sticker_202609028 = 2131232489;

    public static int sticker_202609029 = 2131232490;

    public static int sticker_202609030 = 2131232491;

    public static int sticker_202609031 = 2131232492;

    public static int sticker_202609032 = 2131232493;

    public static int sticker_202609033 = 2131232494;

    public static int sticker_202609034 = 2131232495;

    public static int sticker_202609035 = 2131232496;

    public static int sticker_202609036 = 2131232497;

    public static int sticker_202609037 = 2131232498;

    public static int sticker_202609038 = 2131232499;

    public static int sticker_202609039 = 2131232500;

    public static int sticker_202609040 = 2131232501;

    public static int sticker_202609041 = 2131232502;

    public static int sticker_202609042 = 2131232503;

    public static int sticker_202609043 = 2131232504;

    public static int sticker_202609044 = 2131232505;

    public static int sticker_202609045 = 2131232506;

    public static int sticker_202609046 = 2131232507;

    public static int sticker_202609047 = 2131232508;

    public static int sticker_202609048 = 2131232509;

    public static int sticker_202609049 = 2131232510;

    public static int sticker_202609050 = 2131232511;

    public static int sticker_202609051 = 2131232512;

    public static int sticker_202609052 = 2131232513;

    public static int sticker_202609053 = 2131232514;

    public static int sticker_202609054 = 2131232515;

    public static int sticker_202609055 = 2131232516;

    public static int sticker_202609056 = 2131232517;

    public static int sticker_202609057 = 2131232518;

    public static int sticker_202609058 = 2131232519;

    public static int sticker_202609059 = 2131232520;

    public static int sticker_202609060 = 2131232521;

    public static int sticker_202609061 = 2131232522;

    public static int sticker_202609062 = 2131232523;

    public static int sticker_202609063 = 2131232524;

    public static int sticker_202609064 = 2131232525;

    public static int sticker_202609065 = 2131232526;

    public static int sticker_202609066 = 2131232527;

    public static int sticker_202609067 = 2131232528;

    public static int sticker_202609068 = 2131232529;

    public static int sticker_202609069 = 2131232530;

    public static int sticker_202609070 = 2131232531;

    public static int sticker_202609071 = 2131232532;

    public static int sticker_202609072 = 2131232533;

    public static int sticker_202609073 = 2131232534;

    public static int sticker_202609074 = 2131232535;

    public static int sticker_202609075 = 2131232536;

    public static int sticker_202609076 = 2131232537;

    public static int sticker_202609077 = 2131232538;

    public static int sticker_202609078 = 2131232539;

    public static int sticker_202609079 = 2131232540;

    public static int sticker_202609080 = 2131232541;

    public static int sticker_202609081 = 2131232542;

    public static int sticker_202609082 = 2131232543;

    public static int sticker_202609083 = 2131232544;

    public static int sticker_202609084 = 2131232545;

    public static int sticker_202609085 = 2131232546;

    public static int sticker_202609086 = 2131232547;

    public static int sticker_202609087 = 2131232548;

    public static int sticker_202609088 = 2131232549;

    public static int sticker_202609089 = 2131232550;

    public static int sticker_202609090 = 2131232551;

    public static int sticker_202609091 = 2131232552;

    public static int sticker_202609092 = 2131232553;

    public static int sticker_202609093 = 2131232554;

    public static int sticker_202609094 = 2131232555;

    public static int sticker_202609095 = 2131232556;

    public static int sticker_202609096 = 2131232557;

    public static int sticker_202609097 = 2131232558;

    public static int sticker_202609098 = 2131232559;

    public static int sticker_202609099 = 2131232560;

    public static int sticker_202609100 = 2131232561;

    public static int sticker_202609101 = 2131232562;

    public static int sticker_202609102 = 2131232563;

    public static int sticker_202609103 = 2131232564;

    public static int sticker_202609104 = 2131232565;

    public static int sticker_202609105 = 2131232566;

    public static int sticker_202609106 = 2131232567;

    public static int sticker_202609107 = 2131232568;

    public static int sticker_202609108 = 2131232569;

    public static int sticker_202609109 = 2131232570;

    public static int sticker_202609110 = 2131232571;

    public static int sticker_202609111 = 2131232572;

    public static int sticker_202609112 = 2131232573;

    public static int sticker_202609113 = 2131232574;

    public static int sticker_202609114 = 2131232575;

    public static int sticker_202609115 = 2131232576;

    public static int sticker_202609116 = 2131232577;

    public static int sticker_202609117 = 2131232578;

    public static int sticker_202609118 = 2131232579;

    public static int sticker_202609119 = 2131232580;

    public static int sticker_202609120 = 2131232581;

    public static int sticker_202609121 = 2131232582;

    public static int sticker_202609122 = 2131232583;

    public static int sticker_202609123 = 2131232584;

    public static int sticker_202609124 = 2131232585;

    public static int sticker_202609125 = 2131232586;

    public static int sticker_202609126 = 2131232587;

    public static int sticker_202609127 = 2131232588;

    public static int sticker_202609128 = 2131232589;

    public static int sticker_202609129 = 2131232590;

    public static int sticker_202609130 = 2131232591;

    public static int sticker_202609131 = 2131232592;

    public static int sticker_202609132 = 2131232593;

    public static int sticker_202609133 = 2131232594;

    public static int sticker_202609134 = 2131232595;

    public static int sticker_202609135 = 2131232596;

    public static int sticker_202609136 = 2131232597;

    public static int sticker_202609137 = 2131232598;

    public static int sticker_202609138 = 2131232599;

    public static int sticker_202609139 = 2131232600;

    public static int sticker_202609140 = 2131232601;

    public static int sticker_202609141 = 2131232602;

    public static int sticker_202609142 = 2131232603;

    public static int sticker_202609143 = 2131232604;

    public static int sticker_202609144 = 2131232605;

    public static int sticker_202609145 = 2131232606;

    public static int sticker_202609146 = 2131232607;

    public static int sticker_202609147 = 2131232608;

    public static int sticker_202609148 = 2131232609;

    public static int sticker_202609149 = 2131232610;

    public static int sticker_202609150 = 2131232611;

    public static int sticker_202609151 = 2131232612;

    public static int sticker_202609152 = 2131232613;

    public static int sticker_202609153 = 2131232614;

    public static int sticker_202609154 = 2131232615;

    public static int sticker_202609155 = 2131232616;

    public static int sticker_202609156 = 2131232617;

    public static int sticker_202609157 = 2131232618;

    public static int sticker_202609158 = 2131232619;

    public static int sticker_202609159 = 2131232620;

    public static int sticker_202609160 = 2131232621;

    public static int sticker_ani1 = 2131232622;

    public static int sticker_ani10 = 2131232623;

    public static int sticker_ani11 = 2131232624;

    public static int sticker_ani12 = 2131232625;

    public static int sticker_ani13 = 2131232626;

    public static int sticker_ani14 = 2131232627;

    public static int sticker_ani15 = 2131232628;

    public static int sticker_ani16 = 2131232629;

    public static int sticker_ani17 = 2131232630;

    public static int sticker_ani18 = 2131232631;

    public static int sticker_ani19 = 2131232632;

    public static int sticker_ani2 = 2131232633;

    public static int sticker_ani20 = 2131232634;

    public static int sticker_ani21 = 2131232635;

    public static int sticker_ani22 = 2131232636;

    public static int sticker_ani23 = 2131232637;

    public static int sticker_ani24 = 2131232638;

    public static int sticker_ani25 = 2131232639;

    public static int sticker_ani26 = 2131232640;

    public static int sticker_ani27 = 2131232641;

    public static int sticker_ani28 = 2131232642;

    public static int sticker_ani29 = 2131232643;

    public static int sticker_ani3 = 2131232644;

    public static int sticker_ani30 = 2131232645;

    public static int sticker_ani31 = 2131232646;

    public static int sticker_ani32 = 2131232647;

    public static int sticker_ani33 = 2131232648;

    public static int sticker_ani34 = 2131232649;

    public static int sticker_ani4 = 2131232650;

    public static int sticker_ani5 = 2131232651;

    public static int sticker_ani6 = 2131232652;

    public static int sticker_ani7 = 2131232653;

    public static int sticker_ani8 = 2131232654;

    public static int sticker_ani9 = 2131232655;

    public static int sticker_lettering_b1 = 2131232656;

    public static int sticker_lettering_b10 = 2131232657;

    public static int sticker_lettering_b11 = 2131232658;

    public static int sticker_lettering_b12 = 2131232659;

    public static int sticker_lettering_b13 = 2131232660;

    public static int sticker_lettering_b14 = 2131232661;

    public static int sticker_lettering_b15 = 2131232662;

    public static int sticker_lettering_b16 = 2131232663;

    public static int sticker_lettering_b17 = 2131232664;

    public static int sticker_lettering_b18 = 2131232665;

    public static int sticker_lettering_b19 = 2131232666;

    public static int sticker_lettering_b2 = 2131232667;

    public static int sticker_lettering_b20 = 2131232668;

    public static int sticker_lettering_b21 = 2131232669;

    public static int sticker_lettering_b22 = 2131232670;

    public static int sticker_lettering_b23 = 2131232671;

    public static int sticker_lettering_b24 = 2131232672;

    public static int sticker_lettering_b25 = 2131232673;

    public static int sticker_lettering_b26 = 2131232674;

    public static int sticker_lettering_b27 = 2131232675;

    public static int sticker_lettering_b28 = 2131232676;

    public static int sticker_lettering_b29 = 2131232677;

    public static int sticker_lettering_b3 = 2131232678;

    public static int sticker_lettering_b30 = 2131232679;

    public static int sticker_lettering_b31 = 2131232680;

    public static int sticker_lettering_b32 = 2131232681;

    public static int sticker_lettering_b33 = 2131232682;

    public static int sticker_lettering_b34 = 2131232683;

    public static int sticker_lettering_b35 = 2131232684;

    public static int sticker_lettering_b36 = 2131232685;

    public static int sticker_lettering_b37 = 2131232686;

    public static int sticker_lettering_b38 = 2131232687;

    public static int sticker_lettering_b39 = 2131232688;

    public static int sticker_lettering_b4 = 2131232689;

    public static int sticker_lettering_b40 = 2131232690;

    public static int sticker_lettering_b41 = 2131232691;

    public static int sticker_lettering_b42 = 2131232692;

    public static int sticker_lettering_b43 = 2131232693;

    public static int sticker_lettering_b44 = 2131232694;

    public static int sticker_lettering_b45 = 2131232695;

    public static int sticker_lettering_b46 = 2131232696;

    public static int sticker_lettering_b47 = 2131232697;

    public static int sticker_lettering_b48 = 2131232698;

    public static int sticker_lettering_b49 = 2131232699;

    public static int sticker_lettering_b5 = 2131232700;

    public static int sticker_lettering_b50 = 2131232701;

    public static int sticker_lettering_b6 = 2131232702;

    public static int sticker_lettering_b7 = 2131232703;

    public static int sticker_lettering_b8 = 2131232704;

    public static int sticker_lettering_b9 = 2131232705;

    public static int sticker_lettering_r1 = 2131232706;

    public static int sticker_lettering_r10 = 2131232707;

    public static int sticker_lettering_r11 = 2131232708;

    public static int sticker_lettering_r12 = 2131232709;

    public static int sticker_lettering_r13 = 2131232710;

    public static int sticker_lettering_r14 = 2131232711;

    public static int sticker_lettering_r15 = 2131232712;

    public static int sticker_lettering_r16 = 2131232713;

    public static int sticker_lettering_r17 = 2131232714;

    public static int sticker_lettering_r18 = 2131232715;

    public static int sticker_lettering_r19 = 2131232716;

    public static int sticker_lettering_r2 = 2131232717;

    public static int sticker_lettering_r20 = 2131232718;

    public static int sticker_lettering_r21 = 2131232719;

    public static int sticker_lettering_r22 = 2131232720;

    public static int sticker_lettering_r23 = 2131232721;

    public static int sticker_lettering_r24 = 2131232722;

    public static int sticker_lettering_r25 = 2131232723;

    public static int sticker_lettering_r26 = 2131232724;

    public static int sticker_lettering_r27 = 2131232725;

    public static int sticker_lettering_r28 = 2131232726;

    public static int sticker_lettering_r29 = 2131232727;

    public static int sticker_lettering_r3 = 2131232728;

    public static int sticker_lettering_r30 = 2131232729;

    public static int sticker_lettering_r31 = 2131232730;

    public static int sticker_lettering_r32 = 2131232731;

    public static int sticker_lettering_r33 = 2131232732;

    public static int sticker_lettering_r34 = 2131232733;

    public static int sticker_lettering_r35 = 2131232734;

    public static int sticker_lettering_r36 = 2131232735;

    public static int sticker_lettering_r37 = 2131232736;

    public static int sticker_lettering_r38 = 2131232737;

    public static int sticker_lettering_r39 = 2131232738;

    public static int sticker_lettering_r4 = 2131232739;

    public static int sticker_lettering_r40 = 2131232740;

    public static int sticker_lettering_r41 = 2131232741;

    public static int sticker_lettering_r42 = 2131232742;

    public static int sticker_lettering_r43 = 2131232743;

    public static int sticker_lettering_r44 = 2131232744;

    public static int sticker_lettering_r45 = 2131232745;

    public static int sticker_lettering_r46 = 2131232746;

    public static int sticker_lettering_r47 = 2131232747;

    public static int sticker_lettering_r48 = 2131232748;

    public static int sticker_lettering_r49 = 2131232749;

    public static int sticker_lettering_r5 = 2131232750;

    public static int sticker_lettering_r50 = 2131232751;

    public static int sticker_lettering_r6 = 2131232752;

    public static int sticker_lettering_r7 = 2131232753;

    public static int sticker_lettering_r8 = 2131232754;

    public static int sticker_lettering_r9 = 2131232755;

    public static int sticker_lettering_y1 = 2131232756;

    public static int sticker_lettering_y10 = 2131232757;

    public static int sticker_lettering_y11 = 2131232758;

    public static int sticker_lettering_y12 = 2131232759;

    public static int sticker_lettering_y13 = 2131232760;

    public static int sticker_lettering_y14 = 2131232761;

    public static int sticker_lettering_y15 = 2131232762;

    public static int sticker_lettering_y16 = 2131232763;

    public static int sticker_lettering_y17 = 2131232764;

    public static int sticker_lettering_y18 = 2131232765;

    public static int sticker_lettering_y19 = 2131232766;

    public static int sticker_lettering_y2 = 2131232767;

    public static int sticker_lettering_y20 = 2131232768;

    public static int sticker_lettering_y21 = 2131232769;

    public static int sticker_lettering_y22 = 2131232770;

    public static int sticker_lettering_y23 = 2131232771;

    public static int sticker_lettering_y24 = 2131232772;

    public static int sticker_lettering_y25 = 2131232773;

    public static int sticker_lettering_y26 = 2131232774;

    public static int sticker_lettering_y27 = 2131232775;

    public static int sticker_lettering_y28 = 2131232776;

    public static int sticker_lettering_y29 = 2131232777;

    public static int sticker_lettering_y3 = 2131232778;

    public static int sticker_lettering_y30 = 2131232779;

    public static int sticker_lettering_y31 = 2131232780;

    public static int sticker_lettering_y32 = 2131232781;

    public static int sticker_lettering_y33 = 2131232782;

    public static int sticker_lettering_y34 = 2131232783;

    public static int sticker_lettering_y35 = 2131232784;

    public static int sticker_lettering_y36 = 2131232785;

    public static int sticker_lettering_y37 = 2131232786;

    public static int sticker_lettering_y38 = 2131232787;

    public static int sticker_lettering_y39 = 2131232788;

    public static int sticker_lettering_y4 = 2131232789;

    public static int sticker_lettering_y40 = 2131232790;

    public static int sticker_lettering_y41 = 2131232791;

    public static int sticker_lettering_y42 = 2131232792;

    public static int sticker_lettering_y43 = 2131232793;

    public static int sticker_lettering_y44 = 2131232794;

    public static int sticker_lettering_y45 = 2131232795;

    public static int sticker_lettering_y46 = 2131232796;

    public static int sticker_lettering_y47 = 2131232797;

    public static int sticker_lettering_y48 = 2131232798;

    public static int sticker_lettering_y49 = 2131232799;

    public static int sticker_lettering_y5 = 2131232800;

    public static int sticker_lettering_y50 = 2131232801;

    public static int sticker_lettering_y6 = 2131232802;

    public static int sticker_lettering_y7 = 2131232803;

    public static int sticker_lettering_y8 = 2131232804;

    public static int sticker_lettering_y9 = 2131232805;

    public static int sticker_plant1 = 2131232806;

    public static int sticker_plant10 = 2131232807;

    public static int sticker_plant11 = 2131232808;

    public static int sticker_plant12 = 2131232809;

    public static int sticker_plant13 = 2131232810;

    public static int sticker_plant14 = 2131232811;

    public static int sticker_plant15 = 2131232812;

    public static int sticker_plant16 = 2131232813;

    public static int sticker_plant17 = 2131232814;

    public static int sticker_plant18 = 2131232815;

    public static int sticker_plant19 = 2131232816;

    public static int sticker_plant2 = 2131232817;

    public static int sticker_plant20 = 2131232818;

    public static int sticker_plant21 = 2131232819;

    public static int sticker_plant22 = 2131232820;

    public static int sticker_plant23 = 2131232821;

    public static int sticker_plant24 = 2131232822;

    public static int sticker_plant25 = 2131232823;

    public static int sticker_plant26 = 2131232824;

    public static int sticker_plant27 = 2131232825;

    public static int sticker_plant28 = 2131232826;

    public static int sticker_plant3 = 2131232827;

    public static int sticker_plant4 = 2131232828;

    public static int sticker_plant5 = 2131232829;

    public static int sticker_plant6 = 2131232830;

    public static int sticker_plant7 = 2131232831;

    public static int sticker_plant8 = 2131232832;

    public static int sticker_plant9 = 2131232833;

    public static int tab_rg_bg = 2131232836;

    public static int tag_1 = 2131232837;

    public static int tag_2 = 2131232838;

    public static int tag_3 = 2131232839;

    public static int tag_4 = 2131232840;

    public static int tag_5 = 2131232841;

    public static int tag_6 = 2131232842;

    public static int tag_7 = 2131232843;

    public static int tag_8 = 2131232844;

    public static int tag_9 = 2131232845;

    public static int top_radius_gray_f2f2f5_12 = 2131232872;

    public static int vip1 = 2131232907;

    public static int vip10 = 2131232908;

    public static int vip11 = 2131232909;

    public static int vip2 = 2131232910;

    public static int vip3 = 2131232911;

    public static int vip4 = 2131232912;

    public static int vip5 = 2131232913;

    public static int vip6 = 2131232914;

    public static int vip7 = 2131232915;

    public static int vip8 = 2131232916;

    public static int vip9 = 2131232917;

    public static int white_bg_12 = 2131232919;

    private drawable() {}
  }
  public static final class id {
    public static int action_add = 2131361860;

    public static int action_confirm = 2131361874;

    public static int action_period_month = 2131361892;

    public static int action_period_today = 2131361893;

    public static int action_recycle_bin = 2131361894;

    public static int action_search = 2131361896;

    public static int audio_close = 2131361968;

    public static int audio_confirm = 2131361969;

    public static int bg_plant = 2131361996;

    public static int bg_selected = 2131361997;

    public static int brightnessSlide = 2131362014;

    public static int btn_complete = 2131362023;

    public static int btn_create_gif = 2131362024;

    public static int btn_create_video = 2131362025;

    public static int btn_create_video_finish = 2131362026;

    public static int btn_delete = 2131362027;

    public static int btn_edit = 2131362028;

    public static int btn_force = 2131362030;

    public static int btn_force_2 = 2131362031;

    public static int btn_force_3 = 2131362032;

    public static int btn_handle_mood = 2131362035;

    public static int btn_resume = 2131362043;

    public static int button_align = 2131362055;

    public static int button_bold = 2131362056;

    public static int button_gif = 2131362057;

    public static int button_image = 2131362058;

    public static int button_italic = 2131362059;

    public static int button_location = 2131362060;

    public static int button_strike_through = 2131362061;

    public static int button_text_bg_color = 2131362062;

    public static int button_text_color = 2131362063;

    public static int button_time = 2131362064;

    public static int button_underline = 2131362065;

    public static int button_weather = 2131362066;

    public static int cls_container = 2131362124;

    public static int colorPickerView = 2131362128;

    public static int comment_timeline = 2131362131;

    public static int content1 = 2131362149;

    public static int content2 = 2131362150;

    public static int cpv_main_color = 2131362164;

    public static int custom_text = 2131362177;

    public static int edit_text = 2131362255;

    public static int edt_title = 2131362258;

    public static int efl_container = 2131362260;

    public static int emj_draw_btn_edit_mode = 2131362263;

    public static int emj_draw_btn_line_width = 2131362264;

    public static int emj_draw_btn_outline = 2131362265;

    public static int emj_draw_btn_paint_color = 2131362266;

    public static int emj_draw_btn_redo = 2131362267;

    public static int emj_draw_btn_undo = 2131362268;

    public static int emj_draw_doodle_container = 2131362269;

    public static int emj_draw_img_emj = 2131362270;

    public static int emj_draw_ll_draw = 2131362271;

    public static int emj_draw_ll_submit = 2131362272;

    public static int emj_draw_ll_tool_box = 2131362273;

    public static int emj_draw_rv_outline_color = 2131362274;

    public static int et_add_group = 2131362285;

    public static int et_comment = 2131362288;

    public static int et_name = 2131362294;

    public static int et_remark = 2131362297;

    public static int et_tips = 2131362298;

    public static int fl_container = 2131362388;

    public static int ftv_day = 2131362409;

    public static int ftv_mode = 2131362411;

    public static int ftv_mood_des = 2131362412;

    public static int ftv_old_day = 2131362413;

    public static int ftv_subtitle = 2131362415;

    public static int ftv_title = 2131362416;

    public static int ftv_wallpaper_alpha = 2131362417;

    public static int ftv_week = 2131362418;

    public static int h_scroll_view = 2131362441;

    public static int hold_fragment = 2131362461;

    public static int ic_audio_start = 2131362469;

    public static int ic_menu_setting = 2131362470;

    public static int img = 2131362509;

    public static int img_back = 2131362510;

    public static int img_close = 2131362511;

    public static int img_close2 = 2131362512;

    public static int img_comment = 2131362513;

    public static int img_delete = 2131362514;

    public static int img_edt = 2131362515;

    public static int img_goback = 2131362516;

    public static int img_item = 2131362517;

    public static int img_location = 2131362518;

    public static int img_lunar = 2131362519;

    public static int img_mood = 2131362520;

    public static int img_mood_note = 2131362521;

    public static int img_ok = 2131362523;

    public static int img_pager = 2131362524;

    public static int img_psd_0 = 2131362525;

    public static int img_psd_1 = 2131362526;

    public static int img_psd_2 = 2131362527;

    public static int img_psd_3 = 2131362528;

    public static int img_save = 2131362529;

    public static int img_scan = 2131362530;

    public static int img_share = 2131362531;

    public static int img_share_almanac = 2131362532;

    public static int img_text_face = 2131362533;

    public static int img_voice = 2131362534;

    public static int isb_progress_feel = 2131362552;

    public static int isb_progress_joy = 2131362553;

    public static int item_line_width_tv_width = 2131362587;

    public static int item_outline_color_img_select = 2131362593;

    public static int item_outline_color_tv_color = 2131362594;

    public static int item_paint_color_img_select_bottom = 2131362595;

    public static int item_paint_color_img_select_top = 2131362596;

    public static int item_paint_color_rl_bottom = 2131362597;

    public static int item_paint_color_rl_top = 2131362598;

    public static int item_paint_color_tv_color_bottom = 2131362599;

    public static int item_paint_color_tv_color_top = 2131362600;

    public static int item_select_outline_img_emj = 2131362602;

    public static int iv_add = 2131362650;

    public static int iv_back = 2131362655;

    public static int iv_cancel = 2131362661;

    public static int iv_check = 2131362664;

    public static int iv_close = 2131362666;

    public static int iv_color = 2131362667;

    public static int iv_delete = 2131362669;

    public static int iv_dot = 2131362672;

    public static int iv_edit = 2131362674;

    public static int iv_face = 2131362676;

    public static int iv_help = 2131362684;

    public static int iv_icon = 2131362685;

    public static int iv_magnetic_help = 2131362702;

    public static int iv_magnetic_setting = 2131362703;

    public static int iv_mood = 2131362704;

    public static int iv_more = 2131362705;

    public static int iv_note = 2131362709;

    public static int iv_remark = 2131362716;

    public static int iv_search = 2131362721;

    public static int iv_setting = 2131362722;

    public static int iv_star = 2131362725;

    public static int iv_tip = 2131362728;

    public static int iv_tips = 2131362729;

    public static int iv_weather = 2131362734;

    public static int iv_x_remark = 2131362735;

    public static int iv_y_remark = 2131362736;

    public static int layout_action_root = 2131363455;

    public static int layout_almanac_panel = 2131363456;

    public static int layout_anim = 2131363457;

    public static int layout_anim2 = 2131363458;

    public static int layout_back_today = 2131363460;

    public static int layout_color_section = 2131363461;

    public static int layout_date_header = 2131363462;

    public static int layout_day_summary = 2131363463;

    public static int layout_flow_section = 2131363465;

    public static int layout_hold = 2131363468;

    public static int layout_marking_pen = 2131363471;

    public static int layout_menalgia_section = 2131363472;

    public static int layout_month_title = 2131363473;

    public static int layout_period_actions = 2131363474;

    public static int layout_period_legend = 2131363475;

    public static int layout_psd = 2131363476;

    public static int layout_root = 2131363479;

    public static int layout_share = 2131363482;

    public static int layout_share_almanac = 2131363483;

    public static int layout_ticker = 2131363484;

    public static int layout_top = 2131363485;

    public static int layout_wallpaper_alpha = 2131363486;

    public static int layout_year_legend = 2131363487;

    public static int ll_bottom = 2131363519;

    public static int ll_container = 2131363523;

    public static int ll_guide = 2131363538;

    public static int ll_location_container = 2131363543;

    public static int ll_magnetic_actions = 2131363546;

    public static int ll_main_container = 2131363548;

    public static int ll_tips = 2131363573;

    public static int lls_container = 2131363589;

    public static int magnetic_btn_next = 2131363610;

    public static int magnetic_btn_pre = 2131363611;

    public static int magnetic_field_view = 2131363612;

    public static int magnetic_tv_cnt = 2131363613;

    public static int magnetic_tv_mood = 2131363614;

    public static int magnetic_tv_year = 2131363615;

    public static int marker_view_img = 2131363618;

    public static int mood_0 = 2131363743;

    public static int mood_1 = 2131363744;

    public static int mood_2 = 2131363745;

    public static int mood_3 = 2131363746;

    public static int mood_4 = 2131363747;

    public static int mood_5 = 2131363748;

    public static int mood_6 = 2131363749;

    public static int mood_7 = 2131363750;

    public static int mood_8 = 2131363751;

    public static int mood_root_frame = 2131363755;

    public static int mooda_img = 2131363759;

    public static int more_recycler = 2131363761;

    public static int my_scrollview = 2131363800;

    public static int my_view_pager = 2131363802;

    public static int pay_health_tip_close_iv = 2131363880;

    public static int pay_health_tip_title_tv = 2131363881;

    public static int period_calendar_layout = 2131363886;

    public static int period_calendar_view = 2131363887;

    public static int period_content_scroll = 2131363888;

    public static int period_toolbar_container = 2131363889;

    public static int planet_content_frame = 2131363896;

    public static int planet_switch_tab = 2131363897;

    public static int planet_universe_btn_next = 2131363898;

    public static int planet_universe_btn_pre = 2131363899;

    public static int planet_universe_planet = 2131363900;

    public static int planet_universe_tv_emj_cnt = 2131363901;

    public static int planet_universe_tv_empty_hint = 2131363902;

    public static int planet_universe_tv_mood = 2131363903;

    public static int planet_universe_tv_year = 2131363904;

    public static int plant_map_mv_map = 2131363905;

    public static int psd_key_1 = 2131363922;

    public static int psd_key_2 = 2131363923;

    public static int psd_key_3 = 2131363924;

    public static int psd_key_4 = 2131363925;

    public static int psd_key_5 = 2131363926;

    public static int psd_key_6 = 2131363927;

    public static int psd_key_7 = 2131363928;

    public static int psd_key_8 = 2131363929;

    public static int psd_key_9 = 2131363930;

    public static int psd_key_delete = 2131363931;

    public static int psd_key_zero = 2131363932;

    public static int rcl_pick_weather = 2131363944;

    public static int recycle = 2131363947;

    public static int recycler = 2131363949;

    public static int recycler_view = 2131363952;

    public static int resize_handle_container = 2131363957;

    public static int rl_container = 2131364018;

    public static int rv_color_options = 2131364039;

    public static int rv_colors = 2131364040;

    public static int rv_flow_options = 2131364041;

    public static int rv_love_records = 2131364047;

    public static int rv_menalgia_options = 2131364049;

    public static int rv_methods = 2131364050;

    public static int rv_mood = 2131364052;

    public static int rv_mood_face = 2131364053;

    public static int rv_mood_group = 2131364054;

    public static int rv_mood_type = 2131364055;

    public static int rv_options = 2131364058;

    public static int rv_years = 2131364065;

    public static int s_check_box = 2131364067;

    public static int scroll_line = 2131364082;

    public static int scroll_view = 2131364083;

    public static int search_view = 2131364099;

    public static int seek_wallpaper_alpha = 2131364105;

    public static int select_line_width_rv_width = 2131364110;

    public static int select_outline_rv_outline = 2131364111;

    public static int select_paint_color_btn_more_color = 2131364112;

    public static int select_paint_color_rv_color = 2131364113;

    public static int select_sticker_grid_view = 2131364114;

    public static int shake_animator_tag = 2131364124;

    public static int soft_toolbar = 2131364260;

    public static int sticker_layout_root = 2131364311;

    public static int swipe_layout = 2131364330;

    public static int tab_img = 2131364341;

    public static int tab_indicator = 2131364342;

    public static int tab_scroll = 2131364343;

    public static int tab_strip = 2131364344;

    public static int tab_text = 2131364345;

    public static int text = 2131364363;

    public static int text_audio_time = 2131364373;

    public static int title = 2131364400;

    public static int toolbar = 2131364410;

    public static int toolbar_container = 2131364411;

    public static int top_tool_bar = 2131364416;

    public static int turntable_view = 2131364456;

    public static int tv = 2131364457;

    public static int tvContent = 2131364458;

    public static int tv_0 = 2131364460;

    public static int tv_1 = 2131364461;

    public static int tv_2 = 2131364462;

    public static int tv_add_record = 2131364466;

    public static int tv_back_today = 2131364471;

    public static int tv_bottom_content = 2131364476;

    public static int tv_cai_shen = 2131364478;

    public static int tv_cancel = 2131364479;

    public static int tv_card_title = 2131364480;

    public static int tv_chong_sha = 2131364482;

    public static int tv_content = 2131364486;

    public static int tv_day_status = 2131364496;

    public static int tv_empty_tip = 2131364508;

    public static int tv_fu_shen = 2131364527;

    public static int tv_guide = 2131364532;

    public static int tv_ji = 2131364538;

    public static int tv_ji_shen = 2131364539;

    public static int tv_location = 2131364544;

    public static int tv_lunar_vertical_main = 2131364547;

    public static int tv_lunar_vertical_meta = 2131364548;

    public static int tv_method = 2131364552;

    public static int tv_month = 2131364554;

    public static int tv_mood_note = 2131364556;

    public static int tv_name = 2131364564;

    public static int tv_numbers = 2131364569;

    public static int tv_pengzu = 2131364577;

    public static int tv_save = 2131364598;

    public static int tv_selected_date = 2131364600;

    public static int tv_text = 2131364615;

    public static int tv_time = 2131364617;

    public static int tv_title = 2131364624;

    public static int tv_wuxing = 2131364647;

    public static int tv_x = 2131364648;

    public static int tv_xi_shen = 2131364649;

    public static int tv_xiong_shen = 2131364650;

    public static int tv_y = 2131364651;

    public static int tv_year = 2131364652;

    public static int tv_yi = 2131364654;

    public static int v_color = 2131364685;

    public static int view_select_bg = 2131364706;

    public static int view_stub_deleted = 2131364709;

    public static int wp_1 = 2131364738;

    public static int wp_2 = 2131364739;

    public static int wp_hour = 2131364744;

    public static int wp_minute = 2131364746;

    public static int wp_month = 2131364747;

    public static int wp_year = 2131364759;

    public static int year_toolbar_container = 2131364775;

    private id() {}
  }
  public static final class layout {
    public static int activity_bg_setting = 2131558452;

    public static int activity_bg_setting_preview = 2131558453;

    public static int activity_big_img = 2131558454;

    public static int activity_container = 2131558458;

    public static int activity_edit_mood = 2131558462;

    public static int activity_emj_draw = 2131558465;

    public static int activity_lunar_almanac = 2131558475;

    public static int activity_mood_face = 2131558479;

    public static int activity_mood_group = 2131558480;

    public static int activity_mood_group_recycle_bin = 2131558481;

    public static int activity_mood_replace = 2131558482;

    public static int activity_more_mood = 2131558484;

    public static int activity_period_record = 2131558488;

    public static int activity_period_year = 2131558489;

    public static int activity_planet = 2131558490;

    public static int activity_psd = 2131558491;

    public static int activity_scan_mood_detail = 2131558495;

    public static int adapter_add_delete_item = 2131558511;

    public static int adapter_deleted_mood_item = 2131558512;

    public static int adapter_month_mood = 2131558513;

    public static int adapter_mood_detail_item = 2131558514;

    public static int adapter_mood_item_mood = 2131558516;

    public static int adapter_picker_weather = 2131558517;

    public static int adapter_select_mood = 2131558518;

    public static int adapter_ticker_item = 2131558519;

    public static int add_delete_sticker = 2131558520;

    public static int bubble_comment = 2131558525;

    public static int bubble_text = 2131558527;

    public static int custom_marker_view = 2131558531;

    public static int dialog_add_comment = 2131558554;

    public static int dialog_add_mood_type = 2131558555;

    public static int dialog_common = 2131558561;

    public static int dialog_loadding = 2131558567;

    public static int dialog_love_tip = 2131558570;

    public static int dialog_mood_title = 2131558573;

    public static int fragment_audio = 2131558611;

    public static int fragment_emj_add = 2131558617;

    public static int fragment_emj_draw = 2131558618;

    public static int fragment_healing = 2131558624;

    public static int fragment_mood = 2131558631;

    public static int fragment_mood_group_list = 2131558632;

    public static int fragment_mood_group_list_container = 2131558633;

    public static int fragment_more_mood = 2131558634;

    public static int fragment_pick_color = 2131558637;

    public static int fragment_piker_bg_color = 2131558638;

    public static int fragment_piker_weather = 2131558639;

    public static int fragment_planet_magnetic = 2131558640;

    public static int fragment_planet_map = 2131558641;

    public static int fragment_planet_universe = 2131558642;

    public static int fragment_simple = 2131558646;

    public static int fragment_stick = 2131558648;

    public static int item_colors = 2131558674;

    public static int item_line_width = 2131558694;

    public static int item_mood = 2131558702;

    public static int item_mood_face_provider = 2131558703;

    public static int item_mood_group_provider = 2131558704;

    public static int item_mood_group_recycle_bin = 2131558705;

    public static int item_mood_recycle_bin = 2131558706;

    public static int item_outline_color = 2131558712;

    public static int item_paint_color = 2131558713;

    public static int item_period_love_method = 2131558714;

    public static int item_period_love_record = 2131558715;

    public static int item_period_option = 2131558716;

    public static int item_select_outline = 2131558723;

    public static int layout_color_piker = 2131558945;

    public static int layout_mood_guide_target = 2131558951;

    public static int marker_view = 2131558967;

    public static int mood_group_tab_item = 2131559030;

    public static int more_mood_deleted = 2131559031;

    public static int popup_mood_year_month = 2131559073;

    public static int popup_planet_more = 2131559074;

    public static int select_line_width_dialog = 2131559110;

    public static int select_outline_dialog = 2131559111;

    public static int select_paint_color_dialog = 2131559112;

    public static int setting_bg_adapter = 2131559113;

    public static int setting_bg_preview_adapter = 2131559114;

    public static int sheet_period_leukorrhea = 2131559116;

    public static int sheet_period_love = 2131559117;

    public static int sheet_period_love_list = 2131559118;

    public static int sheet_period_option = 2131559119;

    public static int sheet_period_specific_time = 2131559120;

    public static int sheet_period_start_prompt = 2131559121;

    public static int ticker_tab = 2131559134;

    public static int ticker_tab_item = 2131559135;

    private layout() {}
  }
  public static final class menu {
    public static int emj_draw_toolbar_menu = 2131689474;

    public static int menu_main = 2131689483;

    public static int mood_group_menu = 2131689491;

    public static int period_record_toolbar_menu = 2131689494;

    private menu() {}
  }
  public static final class mipmap {
    public static int common_back = 2131755020;

    public static int common_save = 2131755021;

    public static int dialog_mood_title_bg = 2131755022;

    public static int gps_point = 2131755025;

    public static int ic_arc_menu = 2131755026;

    public static int ic_mood_magnetic_help = 2131755044;

    public static int ic_mood_magnetic_setting = 2131755045;

    public static int ic_right = 2131755051;

    public static int ic_search_black = 2131755052;

    public static int ic_weather_cloud = 2131755060;

    public static int ic_weather_cloud2 = 2131755061;

    public static int ic_weather_cloud_night = 2131755062;

    public static int ic_weather_duoyunlei = 2131755063;

    public static int ic_weather_duoyunyoufeng = 2131755064;

    public static int ic_weather_duoyunyoufeng_night = 2131755065;

    public static int ic_weather_dust = 2131755066;

    public static int ic_weather_feng_night = 2131755067;

    public static int ic_weather_fog = 2131755068;

    public static int ic_weather_fog_night = 2131755069;

    public static int ic_weather_leiyu = 2131755070;

    public static int ic_weather_leiyu_night = 2131755071;

    public static int ic_weather_rain = 2131755072;

    public static int ic_weather_rain_night = 2131755073;

    public static int ic_weather_riluo = 2131755074;

    public static int ic_weather_sand = 2131755075;

    public static int ic_weather_snow = 2131755076;

    public static int ic_weather_snow_night = 2131755077;

    public static int ic_weather_sunny = 2131755078;

    public static int ic_weather_sunny_night = 2131755079;

    public static int ic_weather_thunder_night = 2131755080;

    public static int ic_weather_youfeng = 2131755081;

    public static int ic_white_left = 2131755082;

    public static int ic_white_right = 2131755083;

    public static int icon_add = 2131755084;

    public static int icon_add_sticker2 = 2131755085;

    public static int icon_edit = 2131755090;

    public static int icon_help = 2131755096;

    public static int icon_mood_sticker = 2131755123;

    public static int icon_note = 2131755129;

    public static int icon_remark = 2131755135;

    public static int icon_search_mood = 2131755137;

    public static int icon_selector = 2131755138;

    public static int icon_star = 2131755139;

    public static int icon_star_back_black = 2131755140;

    public static int icon_star_back_white = 2131755141;

    public static int icon_star_more_white = 2131755142;

    public static int icon_tick = 2131755147;

    public static int img_color = 2131755149;

    public static int img_outline = 2131755150;

    public static int img_pencil = 2131755151;

    public static int mood_add = 2131755154;

    public static int mood_delete = 2131755155;

    public static int picker_ic_camera = 2131755157;

    public static int picker_icon_back_black = 2131755158;

    public static int picker_wechat_select = 2131755159;

    public static int picker_wechat_unselect = 2131755160;

    public static int ticker3 = 2131755164;

    public static int ticker4 = 2131755165;

    public static int ticker5 = 2131755166;

    public static int ticker6 = 2131755167;

    public static int ticker_2 = 2131755168;

    public static int ticker_7 = 2131755169;

    private mipmap() {}
  }
  public static final class raw {
    public static int keep = 2131886084;

    private raw() {}
  }
  public static final class string {
    public static int app_name = 2131951661;

    public static int edit_mood_store = 2131951759;

    public static int hold = 2131951836;

    public static int input_psd = 2131951846;

    public static int mooda_setting = 2131952044;

    public static int mooda_warehouse = 2131952045;

    private string() {}
  }
  public static final class style {
    public static int EditorIcon = 2132017478;

    public static int MoodaToolbarTitle = 2132017555;

    public static int Planet_Tab_style = 2132017597;

    public static int commonDialogStyle = 2132018476;

    private style() {}
  }
  public static final class styleable {
    public static int[] ColorPickerView = { 2130968597, 2130969095, 2130969266, 2130969267, 2130969425, 2130969428, 2130969433, 2130969848, 2130970079, 2130970131, 2130970252, 2130970256, 2130970257 };

    public static int ColorPickerView_actionMode = 0;

    public static int ColorPickerView_debounceDuration = 1;

    public static int ColorPickerView_flag_alpha = 2;

    public static int ColorPickerView_flag_isFlipAble = 3;

    public static int ColorPickerView_indicatorColor = 4;

    public static int ColorPickerView_indicatorEnable = 5;

    public static int ColorPickerView_initialColor = 6;

    public static int ColorPickerView_mOrientation = 7;

    public static int ColorPickerView_palette = 8;

    public static int ColorPickerView_preferenceName = 9;

    public static int ColorPickerView_selector = 10;

    public static int ColorPickerView_selector_alpha = 11;

    public static int ColorPickerView_selector_size = 12;

    public static int[] CustomTheme = { 2130970439 };

    /**
      <p>This symbol is the offset where the {@link com.jalvazo.mooda.R.attr#subjectColor}
      attribute's value can be found in the {@link #CustomTheme} array.
     */
    public static int CustomTheme_subjectColor = 0;

    public static int[] ForegroundView = { 2130969317, 2130969318, 2130969319 };

    /**
      <p>This symbol is the offset where the {@link com.jalvazo.mooda.R.attr#foreground}
      attribute's value can be found in the {@link #ForegroundView} array.
     */
    public static int ForegroundView_foreground = 0;

    public static int ForegroundView_foregroundGravity = 1;

    public static int ForegroundView_foregroundInPadding = 2;

    public static int[] TurntableView = { 2130969000, 2130970032, 2130970066, 2130970097 };

    /**
      <p>This symbol is the offset where the {@link com.jalvazo.mooda.R.attr#colors}
      attribute's value can be found in the {@link #TurntableView} array.
     */
    public static int TurntableView_colors = 0;

    /**
      <p>This symbol is the offset where the {@link com.jalvazo.mooda.R.attr#names}
      attribute's value can be found in the {@link #TurntableView} array.
     */
    public static int TurntableView_names = 1;

    /**
      <p>This symbol is the offset where the {@link com.jalvazo.mooda.R.attr#paddingBottom}
      attribute's value can be found in the {@link #TurntableView} array.
     */
    public static int TurntableView_paddingBottom = 2;

    public static int TurntableView_percentage = 3;

    private styleable() {}
  }
}
