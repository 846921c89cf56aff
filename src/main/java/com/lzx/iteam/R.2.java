package com.lzx.iteam;

public final class R {

    public static final class raw {
        public static final int data_hzpinyin = 0x7f060000;

        public static final int dtmf_pound = 0x7f060001;

        public static final int dtmf_star = 0x7f060002;

        public static final int firstletterarray = 0x7f060003;

        public static final int ios_colors = 0x7f060004;

        public static final int lock = 0x7f060005;

        public static final int tink = 0x7f060006;

        public static final int tock = 0x7f060007;

        public static final int ussd = 0x7f060008;
    }

    public static final class string {
        public static final int rc_ac_file_send_preview = 0x7f0a00ad;

        public static final int rc_ad_file_size = 0x7f0a00a9;

        public static final int rc_ad_folder_files_number = 0x7f0a00a7;

        public static final int rc_ad_folder_no_files = 0x7f0a00a8;

        public static final int rc_ad_send_file_no_select_file = 0x7f0a00ae;

        public static final int rc_ad_send_file_select_file = 0x7f0a00af;

        public static final int rc_afternoon_format = 0x7f0a006e;

        public static final int rc_blacklist_prompt = 0x7f0a0098;

        public static final int rc_called_accept = 0x7f0a007a;

        public static final int rc_called_is_calling = 0x7f0a0076;

        public static final int rc_called_not_accept = 0x7f0a0079;

        public static final int rc_called_on_hook = 0x7f0a0075;

        public static final int rc_cancel = 0x7f0a0093;

        public static final int rc_choose_members = 0x7f0a009b;

        public static final int rc_confirm = 0x7f0a0092;

        public static final int rc_conversation_List_operation_failure = 0x7f0a001c;

        public static final int rc_conversation_list_app_public_service = 0x7f0a0015;

        public static final int rc_conversation_list_default_discussion_name = 0x7f0a001d;

        public static final int rc_conversation_list_dialog_cancel_top = 0x7f0a0018;

        public static final int rc_conversation_list_dialog_remove = 0x7f0a0019;

        public static final int rc_conversation_list_dialog_set_top = 0x7f0a0017;

        public static final int rc_conversation_list_empty_prompt = 0x7f0a001e;

        public static final int rc_conversation_list_my_chatroom = 0x7f0a0012;

        public static final int rc_conversation_list_my_customer_service = 0x7f0a0013;

        public static final int rc_conversation_list_my_discussion = 0x7f0a0011;

        public static final int rc_conversation_list_my_group = 0x7f0a0010;

        public static final int rc_conversation_list_my_private_conversation = 0x7f0a000f;

        public static final int rc_conversation_list_not_connected = 0x7f0a001f;

        public static final int rc_conversation_list_popup_cancel_top = 0x7f0a001b;

        public static final int rc_conversation_list_popup_set_top = 0x7f0a001a;

        public static final int rc_conversation_list_public_service = 0x7f0a0016;

        public static final int rc_conversation_list_system_conversation = 0x7f0a0014;

        public static final int rc_cs_cancel = 0x7f0a0081;

        public static final int rc_cs_evaluate_human = 0x7f0a007e;

        public static final int rc_cs_evaluate_robot = 0x7f0a007f;

        public static final int rc_cs_select_group = 0x7f0a0099;

        public static final int rc_cs_submit = 0x7f0a0080;

        public static final int rc_day_format = 0x7f0a0063;

        public static final int rc_daybreak_format = 0x7f0a006b;

        public static final int rc_dialog_cancel = 0x7f0a0039;

        public static final int rc_dialog_item_message_copy = 0x7f0a0028;

        public static final int rc_dialog_item_message_delete = 0x7f0a0027;

        public static final int rc_dialog_item_message_recall = 0x7f0a0029;

        public static final int rc_dialog_ok = 0x7f0a003a;

        public static final int rc_discussion_nt_msg_for_add = 0x7f0a0008;

        public static final int rc_discussion_nt_msg_for_added = 0x7f0a0007;

        public static final int rc_discussion_nt_msg_for_exit = 0x7f0a0009;

        public static final int rc_discussion_nt_msg_for_is_open_invite_close = 0x7f0a000e;

        public static final int rc_discussion_nt_msg_for_is_open_invite_open = 0x7f0a000d;

        public static final int rc_discussion_nt_msg_for_removed = 0x7f0a000a;

        public static final int rc_discussion_nt_msg_for_rename = 0x7f0a0006;

        public static final int rc_discussion_nt_msg_for_who_removed = 0x7f0a000b;

        public static final int rc_discussion_nt_msg_for_you = 0x7f0a000c;

        public static final int rc_exit_calling = 0x7f0a0077;

        public static final int rc_file_not_exist = 0x7f0a0071;

        public static final int rc_forbidden_in_chatroom = 0x7f0a005c;

        public static final int rc_fr_file_category_title_audio = 0x7f0a00b4;

        public static final int rc_fr_file_category_title_other = 0x7f0a00b5;

        public static final int rc_fr_file_category_title_ram = 0x7f0a00b7;

        public static final int rc_fr_file_category_title_sd = 0x7f0a00b6;

        public static final int rc_fr_file_category_title_text = 0x7f0a00b2;

        public static final int rc_fr_file_category_title_video = 0x7f0a00b3;

        public static final int rc_fr_file_list_most_selected_files = 0x7f0a00be;

        public static final int rc_fr_loading_file_message = 0x7f0a00b1;

        public static final int rc_fr_no_file_message = 0x7f0a00b0;

        public static final int rc_fr_storage_folder_list_no_files = 0x7f0a00a6;

        public static final int rc_fr_storage_folder_list_search = 0x7f0a00a5;

        public static final int rc_friday_format = 0x7f0a0068;

        public static final int rc_image_default_saved_path = 0x7f0a0000;

        public static final int rc_info_forbidden_to_talk = 0x7f0a005b;

        public static final int rc_info_not_in_chatroom = 0x7f0a0059;

        public static final int rc_info_not_in_discussion = 0x7f0a0057;

        public static final int rc_info_not_in_group = 0x7f0a0058;

        public static final int rc_init_failed = 0x7f0a00c1;

        public static final int rc_input_send = 0x7f0a003b;

        public static final int rc_input_voice = 0x7f0a002e;

        public static final int rc_join_chatroom_failure = 0x7f0a005e;

        public static final int rc_kicked_from_chatroom = 0x7f0a005d;

        public static final int rc_media_message_default_save_path = 0x7f0a0001;

        public static final int rc_message_content_draft = 0x7f0a0024;

        public static final int rc_message_content_file = 0x7f0a0026;

        public static final int rc_message_content_image = 0x7f0a0020;

        public static final int rc_message_content_location = 0x7f0a0023;

        public static final int rc_message_content_mentioned = 0x7f0a0025;

        public static final int rc_message_content_rich_text = 0x7f0a0022;

        public static final int rc_message_content_voice = 0x7f0a0021;

        public static final int rc_message_unknown = 0x7f0a0055;

        public static final int rc_message_unread_count = 0x7f0a002d;

        public static final int rc_monday_format = 0x7f0a0064;

        public static final int rc_month_format = 0x7f0a0062;

        public static final int rc_morning_format = 0x7f0a006c;

        public static final int rc_name = 0x7f0a0005;

        public static final int rc_network_error = 0x7f0a0073;

        public static final int rc_network_exception = 0x7f0a0074;

        public static final int rc_network_is_busy = 0x7f0a0072;

        public static final int rc_new_messages = 0x7f0a0056;

        public static final int rc_night_format = 0x7f0a006f;

        public static final int rc_noon_format = 0x7f0a006d;

        public static final int rc_notice_connecting = 0x7f0a004c;

        public static final int rc_notice_create_discussion = 0x7f0a004d;

        public static final int rc_notice_create_discussion_fail = 0x7f0a004e;

        public static final int rc_notice_data_is_loading = 0x7f0a0051;

        public static final int rc_notice_disconnect = 0x7f0a004a;

        public static final int rc_notice_download_fail = 0x7f0a0053;

        public static final int rc_notice_enter_chatroom = 0x7f0a004f;

        public static final int rc_notice_input_conversation_error = 0x7f0a0050;

        public static final int rc_notice_load_data_fail = 0x7f0a0052;

        public static final int rc_notice_network_unavailable = 0x7f0a0049;

        public static final int rc_notice_select_one_picture_at_last = 0x7f0a0054;

        public static final int rc_notice_tick = 0x7f0a004b;

        public static final int rc_notification_new_msg = 0x7f0a0003;

        public static final int rc_notification_new_plural_msg = 0x7f0a0004;

        public static final int rc_notification_ticker_text = 0x7f0a0002;

        public static final int rc_permission_camera = 0x7f0a0097;

        public static final int rc_permission_grant_needed = 0x7f0a0094;

        public static final int rc_permission_microphone = 0x7f0a0095;

        public static final int rc_permission_microphone_and_camera = 0x7f0a0096;

        public static final int rc_picprev_origin = 0x7f0a008c;

        public static final int rc_picprev_origin_size = 0x7f0a008d;

        public static final int rc_picprev_select = 0x7f0a008e;

        public static final int rc_picsel_catalog_allpic = 0x7f0a008a;

        public static final int rc_picsel_catalog_number = 0x7f0a008b;

        public static final int rc_picsel_pictype = 0x7f0a0085;

        public static final int rc_picsel_selected_max = 0x7f0a0088;

        public static final int rc_picsel_take_picture = 0x7f0a0089;

        public static final int rc_picsel_toolbar = 0x7f0a0082;

        public static final int rc_picsel_toolbar_preview = 0x7f0a0086;

        public static final int rc_picsel_toolbar_preview_num = 0x7f0a0087;

        public static final int rc_picsel_toolbar_send = 0x7f0a0083;

        public static final int rc_picsel_toolbar_send_num = 0x7f0a0084;

        public static final int rc_plugins_camera = 0x7f0a003e;

        public static final int rc_plugins_files = 0x7f0a003f;

        public static final int rc_plugins_image = 0x7f0a003d;

        public static final int rc_plugins_location = 0x7f0a003c;

        public static final int rc_plugins_voip = 0x7f0a007b;

        public static final int rc_pub_service_info_account = 0x7f0a0048;

        public static final int rc_pub_service_info_description = 0x7f0a0044;

        public static final int rc_pub_service_info_enter = 0x7f0a0045;

        public static final int rc_pub_service_info_follow = 0x7f0a0046;

        public static final int rc_pub_service_info_unfollow = 0x7f0a0047;

        public static final int rc_quit_custom_service = 0x7f0a00c0;

        public static final int rc_read_all = 0x7f0a007c;

        public static final int rc_read_receipt_status = 0x7f0a00bf;

        public static final int rc_recall_failed = 0x7f0a002a;

        public static final int rc_recalled_a_message = 0x7f0a002c;

        public static final int rc_rejected_by_blacklist_prompt = 0x7f0a005a;

        public static final int rc_saturday_format = 0x7f0a0069;

        public static final int rc_save_picture = 0x7f0a008f;

        public static final int rc_save_picture_at = 0x7f0a0090;

        public static final int rc_search = 0x7f0a009a;

        public static final int rc_send_format = 0x7f0a005f;

        public static final int rc_setting_clear_msg_fail = 0x7f0a0032;

        public static final int rc_setting_clear_msg_name = 0x7f0a0031;

        public static final int rc_setting_clear_msg_prompt = 0x7f0a0030;

        public static final int rc_setting_clear_msg_success = 0x7f0a0033;

        public static final int rc_setting_conversation_notify = 0x7f0a0036;

        public static final int rc_setting_conversation_notify_fail = 0x7f0a0037;

        public static final int rc_setting_get_conversation_notify_fail = 0x7f0a0038;

        public static final int rc_setting_name = 0x7f0a002f;

        public static final int rc_setting_set_top = 0x7f0a0034;

        public static final int rc_setting_set_top_fail = 0x7f0a0035;

        public static final int rc_src_file_not_found = 0x7f0a0091;

        public static final int rc_sunsay_format = 0x7f0a006a;

        public static final int rc_thuresday_format = 0x7f0a0067;

        public static final int rc_tuesday_format = 0x7f0a0065;

        public static final int rc_voice_cancel = 0x7f0a0041;

        public static final int rc_voice_dialog_cancel_send = 0x7f0a00c3;

        public static final int rc_voice_dialog_swipe = 0x7f0a00c2;

        public static final int rc_voice_dialog_time_short = 0x7f0a00c4;

        public static final int rc_voice_failure = 0x7f0a0043;

        public static final int rc_voice_rec = 0x7f0a0040;

        public static final int rc_voice_short = 0x7f0a0042;

        public static final int rc_voip_cpu_error = 0x7f0a007d;

        public static final int rc_waiting = 0x7f0a0070;

        public static final int rc_wednesday_format = 0x7f0a0066;

        public static final int rc_year_format = 0x7f0a0061;

        public static final int rc_yes = 0x7f0a0078;

        public static final int rc_yesterday_format = 0x7f0a0060;

        public static final int rc_you_recalled_a_message = 0x7f0a002b;

        public static final int readOnlyContactDeleteConfirmation = 0x7f0a01db;

        public static final int readOnlyContactWarning = 0x7f0a01da;

        public static final int recent = 0x7f0a00ec;

        public static final int refreshing = 0x7f0a026d;

        public static final int register = 0x7f0a00fb;

        public static final int register_notice = 0x7f0a0122;

        public static final int register_page = 0x7f0a00fc;

        public static final int release_to_refresh = 0x7f0a026c;

        public static final int removePicture = 0x7f0a01e0;

        public static final int remove_contact_fail = 0x7f0a017b;

        public static final int remove_contact_success = 0x7f0a017a;

        public static final int remove_group_confirm = 0x7f0a0124;

        public static final int removeskin = 0x7f0a012d;

        public static final int removeskinask = 0x7f0a012e;

        public static final int renren_net = 0x7f0a0212;

        public static final int reset_psw = 0x7f0a01f0;

        public static final int roaming_call_back_cm_code = 0x7f0a0133;

        public static final int roaming_call_back_ct_code = 0x7f0a0134;

        public static final int roaming_call_back_cu_code = 0x7f0a0135;

        public static final int savingContact = 0x7f0a01e3;

        public static final int sc_call = 0x7f0a014c;

        public static final int selectLabel = 0x7f0a01ee;

        public static final int select_all = 0x7f0a015b;

        public static final int select_delete_type = 0x7f0a0175;

        public static final int send_talk = 0x7f0a0249;

        public static final int send_talk_hint = 0x7f0a024a;

        public static final int set_action_code = 0x7f0a00ff;

        public static final int set_success = 0x7f0a01f8;

        public static final int shake_to_dail = 0x7f0a0139;

        public static final int share = 0x7f0a0137;

        public static final int share_qrcode_text = 0x7f0a023c;

        public static final int share_text = 0x7f0a0161;

        public static final int simcard_not_inserted = 0x7f0a0162;

        public static final int sms_assistant = 0x7f0a01c3;

        public static final int sms_callback = 0x7f0a01b8;

        public static final int sms_car = 0x7f0a01b9;

        public static final int sms_company_main = 0x7f0a01ba;

        public static final int sms_custom = 0x7f0a01b0;

        public static final int sms_fax_home = 0x7f0a01b5;

        public static final int sms_fax_work = 0x7f0a01b4;

        public static final int sms_home = 0x7f0a01b1;

        public static final int sms_isdn = 0x7f0a01bb;

        public static final int sms_main = 0x7f0a01bc;

        public static final int sms_mms = 0x7f0a01c4;

        public static final int sms_mobile = 0x7f0a01b2;

        public static final int sms_other = 0x7f0a01b7;

        public static final int sms_other_fax = 0x7f0a01bd;

        public static final int sms_pager = 0x7f0a01b6;

        public static final int sms_radio = 0x7f0a01be;

        public static final int sms_telex = 0x7f0a01bf;

        public static final int sms_tty_tdd = 0x7f0a01c0;

        public static final int sms_work = 0x7f0a01b3;

        public static final int sms_work_mobile = 0x7f0a01c1;

        public static final int sms_work_pager = 0x7f0a01c2;

        public static final int spb_strings_edit_add_field_txt = 0x7f0a01dd;

        public static final int splitConfirmation = 0x7f0a01ea;

        public static final int splitConfirmation_title = 0x7f0a01e9;

        public static final int state_add = 0x7f0a0218;

        public static final int state_cannot_empty = 0x7f0a0219;

        public static final int state_text = 0x7f0a0203;

        public static final int string_state_confirm = 0x7f0a021b;

        public static final int string_state_text1 = 0x7f0a01fd;

        public static final int string_state_text2 = 0x7f0a01fe;

        public static final int string_state_text3 = 0x7f0a01ff;

        public static final int string_state_text4 = 0x7f0a0200;

        public static final int string_state_update = 0x7f0a021c;

        public static final int structure_name_cannot_empty = 0x7f0a0228;

        public static final int subscribe_group = 0x7f0a00f6;

        public static final int sure_delete = 0x7f0a021a;

        public static final int take_photo = 0x7f0a01e6;

        public static final int time_period_title = 0x7f0a0206;

        public static final int time_start = 0x7f0a0207;

        public static final int time_start_with_time = 0x7f0a0208;

        public static final int time_stop = 0x7f0a0209;

        public static final int time_stop_with_time = 0x7f0a020a;

        public static final int title_bar_list_name = 0x7f0a0118;

        public static final int toast_time_illegal = 0x7f0a0221;

        public static final int toast_time_start_lt_now = 0x7f0a0223;

        public static final int toast_time_stop_lt_start = 0x7f0a0222;

        public static final int toggle_cn = 0x7f0a00d8;

        public static final int toggle_cn_cand = 0x7f0a00d9;

        public static final int toggle_en_lower = 0x7f0a00da;

        public static final int toggle_en_sym1 = 0x7f0a00dc;

        public static final int toggle_en_sym2 = 0x7f0a00dd;

        public static final int toggle_en_upper = 0x7f0a00db;

        public static final int toggle_enter_done = 0x7f0a00e3;

        public static final int toggle_enter_go = 0x7f0a00df;

        public static final int toggle_enter_next = 0x7f0a00e2;

        public static final int toggle_enter_search = 0x7f0a00e0;

        public static final int toggle_enter_send = 0x7f0a00e1;

        public static final int toggle_phone_sym = 0x7f0a00e8;

        public static final int toggle_row_cn = 0x7f0a00e4;

        public static final int toggle_row_emailaddress = 0x7f0a00e7;

        public static final int toggle_row_en = 0x7f0a00e5;

        public static final int toggle_row_uri = 0x7f0a00e6;

        public static final int toggle_smiley = 0x7f0a00de;

        public static final int touch_me_to_move = 0x7f0a0172;

        public static final int turn_on_gps = 0x7f0a017d;

        public static final int tv_contact_detail = 0x7f0a0136;

        public static final int tx_weibo = 0x7f0a0214;

        public static final int unbond = 0x7f0a0216;

        public static final int unfinished = 0x7f0a0258;

        public static final int unknown = 0x7f0a0144;

        public static final int unknown_name = 0x7f0a016f;

        public static final int update_status_error = 0x7f0a01fa;

        public static final int use_photo_as_primary = 0x7f0a01de;

        public static final int use_status_sms = 0x7f0a0211;

        public static final int user_actived_info = 0x7f0a016e;

        public static final int validate_china_phone_num = 0x7f0a010d;

        public static final int validate_country_code = 0x7f0a010b;

        public static final int validate_passwd = 0x7f0a010e;

        public static final int validate_phone_num = 0x7f0a010c;

        public static final int validate_privacy_agreement = 0x7f0a010f;

        public static final int validate_second_privacy_agreement = 0x7f0a00f3;

        public static final int viewpager_indicator = 0x7f0a022b;

        public static final int vip_group_block_all = 0x7f0a020e;

        public static final int vip_group_desc = 0x7f0a020c;

        public static final int vip_group_every = 0x7f0a020d;

        public static final int vip_group_not_block_all = 0x7f0a020f;

        public static final int vip_group_title = 0x7f0a020b;

        public static final int waiting = 0x7f0a021d;

        public static final int websiteLabelsGroup = 0x7f0a0190;

        public static final int weibo = 0x7f0a0213;

        public static final int xlistview_footer_hint_normal = 0x7f0a025b;
    }
}
