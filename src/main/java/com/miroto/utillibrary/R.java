package com.miroto.utillibrary;

public final class R {
  private R() {}

  public static final class anim {
    public static int anim_bottom_in=2130771982;
    public static int anim_bottom_out=2130771983;
    public static int anim_left_in=2130771984;
    public static int anim_left_out=2130771985;
    public static int anim_right_in=2130771986;
    public static int anim_right_out=2130771987;
    public static int anim_top_in=2130771988;
    public static int anim_top_out=2130771989;
    public static int bottom_dialog_enter=2130771990;
    public static int bottom_dialog_exit=2130771991;
    public static int browser_enter_anim=2130771992;
    public static int browser_exit_anim=2130771993;
    public static int browser_scale_with_alpha=2130771994;
    public static int item_animation_from_bottom=2130772048;
    public static int layout_animation_from_bottom=2130772051;

    private anim() {}
  }

  public static final class attr {
    public static int assetName=2130968652;
    public static int bounceDelay=2130968767;
    public static int btnCloseBackgroundSrc=2130968780;
    public static int btnLeftBackgroundSrc=2130968781;
    public static int btnRightBackgroundSrc=2130968782;
    public static int btnRightBackgroundSrc2=2130968783;
    public static int centerText=2130968843;
    public static int centerTextColor=2130968844;
    public static int centerTextSize=2130968845;
    public static int ci_animator=2130968884;
    public static int ci_animator_reverse=2130968885;
    public static int ci_drawable=2130968886;
    public static int ci_drawable_unselected=2130968887;
    public static int ci_gravity=2130968888;
    public static int ci_height=2130968889;
    public static int ci_margin=2130968890;
    public static int ci_orientation=2130968891;
    public static int ci_width=2130968892;
    public static int circle_border_color=2130968894;
    public static int circle_border_overlay=2130968895;
    public static int circle_border_width=2130968896;
    public static int circle_fill_color=2130968897;
    public static int closeSrc=2130968919;
    public static int damping=2130969079;
    public static int disableBounce=2130969122;
    public static int icons=2130969412;
    public static int incrementalDamping=2130969422;
    public static int isCloseMiddleLine=2130969437;
    public static int isPaddingStatusBar=2130969443;
    public static int isShowClose=2130969448;
    public static int isShowLeft=2130969449;
    public static int isShowRight=2130969450;
    public static int isShowRightTxt=2130969451;
    public static int isShowRightTxt2=2130969452;
    public static int isStatusBar=2130969453;
    public static int layout_itemType=2130969773;
    public static int leftSrc=2130969788;
    public static int mvAnimDuration=2130970025;
    public static int mvDirection=2130970026;
    public static int mvGravity=2130970027;
    public static int mvInterval=2130970028;
    public static int mvSingleLine=2130970029;
    public static int mvTextColor=2130970030;
    public static int mvTextSize=2130970031;
    public static int names=2130970032;
    public static int navigation_text=2130970040;
    public static int nestedScrollingEnabled=2130970045;
    public static int panEnabled=2130970080;
    public static int pannum=2130970084;
    public static int preBackground=2130970123;
    public static int progress_height=2130970145;
    public static int progress_reach_color=2130970146;
    public static int progress_text_color=2130970151;
    public static int progress_text_offset=2130970152;
    public static int progress_text_size=2130970153;
    public static int progress_unreached_color=2130970154;
    public static int quickScaleEnabled=2130970162;
    public static int radius=2130970164;
    public static int rightSrc=2130970192;
    public static int rightText=2130970193;
    public static int rightText2=2130970194;
    public static int rightText2Color=2130970195;
    public static int rightText2Size=2130970196;
    public static int rightTextColor=2130970197;
    public static int rightTextSize=2130970198;
    public static int rightTxtType=2130970199;
    public static int scrollOrientation=2130970220;
    public static int searchBackIcon=2130970227;
    public static int searchBackground=2130970228;
    public static int searchCloseIcon=2130970229;
    public static int searchSuggestionBackground=2130970233;
    public static int searchSuggestionIcon=2130970234;
    public static int searchVoiceIcon=2130970236;
    public static int show_navigation=2130970293;
    public static int size=2130970315;
    public static int src=2130970332;
    public static int tileBackgroundColor=2130970600;
    public static int title=2130970611;
    public static int toolBarBackgroundColor=2130970627;
    public static int triggerOverScrollThreshold=2130970664;
    public static int zoomEnabled=2130970785;

    private attr() {}
  }

  public static final class color {
    public static int app_color_f6=2131099685;
    public static int app_color_white=2131099686;
    public static int black=2131099700;
    public static int colorPrimary=2131099743;
    public static int common_line_color=2131099781;
    public static int common_text_color=2131099782;
    public static int gray=2131099872;
    public static int gray_f2=2131099874;
    public static int hint=2131099881;
    public static int search_layover_bg=2131100675;
    public static int skin_color_0=2131100685;
    public static int skin_color_1=2131100686;
    public static int skin_color_10=2131100687;
    public static int skin_color_11=2131100688;
    public static int skin_color_2=2131100689;
    public static int skin_color_3=2131100690;
    public static int skin_color_4=2131100691;
    public static int skin_color_5=2131100692;
    public static int skin_color_6=2131100693;
    public static int skin_color_7=2131100694;
    public static int skin_color_8=2131100695;
    public static int skin_color_9=2131100696;
    public static int subject_color=2131100706;
    public static int subject_color_deep=2131100707;
    public static int text_color_40=2131100722;
    public static int text_color_80=2131100723;
    public static int text_gray=2131100726;
    public static int transparent=2131100738;
    public static int white=2131100767;
    public static int white_smoke=2131100778;

    private color() {}
  }

  public static final class dimen {
    public static int dp_066=2131165361;
    public static int dp_10=2131165362;
    public static int dp_12=2131165363;
    public static int dp_14=2131165364;
    public static int dp_16=2131165366;
    public static int dp_24=2131165367;
    public static int dp_8=2131165371;
    public static int line_width_day=2131165673;
    public static int search_icon_padding=2131166426;
    public static int search_view_text_padding=2131166427;
    public static int sp_10=2131166430;
    public static int sp_12=2131166431;
    public static int sp_14=2131166432;
    public static int sp_big1=2131166433;
    public static int sp_stander=2131166434;
    public static int space_line2=2131166435;
    public static int space_line3=2131166436;
    public static int title_icon_space=2131166442;
    public static int week_text_size=2131166475;

    private dimen() {}
  }

  public static final class drawable {
    public static int bg_download=2131230957;
    public static int bg_download_cancel=2131230958;
    public static int bg_download_confirm=2131230959;
    public static int bg_download_dialog_card=2131230960;
    public static int bg_download_icon_circle=2131230961;
    public static int dialog_editext=2131231075;
    public static int dialog_fragment_center_radious=2131231076;
    public static int divider=2131231078;
    public static int download_progress=2131231118;
    public static int empty_box=2131231120;
    public static int ic_action_action_search=2131231349;
    public static int ic_action_navigation_arrow_back=2131231354;
    public static int ic_action_navigation_close=2131231355;
    public static int ic_action_voice_search=2131231356;
    public static int ic_add_image=2131231358;
    public static int ic_circle_off=2131231404;
    public static int ic_circle_on=2131231405;
    public static int ic_delete_menu=2131231532;
    public static int ic_dot=2131231535;
    public static int ic_dot1=2131231536;
    public static int ic_dot2=2131231537;
    public static int ic_download_dialog=2131231539;
    public static int ic_marking_pen=2131231599;
    public static int ic_next_gray_24dp=2131231609;
    public static int ic_seekbar_thum=2131231626;
    public static int ic_suggestion=2131231637;
    public static int icon_back_to_top=2131231678;
    public static int icon_no_net_data=2131231720;
    public static int microtalk_indeterminate_drawable=2131232056;
    public static int mn_browser_white_radius=2131232059;
    public static int on_loading=2131232207;
    public static int progressbar=2131232212;
    public static int selector_circle=2131232263;
    public static int selector_toggle_drawable=2131232271;
    public static int shape_btn=2131232276;
    public static int shape_btn_load=2131232277;
    public static int shape_btn_net=2131232278;
    public static int shape_common_bg0=2131232281;
    public static int shape_common_bg1=2131232282;
    public static int shape_common_bg2=2131232283;
    public static int shape_gray_line=2131232288;
    public static int shaple_edit_mood=2131232306;
    public static int toggle_off=2131232868;
    public static int toggle_on=2131232869;
    public static int top_tool_bar_btn_background_selector_white=2131232874;
    public static int utillibrary_image_placeholder=2131232906;

    private drawable() {}
  }

  public static final class id {
    public static int action_empty_btn=2131361881;
    public static int action_up_btn=2131361900;
    public static int action_voice_btn=2131361901;
    public static int bottom_to_top=2131362008;
    public static int btnCancel=2131362017;
    public static int btnStore=2131362018;
    public static int btn_layout=2131362036;
    public static int btn_selector=2131362046;
    public static int cancel=2131362073;
    public static int center=2131362089;
    public static int circleIndicator=2131362105;
    public static int content=2131362148;
    public static int content_img=2131362152;
    public static int decor_circle_large=2131362201;
    public static int decor_circle_small=2131362202;
    public static int edt_mood_content=2131362257;
    public static int enter=2131362279;
    public static int et_dialog_fragment_content=2131362290;
    public static int fiv=2131362381;
    public static int foot_completed=2131362397;
    public static int foot_loading=2131362399;
    public static int foot_tv=2131362400;
    public static int footer=2131362401;
    public static int footerAppendingView=2131362402;
    public static int ftv_day=2131362409;
    public static int ftv_mood_des=2131362412;
    public static int ftv_week=2131362418;
    public static int header=2131362450;
    public static int headerAppendingView=2131362451;
    public static int header_bg=2131362452;
    public static int horizontal=2131362465;
    public static int imageView=2131362481;
    public static int img_no_data=2131362522;
    public static int img_yq_nodata=2131362535;
    public static int isb_progress_space=2131362554;
    public static int iv_bg=2131362657;
    public static int iv_dialog_fragment=2131362670;
    public static int iv_dialog_fragment_close=2131362671;
    public static int iv_down_load=2131362673;
    public static int iv_font=2131362680;
    public static int iv_no_data=2131362708;
    public static int iv_top_tool_bar_close=2131362731;
    public static int iv_top_tool_bar_left=2131362732;
    public static int layout_marking_pen=2131363471;
    public static int left=2131363488;
    public static int left_img=2131363492;
    public static int left_to_right=2131363493;
    public static int line_view=2131363503;
    public static int ll_container=2131363523;
    public static int ll_custom_view=2131363526;
    public static int ll_dialog_fragment=2131363530;
    public static int ll_dialog_fragment_loading=2131363531;
    public static int ll_dialog_fragment_sure=2131363532;
    public static int ll_download_info=2131363534;
    public static int ll_navigation=2131363552;
    public static int ll_no_data=2131363553;
    public static int ll_top_tool_bar_right=2131363579;
    public static int ll_top_tool_bar_right_text=2131363580;
    public static int ll_top_tool_bar_right_text2=2131363581;
    public static int load=2131363590;
    public static int loading=2131363595;
    public static int loadingImageView=2131363596;
    public static int main_txt=2131363617;
    public static int marquee_view=2131363620;
    public static int mnGestureView=2131363725;
    public static int my_switch=2131363801;
    public static int next_img=2131363816;
    public static int noData=2131363817;
    public static int no_collection=2131363821;
    public static int no_data=2131363822;
    public static int numberIndicator=2131363836;
    public static int progressBar=2131363918;
    public static int radio=2131363935;
    public static int rb_hk_black=2131363938;
    public static int rb_loving_heart=2131363939;
    public static int rb_select=2131363940;
    public static int rb_system=2131363941;
    public static int recycler=2131363949;
    public static int recycler_list=2131363951;
    public static int recycler_view=2131363952;
    public static int refresh=2131363953;
    public static int right=2131364005;
    public static int right_to_left=2131364013;
    public static int rl_black_bg=2131364016;
    public static int rl_browser_root=2131364017;
    public static int rl_dialog_fragment_big=2131364019;
    public static int rl_indicator=2131364022;
    public static int rx_dialog_fragment_big=2131364066;
    public static int searchTextView=2131364085;
    public static int search_layout=2131364094;
    public static int search_top_bar=2131364098;
    public static int secondary_txt=2131364101;
    public static int seek_bar=2131364104;
    public static int split_bar_view=2131364276;
    public static int sub_txt=2131364316;
    public static int suggestion_icon=2131364322;
    public static int suggestion_list=2131364323;
    public static int suggestion_text=2131364324;
    public static int swipe_refresh=2131364331;
    public static int text_no_data=2131364377;
    public static int time_reward_progress=2131364394;
    public static int title_txt=2131364406;
    public static int tool_bar=2131364409;
    public static int top_to_bottom=2131364415;
    public static int top_tool_bar=2131364416;
    public static int transparent_view=2131364430;
    public static int tv_dialog_fragment_cancle=2131364501;
    public static int tv_dialog_fragment_content=2131364502;
    public static int tv_dialog_fragment_sure=2131364503;
    public static int tv_dialog_fragment_title=2131364504;
    public static int tv_navigation_text=2131364565;
    public static int tv_no_data_tips=2131364567;
    public static int tv_reload=2131364590;
    public static int tv_reselect=2131364594;
    public static int tv_size=2131364603;
    public static int tv_system=2131364614;
    public static int tv_title=2131364624;
    public static int tv_top_tool_bar_right_text=2131364630;
    public static int tv_top_tool_bar_right_text2=2131364631;
    public static int tv_top_tool_bar_title=2131364632;
    public static int vertical=2131364691;
    public static int viewPagerBrowser=2131364697;
    public static int view_dialog_fragment_cancle=2131364699;
    public static int view_line=2131364702;

    private id() {}
  }

  public static final class layout {
    public static int abstract_simple_list=2131558444;
    public static int activity_mnimage_browser=2131558478;
    public static int activity_set_font_style=2131558498;
    public static int adapter_mood_font_item=2131558515;
    public static int custom_nodata=2131558532;
    public static int dialog_download=2131558563;
    public static int dialog_picture_download=2131558577;
    public static int fragment_abstract_list=2131558608;
    public static int fragment_dialog_custom=2131558615;
    public static int include_no_data=2131558665;
    public static int item_loading=2131558695;
    public static int item_read_notify=2131558717;
    public static int list_item_setting_header=2131558956;
    public static int list_item_setting_header2=2131558957;
    public static int list_item_setting_normal=2131558958;
    public static int list_item_setting_normal2=2131558959;
    public static int mn_image_browser_item_show_image=2131559025;
    public static int search_view=2131559106;
    public static int space=2131559127;
    public static int sug_image=2131559130;
    public static int suggest_item=2131559131;
    public static int view_grid_view_header=2131559148;
    public static int view_grid_view_header2=2131559149;
    public static int view_no_data=2131559152;
    public static int view_top_tool_bar=2131559153;
    public static int vs_loading_gif=2131559155;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_clear_white_48dp=2131755030;
    public static int icon_arrow_right=2131755086;
    public static int icon_img_default=2131755097;
    public static int icon_mooda_download=2131755125;
    public static int no_data=2131755156;
    public static int top_tool_bar_back_black=2131755170;
    public static int top_tool_bar_close_black=2131755172;

    private mipmap() {}
  }

  public static final class string {
    public static int app_package_key=2131951662;
    public static int search_hint=2131952154;
    public static int srl_footer_loading=2131952290;
    public static int srl_header_refreshing=2131952299;

    private string() {}
  }

  public static final class style {
    public static int Animation_Bottom_Dialog=2132017166;
    public static int MSV_ImageButton=2132017534;
    public static int MySwitchTheme=2132017557;
    public static int bottom_dialog=2132018472;
    public static int match_match=2132018494;
    public static int match_wrap=2132018495;
    public static int wrap_wrap=2132018515;

    private style() {}
  }

  public static final class styleable {
    public static int[] BounceScrollView={
      2130968767, 2130969079, 2130969122, 2130969422,
      2130970045, 2130970220, 2130970664
    };
    public static int BounceScrollView_bounceDelay = 0;
    public static int BounceScrollView_damping = 1;
    public static int BounceScrollView_disableBounce = 2;
    public static int BounceScrollView_incrementalDamping = 3;
    public static int BounceScrollView_nestedScrollingEnabled = 4;
    public static int BounceScrollView_scrollOrientation = 5;
    public static int BounceScrollView_triggerOverScrollThreshold = 6;

    public static int[] CircleImageView={
      2130968894, 2130968895, 2130968896, 2130968897
    };
    public static int CircleImageView_circle_border_color = 0;
    public static int CircleImageView_circle_border_overlay = 1;
    public static int CircleImageView_circle_border_width = 2;
    public static int CircleImageView_circle_fill_color = 3;

    public static int[] GridViewHeader={
      2130970040, 2130970293, 2130970611
    };
    public static int GridViewHeader_navigation_text = 0;
    public static int GridViewHeader_show_navigation = 1;
    public static int GridViewHeader_title = 2;

    public static int[] MNImageBrowserCircleIndicator={
      2130968884, 2130968885, 2130968886, 2130968887,
      2130968888, 2130968889, 2130968890, 2130968891,
      2130968892
    };
    public static int MNImageBrowserCircleIndicator_ci_animator = 0;
    public static int MNImageBrowserCircleIndicator_ci_animator_reverse = 1;
    public static int MNImageBrowserCircleIndicator_ci_drawable = 2;
    public static int MNImageBrowserCircleIndicator_ci_drawable_unselected = 3;
    public static int MNImageBrowserCircleIndicator_ci_gravity = 4;
    public static int MNImageBrowserCircleIndicator_ci_height = 5;
    public static int MNImageBrowserCircleIndicator_ci_margin = 6;
    public static int MNImageBrowserCircleIndicator_ci_orientation = 7;
    public static int MNImageBrowserCircleIndicator_ci_width = 8;

    public static int[] MarqueeViewStyle={
      2130970025, 2130970026, 2130970027, 2130970028,
      2130970029, 2130970030, 2130970031
    };
    public static int MarqueeViewStyle_mvAnimDuration = 0;
    public static int MarqueeViewStyle_mvDirection = 1;
    public static int MarqueeViewStyle_mvGravity = 2;
    public static int MarqueeViewStyle_mvInterval = 3;
    public static int MarqueeViewStyle_mvSingleLine = 4;
    public static int MarqueeViewStyle_mvTextColor = 5;
    public static int MarqueeViewStyle_mvTextSize = 6;

    public static int[] MaterialSearchView={
      16842904, 16842906, 16843088, 16843296,
      2130970227, 2130970228, 2130970229, 2130970233,
      2130970234, 2130970236
    };
    public static int MaterialSearchView_android_hint = 2;
    public static int MaterialSearchView_android_inputType = 3;
    public static int MaterialSearchView_android_textColor = 0;
    public static int MaterialSearchView_android_textColorHint = 1;
    public static int MaterialSearchView_searchBackIcon = 4;
    public static int MaterialSearchView_searchBackground = 5;
    public static int MaterialSearchView_searchCloseIcon = 6;
    public static int MaterialSearchView_searchSuggestionBackground = 7;
    public static int MaterialSearchView_searchSuggestionIcon = 8;
    public static int MaterialSearchView_searchVoiceIcon = 9;

    public static int[] ProgressBarView={
      2130970145, 2130970146, 2130970151, 2130970152,
      2130970153, 2130970154
    };
    public static int ProgressBarView_progress_height = 0;
    public static int ProgressBarView_progress_reach_color = 1;
    public static int ProgressBarView_progress_text_color = 2;
    public static int ProgressBarView_progress_text_offset = 3;
    public static int ProgressBarView_progress_text_size = 4;
    public static int ProgressBarView_progress_unreached_color = 5;

    public static int[] RoundProgressBar={
      2130970164
    };
    public static int RoundProgressBar_radius = 0;

    public static int[] RxScaleImageView={
      2130968652, 2130970080, 2130970162, 2130970332,
      2130970600, 2130970785
    };
    public static int RxScaleImageView_assetName = 0;
    public static int RxScaleImageView_panEnabled = 1;
    public static int RxScaleImageView_quickScaleEnabled = 2;
    public static int RxScaleImageView_src = 3;
    public static int RxScaleImageView_tileBackgroundColor = 4;
    public static int RxScaleImageView_zoomEnabled = 5;

    public static int[] ScratchCard={
      2130970123, 2130970315
    };
    public static int ScratchCard_preBackground = 0;
    public static int ScratchCard_size = 1;

    public static int[] SwipeItemLayout_Layout={
      2130969773
    };
    public static int SwipeItemLayout_Layout_layout_itemType = 0;

    public static int[] TopToolBar={
      2130968780, 2130968781, 2130968782, 2130968783,
      2130968843, 2130968844, 2130968845, 2130968919,
      2130969437, 2130969443, 2130969448, 2130969449,
      2130969450, 2130969451, 2130969452, 2130969453,
      2130969788, 2130970192, 2130970193, 2130970194,
      2130970195, 2130970196, 2130970197, 2130970198,
      2130970199, 2130970627
    };
    public static int TopToolBar_btnCloseBackgroundSrc = 0;
    public static int TopToolBar_btnLeftBackgroundSrc = 1;
    public static int TopToolBar_btnRightBackgroundSrc = 2;
    public static int TopToolBar_btnRightBackgroundSrc2 = 3;
    public static int TopToolBar_centerText = 4;
    public static int TopToolBar_centerTextColor = 5;
    public static int TopToolBar_centerTextSize = 6;
    public static int TopToolBar_closeSrc = 7;
    public static int TopToolBar_isCloseMiddleLine = 8;
    public static int TopToolBar_isPaddingStatusBar = 9;
    public static int TopToolBar_isShowClose = 10;
    public static int TopToolBar_isShowLeft = 11;
    public static int TopToolBar_isShowRight = 12;
    public static int TopToolBar_isShowRightTxt = 13;
    public static int TopToolBar_isShowRightTxt2 = 14;
    public static int TopToolBar_isStatusBar = 15;
    public static int TopToolBar_leftSrc = 16;
    public static int TopToolBar_rightSrc = 17;
    public static int TopToolBar_rightText = 18;
    public static int TopToolBar_rightText2 = 19;
    public static int TopToolBar_rightText2Color = 20;
    public static int TopToolBar_rightText2Size = 21;
    public static int TopToolBar_rightTextColor = 22;
    public static int TopToolBar_rightTextSize = 23;
    public static int TopToolBar_rightTxtType = 24;
    public static int TopToolBar_toolBarBackgroundColor = 25;

    public static int[] luckpan={
      2130969412, 2130970032, 2130970084
    };
    public static int luckpan_icons = 0;
    public static int luckpan_names = 1;
    public static int luckpan_pannum = 2;

    private styleable() {}
  }
}
