package com.renvenix.golo3.business;

public final class R {
	public static final class anim {
		public static final int bottom_popwindow_in = 2130968576;
		public static final int bottom_popwindow_out = 2130968577;
		public static final int rotate_pic=2130968585;
	}
	public static final class array {
		public static final int face_name = 2131296289;
		public static final int face_value = 2131296290;
		public static final int face_gay_name = 2131296284;
		public static final int face_gay_value = 2131296286;
		public static final int face_gay_text = 2131296285;
		public static final int face_goose_name = 2131296287;
		public static final int face_goose_value = 2131296288;
		public static final int face_car_name = 2131296282;
		public static final int face_car_value = 2131296283;
		public static final int traffic_orientation=2131296378;
		public static final int week_array=2131296387;
	}
	public static final class attr {
		/**
         * These are used with the ProgressWheel view.
         */
        public static final int text = 2130771983;
        public static final int textColor = 2130771984;
        public static final int pw_textSize = 2130771985;
        public static final int barColor = 2130771986;
        public static final int rimColor = 2130771987;
        public static final int rimWidth = 2130771988;
        public static final int spinSpeed = 2130771989;
        public static final int delayMillis = 2130771990;
        public static final int pw_circleColor = 2130771991;
        public static final int pw_radius = 2130771992;
        public static final int barWidth = 2130771993;
        public static final int barLength = 2130771994;
        public static final int contourColor = 2130771995;
        public static final int contourSize = 2130771996;

        /**
         * These are used with the PagerSlidingTabStrip view.
         */
        public static final int pstsIndicatorColor = 2130771972;
        public static final int pstsUnderlineColor = 2130771973;
        public static final int pstsDividerColor = 2130771974;
        public static final int pstsIndicatorHeight = 2130771975;
        public static final int pstsUnderlineHeight = 2130771976;
        public static final int pstsDividerPadding = 2130771977;
        public static final int pstsTabPaddingLeftRight = 2130771978;
        public static final int pstsScrollOffset = 2130771979;
        public static final int pstsTabBackground = 2130771980;
        public static final int pstsShouldExpand = 2130771981;
        public static final int pstsTextAllCaps = 2130771982;
        
        
        public static final int compass_background = 2130771971;
        public static final int lock_fun_enable = 2130771970;
        
        public static final int isCircle=2130771997;
		public static final int round_transValue=2130771999;
		public static final int round_radius=2130771998;
		/** 边的宽度 */
		public static final int round_border_thickness=2130772000;
		public static final int round_border_inside_color=2130772001;
		public static final int round_border_outside_color=2130772002;

		public static final int roundWidth=2130772005;
		public static final int roundTextColor=2130772006;
		public static final int roundColor=2130772003;
		public static final int roundProgressColor=2130772004;
		public static final int textSize=2130772007;
		public static final int max=2130772008;
		public static final int textIsDisplayable=2130772009;
		public static final int style=2130772010;

		public static final int value = 2130772012;
		public static final int ischecked=2130772011;
        public static final int checkedcolor=2130772014;
        public static final int defaultcolor=2130772013;
		public static final int border_color = 2130772024;
		public static final int radius = 2130772025;
		public static final int border_thickness = 2130772023;
		public static final int strokeWidth = 2130772026;
		public static final int circleColor = 2130772027;
		public static final int ringColor = 2130772028;
	}

	public static final class color {
		public static final int black=2131361802;
		public static final int white=2131361938;
		public static final int title_txt_color=2131361931;
		public static final int green_text_color=2131361869;
		public static final int result_view=2131361920;
		public static final int gray_text_color=2131361863;
		public static final int gray_bg_title=2131361862;
		public static final int gray_bg_color=2131361860;
		public static final int background_tab_pressed=2131361794;
		public static final int paint_green_10=2131361910;
		public static final int paint_green_30=2131361911;
		public static final int paint_green_50=2131361912;
		public static final int gray=2131361857;
		public static final int lightgray=2131361883;
		
		public static final int green_normal = 2131361867;
		public static final int green_press = 2131361868;
		
		public static final int grey_normal = 2131361871;
		public static final int grey_press = 2131361872;
		
		public static final int orange_normal = 2131361903;
		public static final int orange_press = 2131361904;
		public static final int transactivty = 2131361933;
		public static final int yellow_normal = 2131361939;
		public static final int yellow_press = 2131361940;
		public static final int divider_color = 2131361836;
		public static final int bg_title_color = 2131361801;
		public static final int menu_bg_translucence = 2131361898;
		public static final int gray_bg_helper = 2131361861;
		public static final int login_top_bg=2131361891;
		public static final int check_alp_color=2131361830;
		public static final int chat_setting_title_bar=2131361827;
		public static final int emergency_black = 2131361840;
		public static final int emergency_blue = 2131361841;
		public static final int emergency_green = 2131361842;
		public static final int emergency_red = 2131361843;
		public static final int emergency_white = 2131361844;
	}
	
	public static final class dimen {
		public static final int _dp_10=2131165185;
		public static final int activity_horizontal_margin=2131165184;
		public static final int activity_vertical_margin=2131165186;
		public static final int dp_0_15=2131165190;
		public static final int dp_10=2131165192;
		public static final int sp_10=2131165244;
		public static final int sp_11=2131165245;
		public static final int dp_115=2131165195;
		public static final int sp_12=2131165246;
		public static final int dp_14=2131165200;
		public static final int sp_14=2131165248;
		public static final int dp_15=2131165201;
		public static final int dp_150=2131165202;
		public static final int dp_16=2131165203;
		public static final int dp_1=2131165191;
		public static final int dp_2=2131165206;
		public static final int sp_15=2131165249;
		public static final int dp_20=2131165207;
		public static final int sp_16=2131165250;
		public static final int dp_25=2131165209;
		public static final int sp_17=2131165251;
		public static final int dp_32=2131165212;
		public static final int sp_18=2131165252;
		public static final int dp_30=2131165211;
		public static final int dp_3=2131165210;
		public static final int dp_36=2131165214;
		public static final int dp_40=2131165217;
		public static final int dp_43=2131165218;
		public static final int sp_32=2131165256;
		public static final int sp_20=2131165253;
		public static final int sp_22=2131165254;
		public static final int sp_24=2131165255;
		public static final int sp_40=2131165257;
		public static final int dp_53=2131165225;
		public static final int dp_55=2131165226;
		public static final int dp_60=2131165228;
		public static final int dp_70=2131165230;
		public static final int dp_80=2131165232;
		public static final int dp_8=2131165231;
		public static final int dp_18=2131165205;
		public static final int dp_46=2131165221;
		public static final int dp_12=2131165197;
		public static final int dp_6=2131165227;
		public static final int dp_170=2131165204;
		public static final int dp_200=2131165208;
		public static final int dp_118=2131165196;
		public static final int dp_90=2131165233;
		public static final int dp_45=2131165220;
		public static final int dp_5=2131165223;
		public static final int dp_7=2131165229;
		public static final int dp_120 = 2131165198;
		public static final int dp_135 = 2131165199;
		public static final int dp_110 = 2131165194;
		public static final int dp_50 = 2131165224;
		public static final int dp_4 = 2131165216;
		public static final int dp_100 = 2131165193;
		public static final int sp_13 = 2131165247;
		public static final int dp_44 = 2131165219;
		public static final int dp_48 = 2131165222;
		public static final int dp_35 = 2131165213;
		public static final int dp_39 = 2131165215;

	}

	public static final class drawable {
		public static final int bottom_menu_delect_btn_bg=2130837555;
		public static final int title_back=2130838785;
		public static final int search_input_bg=2130838561;
		public static final int img_orientation_realtime_track=2130838131;

		// Button
		public static final int green_btn_bg = 2130838031;
		public static final int yellow_btn_bg = 2130838869;

		// Text
		public static final int green_white_selector = 2130838035;
		public static final int green_gray_selector = 2130838033;
		public static final int green_gray_text_selector = 2130838034;

		public static final int cance_seletor=2130837607;
		public static final int wheel_bg=2130838861;
		public static final int wheel_val=2130838862;
		public static final int select_time_wheel_val=2130838569;
		public static final int dialog_bg=2130837758;
		public static final int sidebar_background=2130838689;
		public static final int sidebar_tip_background=2130838690;
		public static final int crash_noti=2130837731;
		public static final int video_thumb_logo=2130838847;
		public static final int golo3_launcher=2130837992;
		public static final int progeressbar_bg=2130838458;
		public static final int checkbox_empty=2130837702;
		public static final int background_tab=2130837538;
		public static final int bg_color_select=2130837544;
		public static final int title_color_select=2130838788;
		public static final int title_color_selector=2130838789;

		public static final int bottom_menu_next_b=2130837557;
		public static final int bottom_menu_previous_b=2130837558;
		public static final int bottom_menu_sub_contracts_friend_b=2130837559;
		public static final int bottom_menu_sub_facebook_b=2130837560;
		public static final int bottom_menu_sub_golo_friend_b=2130837561;
		public static final int bottom_menu_sub_golo_friend_circle_b=2130837562;
		public static final int bottom_menu_sub_googleplus_b=2130837564;
		public static final int bottom_menu_sub_line_b=2130837565;
		public static final int bottom_menu_sub_twitter_b=2130837568;
		public static final int bottom_menu_sub_wechar_circle_b=2130837570;
		public static final int bottom_menu_sub_whatsapp_b=2130837571;
		public static final int bottom_menu_sub_zone_b=2130837572;
		public static final int bottom_menu_delect_b=2130837554;
		public static final int bottom_menu_delect_f=2130837556;
		public static final int bottom_menu_sub_golo_group=2130837563;
		
		
		public static final int blank_info_bg=2130837551;
		public static final int dialog_lanetrack_delete=2130837769;
		
		public static final int dialog_close=2130837766;
		public static final int dialog_hold_bg=2130837768;
		public static final int hold_dialog_logo=2130838078;
		
		public static final int gl_indicator_autocrop=2130837984;
		public static final int gl_indicator_autocrop2=2130837985;
		
		public static final int gl_rotate_left=2130837986;
		public static final int gl_rotate_left_click=2130837987;
		public static final int gl_rotate_left_normal=2130837988;
		
		public static final int gl_rotate_right=2130837989;
		public static final int gl_rotate_right_click=2130837990;
		public static final int gl_rotate_right_normal=2130837991;
		
		public static final int call_icon=2130837605;
		public static final int contact_search_clear=2130837726;
		public static final int unreadnumbtn1=2130838832;
		
        public static final int dialog_confirm_bg=2130837767;
        public static final int sensor_lock=2130838623;
        public static final int sensor_unlock=2130838624;
        public static final int mulit_dialog_btn = 2130838348;
        
        public static final int no_check=2130838393;
        public static final int all_check=2130837511;
        

        public static final int im_area_one_normal=2130838106;
        public static final int im_area_alpha=2130838103;
        public static final int diasys_check_btn=2130837770;
		public static final int progress_rotate=2130838459;
		
		//titlebar icon  
		public static final int titlebar_set_icon=2130838815;
		public static final int titlebar_refresh_icon=2130838811;
		public static final int titlebar_line_chart_icon=2130838803;
		public static final int titlebar_explain_icon=2130838798;
		public static final int titlebar_bar_chart_icon=2130838792;
		public static final int titlebar_query_icon=2130838808;
		public static final int titlebar_count_icon=2130838795;
		public static final int titlebar_list_icon=2130838804;
		public static final int titlebar_share_icon=2130838816;
		public static final int titlebar_foot_icon=2130838799;
		public static final int titlebar_map_icon=2130838806;
		public static final int titlebar_footoften_icon=2130838800;
		public static final int titlebar_edit_icon=2130838797;
		public static final int titlebar_delete_icon=2130838796;
		public static final int titlebar_collect_icon=2130838793;
		public static final int titlebar_hide_cancel_icon=2130838801;
		public static final int titlebar_hide_icon=2130838802;
		public static final int titlebar_record_icon=2130838810;
		public static final int titlebar_login_icon=2130838805;
		public static final int titlebar_record_car_icon=2130838809;
		public static final int titlebar_shop_car_icon=2130838817;
		public static final int titlebar_send_message_icon=2130838814;
		public static final int titlebar_add_icon=2130838791;
		public static final int titlebar_monito_icon=2130838807;
		public static final int titlebar_search_iocn=2130838813;
		public static final int titlebar_sure_icon=2130838818;
		public static final int bottom_menu_sub_sinweibo_b = 2130837567;
		public static final int bottom_menu_sub_qq_b = 2130837566;
		public static final int bottom_menu_sub_wechar_b = 2130837569;
		public static final int submit_bg=2130838738;
		public static final int submit_bg_press=2130838739;
		public static final int  emotionstore_progresscancelbtn=2130837804;
		
		//faces
		public static final int face_0_happy=2130837825;
		public static final int face_1_cool=2130837836;
		public static final int face_2_satisfied=2130837847;
		public static final int face_3_like=2130837858;
		public static final int face_4_serious=2130837862;
		public static final int face_5_thinking=2130837863;
		public static final int face_6_sad=2130837864;
		public static final int face_7_kiss=2130837865;
		public static final int face_8_upset=2130837866;
		public static final int face_9_angry=2130837867;
		public static final int face_10_shy=2130837826;
		public static final int face_11_speechless=2130837827;
		public static final int face_12_cry=2130837828;
		public static final int face_13_contempt=2130837829;
		public static final int face_14_sly=2130837830;
		public static final int face_15_dizzy=2130837831;
		public static final int face_16_confused=2130837832;
		public static final int face_17_grimace=2130837833;
		public static final int face_18_drool=2130837834;
		public static final int face_19_stunned=2130837835;
		public static final int face_20_silent=2130837837;
		public static final int face_21_intoxicated=2130837838;
		public static final int face_22_cold=2130837839;
		public static final int face_23_sleep=2130837840;
		public static final int face_24_doubt=2130837841;
		public static final int face_25_sick=2130837842;
		public static final int face_26_drunk=2130837843;
		public static final int face_27_poisoned=2130837844;
		public static final int face_28_shakehands=2130837845;
		public static final int face_29_hug=2130837846;
		public static final int face_30_t800=2130837848;
		public static final int face_31_kiss=2130837849;
		public static final int face_32_goodbye=2130837850;
		public static final int face_33_refuel=2130837851;
		public static final int face_34_hiss=2130837852;
		public static final int face_35_comfort=2130837853;
		public static final int face_36_suspect=2130837854;
		public static final int face_37_cold=2130837855;
		public static final int face_38_bored=2130837856;
		public static final int face_39_victory=2130837857;
		public static final int face_40_authomaniac=2130837859;
		public static final int face_41_praise=2130837860;
		public static final int face_42_cool=2130837861;
		
		public static final int face_del=2130837885;
		
		public static final int face_gay_001=2130837886;
		
		public static final int face_gay_002=2130837887;
		public static final int face_gay_003=2130837888;
		public static final int face_gay_004=2130837889;
		public static final int face_gay_005=2130837890;
		public static final int face_gay_006=2130837891;
		public static final int face_gay_007=2130837892;
		public static final int face_gay_008=2130837893;
		public static final int face_gay_009=2130837894;
		public static final int face_gay_010=2130837895;
		public static final int face_gay_011=2130837896;
		public static final int face_gay_012=2130837897;
		public static final int face_gay_013=2130837898;
		public static final int face_gay_014=2130837899;
		public static final int face_gay_015=2130837900;
		public static final int face_gay_016=2130837901;
		public static final int face_gay_017=2130837902;
		public static final int face_gay_018=2130837903;
		public static final int face_gay_019=2130837904;
		public static final int face_gay_020=2130837905;
		public static final int face_goose_001=2130837906;
		public static final int face_goose_002=2130837907;
		public static final int face_goose_003=2130837908;
		public static final int face_goose_004=2130837909;
		public static final int face_goose_005=2130837910;
		public static final int face_goose_006=2130837911;
		public static final int face_goose_007=2130837912;
		public static final int face_goose_008=2130837913;
		public static final int face_goose_009=2130837914;
		public static final int face_goose_010=2130837915;
		public static final int face_goose_011=2130837916;
		public static final int face_goose_012=2130837917;
		public static final int face_goose_013=2130837918;
		public static final int face_goose_014=2130837919;
		public static final int face_goose_015=2130837920;
		public static final int face_goose_016=2130837921;
		public static final int face_goose_017=2130837922;
		public static final int face_goose_018=2130837923;
		public static final int face_goose_019=2130837924;
		public static final int face_goose_020=2130837925;
		public static final int face_goose_021=2130837926;
		public static final int face_goose_022=2130837927;
		public static final int face_goose_023=2130837928;
		public static final int face_goose_024=2130837929;
		public static final int face_goose_025=2130837930;
		
		public static final int face_car_001=2130837868;
		public static final int face_car_002=2130837869;
		public static final int face_car_003=2130837870;
		public static final int face_car_004=2130837871;
		public static final int face_car_005=2130837872;
		public static final int face_car_006=2130837873;
		public static final int face_car_007=2130837874;
		public static final int face_car_008=2130837875;
		public static final int face_car_009=2130837876;
		public static final int face_car_010=2130837877;
		public static final int face_car_011=2130837878;
		public static final int face_car_012=2130837879;
		public static final int face_car_013=2130837880;
		public static final int face_car_014=2130837881;
		public static final int face_car_015=2130837882;
		public static final int face_car_016=2130837883;
		public static final int face_car_017=2130837884;
		
		public static final int square_default_head=2130838724;
		public static final int submit_btn_status=2130838740;
		
		public static final int myposition =2130838354;
		public static final int select_default_img = 2130838566;
		
		public static final int map_record_start = 2130838244;
		public static final int map_record_stop = 2130838245;
		public static final int group_face_bg=2130838039;
		public static final int seller_golo_launch=2130838590;

		public static final int friends_male = 2130837982;
		public static final int friends_female = 2130837981;
		public static final int chat_progress=2130837672;
		public static final int check_text_def=2130837697;
		public static final int check_text_pres=2130837699;
		public static final int checkbox=2130837700;
		public static final int checkbox_select_selector=2130837703;
		public static final int dialog_background=2130837757;
		public static final int gou_normal=2130838024;
		public static final int gou_selected=2130838025;
		public static final int ic_launcher=2130838085;
		public static final int little_help_noti_white=2130838176;
		public static final int map_life_foot_icon=2130838215;
		public static final int rec=2130838479;
		public static final int search_btn=2130838557;
		public static final int search_cancel=2130838558;
		public static final int tb_arrow_bottom=2130838747;
		public static final int tb_arrow_left=2130838748;
		public static final int tb_arrow_right=2130838749;
		public static final int tb_arrow_top=2130838750;
		public static final int vehicle_car_default=2130838837;
	}
	
	public static final class id{
		public static final int bottom_menu_sub_gridview = 2131427947;
		public static final int bottom_menu_clloect_layout = 2131427934;
		public static final int bottom_menu_horizontalscroll = 2131427933;
		public static final int bottom_menu_next_img = 2131427936;
		public static final int bottom_menu_sub_container_layout = 2131427946;
		public static final int cancle = 2131427866;
		public static final int bottom_menu_item_layout = 2131427937;
		public static final int imgApp =2131427948;
		public static final int bottom_menu_sub_golo_friend = 2131427939;
		public static final int bottom_menu_sub_qq_sin_weibo = 2131427945;
		public static final int bottom_menu_previous_img = 2131427935;
		public static final int bottom_menu_sub_layout = 2131427938;
		public static final int bottom_menu_sub_wechar_friend = 2131427943;
		public static final int bottom_menu_sub_wechar_friend_circle = 2131427944;
		public static final int bottom_menu_layout = 2131427784;
		public static final int bottom_menu_sub_qq_friend = 2131427941;
		public static final int bottom_menu_sub_golo_friend_circle = 2131427940;
		public static final int bottom_menu_sub_qq_zone = 2131427942;
		public static final int tvAppLabel  =2131427949;
		
		public static final int loadingLayout = 2131429893;
		public static final int content = 2131427783;
		public static final int title_layout = 2131427662;
		public static final int progressbar = 2131427673;
		public static final int body  = 2131427797;
		
		public static final int viewstub_nodata = 2131427674;
		public static final int progressbar_layout = 2131427672;
		public static final int right_cnter_title_btn = 2131427671;
		public static final int frame_layout = 2131427796;
		public static final int layout_car = 2131427667;
		public static final int left_center_title_btn = 2131427670;
		public static final int title_car = 2131427668;
		public static final int title_back_image = 2131427665;
		public static final int title_text = 2131427666;
		public static final int title_middle_layout = 2131427669;
		public static final int title_left_layout = 2131427664;
		public static final int title_right_layout = 2131427663;
		public static final int up_area  =2131427506;
		public static final int rush_head =2131427508;
		public static final int rush_cancel =2131427507;
		public static final int rush_name_area=2131427509;
		public static final int rush_name=2131427510;
		public static final int rush_sex=2131427511;
		public static final int rush_info_area=2131427512;
		public static final int rush_carbrand=2131427513;
		public static final int rush_mileage=2131427516;
		public static final int rush_address=2131427515;
		public static final int rush_address_area=2131427514;
		public static final int rush_label_area=2131427525;
		public static final int rush_label=2131427526;
		public static final int rush_price=2131427527;
		public static final int rush_btn=2131427518;
		public static final int rush_btn_text=2131427519;
		public static final int track_text=2131427533;
		public static final int track_signature=2131427532;
		public static final int diagnosis_reservation_data=2131427529;
		public static final int diagnosis_reservation_text=2131427530;
		public static final int diagnosis_reservation_call=2131427531;
		public static final int diagnosis_reservation_area=2131427528;
		public static final int confirm_message=2131427537;

		public static final int load_tishi_text = 2131427547;
		public static final int no_data_layout = 2131427917;
		public static final int no_data_click = 2131427927;
		public static final int no_data_tishi_text=2131427926;
		public static final int base_progress = 2131427546;
		public static final int info =2131429695;
		public static final int childBox =2131428636;
		public static final int title =2131428635;
		public static final int btn_cancel =2131428637;
		public static final int confirm_ok=2131428638;
		public static final int confirm_cancel=2131428639;
		
		public static final int lanetrack_diaglog_head=2131428644;
		public static final int lanetrack_diaglog_name=2131428645;
		public static final int hold_dialog_probar=2131428642;
		public static final int hold_dialog_text=2131428643;

		public static final int iv_chat_status=2131427584;
		public static final int iv_chat_crown=2131428659;
		public static final int item_head_image=2131427565;
		
		public static final int FILL = 2131427347;
		public static final int STROKE = 2131427348;
		public static final int tv_progress = 2131429775;
		public static final int chat_list_foot_content = 2131429772;
		public static final int chat_list_header_content = 2131429773;

		public static final int menu_text = 2131430150;
		public static final int selectImage = 2131429697;
		public static final int info_list = 2131430146;
		public static final int imageView = 2131429694;
		public static final int listView =2131429068;
		public static final int loadingLay = 2131429067;
		public static final int gridview = 2131429069;
		
		public static final int title_name =2131428519;
		public static final int bmapView =2131428703;

		public static final int base_progress_layout = 2131427545;
		public static final int btnSetDateCancle = 2131428871;
		public static final int btnSetDateConfirm = 2131428872;
		public static final int cancel_btn2 = 2131429714;
		public static final int check_contact = 2131430199;
		public static final int checkbox = 2131429866;
		public static final int checkbox_yuan = 2131429070;
		public static final int container = 2131428634;
		public static final int crash_tips = 2131427517;
		public static final int day = 2131428010;
		public static final int day_layout = 2131431032;
		public static final int err_guide_text = 2131429108;
		public static final int err_tishi_img = 2131429105;
		public static final int err_tishi_layout = 2131429106;
		public static final int err_tishi_text = 2131429107;
		public static final int gl_modify_avatar_bottom = 2131427749;
		public static final int gl_modify_avatar_cancel = 2131427751;
		public static final int gl_modify_avatar_image = 2131427748;
		public static final int gl_modify_avatar_rotate_left = 2131427750;
		public static final int gl_modify_avatar_rotate_right = 2131427753;
		public static final int gl_modify_avatar_save = 2131427752;
		public static final int hour = 2131428011;
		public static final int lay_checkbox = 2131430198;
		public static final int layout = 2131429025;
		public static final int localPhotos_btn2 = 2131429713;
		public static final int min = 2131428012;
		public static final int month = 2131428009;
		public static final int msg_count_text = 2131430151;
		public static final int num = 2131429696;
		public static final int ok = 2131427867;
		public static final int photograph_btn2 = 2131429712;
		public static final int rush_time = 2131427542;
		public static final int subcontent = 2131429892;
		public static final int suggested_dialog_img_close = 2131427536;
		public static final int top = 2131428889;
		public static final int viewstub_map = 2131429894;
		public static final int year = 2131428008;
		public static final int year_layout = 2131431031;
	}

	public static final class layout {
		public static final int activity_base = 2130903108;
		public static final int menu_with_msg_layout = 2130903539;
		public static final int base_progress_layout = 2130903148;
		public static final int base_no_data_layout = 2130903147;
		public static final int normal_dialog = 2130903564;
		public static final int loading_layout = 2130903468;
		public static final int activity_crop_image=2130903118;
		public static final int aamsg_crash_notify_dialog=2130903068;
		public static final int dialog_confirm=2130903241;

		public static final int dialog_hold=2130903243;
		public static final int dialog_lanetrack_notify=2130903244;
		public static final int dialog_notify=2130903246;
		public static final int timepickernew=2130903832;
		public static final int dialog_checkbox_notify_layout=2130903239;
		public static final int dialog_checkbox_notify_layout_land=2130903240;
		
		public static final int layout_pic_menu=2130903451;
		
		public static final int activity_selectphoto=2130903127;
		
		public static final int diversify_imageview = 2130903249;
		
		public static final int map_base_layout=2130903488;

		public static final int browse_app_info_dialog_item_layout=2130903156;
		public static final int map_base_preload_layout = 2130903489;
		
		public static final int bottom_menu=2130903151;
		public static final int bottom_menu_item=2130903152;
		public static final int bottom_menu_sub=2130903153;
		public static final int bottom_menu_sub_item=2130903154;
		public static final int bottom_menu_sub_temp=2130903155;
		
		public static final int map_uri_layout=2130903536;
		
		public static final int list_view_header_chat = 2130903466;
		public static final int list_view_foot_chat =2130903465;

		public static final int aamsg_diagnosis_reservation_notify_dialog=2130903072;
		public static final int aamsg_emergency_notify_dialog=2130903076;
		public static final int fragment_photofolder=2130903344;
		public static final int fragment_photoselect=2130903345;
		public static final int item_photofolder=2130903446;
		public static final int item_selectphoto=2130903447;
	}

	public static final class string {
		
		public static final int chat_select_grid_face=2131100393;

		public static final int back=2131103740;

		public static final int chat_select_vedio=2131100399;

		public static final int choose_map=2131103752;

		public static final int deleteF=2131100606;

		public static final int hello_world=2131103758;

		public static final int action_settings=2131103739;

		public static final int amount_month = 2131099793;

		public static final int amount_years = 2131099798;

		public static final int app = 2131099809;

		public static final int kick_out  = 2131101469;

		public static final int amount_report_save = 2131099795;

		public static final int app_name = 2131099810;

		public static final int get_report_no=2131101161;

		public static final int get_report_fail=2131101160;
		public static final int golo_group = 2131101204;

		public static final int db_faile=2131099659;

		public static final int day=2131100597;

		public static final int my_report_title=2131101746;

		public static final int my_report_title7=2131101752;

		public static final int my_report_title6=2131101751;

		public static final int my_report_title5=2131101750;

		public static final int my_report_title4=2131101749;

		public static final int my_report = 2131101736;

		public static final int each_day = 2131100695;

		public static final int i_want_rush= 2131101371;

		public static final int my_report_title3= 2131101748;

		public static final int my_report_title2= 2131101747;

		public static final int http_time_out=2131099668;

		public static final int diagnose_refuse=2131100645;

		public static final int immediately_inspection=2131101389;

		public static final int morning=2131101724;

		public static final int before_dawn=2131099841;

		public static final int crash_help=2131100526;

		public static final int imWait=2131101378;

		public static final int contact_now=2131100503;

		public static final int noon=2131101825;

		public static final int night=2131101782;

		public static final int nightfall=2131101783;

		public static final int accept_appointment=2131099693;

		public static final int reservation_time=2131102646;

		public static final int select_time=2131099677;

		public static final int cancel_img=2131099657;

		public static final int less_than_one = 2131101479;

		public static final int more_than_one_thousand = 2131101723;

		public static final int jion_talking = 2131101467;

		public static final int to= 2131103441;

		public static final int search = 2131099674;

		public static final int gps_open_prompt = 2131099666;

		public static final int money_symbol = 2131099670;

		public static final int confirm = 2131099658;

		public static final int parser_err = 2131102005;

		public static final int time_year = 2131099685;

		public static final int create = 2131100529;

		public static final int selectLocalPhotos= 2131102727;

		public static final int linkNotice = 2131101487;

		public static final int linkNoticeRecordSing = 2131101488;

		public static final int not_find_type = 2131101833;

		public static final int receive_diagnose = 2131102318;

		public static final int today= 2131103447;

		public static final int yesterday= 2131103730;

		public static final int yesterday2= 2131103731;

		public static final int sunday= 2131103332;

		public static final int saturday= 2131102680;

		public static final int monday= 2131101713;

		public static final int tuesday= 2131103503;

		public static final int wednesday= 2131103701;

		public static final int thursday= 2131103434;

		public static final int friday= 2131101053;

		public static final int KJ_listview_load_more_refreshing= 2131099648;

		public static final int KJ_listview_load_more_unclasp= 2131099649;

		public static final int KJ_listview_refresh_normal= 2131099650;

		public static final int KJ_listview_refresh_ready= 2131099651;

		public static final int KJ_listview_refresh_refreshing= 2131099652;

		public static final int afternoon= 2131099782;

		public static final int bottom_menu_sub_facebook= 2131103743;

		public static final int bottom_menu_sub_golo_friend= 2131103744;

		public static final int bottom_menu_sub_golo_friend_circle= 2131103745;

		public static final int bottom_menu_sub_googlepuls= 2131099653;

		public static final int bottom_menu_sub_line= 2131099654;

		public static final int bottom_menu_sub_phonecontracts= 2131103746;

		public static final int bottom_menu_sub_qq_friend= 2131103747;

		public static final int bottom_menu_sub_qq_sin_weibo= 2131103748;

		public static final int bottom_menu_sub_qq_zone= 2131103749;

		public static final int bottom_menu_sub_twitter= 2131099655;

		public static final int bottom_menu_sub_wechar_friend= 2131103750;

		public static final int bottom_menu_sub_wechar_friend_circle= 2131103751;

		public static final int bottom_menu_sub_whatsapp= 2131099656;

		public static final int car_monitor_time_hour_unit= 2131100146;

		public static final int car_monitor_time_minute_unit= 2131100147;

		public static final int car_no_record= 2131100160;

		public static final int car_report= 2131100197;

		public static final int card= 2131100268;

		public static final int data_assembly= 2131100591;

		public static final int dialog_google_service_tip= 2131099660;

		public static final int dialog_google_service_title= 2131099661;

		public static final int distance_text= 2131100657;

		public static final int distance_text_miles= 2131100658;

		public static final int event_cancel= 2131099662;

		public static final int event_on= 2131099663;

		public static final int event_time_on= 2131099664;

		public static final int event_timeout= 2131099665;

		public static final int far_pic_title= 2131100915;

		public static final int fav_link= 2131100925;

		public static final int favor_picture= 2131100928;

		public static final int file= 2131100942;

		public static final int file_size_zero= 2131100946;

		public static final int get_map_version_fail= 2131103756;

		public static final int golo_helper= 2131101208;

		public static final int golo_news= 2131101216;

		public static final int grab_order_nums= 2131099667;

		public static final int how_much_miles= 2131101364;

		public static final int img_yes= 2131103759;

		public static final int in_door= 2131101394;

		public static final int invite= 2131101456;

		public static final int loading_login= 2131099669;

		public static final int map_no_data= 2131101649;

		public static final int modify_group_name= 2131101704;

		public static final int need_update_map_version= 2131103767;

		public static final int new_face= 2131101771;

		public static final int news= 2131101778;

		public static final int no_addr= 2131101785;

		public static final int no_camera= 2131099671;

		public static final int no_map_to_use= 2131103768;

		public static final int notSdCard= 2131101828;

		public static final int notice_client_order= 2131101838;

		public static final int notice_golo_title= 2131101839;

		public static final int notice_order= 2131101841;

		public static final int notification= 2131101842;

		public static final int offline_map_download_finish= 2131103769;

		public static final int pathCheckNotice= 2131102011;

		public static final int pathShareNotice= 2131102012;

		public static final int photograph= 2131102167;

		public static final int position= 2131102245;

		public static final int progress_loading= 2131099672;

		public static final int query_faile= 2131099673;

		public static final int quit_talking= 2131102300;

		public static final int record_error= 2131102334;

		public static final int red_package_tips_top= 2131102449;

		public static final int red_reward_activity= 2131102480;

		public static final int red_reward_average_speed= 2131102481;

		public static final int red_reward_displacement= 2131102482;

		public static final int red_reward_duration= 2131102483;

		public static final int red_reward_hongbao= 2131102484;

		public static final int red_reward_mileage= 2131102485;

		public static final int red_reward_quality= 2131102486;

		public static final int sd_no= 2131102693;

		public static final int search_label= 2131099675;

		public static final int see_nums= 2131099676;

		public static final int selector_img_Max_select_6_str= 2131102748;

		public static final int selector_img_already_select_str= 2131102749;

		public static final int selector_img_min_select_1_str= 2131102750;

		public static final int selector_img_str= 2131102751;

		public static final int selector_null= 2131102752;

		public static final int seller_bottom_menu_sub_golo_friend= 2131103774;

		public static final int server_faile= 2131099678;

		public static final int share_failure= 2131103116;

		public static final int share_friends_failure= 2131103118;

		public static final int share_friends_success= 2131103119;

		public static final int share_success= 2131103127;

		public static final int share_to_maintain_failure= 2131103133;

		public static final int share_to_maintain_success= 2131103134;

		public static final int share_track_selected_share_car= 2131103142;

		public static final int share_void_read= 2131103147;

		public static final int shared_card= 2131103153;

		public static final int shared_link= 2131103154;

		public static final int shared_path= 2131103155;

		public static final int shared_some= 2131103156;

		public static final int somebody_shared_track= 2131103246;

		public static final int somebody_stop_shared_track= 2131103247;

		public static final int someone_noti_me= 2131103248;

		public static final int string_loading= 2131099679;

		public static final int string_sending= 2131099680;

		public static final int time_day= 2131099681;

		public static final int time_hour= 2131099682;

		public static final int time_min= 2131099683;

		public static final int time_month= 2131099684;

		public static final int track_mine= 2131103467;

		public static final int traffic_orientation_1= 2131103471;

		public static final int traffic_orientation_2= 2131103472;

		public static final int traffic_orientation_3= 2131103473;

		public static final int traffic_orientation_4= 2131103474;

		public static final int travel_end= 2131103483;

		public static final int travel_end_time= 2131103484;

		public static final int travel_start= 2131103486;

		public static final int travel_start_time= 2131103487;

		public static final int unknown_err1= 2131103523;

		public static final int unknown_err2= 2131103524;

	}
	
	public static final class raw {
		public static final int mime = 2131034113;
		public static final int newmail = 2131034114;
		public static final int notificationsound = 2131034115;
		public static final int tracknoti = 2131034116;
    }
	public static final class style {
		public static final int AppBaseTheme = 2131230720;
		public static final int AppTheme = 2131230721;
		public static final int DialogStyle = 2131230722;
		public static final int Dialog_Fullscreen = 2131230723;
		public static final int selectCheckBox = 2131230790;
		public static final int translucent = 2131230798;
		public static final int dialog_normal = 2131230750;
		public static final int dialog_normal_Dim = 2131230751;
		public static final int timepicker_view =2131230797;
		public static final int SlidingAnimation = 2131230737;
	}

	public static final class styleable {
		public static final int OrientationView_compass_background = 1;
		public static final int OrientationView_lock_fun_enable = 0;
		public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
		public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
		public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
		public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
		public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
		public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
		public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
		public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
		public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
		public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
		public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
		public static final int ProgressWheel_barColor = 3;
		public static final int ProgressWheel_barLength = 11;
		public static final int ProgressWheel_barWidth = 10;
		public static final int ProgressWheel_contourColor = 12;
		public static final int ProgressWheel_contourSize = 13;
		public static final int ProgressWheel_delayMillis = 7;
		public static final int ProgressWheel_pw_circleColor = 8;
		public static final int ProgressWheel_pw_radius = 9;
		public static final int ProgressWheel_pw_textSize = 2;
		public static final int ProgressWheel_rimColor = 4;
		public static final int ProgressWheel_rimWidth = 5;
		public static final int ProgressWheel_spinSpeed = 6;
		public static final int ProgressWheel_text = 0;
		public static final int ProgressWheel_textColor = 1;
		public static final int RoundAngleImageView_isCircle = 0;
		public static final int RoundAngleImageView_round_border_inside_color = 4;
		public static final int RoundAngleImageView_round_border_outside_color = 5;
		public static final int RoundAngleImageView_round_border_thickness = 3;
		public static final int RoundAngleImageView_round_radius = 1;
		public static final int RoundAngleImageView_round_transValue = 2;
		public static final int RoundProgressBar_max = 5;
		public static final int RoundProgressBar_roundColor = 0;
		public static final int RoundProgressBar_roundProgressColor = 1;
		public static final int RoundProgressBar_roundTextColor = 3;
		public static final int RoundProgressBar_roundWidth = 2;
		public static final int RoundProgressBar_style = 7;
		public static final int RoundProgressBar_textIsDisplayable = 6;
		public static final int RoundProgressBar_textSize = 4;
		public static final int checkedTextView_checkedcolor = 3;
		public static final int checkedTextView_defaultcolor = 2;
		public static final int checkedTextView_ischecked = 0;
		public static final int checkedTextView_value = 1;
		public static final int roundedimageview_border_color = 1;
		public static final int roundedimageview_border_thickness = 0;
		public static final int roundedimageview_circleColor = 4;
		public static final int roundedimageview_radius = 2;
		public static final int roundedimageview_ringColor = 5;
		public static final int roundedimageview_strokeWidth = 3;
		public static final int[] OrientationView = {2130771970, 2130771971};
		public static final int[] PagerSlidingTabStrip = {2130771972, 2130771973, 2130771974, 2130771975,
				2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982};
		public static final int[] ProgressWheel = {2130771983, 2130771984, 2130771985, 2130771986, 2130771987,
				2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995,
				2130771996};
		public static final int[] RoundAngleImageView = {2130771997, 2130771998, 2130771999, 2130772000,
				2130772001, 2130772002};
		public static final int[] RoundProgressBar = {2130772003, 2130772004, 2130772005, 2130772006, 2130772007,
				2130772008, 2130772009, 2130772010};
		public static final int[] checkedTextView = {2130772011, 2130772012, 2130772013, 2130772014};
		public static final int[] roundedimageview = {2130772023, 2130772024, 2130772025, 2130772026, 2130772027,
				2130772028};
	}
}
