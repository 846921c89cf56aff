/*
 * Gathers app-wide codes in one class: message ids, activity request and result codes, intent
 * extra keys, contact label strings and mode flags, plus a set of independent static helpers. The
 * helpers cover a click-debounce guard that keeps one timestamp for all callers, a Gregorian
 * month-length calculation, package version lookups, connectivity and foreground checks, a
 * device-id read and density-based unit conversions. Several public static fields are not final,
 * so they act as process-wide state that any code can read and overwrite, and they hold their
 * values only while the process lives. Two nested holder classes carry contacts-provider column
 * names and a URI, and their private constructors stop them from being instantiated.
 */
package com.lzx.iteam.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.util.List;

public class Constants {
	// ///////////////////////////////////////操作指令///////////////////////////////////////////////////////////
	// 重要节点的顺序
	public static enum MainStatus {
		/**
		 * The constants are declared in the order the comment above describes, and ordinal() and
		 * compareTo() follow this declaration order, so reordering them changes any comparison
		 * made between states.
		 */
		Starting, BackInitSuccessed, ListInitSuccessed, Running, Stopped, Completed
	}

	public static enum StartingStatus {

	}

	public static enum RunningStatus {

	}

	/**
	 * These are selection strings for the contacts has_phone_number column: 0 picks contacts that
	 * have no number and 1 picks those that have at least one. They are passed as the selection
	 * text of a provider query, not as selection arguments.
	 */
	public static final String CLAUSE_NO_PHONE = "has_phone_number=0";
	public static final String CLAUSE_ONLY_PHONES = "has_phone_number=1";
	/**
	 * This is a three-way lookup result: -1 means the number is in neither list, 0 means the black
	 * list and 1 means the white list.
	 */
	public final static int RESULT_NOTINBLACKWHITELIST = -1;
	public final static int RESULT_INBLACKLIST = 0;
	public final static int RESULT_INWHITELIST = 1;
	/**
	 * Status values run from 1 to 7 with no gaps; 1 means the number matched no list, and the rest
	 * name the list and channel (telephony, SMS or both) that matched.
	 */
	public static final int COMMUNICATION_STATUS_NOT_INLIST = 1;
	public static final int COMMUNICATION_STATUS_IN_TELEPHONY_BLACK = 2;
	public static final int COMMUNICATION_STATUS_IN_TELEPHONY_WHITE = 3;
	public static final int COMMUNICATION_STATUS_IN_SMS_BLACK = 4;
	public static final int COMMUNICATION_STATUS_IN_SMS_WHITE = 5;
	public static final int COMMUNICATION_STATUS_IN_BLACK = 6;
	public static final int COMMUNICATION_STATUS_IN_WHITE = 7;

	/**
	 * Readers take cursor columns by these numeric positions, so inserting or reordering a column
	 * shifts every later index and silently reads the wrong field.
	 */
	public static final String[] COMMUNICATION_RULE_PROJECTION = {
			"contact_id",     // 0
			"phone_number",   // 1
			"pattern",        // 2
			"contact_name"    // 3
	};

	/**
	 * A projection of two columns, the contact id at position 0 and the contact count at position
	 * 1.
	 */
	public static final String[] SEARCH_PHONENUMBER_COLUMNS = { "contact_id", "times_contacted" };

	/**
	 * Block modes 1 to 4 are distinct, so any one of them can be stored and compared directly as a
	 * setting value.
	 */
	public static final int BLOCK_MODE_NOT_BLOCK = 1;
	public static final int BLOCK_MODE_BLOCK_BLACK = 2;
	public static final int BLOCK_MODE_PERMIT_WHITE = 3;
	public static final int BLOCK_MODE_STRANGER = 4;

	/**
	 * These are the three display states of a pinned list header: hidden, fully shown, or partly
	 * shown while the next header pushes it up.
	 */
	public final static int PINNED_HEADER_GONE = 0;
	public final static int PINNED_HEADER_VISIBLE = 1;
	public final static int PINNED_HEADER_PUSHED_UP = 2;

	/**
	 * Label values are literal strings that must match stored labels exactly, wrapper characters
	 * included; PHONE_LABEL_IPHONE is the only one without the _$!< ... >!$_ wrapper.
	 */
	public final static String PHONE_LABEL_HOMEFAX = "_$!<HomeFAX>!$_";
	public final static String PHONE_LABEL_IPHONE = "iPhone";
	public final static String PHONE_LABEL_WORKFAX = "_$!<WorkFAX>!$_";
	public final static String PHONE_LABEL_MOBILE = "_$!<Mobile>!$_";
	public final static String PHONE_LABEL_PAGER = "_$!<Pager>!$_";
	public final static String PHONE_LABEL_MAIN = "_$!<Main>!$_";

	/**
	 * These are plain keys for the parts of an address, one per field, from street through country
	 * code.
	 */
	public final static String ADDRESS_LABEL_STREET = "Street";
	public final static String ADDRESS_LABEL_CITY = "City";
	public final static String ADDRESS_LABEL_STATE = "State";
	public final static String ADDRESS_LABEL_ZIP = "ZIP";
	public final static String ADDRESS_LABEL_COUNTRY = "Country";
	public final static String ADDRESS_LABEL_COUNTRYCODDE = "CountryCode";

	/**
	 * The constants come in pairs: each *_GROUP string is a raw system group title and the *_NAME
	 * that follows it is the Chinese text shown for that group.
	 */
	public final static String GOOGLE_FRIENDS_GROUP = "System Group: Friends";
	public final static String GOOGLE_FRIENDS_GROUP_NAME = "朋友";
	public final static String GOOGLE_MY_CONTACTS_GROUP = "System Group: My Contacts";
	public final static String GOOGLE_MY_CONTACTS_GROUP_NAME = "我的联系人";
	public final static String GOOGLE_STARRED_GROUP = "Starred in Android";
	public final static String GOOGLE_STARRED_GROUP_NAME = "关注";
	public final static String GOOGLE_FAMILY_GROUP = "System Group: Family";
	public final static String GOOGLE_FAMILY_GROUP_NAME = "家人";
	public final static String GOOGLE_CO_WORKERS_GROUP = "System Group: Coworkers";
	public final static String GOOGLE_CO_WORKERS_GROUP_NAME = "同事";

	// 拨号重定位业务
	public final static String QUERY_URL = "http://www.mapdigit.com/guidebeemap/offsetinchina.php";
	/**
	 * These dial actions are told apart only by value; value 2 sends a message instead of placing
	 * a call.
	 */
	public final static int NORMAL_DIAL = 1; // 普通拨打
	public final static int SEND_SMS = 2;
	public final static int IP_DIAL = 3; // IP拨打

	// 省流量配值状态
	public final static int STATUS_IP_CALL = 1; // IP拨打
	/**
	 * Together with STATUS_IP_CALL, these give three distinct call-routing states, numbered 1 to
	 * 3.
	 */
	public final static int STATUS_DX_CALL = 2; // 电信直拨
	public final static int STATUS_SC_CALL = 3;

	// 判断是启动只是程序还是切回程序
	public final static int APP_START = 1;

	public final static String NAME_FLAG = "通过“团队”发送";
	
	/**
	 * The dialog and group codes are small fixed integers that a handler compares against what it
	 * receives.
	 */
	public final static int GROUP_DIALOG = 1001; 
	public final static int JOIN_GROUP_DIALOG = 101; 
	public final static int CREATE_GROUP = 102; 
	public final static int GROUP_UPDATE = 103; 
	public final static int GROUP_RESULT = 104; 
	
	public static final int SCREEN_WIDTH = 0;
	/**
	 * 160 dpi is Android's baseline density, at which one dp equals one pixel.
	 */
	public static final int DISPLAYDIP = 160;
	
	/**
	 * This is a package name string, used wherever another installed package has to be identified
	 * by name.
	 */
	public static final String TWO_SIM_PLUGIN = "com.hfx.twosimplugin";
	
	public static final String INTENT_FLAG_REAL_CALL_LOG_ID = "intent_flag_real_call_log_id";  // 标记真实的呼叫记录id
	 
	public static final int CLOSE_CAPTURE = 3161;
	
	public static final int FRESH_STATE = 3151;
	public static final int GROUP_OPERATION = 3131;
	public static final int REQUEST_FRESH = 3121;
	public static final int REQUEST_SMS_INSERT = 3141;
	
	public static final int BLACK_LIST_RETURN_FIND = 5;
	public static final int WHITE_LIST_RETURN_FIND = 6;
	public static final int NAMECARD_RETURN_FIND = 3;
	public static final int NAMECARD_RETURN_SEND_NAMECARD = 4;
	public static final int SETTING_RETURN_FIND_BLACKLIST = 7;
	public static final int SETTING_RETURN_FIND_WHITELIST = 8;
		
	public static final String EXTRA_PHOTO_BITMAP = "photo_bitmap";
	/**
	 * FRESH_ALL and FRESH_ON_BACKGROUND are message codes that trigger list refreshes after
	 * dialing and when the dialer goes to the background.
	 */
	public final static int FRESH_ALL = 8;  //用于拨号盘拨号后更新列表
	public final static int FRESH_ON_BACKGROUND = 9;  //用于拨号盘拨号界面从前台切换到后台时更新列表
	public final static int SELECT_KEYBOARD = 2;
	public final static int SETUP_KEYBOARD = 2;
	public final static int QUICK_DIAL_DIALOG = 3;
	/**
	 * 0x0f is decimal 15.
	 */
	public final static int SET_TAB_GONE = 0x0f;
	public final static int FRESH_SHOWGROUP_TEXT = 10;
	
	public final static int FRESH_SEND_BUTTON_NUMBER = 12; //用于拨号盘的数字变动时改变发送联系人按钮的数字
	
	public static final int EDIT_CONTACT_LABEL_BUTTON_DIALOG_EXPANDABLE_VIEW_ID = 99999;
	
	public final static int NONE_NUMBER = 213;
	public final static int ORDER_BY_NAME_INDEX = 1;
	public final static int ORDER_BY_CALL_LOG_INDEX = 2;
	public final static String COMMENT_USER_ID = "comment_user_id";
	public final static String TALK_REPLY_ID = "talk_reply_id";
	public final static String TALK_REPLY_NAME = "talk_reply_name";
	public final static String COMMENT_USER_NAME = "comment_user_name";
	public final static String TALK_COMMENT = "talk_comment";
	public final static String TALK_ID = "talk_id";
	public final static String COMMENT_CREATE_TIME = "comment_create_time"; // 评论创建时间
	public final static String TALK_USER_IMG = "talk_user_img"; // talk发起人的图像
	public final static String TALK_USER_ID = "talk_user_id";
	public final static String TALK_USER_NAME = "talk_user_name";
	public final static String TALK_ABOUT_ID = "talk_about_id";
	public final static String TALK_CREATE_TIME = "talk_create_time"; // 话题创建时间
	public final static String TALK_TYPE = "talk_type"; // 说说的类型
	public final static String RECEIVE = "receive";
	public final static String COME_FROM_SEND_CARD = "come_from_send_card"; // 判断是否来自发送名片，用于判断是否显示发送名片
	/**
	 * These query tokens identify which asynchronous query finished when a completion callback
	 * returns them.
	 */
	public final static int DIALER_CONTACTS_QUERY_TOKEN = 300;
	
	public final static int DIALER_CONTACTS_INFO_QUERY_TOKEN = 301;
	public final static int MSG_POST_DELAY = 304;
	public final static int MSG_CLOSE_INPUT = 306;
	public final static int MSG_DATA_READY = 333;
	public final static int MSG_GET_CLOUD_GROUP = 444;
	
	
	
	// 条目分类的意图值（有无手机号、电邮等）
	public final static int SHOW_PEOPLE_WITH_NOPHONENUMBER = 1;

	public final static int SHOW_CONTACT_INFO = 1;
	public final static int SHOW_GROUP_INFO = 3;

	/** 添加全局参数 **/
	public final static int UPDATE_SIM_EXPORT = 5;

	// 添加全局变量
	public final static int UPDATE_APP = 6;
	public final static int CHOICE_SIM = 7;
	public final static int UPDATE_AREA = 13;
	public final static int UPDATE_UI_CREATE = 16;
	public final static int UPDATE_UI_REMOVE = 17;
	public final static int UPDATE_UI_EDIT = 18;
	public final static int UPDATE_UI_PROGRESSBAR = 19;

	public final static String GENERAL_LABEL_WORK = "_$!<Work>!$_";
	public final static String GENERAL_LABEL_HOME = "_$!<Home>!$_";
	public final static String GENERAL_LABEL_OTHER = "_$!<Other>!$_";

	public final static String URL_LABEL_HOMEPAGE = "_$!<HomePage>!$_";

	/**
	 * Message codes in this area are plain integers with no single numbering scheme, so compare
	 * each one only within the handler that defines its meaning.
	 */
	public final static int MSG_CARDDATA_READLY = 104;

	public final static int MSG_WX = 100;
	public final static int MSG_REGISTER_DONE = 101;
	public final static int MSG_CLEAN_UP = 102;
	
	public final static String TEST_TAG = "test_tag";

	public final static int MSG_SHOW_NAERBY = 102;
	public final static int MSG_UPLOAD_DONE = 305;
	public final static int MSG_SHOW_NOFREND = 103;
	/**
	 * These MIME type strings match the mimetype column of contact data rows written by another
	 * installed app.
	 */
	public final static String FRIEND_CRICLE = "vnd.android.cursor.item/vnd.com.tencent.mm.plugin.sns.timeline";
	public final static String WX_CHAT = "vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile";
	
	public final static String CURRENT_ACTIVITY = "current_activity"; // 当前activity
	

	/**
	 * The four message content kinds, text, voice, picture and document, take the values 101 to
	 * 104.
	 */
	public final static int MT_MSG_TEXT = 101;
	public final static int MT_MSG_VOC = 102;
	public final static int MT_MSG_PIC = 103;
	public final static int MT_MSG_DOC = 104;

	/** JSONObject 解析 **/
	public final static String METHOD = "method";
	/**
	 * These are key names for fields read out of JSON responses; each must match the server's
	 * field name exactly.
	 */
	public final static String CODE_COM = "company";
	public final static String CODE_ADDRESS = "address";
	public final static String CODE_WEBSITE = "web_site";
	public final static String CODE_PHONE = "phone";
	public final static String CODE_EMAIL = "email";
	public final static String CODE_DISPLAYNAME = "display_name";

	/**
	 * These are process codes, 0 for import and 1 for export, along with call-mode codes.
	 */
	public final static int IMPORT_PROCESS = 0;
	public final static int EXPORT_PROCESS = 1;
	public final static int ROAMING_CALL_BACK = 4;
	public final static int PRECODE_CALL = 5;
	public final static int CHEAP_CALL = 11;

	/**
	 * These codes come in pairs, one to show an end-of-call view and one to cancel it, for redial
	 * and for contact display.
	 */
	public final static int REDIAL_ENDCALL_DISPLAY = 1;
	public final static int REDIAL_ENDCALL_CANCEL = 2;
	public final static int CALL_SHOW_CONTACT_DISPLAY = 11;
	public final static int CALL_SHOW_CONTACT_CANCEL = 12;

	public final static int CONTACTS_MODIFY = 4001;
	public final static int SWITCH_NAME_CARD = 400;

	/**
	 * These client-registration message codes run from 1 to 3: register, unregister, and update
	 * the search scope.
	 */
	public final static int GLOBAL_MSG_REGISTER_CLIENT = 1;
	public final static int GLOBAL_MSG_UNREGISTER_CLIENT = 2;
	public final static int GLOBAL_MSG_UPDATE_SEARCHSCOPE = 3;

	/**
	 * These action strings carry the package prefix, so a receiver must be registered with the
	 * exact same text to get the intent.
	 */
	public final static String ACTION_ACCEPT = "com.lzx.iteam.alarm.accept.action";
	public final static String ACTION_STARTIMER = "com.lzx.iteam.alarm.start.action";
	public final static String ACTION_DO_CLOSE = "action_do_close";

	/**
	 * These id and reply-time holders start as empty strings and are not final; any code can
	 * overwrite them, and their values are lost when the process ends.
	 */
	public static String NEW_TALK_ID = "";
	public static String NEW_EVENT_ID = "";

	public static String NEW_EVENT_REPLY_TIME = "";
	public static String NEW_CRM_REPLY_TIME = "";
	public static String NEW_LEGWORK_ID = "";

	/**
	 * REG_ACTION is mutable shared state and starts at 0.
	 */
	public static int REG_ACTION = 0;

	// 自定义类型的传递
	public static int CREATE_EVENT_TYPE = 1000;
	/**
	 * These type codes are not final, so the values 1000 and 1001 hold only until some code
	 * reassigns them.
	 */
	public static int CREATE_TALK_TYPE = 1001;
	
	
	    // http 请求Client扩展取消请求返回值
		public  static final int ERR_NONE = 0;
		/**
		 * Together with ERR_NONE, these are the return codes for a cancellable HTTP request: none,
		 * cancelled, unknown, and cancelled by an activity.
		 */
		public  static final int ERR_CANCEL = 1;
		public  static final int ERR_UNKNOWN = 2;
		public  static final int ERR_CANCEL_BY_ACTIVITY = 3;
		
		
		public  static final String BACK_ERROR_LOGIN = "您的";
	
	
	public static final int CHEAP_SMS = 12;
	public static final String ALIPAY_PN = "com.alipay.android.app";
	public static final String APP_ID = "YOUR_WX_APP_ID";
	

	
	
	/**
	 * The four CRM record kinds take the values 0 to 3, running from public clue to client.
	 */
	public static final int CRM_PUBLIC_CLUE = 0;
	public static final int CRM_PRIVATE_CLUE = 1;
	public static final int CRM_CHANCE = 2;
	public static final int CRM_CLIENT = 3;
		
	
	/**
	 * The year, month and day parts are shared as mutable strings; zDay starts as "0" while the
	 * other two start empty.
	 */
	public static String zYear = "";
	public static String zMonth = "";
	public static String zDay = "0";
	
	/**
	 * This static scale is not read by dip2px, px2dip or sp2px, because each of them declares its
	 * own local scale.
	 */
	public static float scale = (float) 0.2;
	public final static String IMAGE_PATH = "imagePath";
	
	/**
	 * The network error message is a non-final static string, so code that changes it changes the
	 * text for every later reader.
	 */
	public static String NETWORK_WRROR = "网络异常，请检查您的网络";
	
	// 说说的查看权限
	public static final int SHARE_POLICY_ONLY_RECEIVE = 1; // 说说接收方才有权查看
	/**
	 * The three sharing policies decide who may view a post: the receiver only (1), both sides (2)
	 * or the sender only (3).
	 */
	public static final int SHARE_POLICY_EXCHANGE = 2; // 说说发送接收双方互有权查看
	public static final int SHARE_POLICY_ONLY_SEND = 3; // 说说发送方才有权查看 
	
	/**
	 * These are intent extra keys naming the backup process and the backup target.
	 */
	public final static String INTENT_BACKUP_PROCESS_EXTRA = "backup_process";
	public final static String INTENT_BACKUP_TARGET_EXTRA = "backup_target";
	
	public final static int MANAGER_GROUP_NORMAL = 10097;
	
	/** 切换主题的标记 **/
	public final static int CHANGE_SKIN = 0;
	/**
	 * CHANGE_SKIN_BEGIN and CHANGE_SKIN_END mark the start and end of a theme change.
	 */
	public final static int CHANGE_SKIN_BEGIN = 3;
	public final static int CHANGE_SKIN_END = 4;
	
	public final static int SELECT_IMG_BACK = 10098;

	public final static String IMAGE_THUME = "image_thume";
	public final static String IMAGE_ORIGIN = "image_origin";
	public static final int IMAGE_ORIGIN_LOCAL_STRING = 1;    // 本地文件，导入ImageView时直接解析base64生成bitmap再存到file里
	public static final int IMAGE_ORIGIN_LOCAL_ARRAY = 2;	  // 本地文件，对应的数据库字段为byte[],导入ImageView时直接存到file里
	public static final int IMAGE_ORIGIN_LOCAL_BASE = 3;      // 本地文件，已入库导入ImageView时，直接读取file
	public static final int IMAGE_ORIGIN_URL_ARRAY = 4;	  	// 网络URL图片，对应的数据库字段为byte[], 导入ImageView时，直接存到file里
	

	/**
	 * These are local file names for serialized object data, resolved against whatever directory
	 * the caller chooses.
	 */
	public final static String CHEAP_CALL_FILE_NAME = "cheap_call_data.obj";  //拨号秘书收藏本地名称
	public final static String SECOND_CALL_FILE_NAME = "second_call_data.obj";
	
	public final static String NAMECARD_PATH = "/namecard";
	
	/**
	 * DELETE_AT_ONCE and DELETE_INTERVAL are the fixed sizes for deleting in batches.
	 */
	public static final int DELETE_AT_ONCE = 20;
	public static final int DELETE_INTERVAL = 50;
	
	public static final int EXIT_GROUP = 5;
	public static final int REMOVE_GROUP = 4;
	public static final int CREATE_SHORTCUT = 10;
	// 聊天组控件
	public static final String DISPLAY_ALL_GROUP = "display_all_group"; // 显示全部的分组
	public static final String DISPLAY_NO_GROUP = "display_no_group"; // 不显示分组
	public static final String DISPLAY_ALLGROUP_GROUPID = "groupId"; // 组id
	public static final String DISPLAY_ALLGROUP_GROUPNAME = "groupName"; // 组名称
	public static final String DISPLAY_ALLGROUP_NOGROUP_ID = "noGroupId"; // 不显示分组的标识
	
	public static final String MIME_SMS_ADDRESS = "vnd.android.cursor.item/sms-address";
	
	/**
	 * Multi-character separators join numbers and names into a single string; GROUPNAME_SPLIT
	 * contains $, which String.split reads as a regular-expression anchor, so a caller splitting
	 * on it with split must quote it first.
	 */
	public static final String PHONENUMBER_SPLIT = "&!&"; // 号码分割
	public static final String GROUPNAME_SPLIT = "@#$"; // 名称分割
	public static final String GROUPNAME_SPLIT_2DISPLAY = ","; // 名称以","分割

	// 拨号盘发送短信选择联系人
	public static final String BULKSMS_BUNDLE = "bulksms_bundle";
	public static final String BULKSMS_SELCONTACT_INTENT = "bulksms_selcontact_intent"; // 标记多条短信群发是否正常返回群发联系人页面
	
	
	public final static String WX_IDS_SET = "wx_ids_set"; // 微信id名片列表
	
	/**
	 * These custom actions carry the package prefix, so an intent filter must declare the same
	 * full string to be matched.
	 */
	public static final String  EDIT_CONTACT_ACTION = "com.lzx.iteam.action.EDIT";
	public static final String  INSERT_CONTACT_ACTION = "com.lzx.iteam.action.INSERT";
	
 	/**
 	 * Request codes are sent to startActivityForResult and come back in onActivityResult, where
 	 * the caller matches them against these values; two requests launched from the same activity
 	 * need different values to be told apart.
 	 */
 	public static final int ACTIVITY_REQUEST_INSERTCONTACTACTIVITY_FOR_SWITCHCARD = 38;
	public static final int ACTIVITY_REQUEST_EDITCONTACT = 30;
	public static final int ACTIVITY_REQUEST_EDITCLOUDCONTACT = 31;
	
	public static final int ACTIVITY_REQUEST_GETALLGROUPACTIVITY = 20;
	public static final int ACTIVITY_REQUEST_DISPLAYCOMMUNICATION = 21;
	public static final int ACTIVITY_REQUEST_DISPLAYPHONEOPERATION = 22;
	public static final int ACTIVITY_REQUEST_KEYBOARDSTYLE = 24;
	public static final int ACTIVITY_REQUEST_SETTINGACTIVITY = 25;
	public static final int ACTIVITY_REQUEST_SHARE_NAMECARD = 26;
	public static final int ACTIVITY_REQUEST_RECEIVECARD = 27;
	public static final int ACTIVITY_REQUEST_GROUPOPERATION = 28;
	public static final int ACTIVITY_REQUEST_BATCHOPERATION = 29;
	public static final int ACTIVITY_REQUEST_DISPLAYCONTACT = 31;
	public static final int ACTIVITY_REQUEST_SETBLACKLIST = 32;
	public static final int ACTIVITY_REQUEST_BULK_SENDSMS = 33;
	public static final int ACTIVITY_REQUEST_SEND_MULTICARD = 34;
	public static final int ACTIVITY_REQUEST_SIM_IMPORT = 35;
	public static final int ACTIVITY_REQUEST_IMPORTEXPORT = 36;
	public static final int ACTIVITY_REQUEST_SD_IMPORT = 37;
	public static final int ACTIVITY_REQUEST_DELETET = 39;
	public static final int ACTIVITY_REQUEST_EDITGROUP = 230;
	
	public static final int ACTIVITY_REQUEST_ADD_GROUP_CONTACT = 40;
	public static final int ACTIVITY_REQUEST_ADD_MEMBER = 41;

	/**
	 * These result codes are set by the called screen and read by the caller to choose the
	 * follow-up action: delete, share or group.
	 */
	public static final int ACTIVITY_RESULT_DISPLAYCOMMUNICATION_DELETE = 0;
	public static final int ACTIVITY_RESULT_DISPLAYCOMMUNICATION_SHARE = 1;
	public static final int ACTIVITY_RESULT_DISPLAYCOMMUNICATION_GROUP = 2;

	/**
	 * These result codes use values of 10001 and above.
	 */
	public static final int ACTIVITY_RESULT_CLOUD_CONTACT_DELETE = 10001;
	public static final int ACTIVITY_RESULT_SAVE2_OLD_CONTACT = 10002;
	public static final int ACTIVITY_RESULT_CLEAR_DIAL_NUM = 10003;
	
	
	/**
	 * The checkbox modes 1 to 7 choose what a multi-select list is being used for, such as sending
	 * cards, picking list members or deleting call logs.
	 */
	public static final int CHECKBOX_STATUS_BUSINESSCARD = 1;
	public static final int CHECKBOX_STATUS_BUSINESSCARD_WITHSMS = 2;
	public static final int CHECKBOX_STATUS_SELECT_BLACKLIST = 3;
	public static final int CHECKBOX_STATUS_SELECT_WHITELIST = 4;
	public static final int CHECKBOX_STATUS_DELETE_CALL_LOG = 5;
	public static final int CHECKBOX_STATUS_SAVE2_OLD_CONTACT = 6;
	public static final int CHECKBOX_STATUS_SELECT_CONTACT_URI = 7;
	
	/**
	 * These extras mark an intent as coming from the shake feature; the integers 0, 1 and 2 mean
	 * send, receive and exchange.
	 */
	public static final String YAOYIYAO_FLAG = "yaoyiyao"; // 判断是否来自摇一摇
	public static final String YAOYIYAO_GROUP_ID = "yaoyiyao_group_id";
	public static final String YAOYIYAO_GROUP_NAME = "yaoyiyao_group_name";
	public static final int YAOYIYAO_RECEIVE = 1;
	public static final int YAOYIYAO_SEND = 0;
	public static final int YAOYIYAO_EXCHANGE = 2;
	
	/**
	 * WX_FLAG is a prefix string that ends in a colon, so the text after it is whatever the caller
	 * appends.
	 */
	public static final String WX_FLAG = "wx_contact:";
	

	/**
	 * These are map keys for a contact's name, phone and id.
	 */
	public final static String CONTACT_NAME_KEY = "name";
	public final static String CONTACT_PHONE_KEY = "phone";
	public final static String CONTACT_ID_KEY = "contactId";

	
	/**
	 * These URI scheme names appear without the trailing colon, as Uri.getScheme() returns them.
	 */
	public static final String SCHEME_TEL = "tel";
	public static final String SCHEME_SIP = "sip";
	public static final String SCHEME_SMS = "sms";
	public static final String SCHEME_SMSTO = "smsto";
	public static final String SCHEME_MAILTO = "mailto";
	public static final String SCHEME_IMTO = "imto";

	// preference数据
	/** 名片 **/
	public final static int GROUP_MODE_FENZU = 5;
	/**
	 * The grouping modes 5 to 7 order cards by group, by city or by name.
	 */
	public final static int GROUP_MODE_CITY = 6;
	public final static int GROUP_MODE_NAME = 7;

	/**
	 * The sound settings are off (0), the default sound (1) and the theme sound (2).
	 */
	public final static int SOUND_CLOSE = 0;
	public final static int SOUND_DEFAULT = 1;
	public final static int SOUND_THEME = 2;
	
	public final static String COMMENT_CONTENT = "comment_content"; // 评论内容

	/**
	 * These are intent extra keys for a start time, a URL and the contact-group tab.
	 */
	public final static String START_TIME = "start_time";
	public final static String INTENT_URL = "intent_url";
	public final static String TAB_CONTACT_GROUP = "tab_contact_group";
	public final static String INTENT_FLAG_URL = "url";
	
	public final static String INSERT_PHOTO = "insert_photo";
	public final static String CONTACT_NAME_CARD = "contact_name_card"; // 名片关键字
	
	public static final int BATCH_DELETE_OVER = 7;
	
	/**
	 * This flag tells a multi-party call apart from an ordinary dial.
	 */
	public static final int TYPE_MULTI_CALL = 0;   // 标记联系人多方通话
    public static final int TYPE_NORMAL_CALL = 1;  //标记联系人普通拨号

	/**
	 * These are change kinds from comparing two records: insert, update, delete, or equal when
	 * nothing changed.
	 */
	public static final int TYPE_INSERT = 0;
	public static final int TYPE_UPDATE = 1;
	public static final int TYPE_DELETE = 2;
	public static final int TYPE_EQUAL = 3;

	/**
	 * The view types 0 to 2 start at zero with no gaps and match TYPE_COUNT 3, since a ListView
	 * adapter must return view types in the range 0 to getViewTypeCount()-1.
	 */
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_FOOTER = 2;
	protected static final int TYPE_COUNT = 3;
    
    
	// 存储字体大小
	public static final int FONT_SIZE_SMALL = 16;
	/**
	 * The font sizes in this group are 16, 18 and 28.
	 */
	public static final int FONT_SIZE_MEDIUM = 18;
	public static final int FONT_SIZE_BIG = 28;
	
	// 1.分组
	public static final String INTENT_FLAG_CONTACTNAME = "ContactName";
	/**
	 * These are intent extra keys for passing a contact's name, id, photo id and whether a name
	 * exists.
	 */
	public static final String INTENT_FLAG_CONTACTID = "ContactID";
	public static final String INTENT_FLAG_PHOTOID = "PhotoID";
	public static final String INTENT_FLAG_ISHAVENAME = "IsHaveName";
	// 2.拨号
    public static final String INTENT_FLAG_ALL_DATA = "intent_flag_holder";
	/**
	 * These are intent extra keys for a phone number, the dial variants, email, label, SMS and
	 * call log id; TABLE_NAME_CALLS names the calls table.
	 */
	public static final String INTENT_FLAG_PHONENUMBER = "PhoneNumber";
	public static final String INTENT_FLAG_PHONENUMBER_DIAL = "PhoneNumberToDial";
	public static final String INTENT_FLAG_PHONENUMBER_DIALIP = "PhoneNumberToDialIP";
	public static final String INTENT_FLAG_PHONENUMBER_SENDEMAIL = "SendEmail";
    public static final String INTENT_FLAG_EMAILVALUE="EmailValue";
	public static final String INTENT_FLAG_PHONELABLE = "PhoneLable";
	public static final String INTENT_FLAG_PHONENUMBER_OPERATION = "PhoneNumberOp";
	public static final String INTENT_FLAG_PHONENUMBER_SENDSMS = "PhoneNumberToSendSms";
	public static final String INTENT_FLAG_ISCALLLOG = "IsCallLog";
	public static final String INTENT_FLAG_CALLLOGID = "CallLogId";
	public static final String TABLE_NAME_CALLS = "calls"; 

	/**
	 * Chat-group codes occupy the 10093 to 10099 range alongside MANAGER_GROUP_NORMAL and
	 * SELECT_IMG_BACK.
	 */
	public static final int CHATGROUP_DETAIL = 10093;
	public static final int CHATGROUP_ADD = 10094;
	public static final int CHATGROUP_LIST = 10095;
	public static final int CHATGROUP_LIST_COUNT = 10099;

	/** 删除批量的标记 **/
	public static final int BATCH_OPERATION_MSG = 11;
	/**
	 * Each batch-operation code picks what a shared multi-select screen does with its selection;
	 * BATCH_OPERATION_INVITE_MANAGER is 19 and falls below the rest of the 20s block.
	 */
	public static final int BATCH_OPERATION_CLOUD_UPLOAD = 12;
	public static final int BATCH_OPERATION_BLACK_LIST = 13;
	public static final int BATCH_OPERATION_WHITE_LIST = 14;
	public static final int BATCH_OPERATION_ADD_LOCAL_CHAT_MEMBER = 20; //添加本地聊天成员
	public static final int BATCH_OPERATION_ADD_CLOUD_CHAT_MEMBER = 21; //添加云端聊天成员
	public static final int BATCH_OPERATION_ADD_GROUP_MEMBER = 22;  //添加团队成员
	public static final int BATCH_OPERATION_MANAGER_ADD = 23;  //活动管理权限的添加
	public static final int BATCH_OPERATION_MEMBER_DELETE = 24;  //添加成员删除
	public static final int BATCH_OPERATION_EVENT_ADD_RECEIVER = 25;  //活动添加云端接收人员
	public static final int BATCH_OPERATION_EVENT_ADD_LOCAL_RECEIVER = 26;  //活动添加本地接收人员
	public static final int BATCH_OPERATION_SCHEDULE_MANAGER = 27;  //创建日程
	public static final int BATCH_OPERATION_ATTENDANCE_MEMBER = 28;  //签到成员
	public static final int BATCH_OPERATION_INVITE_MANAGER = 19;  //群邀请管理
	public static final int BATCH_OPERATION_APPROVAL_LEADER = 29;  //审批领导添加
	public static final int BATCH_OPERATION_WEEKLY_MANAGER = 30;  //周报添加
	
	
	public static final String GROUP_ID = "1470";

	/************************ 拨号盘快捷键方式界面的属性 ***********************************************/
	public static final int KEYBOARD_LAYOUT_VERTICAL = 1;

	/**
	 * Keyboard layouts are vertical (1) or horizontal (2); the four values below give a key
	 * direction, first or second, and its rotation.
	 */
	public static final int KEYBOARD_LAYOUT_HORIZONTAL = 2;

	public final static int KEY_FIRST_INVERSE = 1;
	public final static int KEY_FIRST_CLOCKWISE = 2;
	public final static int KEY_SECOND_INVERSE = 3;
	public final static int KEY_SECOND_CLOCKWISE = 4;

	public static final int TARGET_SIM = 0;
	public static final int TARGET_SD = 1;
	
	/**
	 * These are extras for a tag's id and its name.
	 */
	public static final String INTENT_TAG_ID = "tag_id";  //拨号秘书标签Id

	public static final String INTENT_TAG_NAME = "intent_tag_name";  //标签名称

	/**
	 * TAG_COUNT, IS_DELETE and IS_START_UP are process-wide mutable flags; IS_START_UP begins true
	 * and the other two begin at 0 or false.
	 */
	public static int TAG_COUNT = 0;

	public static boolean IS_DELETE = false;
	
	public static boolean IS_START_UP = true;
	
	/*******************************************************************************************************************************************/
	
	public static Object persisWorkerlock = new Object();
	/**
	 * These are shared monitor objects; blocks that synchronize on the same object run one at a
	 * time.
	 */
	public static Object InstanceLock = new Object();
	

	/**
	 * Because DEBUG is a compile-time constant, branches guarded by it are decided when the code
	 * is compiled.
	 */
	public final static boolean DEBUG = true; // 开发者使用
	
    /**
     * lastClickTime starts at 0 and is written only inside the synchronized isFastClick, which
     * keeps its read-then-write atomic across threads.
     */
    private static long lastClickTime;
    
    /**
     * Reports a click as too fast when it comes less than 800 ms after the last accepted click,
     * and only accepted clicks reset the timestamp. The first call always passes, because
     * lastClickTime is 0. Worked example for clicks at t, t+500 and t+1000: t is accepted, t+500
     * is rejected (500 < 800), and t+1000 is accepted because it is measured from t, not from
     * t+500.
     */
    public static synchronized boolean isFastClick()
    {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 800){
            return true;
        }else{
            lastClickTime = time;
            return false;
        }
        
    }	
	/*
	 * 得到当月的月天数
	 */
	public static int getDay(int y,int m) {
	        // The month m is 1-based, 1 to 12. Leap years follow the Gregorian rule: divisible by
	        // 4, except century years, which must also be divisible by 400. For example, 2000
	        // gives flag true and February has 29 days, while 1900 is divisible by 4 but fails the
	        // century check, so flag becomes false and February has 28.
	        boolean flag = false;
	        int day=0;
	        flag = y % 4 == 0 ? true : false;
	        if (y % 100 == 0) {

	            flag = y % 400 == 0 ? true : false;
	        }
	        switch (m) {
	        case 1:
	        case 3:
	        case 5:
	        case 7:
	        case 8:
	        case 10:
	        case 12:
	            day = 31;
	            break;
	        case 2:
	            if (flag) {
	                day = 29;
	                break;
	            }
	            day = 28;
	            break;
	        // Any month not listed above falls here, including out-of-range values such as 0 or
	        // 13, which also return 30.
	        default:
	            day = 30;
	            break;
	        }
	        return day;
	    }

	/**
	 * Reads the running package's own versionName. If the lookup throws NameNotFoundException,
	 * packInfo stays null and the method returns "?".
	 */
	public static String getVersionName(Context c) {
		PackageInfo packInfo = null; // package information
		try {
			packInfo = c.getPackageManager().getPackageInfo(
					c.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo != null ? packInfo.versionName : "?";
	}

	/**
	 * Returns this package's versionCode, or 0 if the package lookup fails.
	 */
	public static int getVersionCode(Context context) {
		PackageInfo pi;
		int versionCode = 0;
		try {
			pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * The network counts as connected only when an active network exists and reports
	 * isConnected(); with no active network the method returns false.
	 */
	public static boolean isConnect(Context context) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}
		return info.isConnected();
	}

	/**
	 * Any exception from the telephony lookup, such as a SecurityException when the phone-state
	 * permission is missing, is caught and gives an empty string; otherwise it returns whatever
	 * the manager gives back.
	 */
	public static String getDeviceId(Context context) {
		String deviceId = "";
		try {
			final TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
			deviceId = "";
		}
		return deviceId;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// The local scale shadows the static field of the same name. Adding 0.5 before the int
		// cast rounds non-negative results to the nearest integer, so 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5.0, which becomes 5.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		// This is the inverse of dip2px with the same rounding: 100 px at density 3.0 gives 33.33
		// + 0.5, which truncates to 33.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * sp转成为px
	 * 
	 * @param context
	 * @param spValue
	 * @return
	 */
	public static int sp2px(Context context, float spValue) {
		// Computes exactly as dip2px does, multiplying by the display density.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (spValue * scale + 0.5f);
	}

	/** 判断手机锁屏和解锁引起的程序进入后台还是前台 **/
	public static boolean isBackground(Context context) {
		// Scans the running processes for the first one whose name equals this package. It returns
		// true when that process's importance is anything other than IMPORTANCE_FOREGROUND, and
		// false when it is in the foreground or when no matching process is found.
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				Log.i(context.getPackageName(),
						"此appimportace =" + appProcess.importance
								+ ",context.getClass().getName()="
								+ context.getClass().getName());

				if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					Log.i("Service", "处于后台" + appProcess.processName);
					return true;
				} else {
					Log.i("Service", "处于前台" + appProcess.processName);
					return false;
				}
			}
		}
		return false;
	}

	// ////////////////////////extendData扩展自定义数据/////////////////////////////////////////////////////

	public static final class ExtendData {
		/**
		 * 实际联系人所在URI
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "semc_data");

		/**
		 * The private constructor stops instances; CONTENT_URI is built once, by appending the
		 * path segment semc_data to the contacts provider authority URI.
		 */
		private ExtendData() {
		}
	}

	///////////////////////////////// 高清照片定义//////////////////////////////////////////////////////////////////
	public static final class ExtendHrPhoto implements BaseColumns {
		/**
		 * These names map the row's fields onto the generic data columns of a contacts data row:
		 * data1 for the photo id, data2 for the timestamp and data15 for the image. BaseColumns
		 * adds _ID and _COUNT.
		 */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.sonyericsson.android.hrphoto";
		/**
		 * 关联真实图片的Mime主键
		 */
		public static final String PHOTO_ID = "data1";

		/**
		 * 时间戳
		 */
		public static final String TIMESTAMP = "data2";

		/**
		 * 高清照片
		 */
		public static final String HR_PHOTO = "data15";

		private ExtendHrPhoto() {
		}
	}

	/**
	 * The URI is built once when the class loads, from the external storage root at that moment,
	 * and points to a file whose name begins with a dot.
	 */
	public static final Uri TEMP_PICTURE_URI = Uri.fromFile(new File(
			Environment.getExternalStorageDirectory(), ".tempContactImg.jpg"));

	/**
	 * These are display labels for the sort choices, by name and by call history.
	 */
	public static final String[] ORDER_BY_NAME = { "姓名排序" };

	public static final String[] ORDER_BY_CALL_LOG = { "常用联系", "尚未联系" };

}
