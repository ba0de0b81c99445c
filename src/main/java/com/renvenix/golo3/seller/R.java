package com.renvenix.golo3.seller;

public final class R {
	public static final class string{
		public static final int KJ_listview_load_more_refreshing=0x7f060000;
		public static final int KJ_listview_load_more_unclasp=0x7f060001;
		public static final int KJ_listview_refresh_normal=0x7f060002;
		public static final int KJ_listview_refresh_ready=0x7f060003;
		
		public static final int KJ_listview_refresh_refreshing=0x7f060004;

		public static final int bottom_menu_sub_googlepuls=0x7f060005;
		public static final int bottom_menu_sub_line=0x7f060006;
		public static final int bottom_menu_sub_twitter=0x7f060007;
		public static final int bottom_menu_sub_whatsapp=0x7f060008;

		public static final int Announcement=0x7f060026;
		public static final int EditDefaultTitle=0x7f060027;
		public static final int I_with_the_help_of_the_record=0x7f060028;
		public static final int Password_error=0x7f060029;
		public static final int Refreshed=0x7f06002a;
		public static final int a_key_for_help=0x7f06002b;
		public static final int aboutsoftware=0x7f06002c;
		public static final int accept_appointment=0x7f06002d;
		public static final int accept_des=0x7f06002e;
		public static final int accountString=0x7f06002f;
		public static final int account_null=0x7f060030;
		public static final int account_pay=0x7f060031;
		public static final int action_settings=0x7f060ffb;
		public static final int activate_date=0x7f060032;
		public static final int activate_golo_box=0x7f060033;
		public static final int activate_golo_connector=0x7f060034;
		public static final int activate_later=0x7f060035;
		public static final int activate_success=0x7f060036;
		public static final int activated_immediately=0x7f060037;
		public static final int activation_reminder=0x7f060038;
		public static final int activation_reminder_add_car=0x7f060039;
		public static final int activity_circle=0x7f06003a;
		public static final int activity_create=0x7f06003b;
		public static final int activity_mine=0x7f06003c;
		public static final int activity_mine_joined=0x7f06003d;
		public static final int activity_multiplayer_share_car_tips=0x7f06003e;
		public static final int activity_multiplayer_tips=0x7f06003f;
		public static final int activity_nearby=0x7f060040;
		public static final int activity_newest=0x7f060041;
		public static final int activity_title=0x7f060042;
		public static final int adapt_auto=0x7f060043;
		public static final int add=0x7f060044;
		public static final int add_annual_inspection=0x7f060045;
		public static final int add_buy_car=0x7f060046;
		public static final int add_buy_record=0x7f060047;
		public static final int add_car=0x7f060048;
		public static final int add_cargroup_need_verify=0x7f060049;
		public static final int add_cost_record=0x7f06004a;
		public static final int add_cost_record_hint=0x7f06004b;
		public static final int add_device_accountnumadmeasureagain=0x7f06004c;
		public static final int add_device_accountnumberexciteagain=0x7f06004d;
		public static final int add_device_adddevice=0x7f06004e;
		public static final int add_device_areyousuredeleteart=0x7f06004f;
		public static final int add_device_areyousuredeletedevice=0x7f060050;
		public static final int add_device_checkseronumbercorrect=0x7f060051;
		public static final int add_device_device=0x7f060052;
		public static final int add_device_loginpassword=0x7f060053;
		public static final int add_device_loginpasswordwrong=0x7f060054;
		public static final int add_device_notmateusername=0x7f060055;
		public static final int add_device_requestnetfaired=0x7f060056;
		public static final int add_device_usernameexciteagain=0x7f060057;
		public static final int add_device_wrongfeedback=0x7f060058;
		public static final int add_efence=0x7f060059;
		public static final int add_efence_later=0x7f06005a;
		public static final int add_efence_now=0x7f06005b;
		public static final int add_emergency_contact=0x7f06005c;
		public static final int add_employee_areyousuredeleteemployee=0x7f06005d;
		public static final int add_employee_choicekid=0x7f06005e;
		public static final int add_employee_department=0x7f06005f;
		public static final int add_employee_duties=0x7f060060;
		public static final int add_employee_email=0x7f060061;
		public static final int add_employee_manageremployee=0x7f060062;
		public static final int add_employee_mobilenumber=0x7f060063;
		public static final int add_employee_namenotemputy=0x7f060064;
		public static final int add_employee_normalemployee=0x7f060065;
		public static final int add_employee_twopasswordnotsame=0x7f060066;
		public static final int add_failure=0x7f060067;
		public static final int add_finish=0x7f060068;
		public static final int add_friend_fail=0x7f060069;
		public static final int add_friend_need_verify=0x7f06006a;
		public static final int add_inspection_record=0x7f06006b;
		public static final int add_inspection_record_hint=0x7f06006c;
		public static final int add_insurance_record=0x7f06006d;
		public static final int add_insurance_record_hint=0x7f06006e;
		public static final int add_maintenance_record=0x7f06006f;
		public static final int add_maintenance_record_hint=0x7f060070;
		public static final int add_new_bind_car=0x7f060071;
		public static final int add_new_bind_shop=0x7f060072;
		public static final int add_new_car_save=0x7f060073;
		public static final int add_new_cost_record=0x7f060074;
		public static final int add_now=0x7f060075;
		public static final int add_oil_price=0x7f060076;
		public static final int add_oil_record=0x7f060077;
		public static final int add_oil_zero=0x7f060078;
		public static final int add_record_failed=0x7f060079;
		public static final int add_record_success=0x7f06007a;
		public static final int add_refuel_record=0x7f06007b;
		public static final int add_refuel_record_hint=0x7f06007c;
		public static final int add_string=0x7f06007d;
		public static final int add_successful=0x7f06007e;
		public static final int add_to_group=0x7f06007f;
		public static final int add_violation_record_hint=0x7f060080;
		public static final int addcontact_successful=0x7f060081;
		public static final int advisory_description=0x7f060082;
		public static final int advisory_now=0x7f060083;
		public static final int after_clear_code_check_report=0x7f060084;
		public static final int after_clear_code_expert_suggestion=0x7f060085;
		public static final int afternoon=0x7f060086;
		public static final int agreeString=0x7f060087;
		public static final int agreecreategroup=0x7f060088;
		public static final int alaerm_label=0x7f060089;
		public static final int alarm_set=0x7f06008a;
		public static final int alarm_to_remind=0x7f06008b;
		public static final int all_check=0x7f06008c;
		public static final int all_city_notice=0x7f06008d;
		public static final int all_people=0x7f06008e;
		public static final int all_str=0x7f06008f;
		public static final int amount_cancle=0x7f060090;
		public static final int amount_month=0x7f060091;
		public static final int amount_ok=0x7f060092;
		public static final int amount_report_save=0x7f060093;
		public static final int amount_savess=0x7f060094;
		public static final int amount_str=0x7f060095;
		public static final int amount_years=0x7f060096;
		public static final int and=0x7f060097;
		public static final int annual_inspection_date=0x7f060098;
		public static final int annual_inspection_date_remind=0x7f060099;
		public static final int annual_inspection_edit_hint=0x7f06009a;
		public static final int annual_inspection_history_record=0x7f06009b;
		public static final int annual_inspection_money=0x7f06009c;
		public static final int annual_inspection_money_edit_hint=0x7f06009d;
		public static final int annual_inspection_unit=0x7f06009e;
		public static final int another_click_to_quit=0x7f06009f;
		public static final int another_device_login=0x7f0600a0;
		public static final int app=0x7f0600a1;
		public static final int app_name=0x7f0600a2;
		public static final int apply_count=0x7f0600a3;
		public static final int apply_event_success=0x7f0600a4;
		public static final int apply_group_hint=0x7f0600a5;
		public static final int apply_group_later=0x7f0600a6;
		public static final int apply_group_now=0x7f0600a7;
		public static final int apply_group_send_success=0x7f0600a8;
		public static final int apply_group_success=0x7f0600a9;
		public static final int apply_success=0x7f0600aa;
		public static final int apply_success_in_group=0x7f0600ab;
		public static final int apply_success_out_group=0x7f0600ac;
		public static final int appointment_time_is_past=0x7f0600ad;
		public static final int appraise_record=0x7f0600ae;
		public static final int area_wrong=0x7f0600af;
		public static final int ask_sure_del=0x7f0600b0;
		public static final int attention_car=0x7f0600b1;
		public static final int attention_shop=0x7f0600b2;
		public static final int auto_diag_report=0x7f0600b3;
		public static final int auto_spare_parts=0x7f0600b4;
		public static final int automobile_insurance_str=0x7f0600b5;
		public static final int back=0x7f060ffc;
		public static final int back_hongbao_str=0x7f0600b6;
		public static final int back_red_packet=0x7f0600b7;
		public static final int back_root=0x7f0600b8;
		public static final int back_upper=0x7f0600b9;
		public static final int backup_too_big=0x7f0600ba;
		public static final int backuping=0x7f0600bb;
		public static final int bad_behavior=0x7f0600bc;
		public static final int bank_id=0x7f0600bd;
		public static final int bank_name=0x7f0600be;
		public static final int bar_chart=0x7f0600bf;
		public static final int bbb=0x7f060ffd;
		public static final int before=0x7f0600c0;
		public static final int before_dawn=0x7f0600c1;
		public static final int begin_uploading=0x7f0600c2;
		public static final int bg_setting_string=0x7f0600c3;
		public static final int big=0x7f0600c4;
		public static final int binding_vehicle=0x7f0600c5;
		public static final int blacklist=0x7f0600c6;
		public static final int bluetooth=0x7f060ffe;
		public static final int bluetooth_reset=0x7f0600c7;
		public static final int bluetooth_start_search=0x7f0600c8;
		public static final int bluetooth_switch_off=0x7f0600c9;
		public static final int bluetooth_title_name=0x7f0600ca;
		public static final int bluetoothconnect_blue_connected=0x7f0600cb;
		public static final int bluetoothconnect_blue_connectfail=0x7f0600cc;
		public static final int bluetoothconnect_blue_connecting=0x7f0600cd;
		public static final int bluetoothconnect_blue_connectnone=0x7f0600ce;
		public static final int bluetoothconnect_button_search=0x7f0600cf;
		public static final int bluetoothconnect_button_searching=0x7f0600d0;
		public static final int bluetoothconnect_get_bt_address_success=0x7f0600d1;
		public static final int bluetoothconnect_nopair=0x7f0600d2;
		public static final int bluetoothconnect_pair=0x7f0600d3;
		public static final int booking_diagnosis=0x7f0600d4;
		public static final int booking_maintain=0x7f0600d5;
		public static final int bottom_menu_sub_facebook=0x7f060fff;
		public static final int bottom_menu_sub_golo_friend=0x7f061000;
		public static final int bottom_menu_sub_golo_friend_circle=0x7f061001;
		public static final int bottom_menu_sub_phonecontracts=0x7f061002;
		public static final int bottom_menu_sub_qq_friend=0x7f061003;
		public static final int bottom_menu_sub_qq_sin_weibo=0x7f061004;
		public static final int bottom_menu_sub_qq_zone=0x7f061005;
		public static final int bottom_menu_sub_wechar_friend=0x7f061006;
		public static final int bottom_menu_sub_wechar_friend_circle=0x7f061007;
		public static final int bridge_fees=0x7f0600d6;
		public static final int bridge_fees_colon=0x7f0600d7;
		public static final int bridge_point=0x7f0600d8;
		public static final int british=0x7f0600d9;
		public static final int btn_cancel=0x7f0600da;
		public static final int busi_car_servers=0x7f0600db;
		public static final int busi_dis_10km=0x7f0600dc;
		public static final int busi_dis_15km=0x7f0600dd;
		public static final int busi_dis_2km=0x7f0600de;
		public static final int busi_dis_4km=0x7f0600df;
		public static final int busi_dis_5km=0x7f0600e0;
		public static final int busi_dis_6km=0x7f0600e1;
		public static final int busi_dis_8km=0x7f0600e2;
		public static final int busi_golo_package=0x7f0600e3;
		public static final int busi_golo_packages=0x7f0600e4;
		public static final int busi_level=0x7f0600e5;
		public static final int busi_level_1=0x7f0600e6;
		public static final int busi_level_2=0x7f0600e7;
		public static final int busi_level_3=0x7f0600e8;
		public static final int busi_order_buss_name=0x7f0600e9;
		public static final int busi_order_create_id_null=0x7f0600ea;
		public static final int busi_order_create_time=0x7f0600eb;
		public static final int busi_order_detail_come=0x7f0600ec;
		public static final int busi_order_detail_data_no=0x7f0600ed;
		public static final int busi_order_detail_get_data_err=0x7f0600ee;
		public static final int busi_order_detail_go=0x7f0600ef;
		public static final int busi_order_detail_rules=0x7f0600f0;
		public static final int busi_order_detail_time=0x7f0600f1;
		public static final int busi_order_detail_url_err=0x7f0600f2;
		public static final int busi_order_end_time=0x7f0600f3;
		public static final int busi_order_evaluate_img_no=0x7f0600f4;
		public static final int busi_order_evaluate_title=0x7f0600f5;
		public static final int busi_order_evaluate_up=0x7f0600f6;
		public static final int busi_order_meal_titile=0x7f0600f7;
		public static final int busi_order_pay_btn_text=0x7f0600f8;
		public static final int busi_order_pay_code=0x7f0600f9;
		public static final int busi_order_pay_done=0x7f0600fa;
		public static final int busi_order_pay_ev=0x7f0600fb;
		public static final int busi_order_pay_not=0x7f0600fc;
		public static final int busi_order_pay_yes=0x7f0600fd;
		public static final int busi_order_pj_btn_text=0x7f0600fe;
		public static final int busi_order_record_data_err=0x7f0600ff;
		public static final int busi_order_record_no_data=0x7f060100;
		public static final int busi_order_status_end=0x7f060101;
		public static final int busi_order_sub_code=0x7f060102;
		public static final int busi_order_sub_time=0x7f060103;
		public static final int busi_order_text1=0x7f060104;
		public static final int busi_order_text2=0x7f060105;
		public static final int busi_order_text3=0x7f060106;
		public static final int busi_order_text4=0x7f060107;
		public static final int busi_order_time_to=0x7f060108;
		public static final int busi_order_title=0x7f060109;
		public static final int busi_order_type_already_confirm=0x7f06010a;
		public static final int busi_order_type_car_server=0x7f06010b;
		public static final int busi_order_type_golo=0x7f06010c;
		public static final int busi_order_type_to_confirm=0x7f06010d;
		public static final int busi_ser_type=0x7f06010e;
		public static final int busi_sort_distance=0x7f06010f;
		public static final int busi_sort_evaluate=0x7f060110;
		public static final int busi_sort_price_h=0x7f060111;
	}
	public static final class styleable{
		public static final int[] CompoundButton = {android.R.attr.button
		};

		public static final int CompoundButton_android_button = 0;
		public static final int[] NameValuePairView = { 0x7f010000, 0x7f010001 };
		public static final int NameValuePairView_pairName = 0;
		public static final int NameValuePairView_pairValue = 1;
		public static final int[] OrientationView = { 0x7f010002, 0x7f010003 };
		public static final int OrientationView_lock_fun_enable= 0;
		public static final int OrientationView_compass_background= 1;
		public static final int[] PagerSlidingTabStrip =
		{ 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
				0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
				0x7f01000e };
		public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
		public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
		public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
		public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
		public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
		public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
		public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
		public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
		public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
		public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
		public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
		public static final int[] ProgressWheel =
		{ 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
				0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c };
		public static final int ProgressWheel_text = 0;
		public static final int ProgressWheel_textColor = 1;
		public static final int ProgressWheel_pw_textSize = 2;
		public static final int ProgressWheel_barColor = 3;
		public static final int ProgressWheel_rimColor = 4;
		public static final int ProgressWheel_rimWidth = 5;
		public static final int ProgressWheel_spinSpeed = 6;
		public static final int ProgressWheel_delayMillis = 7;
		public static final int ProgressWheel_pw_circleColor = 8;
		public static final int ProgressWheel_pw_radius = 9;
		public static final int ProgressWheel_barWidth = 10;
		public static final int ProgressWheel_barLength = 11;
		public static final int ProgressWheel_contourColor = 12;
		public static final int ProgressWheel_contourSize = 13;
		public static final int[] RoundAngleImageView =
		{ 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
				0x7f010022 };
		public static final int RoundAngleImageView_isCircle = 0;
		public static final int RoundAngleImageView_round_radius = 1;
		public static final int RoundAngleImageView_round_transValue = 2;
		public static final int RoundAngleImageView_round_border_thickness = 3;
		public static final int RoundAngleImageView_round_border_inside_color = 4;
		public static final int RoundAngleImageView_round_border_outside_color = 5;
		public static final int[] RoundProgressBar =
		{ 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029,
				0x7f01002a };
		public static final int RoundProgressBar_roundColor = 0;
		public static final int RoundProgressBar_roundProgressColor = 1;
		public static final int RoundProgressBar_roundWidth = 2;
		public static final int RoundProgressBar_roundTextColor = 3;
		public static final int RoundProgressBar_textSize = 4;
		public static final int RoundProgressBar_max = 5;
		public static final int RoundProgressBar_textIsDisplayable = 6;
		public static final int RoundProgressBar_style = 7;
		public static final int[] checkedTextView =
		{ 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e };
		public static final int checkedTextView_ischecked = 0;
		public static final int checkedTextView_value = 1;
		public static final int checkedTextView_defaultcolor = 2;
		public static final int checkedTextView_checkedcolor = 3;
		public static final int[] gridPasswordView =
		{ 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
				0x7f010036 };
		public static final int gridPasswordView_textcolor = 0;
		public static final int gridPasswordView_textsize = 1;
		public static final int gridPasswordView_lineColor = 2;
		public static final int gridPasswordView_gridColor = 3;
		public static final int gridPasswordView_lineWidth = 4;
		public static final int gridPasswordView_passwordLength = 5;
		public static final int gridPasswordView_passwordTransformation = 6;
		public static final int gridPasswordView_passwordType = 7;
		public static final int[] roundedimageview =
		{ 0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c };
		public static final int roundedimageview_border_thickness = 0;
		public static final int roundedimageview_border_color = 1;
		public static final int roundedimageview_radius = 2;
		public static final int roundedimageview_strokeWidth = 3;
		public static final int roundedimageview_circleColor = 4;
		public static final int roundedimageview_ringColor = 5;
	}
	
	public static final class style{
		public static final int AppBaseTheme = 0x7f080000;

		public static final int AppTheme = 0x7f080001;

		public static final int DialogStyle = 0x7f080002;

		public static final int Dialog_Fullscreen = 0x7f080003;

		public static final int GridPasswordView = 0x7f080004;

		public static final int GridPasswordView_Divider = 0x7f080005;

		public static final int GridPasswordView_EditText = 0x7f080006;

		public static final int GridPasswordView_TextView = 0x7f080007;

		public static final int MainItemLeft = 0x7f080008;

		public static final int MainItemRight = 0x7f080009;

		public static final int MyCheckBox = 0x7f08000a;

		public static final int MyRatingBar = 0x7f08000b;

		public static final int MySelectCheckBox = 0x7f08000c;

		public static final int ProgressBar_Horizontal = 0x7f08000d;

		public static final int ProgressBar_Mini = 0x7f08000e;

		public static final int RegisterCheckBox = 0x7f08000f;

		public static final int Register_gray_text = 0x7f080010;

		public static final int SlidingAnimation = 0x7f080011;

		public static final int Translucent = 0x7f080012;

		public static final int busiListItemPriceTxt = 0x7f080013;

		public static final int busiListItemSubTxt = 0x7f080014;

		public static final int busiListItemTitleTxt = 0x7f080015;

		public static final int busiListItemTxt = 0x7f080016;

		public static final int common_dialog_style = 0x7f080017;

		public static final int contact_head_image = 0x7f080018;

		public static final int contact_head_name = 0x7f080019;

		public static final int contact_item_head = 0x7f08001a;

		public static final int contact_item_wh = 0x7f08001b;

		public static final int dialog_anim = 0x7f08001c;

		public static final int dialog_full = 0x7f08001d;

		public static final int dialog_normal = 0x7f08001e;

		public static final int dialog_normal_Dim = 0x7f08001f;

		public static final int dlg_priority = 0x7f080020;

		public static final int fileterSortTxt = 0x7f080021;

		public static final int friend_add_animation = 0x7f080022;

		public static final int friends_dialog = 0x7f080023;

		public static final int goodsDetailTitleTxt = 0x7f080024;

		public static final int goodsDetailValueTxt = 0x7f080025;

		public static final int invoice_lyt_style = 0x7f080026;

		public static final int invoice_title_tvw_style = 0x7f080027;

		public static final int invoice_value_edt_style = 0x7f080028;

		public static final int loginStyle = 0x7f080029;

		public static final int login_content = 0x7f08002a;

		public static final int notitle = 0x7f08002b;

		public static final int o2oFilterTxt = 0x7f08002c;

		public static final int order_customer_edit_style = 0x7f08002d;

		public static final int order_customer_tvw_style = 0x7f08002e;

		public static final int order_detail_layout_style = 0x7f08002f;

		public static final int order_evaluate_buttom_white = 0x7f080030;

		public static final int order_evaluate_gray = 0x7f080031;

		public static final int order_evaluate_gray_time = 0x7f080032;

		public static final int order_evaluate_green = 0x7f080033;

		public static final int order_evaluate_grey_att = 0x7f080034;

		public static final int order_evaluate_normal = 0x7f080035;

		public static final int order_evaluate_record_grey_att = 0x7f080036;

		public static final int order_evaluate_record_yellow_att = 0x7f080037;

		public static final int order_evaluate_yellow_att = 0x7f080038;

		public static final int order_item_layout_style = 0x7f080039;

		public static final int order_list_gray = 0x7f08003a;

		public static final int order_list_normal = 0x7f08003b;

		public static final int order_sumbmit_title_style = 0x7f08003c;

		public static final int pairDialog = 0x7f08003d;

		public static final int pass_edt_style = 0x7f08003e;

		public static final int photo_share_edit_bg = 0x7f08003f;

		public static final int process_handler_style = 0x7f080040;

		public static final int productDetailValueTxt = 0x7f080041;

		public static final int ratingBar = 0x7f080042;

		public static final int ratingBarSmall = 0x7f080043;

		public static final int ratingBigBar = 0x7f080044;

		public static final int red_trans_ico_style = 0x7f080045;

		public static final int selectCheckBox = 0x7f080046;

		public static final int seller_evaluate_record_grey_att = 0x7f080047;

		public static final int seller_serve_edit_style = 0x7f080048;

		public static final int seller_serve_text = 0x7f080049;

		public static final int shareOperateDialog = 0x7f08004a;

		public static final int shareVoiceDialog = 0x7f08004b;

		public static final int submit_btn_disable_style = 0x7f08004c;

		public static final int timepicker_view = 0x7f08004d;

		public static final int translucent = 0x7f08004e;

		public static final int txt_distance_show_style = 0x7f08004f;

		public static final int txt_label_yellow_show_style = 0x7f080050;

		public static final int txt_title_style = 0x7f080051;
	}
}
