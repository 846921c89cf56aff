package com.lzx.iteam;

public final class R {
	
	public static final class id{
		 public static final int tv_salary_main_team=0x7f0d0738;
		 public static final int tv_salary_main_form=0x7f0d0735;
		 public static final int tv_salary_item_time=0x7f0d0732;
		 public static final int tv_salary_tax_item_title=0x7f0d074c;
		 public static final int tv_salary_tax_item_name=0x7f0d074e;
		 public static final int tv_salary_tax_item_tax=0x7f0d074f;
		 public static final int tv_scanf=0x7f0d0516;
		 public static final int tv_schedule_create_address_text=0x7f0d0779;
		 public static final int tv_schedule_create_complete=0x7f0d076c;
		 public static final int tv_schedule_create_endtime=0x7f0d0773;
		 public static final int tv_schedule_create_endtime_arrow=0x7f0d0774;
		 public static final int tv_schedule_create_endtime_text=0x7f0d0772;
		 public static final int tv_schedule_create_limit_text=0x7f0d077f;
		 public static final int tv_schedule_create_notice_text=0x7f0d033a;
		 public static final int tv_schedule_create_theme_text=0x7f0d0776;
		 public static final int tv_schedule_create_time=0x7f0d076f;
		 public static final int tv_schedule_create_time_remind=0x7f0d077c;
		 public static final int tv_schedule_create_time_remind_text=0x7f0d0189;
		 public static final int tv_schedule_create_time_text=0x7f0d076e;
		 public static final int tv_schedule_create_title=0x7f0d076b;
		 public static final int tv_schedule_detail_address=0x7f0d078a;
		 public static final int tv_schedule_detail_creator=0x7f0d0789;
		 public static final int tv_schedule_detail_date=0x7f0d078b;
		 public static final int tv_schedule_detail_edit=0x7f0d0787;
		 public static final int tv_schedule_detail_member=0x7f0d078d;
		 public static final int tv_schedule_detail_remark=0x7f0d078e;
		 public static final int tv_schedule_detail_time=0x7f0d078c;
		 public static final int tv_schedule_detail_title=0x7f0d0788;
		 public static final int tv_schedule_manager_add=0x7f0d079b;
		 public static final int tv_schedule_manager_name=0x7f0d0793;
		 public static final int tv_schedule_manager_no_data=0x7f0d0194;
		 public static final int tv_schedule_manager_position=0x7f0d0794;
		 public static final int tv_schedule_red_dot=0x7f0d0521;
		 public static final int tv_selected=0x7f0d082c;
		 public static final int tv_send_event_name=0x7f0d07af;
		 public static final int tv_send_talk_cancle=0x7f0d07b1;
		 public static final int tv_send_talk_ok=0x7f0d07b3;
		 public static final int tv_send_talk_title=0x7f0d07b2;
		 public static final int tv_sender_name=0x7f0d07a9;
		 public static final int tv_start_time=0x7f0d00cf;
		 public static final int tv_start_time_title=0x7f0d00ce;
		 public static final int tv_structure_back=0x7f0d02c1;
		 public static final int tv_structure_edit=0x7f0d0100;
		 public static final int tv_structure_name=0x7f0d02c2;
		 public static final int tv_sub_dialog=0x7f0d07e0;
		 public static final int tv_sub_dialog_item=0x7f0d07dd;
		 public static final int tv_talk_detail_praise_add_one=0x7f0d07ef;
		 public static final int tv_talk_detail_send=0x7f0d030d;
		 public static final int tv_talk_detail_title=0x7f0d030a;
		 public static final int tv_talk_list_item_praise_add_one=0x7f0d07fa;
		 public static final int tv_talk_list_send=0x7f0d080b;
		 public static final int tv_talk_list_title=0x7f0d0802;
		 public static final int tv_talk_no_data=0x7f0d0807;
		 public static final int tv_team_contact_count=0x7f0d0812;
		 public static final int tv_team_permission_pay=0x7f0d0819;
		 public static final int tv_title=0x7f0d0235;
		 public static final int tv_title_center=0x7f0d0684;
		 public static final int tv_title_right=0x7f0d0686;
		 public static final int tv_title_right2=0x7f0d0685;
		 public static final int tv_traval_place=0x7f0d00cd;
		 public static final int tv_wait_dialog_text=0x7f0d083d;
		 public static final int tv_week_select_text=0x7f0d0574;
		 public static final int tv_weekly_count=0x7f0d0816;
		 public static final int tv_weekly_date=0x7f0d0843;
		 public static final int tv_weekly_detail_list_item_comment=0x7f0d085a;
		 public static final int tv_weekly_detail_list_item_more=0x7f0d0856;
		 public static final int tv_weekly_detail_list_item_new_comment_text=0x7f0d0859;
		 public static final int tv_weekly_detail_list_item_time=0x7f0d0855;
		 public static final int tv_weekly_detail_list_item_user_name=0x7f0d0853;
		 public static final int tv_weekly_detail_list_item_week=0x7f0d0854;
		 public static final int tv_weekly_detail_list_month=0x7f0d0868;
		 public static final int tv_weekly_detail_list_month_clear=0x7f0d086e;
		 public static final int tv_weekly_detail_list_month_text=0x7f0d0867;
		 public static final int tv_weekly_detail_list_red_dot=0x7f0d0860;
		 public static final int tv_weekly_detail_list_send=0x7f0d084a;
		 public static final int tv_weekly_detail_list_title=0x7f0d085e;
		 public static final int tv_weekly_detail_list_year=0x7f0d0864;
		 public static final int tv_weekly_detail_list_year_text=0x7f0d0863;
		 public static final int tv_weekly_main_list_arrow=0x7f0d0888;
		 public static final int tv_weekly_main_list_item_year=0x7f0d088b;
		 public static final int tv_weekly_main_list_title=0x7f0d0889;
		 public static final int tv_weekly_main_list_week=0x7f0d088a;
		 public static final int tv_weekly_main_month=0x7f0d087e;
		 public static final int tv_weekly_main_month_clear=0x7f0d0884;
		 public static final int tv_weekly_main_month_item_text=0x7f0d088c;
		 public static final int tv_weekly_main_month_text=0x7f0d087d;
		 public static final int tv_weekly_main_team=0x7f0d0874;
		 public static final int tv_weekly_main_year=0x7f0d087a;
		 public static final int tv_weekly_main_year_text=0x7f0d0879;
		 public static final int tv_weekly_red_dot=0x7f0d0523;
		 public static final int tv_weekly_template_count=0x7f0d0817;
		 public static final int tv_wifi_setting_only=0x7f0d01f2;
		 public static final int tv_wxyj_item_name=0x7f0d08a5;
		 public static final int tv_wxyj_item_part=0x7f0d08a3;
		 public static final int tv_wxyj_item_pc=0x7f0d08a7;
		 public static final int tv_yaoyiyao_call=0x7f0d0277;
		 public static final int txt_action_2=0x7f0d0216;
		 public static final int txt_action_3=0x7f0d0217;
		 public static final int txt_main_tip=0x7f0d0212;
		 public static final int txt_minor_tip=0x7f0d0213;
		 public static final int txt_title=0x7f0d0211;
		 public static final int type_image=0x7f0d06fa;
		 public static final int type_text=0x7f0d06f9;
		 public static final int unfollow=0x7f0d06cd;
		 public static final int update_groupname_btn_back=0x7f0d082d;
		 public static final int v_attendance_setting_type_line=0x7f0d01df;
		 public static final int v_attendance_setting_wifi_line=0x7f0d01ca;
		 public static final int v_company_line=0x7f0d0463;
		 public static final int v_hsv_library_filter_line=0x7f0d03ae;
		 public static final int v_image_line=0x7f0d045e;
		 public static final int v_legwork_main_current_address_line=0x7f0d05ab;
		 public static final int v_sex_line=0x7f0d0462;
		 public static final int verifycode=0x7f0d050c;
		 public static final int verifycode_container=0x7f0d050b;
		 public static final int vertical=0x7f0d0056;
		 public static final int viewGroup=0x7f0d053d;
		 public static final int view_cancel=0x7f0d008b;
		 public static final int view_event_part1=0x7f0d0347;
		 public static final int view_filter_lv_bottom=0x7f0d03b9;
		 public static final int view_group_line=0x7f0d0305;
		 public static final int view_gv_bottom=0x7f0d0885;
		 public static final int view_in_bottom=0x7f0d053c;
		 public static final int view_item_contact=0x7f0d0830;
		 public static final int view_my_sub_item=0x7f0d0102;
		 public static final int view_spacing=0x7f0d047b;
		 public static final int view_sub_cancel=0x7f0d07de;
		 public static final int view_sub_dialog=0x7f0d07e1;
		 public static final int viewfinder_view=0x7f0d022d;
		 public static final int viewpager=0x7f0d06c5;
		 public static final int views=0x7f0d02d5;
		 public static final int views_address=0x7f0d02d7;
		 public static final int views_email=0x7f0d02d8;
		 public static final int views_notes=0x7f0d02d9;
		 public static final int views_website=0x7f0d02d6;
		 public static final int viewsub_allwords=0x7f0d0580;
		 public static final int viewsub_dialpad=0x7f0d057f;
		 public static final int volume_animation=0x7f0d08ab;
		 public static final int vote_detail_item_count=0x7f0d0835;
		 public static final int vote_detail_item_progress=0x7f0d0833;
		 public static final int vote_detail_item_title=0x7f0d0834;
		 public static final int vote_item_check=0x7f0d083b;
		 public static final int vote_item_et_content=0x7f0d0838;
		 public static final int vote_item_iv=0x7f0d0836;
		 public static final int vote_item_title=0x7f0d083a;
		 public static final int vote_item_tv_title=0x7f0d0837;
		 public static final int vp_legwork_detail=0x7f0d05be;
		 public static final int vp_legwork_record_pager=0x7f0d05b3;
		 public static final int vp_namecard_viewpager=0x7f0d02f7;
		 public static final int weekly_cr_lv=0x7f0d0842;
		 public static final int weekly_cr_tv_time=0x7f0d0841;
		 public static final int weekly_date_lv=0x7f0d0847;
		 public static final int weekly_detail_layout=0x7f0d0850;
		 public static final int weekly_detail_list_emotion_dots_container=0x7f0d084f;
		 public static final int weekly_detail_list_emotion_viewpager=0x7f0d084e;
		 public static final int weekly_detail_list_item_line=0x7f0d085c;
		 public static final int weekly_detail_list_pop_bg=0x7f0d0870;
		 public static final int weekly_edit_tv=0x7f0d0846;
		 public static final int weekly_et_content=0x7f0d083f;
		 public static final int weekly_main_ll_help=0x7f0d0872;
		 public static final int weekly_main_month_item_line_black=0x7f0d088f;
		 public static final int weekly_main_month_item_line_orange=0x7f0d088e;
		 public static final int weekly_mould_click=0x7f0d0893;
		 public static final int weekly_mould_iv=0x7f0d0894;
		 public static final int weekly_mould_tv=0x7f0d0895;
		 public static final int weekly_msg_lv=0x7f0d0891;
		 public static final int weekly_tv_title=0x7f0d083e;
		 public static final int whole_layout=0x7f0d06ed;
		 public static final int widget_iv=0x7f0d089f;
		 public static final int widget_list_item_layout=0x7f0d089a;
		 public static final int widget_list_item_time=0x7f0d089b;
		 public static final int widget_list_item_tv=0x7f0d089c;
		 public static final int widget_lv=0x7f0d08a1;
		 public static final int widget_progress=0x7f0d08a0;
		 public static final int widget_title=0x7f0d089d;
		 public static final int widget_tv_time=0x7f0d089e;
		 public static final int wx_icon=0x7f0d0291;
		 public static final int xlistview_footer_content=0x7f0d08a8;
		 public static final int xlistview_footer_hint_textview=0x7f0d08aa;
		 public static final int xlistview_footer_progressbar=0x7f0d08a9;
	}
	
	public static final class drawable{
		
		 public static final int chat_sound_item=0x7f020095;

		 public static final int chat_sound_item_from=0x7f020096;

		 public static final int check_mark_bulksms=0x7f020097;

		 public static final int check_mark_setting=0x7f020098;

		 public static final int check_normal=0x7f020099;

		 public static final int check_select=0x7f02009a;

		 public static final int check_unclickable=0x7f02009b;

		 public static final int check_unmark_bulksms=0x7f02009c;

		 public static final int check_unmark_setting=0x7f02009d;

		 public static final int checkbox_sel_bulksms=0x7f02009e;

		 public static final int checkbox_sel_setting=0x7f02009f;

		 public static final int checked=0x7f0200a0;

		 public static final int chexbox_bg_selector=0x7f0200a1;

		 public static final int choose_dot_normal=0x7f0200a2;

		 public static final int choose_dot_select=0x7f0200a3;

		 public static final int clock_dial=0x7f0200a4;

		 public static final int clock_hour=0x7f0200a5;

		 public static final int clock_minute=0x7f0200a6;

		 public static final int clock_second=0x7f0200a7;

		 public static final int close=0x7f0200a8;

		 public static final int close_dialog_normal=0x7f0200a9;

		 public static final int close_dialog_pressed=0x7f0200aa;

		 public static final int close_normal=0x7f0200ab;

		 public static final int cloud=0x7f0200ac;

		 public static final int combine_image_bg=0x7f0200ad;

		 public static final int comment_normal=0x7f0200ae;

		 public static final int complete=0x7f0200af;

		 public static final int complete_pressed=0x7f0200b0;

		 public static final int contact_item_selector=0x7f0200b1;

		 public static final int contacts_selected=0x7f0200b2;

		 public static final int contacts_unselected=0x7f0200b3;

		 public static final int container_add_color_normal=0x7f020580;

		 public static final int container_add_color_pressed=0x7f020581;

		 public static final int copy_pop_bg=0x7f0200b4;

		 public static final int count_subscrip_tuoyuan=0x7f0200b5;

		 public static final int count_subscrip_yuan=0x7f0200b6;

		 public static final int create_group_item_selector=0x7f0200b7;

		 public static final int creator_icon=0x7f0200b8;

		 public static final int crm_banner=0x7f0200b9;

		 public static final int crm_blue_corner_bg=0x7f0200ba;

		 public static final int crm_chance=0x7f0200bb;

		 public static final int crm_client=0x7f0200bc;

		 public static final int crm_clue=0x7f0200bd;

		 public static final int crm_detail_bg=0x7f0200be;

		 public static final int crm_detail_normal=0x7f0200bf;

		 public static final int crm_detail_selected=0x7f0200c0;

		 public static final int crm_edit_iv=0x7f0200c1;

		 public static final int crm_edit_loction_iv=0x7f0200c2;

		 public static final int crm_email_iv_normal=0x7f0200c3;

		 public static final int crm_email_iv_pressed=0x7f0200c4;

		 public static final int crm_email_selector=0x7f0200c5;

		 public static final int crm_filter_icon=0x7f0200c6;

		 public static final int crm_filter_ok=0x7f0200c7;

		 public static final int crm_filter_selected_icon=0x7f0200c8;

		 public static final int crm_follow_normal=0x7f0200c9;

		 public static final int crm_follow_selected=0x7f0200ca;

		 public static final int crm_from_icon=0x7f0200cb;

		 public static final int crm_gray_corner_bg=0x7f0200cc;

		 public static final int crm_iv_dot=0x7f0200cd;

		 public static final int crm_iv_month=0x7f0200ce;

		 public static final int crm_legwork_sign=0x7f0200cf;

		 public static final int crm_loction_iv_normal=0x7f0200d0;

		 public static final int crm_loction_iv_pressed=0x7f0200d1;

		 public static final int crm_loction_selector=0x7f0200d2;

		 public static final int crm_manager=0x7f0200d3;

		 public static final int crm_none_data_iv=0x7f0200d4;

		 public static final int crm_order_icon=0x7f0200d5;

		 public static final int crm_order_ok=0x7f0200d6;

		 public static final int crm_order_selected_icon=0x7f0200d7;

		 public static final int crm_phone_iv_normal=0x7f0200d8;

		 public static final int crm_phone_iv_pressed=0x7f0200d9;

		 public static final int crm_phone_selector=0x7f0200da;

		 public static final int crm_report=0x7f0200db;

		 public static final int crm_sea=0x7f0200dc;

		 public static final int crm_system_iv=0x7f0200dd;

		 public static final int crm_triangle_down=0x7f0200de;

		 public static final int crm_triangle_up=0x7f0200e2;

		 public static final int crm_voice_iv1=0x7f0200e3;

		 public static final int crm_voice_iv2=0x7f0200e4;

		 public static final int crm_voice_iv3=0x7f0200e5;

		 public static final int custom_delete=0x7f0200e6;

		 public static final int custom_drawable=0x7f0200e8;

		 public static final int custom_et_bg=0x7f0200e9;

		 public static final int custom_event_model=0x7f0200ea;

		 public static final int about_me_normal=0x7f020000;

		 public static final int about_me_pressed=0x7f020001;

		 public static final int aboutme_selected=0x7f020002;

		 public static final int aboutme_unselected=0x7f020003;

		 public static final int accound_upgrade=0x7f020004;

		 public static final int actionbar_back=0x7f020005;
		 
		 public static final int activity_img=0x7f020006;

		 public static final int add=0x7f020007;

		 public static final int add_member=0x7f020008;

		 public static final int add_member_pressed=0x7f020009;

		 public static final int add_normal=0x7f02000a;

		 public static final int add_pressed=0x7f02000b;

		 public static final int add_receiver=0x7f02000c;

		 public static final int add_receiver_select=0x7f02000d;

		 public static final int addgroup_add_sel=0x7f02000e;

		 public static final int addgroup_btn_add=0x7f02000f;

		 public static final int addgroup_btn_cancel=0x7f020010;

		 public static final int addgroup_btn_cancel_pressed=0x7f020011;

		 public static final int addgroup_cancel_sel=0x7f020012;

		 public static final int address_pop_bg=0x7f020013;

		 public static final int alarm_clock_icon=0x7f020014;

		 public static final int am_icon=0x7f020015;

		 public static final int ap_complete_null=0x7f020016;

		 public static final int ap_item_back_iv=0x7f020017;

		 public static final int ap_item_pass_iv=0x7f020018;

		 public static final int ap_item_refause_iv=0x7f020019;

		 public static final int ap_item_state_bg=0x7f02001a;

		 public static final int ap_item_wait_iv=0x7f02001b;

		 public static final int ap_leave_normol=0x7f02001c;

		 public static final int ap_leave_select=0x7f02001d;

		 public static final int ap_leave_selector=0x7f02001e;

		 public static final int ap_out_normol=0x7f02001f;

		 public static final int ap_out_select=0x7f020020;

		 public static final int ap_out_selector=0x7f020021;

		 public static final int ap_record_normol=0x7f020022;

		 public static final int ap_record_select=0x7f020023;

		 public static final int ap_record_selector=0x7f020024;

		 public static final int ap_sign_normol=0x7f020025;

		 public static final int ap_sign_select=0x7f020026;

		 public static final int ap_sign_selector=0x7f020027;

		 public static final int ap_travel_normol=0x7f020028;

		 public static final int ap_travel_select=0x7f020029;

		 public static final int ap_travel_selector=0x7f02002a;

		 public static final int ap_wait_clock=0x7f02002b;

		 public static final int approval_agree_iv=0x7f02002c;

		 public static final int approval_back_iv=0x7f02002d;

		 public static final int approval_cancel_iv=0x7f02002e;

		 public static final int approval_create_cancle_iv=0x7f02002f;

		 public static final int approval_create_selector=0x7f020030;

		 public static final int approval_leave_iv=0x7f020031;

		 public static final int approval_out_iv=0x7f020032;

		 public static final int approval_pass_iv=0x7f020033;

		 public static final int approval_refause_iv=0x7f020034;

		 public static final int approval_sign_iv=0x7f020035;

		 public static final int approval_travel_iv=0x7f020036;

		 public static final int arrow=0x7f020037;

		 public static final int arrow_01=0x7f020038;

		 public static final int arrow_02=0x7f020039;

		 public static final int arrow_down=0x7f02003a;

		 public static final int arrow_down1=0x7f02003b;

		 public static final int arrow_right_black=0x7f02003c;

		 public static final int arrow_right_normal=0x7f02003d;

		 public static final int arrow_right_pressed=0x7f02003e;

		 public static final int arrow_up=0x7f02003f;

		 public static final int arrow_up1=0x7f020040;

		 public static final int attendance_button_selector=0x7f020041;

		 public static final int attendance_edit_selector=0x7f020042;

		 public static final int attendance_iv_loc_ok=0x7f020043;

		 public static final int attendance_msg_icon=0x7f020044;

		 public static final int attendance_rank_rules=0x7f020045;

		 public static final int attendance_refresh=0x7f020046;

		 public static final int attendance_rest_img=0x7f020047;

		 public static final int attendance_type_bg1=0x7f020048;

		 public static final int attendance_type_bg2=0x7f020049;

		 public static final int auth_in=0x7f02004a;

		 public static final int auth_look=0x7f02004b;

		 public static final int auth_share=0x7f02004c;

		 public static final int back_normal=0x7f02004d;

		 public static final int back_pressed=0x7f02004e;

		 public static final int bar_code_center=0x7f02004f;

		 public static final int bar_code_four_corner=0x7f020050;

		 public static final int bar_code_round=0x7f020051;

		 public static final int base_button_normal=0x7f020052;

		 public static final int base_button_press=0x7f020053;

		 public static final int bdp_update_bg_dialog_btn=0x7f020054;

		 public static final int bdp_update_bg_dialog_content=0x7f020055;

		 public static final int bdp_update_bg_dialog_title=0x7f020056;

		 public static final int bdp_update_progress_download=0x7f020057;

		 public static final int bg_item_approval=0x7f020058;

		 public static final int bg_item_q=0x7f020059;

		 public static final int bg_white=0x7f020577;

		 public static final int black_alpha50=0x7f02057a;

		 public static final int blue_dot=0x7f02005a;

		 public static final int blue_dot_normal=0x7f02005b;

		 public static final int blue_dot_selected=0x7f02005c;

		 public static final int bottom_corner_bg=0x7f02005d;

		 public static final int bottomsel_normal=0x7f02005e;

		 public static final int bottomsel_pressed=0x7f02005f;

		 public static final int bt_nobgd=0x7f020060;

		 public static final int btn_back_press=0x7f020061;

		 public static final int btn_back_selector=0x7f020062;

		 public static final int btn_change_search=0x7f020063;

		 public static final int btn_corner_bottom=0x7f020064;

		 public static final int btn_corner_left_bottom=0x7f020065;

		 public static final int btn_corner_right_bottom=0x7f020066;

		 public static final int btn_department_search=0x7f020067;

		 public static final int btn_edit_selector=0x7f020068;

		 public static final int btn_enable=0x7f020069;

		 public static final int btn_scanf_selector=0x7f02006a;

		 public static final int bule_arrow=0x7f02006b;

		 public static final int bule_btn_seletor=0x7f02006c;

		 public static final int bulksms_blue_btn_sel=0x7f02006d;

		 public static final int bulksms_darkblue_btn_sel=0x7f02006e;

		 public static final int button_pressed=0x7f02006f;

		 public static final int button_pressed_add=0x7f020070;

		 public static final int button_pressed_change=0x7f020071;

		 public static final int c_custom_iv_1=0x7f020072;

		 public static final int c_custom_iv_2=0x7f020073;

		 public static final int c_custom_iv_3=0x7f020074;

		 public static final int calendar_afternoon_iv=0x7f020075;

		 public static final int calendar_dot_iv=0x7f020076;

		 public static final int calendar_evening_iv=0x7f020077;

		 public static final int calendar_left_iv=0x7f020078;

		 public static final int calendar_morning_iv=0x7f020079;

		 public static final int calendar_notice_iv=0x7f02007a;

		 public static final int calendar_null_iv=0x7f02007b;

		 public static final int calendar_red_time=0x7f02007c;

		 public static final int calendar_right_iv=0x7f02007d;

		 public static final int camera_nomal=0x7f02007e;

		 public static final int camera_normal=0x7f02007f;

		 public static final int camera_pressed=0x7f020080;

		 public static final int centersel_normal=0x7f020081;

		 public static final int centersel_pressed=0x7f020082;

		 public static final int change_department=0x7f020083;

		 public static final int change_department_down=0x7f020084;

		 public static final int change_department_up=0x7f020085;

		 public static final int change_search=0x7f020086;

		 public static final int change_search_down=0x7f020087;

		 public static final int change_search_up=0x7f020088;

		 public static final int chat_face=0x7f020089;

		 public static final int chat_from_text_msg_bg_normal=0x7f02008a;

		 public static final int chat_from_text_msg_bg_pressed=0x7f02008b;

		 public static final int chat_more=0x7f02008c;

		 public static final int chat_more_camera_selector=0x7f02008d;

		 public static final int chat_more_image=0x7f02008e;

		 public static final int chat_more_image_selector=0x7f02008f;

		 public static final int chat_more_selector=0x7f020090;

		 public static final int chat_more_send_selector=0x7f020091;

		 public static final int chat_more_smses=0x7f020092;

		 public static final int chat_record_len_left=0x7f020093;

		 public static final int chat_record_len_right=0x7f020094;
	}
}
