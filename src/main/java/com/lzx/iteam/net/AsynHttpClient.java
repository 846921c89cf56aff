/*
 * Queues form-encoded HTTP POST requests, each described by a CcMsgStructure, onto one background
 * HandlerThread and reports each result through that object's onReceive or onError. The exec
 * methods check connectivity, set a requestType and post the object to a Handler. The Handler
 * picks a base host, may sign the parameters with HMAC-SHA256, sends through the shared HttpClient
 * and parses the JSON body. A request succeeds only when the HTTP status is 200 and the JSON
 * "code" is 0. The class also holds the endpoint paths and form-field names that callers put into
 * their requests, and getInstance must run before any exec method.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.CloudDialerActivity;
import com.lzx.iteam.util.Base64;
import com.lzx.iteam.util.PreferenceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one Context and ConnectivityManager for the process through the singleton. All six
 * Handlers share one Looper, so requests run one after another in the order they were posted. A
 * slow request delays every later one, up to the 20-second timeouts.
 */
public class AsynHttpClient {

	/**
	 * Every sender logs under this tag, and their messages all begin with "CcMsgSender" whichever
	 * Handler wrote them. Tell sending failures from parsing failures by the number that follows:
	 * 1 is sending, 2 is parsing.
	 */
	private static final String TAG = "AsyncHttpClient";
	// 本地错误
	public static final int ERROR_LOCAL = 8001;
	// 服务器错误
	public static final int ERROR_SERVER = 8002;
	// 未知错误
	public static final int ERROR_UNKNOWN = 8003;
	// 同步频道多卡插件
	public static final int SYNC_CHANNEL_HAVE_TWOSIM_PLUGIN = 10008;
	// app 加密密钥
	public static String __key__ = "YOUR_APP_SIGN_KEY";
	public static StringEntity entity = null;

	/**
	 * Created lazily by getInstance and then kept, so the Context given on the first call is the
	 * one every later request uses for preferences, the certificate asset and the version lookup.
	 */
	private static AsynHttpClient sAsynHttpClient;

	/**
	 * Static, but assigned in the constructor. The senders execute their posts through this one
	 * client, which carries the 20-second connect and read timeouts set there.
	 */
	private static HttpClient sHttpclient;
	/**
	 * Read by the inner senders for the preference holding the signing secret, the certificate
	 * asset and the package version name.
	 */
	private Context mContext;
	/**
	 * Queried by isConnected before any request is queued.
	 */
	private ConnectivityManager mCm;
	/**
	 * Receives the requests of every exec method except execCRMHttp. The requestType stored on the
	 * CcMsgStructure, not the method that posted it, decides which base host it reaches.
	 */
	private CcMsgSender mPostSender;
	private TalkMsgSender mTalkSender;
	private UserMsgSender mUserSender;
	private EventMsgSender mEventSender;
	private HttpsMsgSender mHttpsSender;
	/**
	 * Target of execCRMHttp only. It ignores requestType and always uses the CRM base host.
	 */
	private CRMMsgSender mCRMSender;

	public static final String DEFAULT_PAGE_SIZE = "25";

	/**
	 * Base hosts end without a slash because the senders append an API path that starts with '/'.
	 * For example, this base plus API_GROUP_GETLIST gives the main host followed by
	 * /api/group/list. host() may replace the scheme and authority at send time.
	 */
	public static final String HTTP_API_CLIENT = "http://iteam.teamapp.example";
	public static final String HTTP_CONTACT_US = "http://app.teamapp.example/app/contact";
	public static final String HTTP_OPERATION_HELP = "http://app.teamapp.example/app/help";
	public static final String HTTP_AGREEMENT = "http://app.teamapp.example/app/agreement";
	/**
	 * Base used only by HttpsMsgSender; host() is applied to it the same way as to the plain-HTTP
	 * bases.
	 */
	public static final String HTTPS_API_USER_CLIENT = "https://iuser.teamapp.example";
	public static final String HTTP_TEAM_DOWNLOAD = "http://teamapp.example/download";
	/**
	 * Base for requestType 2 in CcMsgSender, and for UserMsgSender whenever the message type is
	 * anything other than 1.
	 */
	public static final String HTTP_API_USER_CLIENT = "http://user.teamapp.example";
	/**
	 * Base for CRMMsgSender. Unlike the other bases it names a port, and host() drops that port
	 * along with the host when the iteam.server property is set, because no path follows the
	 * authority.
	 */
	public static final String HTTP_API_CRM_CLIENT = "http://192.168.1.120:6100";
	/**
	 * Base for requestType 4 in CcMsgSender and the only base TalkMsgSender uses.
	 */
	public static final String HTTP_API_TALK_CLIENT = "http://moments.teamapp.example";
	/**
	 * Base for requestType 5, which CcMsgSender never signs, and for UserMsgSender when the
	 * message type is 1.
	 */
	public static final String HTTP_API_RONG_CHAT_CLIENT = "http://chat.teamapp.example";
	/**
	 * Base for requestType 3 in CcMsgSender and the only base EventMsgSender uses.
	 */
	public static final String HTTP_API_EVENT_CLIENT = "http://event.teamapp.example";
	/**
	 * None of the help-page addresses pass through host() in this class, so the iteam.server
	 * override does not redirect them.
	 */
	public static final String HTTP_HELP_CALENDAR = "http://m.teamapp.example/help/calendar.html";
	public static final String HTTP_HELP_CONTACT = "http://m.teamapp.example/help/contact.html";
	public static final String HTTP_HELP_EVENT = "http://m.teamapp.example/help/event.html";
	public static final String HTTP_HELP_FRIEND = "http://m.teamapp.example/help/friend.html";
	public static final String HTTP_HELP_TAG_TIP = "http://m.teamapp.example/help/tag_tip.html";
	public static final String HTTP_HELP_DRAFTS = "http://m.teamapp.example/help/drafts.html";
	public static final String HTTP_HELP_NEW_TEAM = "http://m.teamapp.example/help/new_team.html";
	public static final String HTTP_HELP_VOTE = "http://m.teamapp.example/help/vote.html";
	public static final String HTTP_HELP_TEAM_MANAGE = "http://m.teamapp.example/help/team_manage.html";
	public static final String HTTP_HELP_METTING = "http://m.teamapp.example/help/metting.html";
	public static final String HTTP_HELP_ATTENDANCE = "http://m.teamapp.example/help/attendance.html";
	public static final String HTTP_HELP_APP_ATTENDANCE = "http://m.teamapp.example/app/attendance.html";
	public static final String HTTP_HELP_CALENDAR_TABLE = "http://m.teamapp.example/help/calendar_table.html";
	public static final String HTTP_HELP_ANNOUNCEMENT = "http://m.teamapp.example/help/announcement.html";
	public static final String HTTP_HELP_WORK = "http://m.teamapp.example/help/work.html";
	public static final String HTTP_HELP_ACTION = "http://m.teamapp.example/help/action.html ";
	public static final String HTTP_HELP_APPROVAL = "http://m.teamapp.example/help/approval.html";
	public static final String HTTP_HELP_APPROVAL_ADMIN = "http://m.teamapp.example/help/approval_admin.html";
	//工作周报
	public static final String HTTP_HELP_APP_WEEKLY_TIP = " http://m.teamapp.example/help/weekly_tip.html";
	public static final String HTTP_HELP_APP_WEEKLY_MAN = "http://m.teamapp.example/help/weekly_man.html";
	public static final String HTTP_HELP_APP_WEEKLY_TEMPLATE = "http://m.teamapp.example/help/weekly_template.html";

	// 系统
	public static final String API_SYSTEM_MSG = "/api/system/msg";
	/**
	 * API paths are appended to a base host that the exec method chooses, not the path. In
	 * CcMsgSender the same path string is also part of the signed message, so changing a path
	 * changes the signature computed for it.
	 */
	public static final String API_SYSTEM_LIST = "/api/system/list";
	public static final String API_APP_VERSION = "/api/app/version";
	public static final String API_APP_OUT = "/api/app/out";
	public static final String API_APP_IN = "/api/app/in";
	public static final String API_APP_ANDROID_PUSH = "/api/app/android_push";

	// 用户单
	public static final String API_USER_LOGIN = "/api/user/login";
	public static final String API_USER_UPGRADE = "/api/user/upgrade";
	public static final String API_USER_FORGETPASS = "/api/user/forget_pass";
	public static final String API_USER_RESETPASS = "/api/user/reset_pass";
	public static final String API_USER_REGIST = "/api/user/register";
	public static final String API_USER_MYNAMECARD = "/api/user/mynamecard";
	public static final String API_USER_STATUS = "/api/user/status";
	public static final String API_USER_IMAGE = "/api/user/image";
	public static final String API_USER_LOGOUT = "/api/user/logout";
	public static final String API_USER_SYNC_CONTACYS = "/api/user/sync_contacts";
	public static final String API_USER_SEND_CODE = "/api/user/send_code";
	public static final String API_USER_SEND_CODE_PASSWORD = "/api/user/send_code_password";
	public static final String API_USER_SYNC_MESSAGE = "/api/user/sync";
	public static final String API_USER_FEED = "/api/user/feed";
	public static final String API_USER_VIP = "/api/user/vip";
	public static final String API_USER_GOON = "/api/user/goon";
	// 身份
	public static final String API_AUTH_ACCESS = "/api/auth/access";
	public static final String API_AUTH_DETAIL = "/api/auth/detail";
	public static final String API_AUTH_SHIELD = "/api/auth/shield";
	public static final String API_PERMISSION_GROUP_LIST = "/api/permission/group_list";
	public static final String API_PERMISSION_UPGRADE_CODE = "/api/permission/upgrade_code";
	public static final String API_PERMISSION_GROUP_INFO = "/api/permission/group_info";
	// 联系人
	public static final String API_CONTACT_ADDLIST = "/api/contact/addlist";
	public static final String API_CONTACT_GETLIST = "/api/contact/getlist";
	public static final String API_CONTACT_UPDATE = "/api/contact/update";
	public static final String API_CONTACT_GET = "/api/contact/get";
	public static final String API_CONTACT_REMOVE = "/api/contact/remove";
	public static final String API_CONTACT_INVITE = "/api/contact/invite";
	public static final String API_CONTACT_NAMECARDS = "/api/contact/namecards";
	public static final String API_CONTACT_DIALCOUNT = "/api/contact/dialcount";
	public static final String API_CONTACT_SCANING = "/api/contact/add_by_scaning";

	// 拼音搜索
	public static final String API_PYS = "/api/pys";
	// 聊天服务器用户身份验证
	public static final String API_RONG_CHAT_TOKEN = "/user/token";
	/**
	 * Paths for the chat base, without the /api prefix. Sent with execRongHttp (requestType 5),
	 * they are posted without sign, timestamp or version fields.
	 */
	public static final String API_RONG_CHAT_USER_INFO = "/user/info";

	// 群组
	public static final String API_GROUP_GETLIST = "/api/group/list";
	public static final String API_GROUP_ADD = "/api/group/add";
	public static final String API_GROUP_UPDATE = "/api/group/update";
	public static final String API_GROUP_REMOVE = "/api/group/remove";
	public static final String API_GROUP_DELUSERS = "/api/group/delusers";
	public static final String API_GROUP_GET = "/api/group/get";
	public static final String API_GROUP_ADD_MANAGER = "/api/group/add_manager";
	public static final String API_GROUP_REMOVE_MANAGER = "/api/group/remove_manager";

	// 群聊
	public static final String API_CHATGROUP_CREATE = "/api/chatgroup/create";
	public static final String API_CHATGROUP_CREATE_SINGLE = "/api/chatgroup/create_single";
	public static final String API_CHATGROUP_INFO = "/api/chatgroup/info";
	public static final String API_CHATGROUP_ADDMEMBER = "/api/chatgroup/add_member";
	/**
	 * Its path is under /api/chatmember, not /api/chatgroup like its neighbours.
	 */
	public static final String API_CHATGROUP_REMOVE_MEMBER = "/api/chatmember/remove";
	public static final String API_CHATGROUP_UPDATE = "/api/chatgroup/update";
	public static final String API_CHATGROUP_EXIT = "/api/chatgroup/exit";
	public static final String API_CHATGROUP_LIST = "/api/chatgroup/list";
	// 聊天
	public static final String API_MSG_CHAT_SEND = "/api/msg/sendg";
	public static final String API_MSG_CHAT_GETMSG = "/api/msg/get";
	public static final String API_MSG_CHATMSG_GETHISTORY = "/api/msg/get_history";
	public static final String API_MSG_EVENT_GETMSG = "/api/msg/get_event";

	// 日历
	public static final String API_EVENT_CALENDAR_ADD = "/api/event/calendar/add";
	public static final String API_EVENT_CALENDAR_STATUS = "/api/event/calendar/status";
	public static final String API_EVENT_CALENDAR_LIST = "/api/event/calendar/list";
	public static final String API_EVENT_CALENDAR_DEL = "/api/event/calendar/del";
	public static final String API_EVENT_CALENDAR_DONE = "/api/event/calendar/done";
	public static final String API_EVENT_CALENDAR_UPDATE = "/api/event/calendar/update";
	public static final String API_EVENT_CALENDAR_GET = "/api/event/calendar/get";
	public static final String API_EVENT_CALENDAR_ADD_METTING = "/api/event/calendar/add_meeting";
	public static final String API_EVENT_CALENDAR_ADD_MANAGERS = "/api/event/calendar/add_managers";
	public static final String API_EVENT_CALENDAR_GET_MANAGERS = "/api/event/calendar/get_managers";
	public static final String API_EVENT_CALENDAR_DEL_MANAGERS = "/api/event/calendar/del_manager";
	public static final String API_EVENT_CALENDAR_GET_CALENDAR_USER = "/api/event/calendar/get_all_calendar_user";

	// 考勤 new
	public static final String API_EVENT_ATTENDANCE_NEW = "/api/v2/event/attendance/new";
	/**
	 * Attendance paths mix versioned prefixes (/api/v2, /api/v3) with unversioned ones, and
	 * several sit under /api/event/elastic. Each constant holds its exact path, so build requests
	 * from the constant rather than from a pattern.
	 */
	public static final String API_EVENT_ATTENDANCE_UPDATE = "/api/v2/event/attendance/update";
	public static final String API_EVENT_ATTENDANCE_DEL = "/api/event/attendance/del";
	public static final String API_EVENT_ATTENDANCE_MEMBER_LIST = "/api/event/attendance/member_list";
	public static final String API_EVENT_ATTENDANCE_DEL_CLOCK = "/api/event/elastic/del_clock";
	public static final String API_EVENT_ATTENDANCE_NEW_SUB = "/api/event/elastic/new";
	public static final String API_EVENT_ATTENDANCE_UPDATE_SUB = "/api/event/elastic/update";
	public static final String API_EVENT_ATTENDANCE_ELASTIC_SET = "/api/event/elastic/set";
	public static final String API_EVENT_ATTENDANCE_ELASTIC_LIST = "/api/event/elastic/list";
	public static final String API_EVENT_ATTENDANCE_ELASTIC_ME = "/api/event/elastic/me";
	public static final String API_EVENT_ATTENDANCE_SET_MEMBER_DEVIATION = "/api/event/attendance/set_member_deviation";
	public static final String API_EVENT_ATTENDANCE_MY_DEVICES = "/api/event/attendance/my_devices";
	public static final String API_EVENT_ATTENDANCE_DEVICES_STATUS = "/api/event/attendance/devices_status";
	public static final String API_EVENT_ATTENDANCE_SWITCH_SET_DEVICES = "/api/event/attendance/switch_set_device";
	public static final String API_EVENT_ATTENDANCE_NEW_CLOCK = "/api/event/elastic/new_clock";
	public static final String API_EVENT_ATTENDANCE_UPDATE_CLOCK = "/api/event/elastic/update_clock";
	public static final String API_EVENT_ATTENDANCE_TOTAL_RANKING = "/api/event/attendance/total_ranking";
	public static final String API_EVENT_ATTENDANCE_RANKING = "/api/event/attendance/ranking";
	public static final String API_EVENT_ATTENDANCE_FIX = "/api/event/attendance/fix";
	public static final String API_EVENT_ATTENDANCE_NOTIFICATION = "/api/event/attendance/notification";
	public static final String API_EVENT_APPROVAL_CALENDAR = "/api/event/attendance/approval_calendar";
	public static final String API_EVENT_ATTENDANCE_SET_DEFAULT_DEVICES = "/api/event/attendance/set_default_devices";
	public static final String API_EVENT_ATTENDANCE_GROUP_DEVICES = "/api/event/attendance/group_devices";
	public static final String API_EVENT_ATTENDANCE_INSERT_NEW_DEFAULT_DEVICES = "/api/event/attendance/insert_new_default_devices";
	public static final String API_REMOVE_ATTENDANCE_MEMBER = "/api/v3/event/attendance/remove_member";
	public static final String API_EVENT_ATTENDANCE_GET_EXCEPTION_DEVICE = "/api/event/attendance/get_exception_device";
	public static final String API_EVENT_ATTENDANCE_FACE = "/api/v3/event/attendance/face";
	public static final String API_EVENT_ATTENDANCE_ANALYSIS = "/api/v3/event/attendance/analysis";
	public static final String API_EVENT_ATTENDANCE_LIST = "/api/v3/event/attendance/list";
	public static final String API_EVENT_ATTENDANCE_DO = "/api/v3/event/attendance/do";
	
	public static final String API_EVENT_ATTENDANCE_USER_STATISTICS = "/api/v3/event/attendance/user_statistics";
	
	// 审批new
	public static final String API_EVENT_APPROVAL_NEW = "/api/v2/event/approval/new";
	public static final String API_EVENT_APPROVAL_LIST = "/api/event/approval/list";
	public static final String API_EVENT_APPROVAL_TODO = "/api/event/approval/todo";
	public static final String API_EVENT_APPROVAL_DEL = "/api/event/approval/del";
	public static final String API_EVENT_APPROVAL_ATTEN_STATE = "/api/v2/event/approval/atten_state";
	public static final String API_EVENT_APPROVAL_DETAIL = "/api/event/approval/detail";
	public static final String API_EVENT_APPROVAL_CANCEL = "/api/v2/event/approval/cancel";
	public static final String API_EVENT_APPROVAL_ACTION = "/api/v2/event/approval/action";
	/**
	 * Despite the KEY_ prefix, this and the next constant hold API paths, not form-field names.
	 */
	public static final String KEY_APPROVAL_MY_GROUPS = "/api/event/approval/my_groups";
	public static final String KEY_APPROVAL_MAMAGER_REMOVE = "/api/group/remove_approval_manager";

	
	public static final String API_APPROVAL_MAMAGER_ADD = "/api/group/add_approval_manager";
	public static final String API_APPROVAL_MAMAGER_LIST = "/api/group/approval_manager_list";

	
	
	
	// friend
	public static final String API_CONTACTS_BY_TAG = "/api/tags/contacts_by_tag";
	public static final String API_TAGS_DELETE = "/api/tags/delete";
	public static final String API_TAGS_UPDATE = "/api/tags/update";
	public static final String API_TAGS_ADD = "/api/tags/add";
	public static final String API_TAGS_SET = "/api/tags/set";
	public static final String API_TAGS_GET = "/api/tags/get";

	// 事件
	public static final String API_EVENT_LIST_V3 = "/api/event/list_v3";
	public static final String API_EVENT_LIST_V2 = "/api/event/list_v2";
	public static final String API_EVENT_LIST = "/api/event/list";
	public static final String API_EVENT_GET = "/api/event/get";
	public static final String API_EVENT_MEMBER = "/api/event/get_members";
	public static final String API_EVENT_LIST_BY_EVENTS = "/api/event/get_list_by_events";
	public static final String API_EVENT_REMOVE = "/api/event/remove";
	public static final String API_EVENT_JOIN = "/api/event/join";
	public static final String API_EVENT_ADD_MEMBERS = "/api/event/add_members";
	public static final String API_EVENT_ADD = "/api/event/add";
	public static final String API_EVENT_REG = "/api/event/reg";
	public static final String API_EVENT_ADD_REG = "/api/event/add_reg";
	public static final String API_EVENT_ADD_VOTE = "/api/event/add_vote";
	public static final String API_EVENT_VOTE = "/api/event/vote";

	// 活动
	public static final String API_EVENT_GET_COMMENT = "/api/event/get_comments";
	public static final String API_EVENT_ADD_COMMENT = "/api/event/add_comment";
	public static final String API_EVENT_ADD_ACTIVE = "/api/event/add_active";

	// 模板
	public static final String API_EVENT_MAKE_TEMPLATES = "/api/event/make_templates";
	public static final String API_EVENT_GET_TEMPLATES = "/api/event/get_templates";
	public static final String API_EVENT_DELETE_TEMPLATES = "/api/event/del_templates";

	// 提交实习工作周报
	public static final String API_EVENT_WEEKLY_NEW = "/api/event/weekly/new";

	// 查看实习工作周报
	public static final String API_EVENT_WEEKLY_SELF = "/api/event/weekly/self";

	// 实习工作周报列表
	public static final String API_EVENT_WEEKLY_LIST = "/api/event/weekly/list";

	// 获取周报----列表日期
	public static final String API_EVENT_WEEKLY_LIST_WEEK = "/api/event/weekly/list_week";

	// 获取周报详情
	public static final String API_EVENT_WEEKLY_DETAIL = "/api/event/weekly/detail";
	// 编辑周报
	public static final String API_EVENT_WEEKLY_EDIT = "/api/event/weekly/edit";
	// 删除周报
	public static final String API_EVENT_WEEKLY_DELETE = "/api/event/weekly/delete";

	public static final String API_EVENT_WEEKLY_TEMPLATE_ADD = "/api/event/weekly/template_add";
	// 删除新周报模板
	public static final String API_EVENT_WEEKLY_TEMPLATE_DEL = "/api/event/weekly/template_del";
	// 编辑新周报模板
	public static final String API_EVENT_WEEKLY_TEMPLATE_UPDATE = "/api/event/weekly/template_update";
	// 新周报模板设为默认
	public static final String API_EVENT_WEEKLY_TEMPLATE_SET_DEFAULT = "/api/event/weekly/template_set_default";
	// 获取所有模板
	public static final String API_EVENT_WEEKLY_TEMPLATE_LIST = "/api/event/weekly/template_list";
	public static final String API_EVENT_WEEKLY_ALERT = "/api/event/weekly/alert";
	public static final String API_EVENT_WEEKLY_MY_GROUPS = "/api/event/weekly/my_groups";
	public static final String API_EVENT_WEEKLY_UNREAD_MSG = "/api/event/weekly/unread_msg";
	// 新周报群主设置
	public static final String API_EVENT_WEEKLY_PERMISSION_USER_ADD = "/api/event/weekly/permission_user_add";
	public static final String API_EVENT_WEEKLY_PERMISSION_USER_LIST = "/api/event/weekly/permission_user_list";
	// 工作周报，群主删除管理人员
	public static final String API_EVENT_WEEKLY_PERMISSION_USER_DEL = "/api/event/weekly/permission_user_del";
	//工作周报，添加周报评论
	public static final String API_EVENT_WEEKLY_COMMENT="/api/event/weekly/comment";
	
	// 活动列表
	public static final String API_MSG_EVENT_GET_NEW_EVENT = "/api/msg/get_new_event";

	public static final String API_EVENT_LEGWORK_DO = "/api/event/legwork/do";

	// 云工作台——外勤列表
	public static final String API_EVENT_LEGWORK_LIST = "/api/event/legwork/list";
	// 云工作台——记工时——列表
	public static final String API_SALARY_LIST = "/api/event/salary/list";

	// 工作台薪资测算
	public static final String API_SALARY_SAVE = "/api/event/salary/save";

	// 工资设置列表
	public static final String API_SALARY_MY_GROUPS = "/api/event/salary/my_groups";
	// 获取群薪资列表信息
	public static final String API_SALARY_LIST_ALL = "/api/event/salary/list_all";

	// 设置群工资规则
	public static final String API_SALARY_SET_RULE = "/api/event/salary/set_rule";

	// 获取群工资规则
	public static final String API_SALARY_GET_RULE = "/api/event/salary/get_rule";

	// 设置成员工资信息
	public static final String API_SALARY_SET_SALARY = "/api/event/salary/set_salary";
	// 获取成员工资信息
	public static final String API_SALARY_GET_SALARY = "/api/event/salary/get_salary";
	// 成员考勤编辑列表
	public static final String API_SALARY_GET_ATTENDANCE_LIST = "/api/event/salary/attendance_list";
	// 删除薪资
	public static final String API_SALARY_DELETE = "/api/event/salary/delete";
	public static final String API_SALARY_GET_WXYJ = "/api/event/salary/wxyj_list";
	public static final String API_SALARY_SET_WXYJ_PC = "/api/event/salary/set_wxyj_pc";
	
	public static final String API_SALARY_SET_WXYJ_BASE = "/api/event/salary/set_wxyj_base";
	// 设置增减 的自定义字段
	public static final String API_SALARY_SET_SALARY_FIELDS = "/api/event/salary/set_salary_fields";

	// 设置个税起征点
		public static final String API_SALARY_SET_GROUP_TAX = "/api/event/salary/set_group_tax";
	
		
		
	// 问答列表
	public static final String API_TALK_LIST = "/api/talk/list";
	// 获取参加问答的好友信息
	public static final String API_TALK_SELF = "/api/talk/self";
	// 计算会话消息条数
	public static final String API_TALK_NEW_MSG_COUNT = "/api/talk/new_msg_count";
	// 添加问答
	public static final String API_TALK_ADD = "/api/talk/add";
	// 问答详情
	public static final String API_TALK_DETAIL = "/api/talk/detail";
	// 删除问答
	public static final String API_TALK_DEL = "/api/talk/del";
	// 删除回复
	public static final String API_TALK_DEL_REPLY = "/api/talk/del_reply";
	// 获取会话列表
	public static final String API_TALK_MSG = "/api/talk/msg";
	public static final String API_TALK_NEW = "/api/talk/new";
	// 回复问答 talk_id 评论人 。 tal_id 回复谁 reply_txt 回复内容
	public static final String API_TALK_REPLY = "/api/talk/reply";
	public static final String API_TALK_GET_TALK_TOKEN = "/api/talk/get_talk_token";
	public static final String API_TALK_LIKE = "/api/talk/like";
	public static final String API_TALK_ADD_COMMENT = "/api/talk/add_comment";

	public static final String API_QN_GET_US_TOKEN = "/api/qn/get_us_token";

	public static final String API_QN_GET_EVENT_TOKEN = "/api/qn/get_event_token";
	// 获取群上传凭证
	public static final String API_QN_GET_GROUP_TOKEN = "/api/qn/get_group_token";
	// 获取聊天凭证
	public static final String API_QN_GET_CHAT_TOKEN = "/api/qn/get_chat_token";
	
	public static final String API_TALK_PREVIEW="/api/talk/preview";

	// 客户
	public static final String API_CRM_CLIENT_CREATE = "/api/crm/client/create";
	/**
	 * CRM paths are meant for execCRMHttp, and CRMMsgSender adds no sign, timestamp or version
	 * fields to them.
	 */
	public static final String API_CRM_CLIENT_CONVERT = "/api/crm/client/convert";
	// 商机
	public static final String API_CRM_CHANCE_LIST = "/api/crm/chance/list";
	public static final String API_CRM_CHANCE_DETAIL = "/api/crm/chance/detail";
	public static final String API_CRM_CHANCE_COMMENT = "/api/crm/chance/comment";
	public static final String API_CRM_CHANCE_CONVERT = "/api/crm/chance/convert";
	public static final String API_CRM_CHANCE_TRANSFER = "/api/crm/chance/transfer";
	public static final String API_CRM_CHANCE_UPDATE = "/api/crm/chance/update";
	// 客户公海
	public static final String API_CRM_PUBLIC_LIST = "/api/crm/public/list";
	public static final String API_CRM_PUBLIC_CREATE = "/api/crm/public/create";
	public static final String API_CRM_PUBLIC_DEL = "/api/crm/public/del";

	// 客户
	public static final String API_CRM_BASE_DETAIL = "/api/crm/base/detail";
	public static final String API_CRM_BASE_COMMENT = "/api/crm/base/comment";
	public static final String API_CRM_BASE_EDIT = "/api/crm/base/edit";
	public static final String API_CRM_BASE_GET_QN_TOKEN = "/api/crm/base/get_qn_token";
	// 请求参数对应
	public static final String KEY_SID = "api_key";
	/**
	 * CcMsgSender adds neither of these two fields itself. It reads LocalLogin's mSid only to
	 * build the signature key and message, so any sid field in a request comes from the caller's
	 * mParams.
	 */
	public static final String KEY_SID_OLD = "sid";

	public static final String KEY_SET_USER_ID = "set_user_id";

	/**
	 * Field names are sent exactly as written, and several constants share one value. Two such
	 * constants placed in one request produce two fields with the same name.
	 */
	public static final String KEY_USER_NAME = "user_name";
	public static final String KEY_PASS = "password";

	public static final String KEY_IS_CREATOR = "is_creator";

	public static final String KEY_GID = "gid";

	public static final String KEY_GROUP_SALARY = "group_salary";
	public static final String KEY_EVENT_ID = "event_id";
	public static final String KEY_SET_UID = "set_uid";

	public static final String KEY_ATTENDANCE_UID = "attendance_uid";
	public static final String KEY_EVENT_TIME = "event_time";
	public static final String KEY_NEW_START_DATETIME = "new_start_datetime";
	public static final String KEY_OLD_START_DATETIME = "old_start_datetime";
	public static final String KEY_CTIME = "ctime";
	public static final String KEY_STATEMENT_DATE = "statement_date";
	public static final String KEY_USER_ID = "user_id";
	public static final String KEY_DATE = "date";
	public static final String KEY_APPROCAL_ID = "approval_id";
	public static final String KEY_DEL_USER_ID = "del_user_id";

	public static final String KEY_APPROVE_ADMIN = "approve_admin";
	public static final String KEY_FORM_ID = "form_id";

	public static final String KEY_TYPE = "type";
	public static final String KEY_FORM_TYPE = "form_type";
	public static final String KEY_ATTENDANCES = "attendances";
	/**
	 * Same value as KEY_USER_ID; both produce the field user_id.
	 */
	public static final String KEY_NEW_USEID = "user_id";
	public static final String KEY_EVENT_TYPE = "event_type";
	public static final String KEY_ATTENDANCE_ID = "attendance_id";
	public static final String KEY_ATTENDANCE_TYPE = "attendance_type";
	public static final String KEY_TALK_USER_ID = "talk_user_id";
	public static final String KEY_AT_ID = "at_id";
	public static final String KEY_KEY = "key";
	public static final String KEY_MONTH = "month";
	public static final String KEY_EVENT_NAME = "event_templ_name";
	public static final String KEY_ALERT_DATETIME = "alert_datetime";
	public static final String KEY_EVENT_TITLE = "event_title";
	public static final String KEY_EVENT_CONTENT = "event_content";
	public static final String KEY_KEY_COUNT = "key_count";
	public static final String KEY_ACTIVE_TIME = "active_time";
	public static final String KEY_TEXT = "text";
	public static final String KEY_ID = "id";
	public static final String KEY_EVENT_ATTACHMENT = "attachment";
	public static final String KEY_IS_NEW = "is_new";
	public static final String KEY_TMP_EVENT_ID = "tmp_event_id";
	public static final String KEY_EVENT_TMP_ID = "event_tmp_id";

	public static final String KEY_NAME = "name";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_CONTACT_ID = "contact_id";
	public static final String KEY_CONTACT_IDS = "contact_ids";
	public static final String KEY_CONTACT_URL = "contact_url";
	public static final String KEY_CONTACT_NAME = "contact_name";
	public static final String KEY_CONTACT_PHONE = "contact_phone";
	public static final String KEY_CONTACT_COMPANY = "contact_company";
	public static final String KEY_CONTACT_WORK = "jobtitle";
	public static final String KEY_CONTACT_IMAGE = "contact_image";
	public static final String KEY_CONTACT_REMARKS = "contact_remarks";
	public static final String KEY_CONTACT_NAMECARD = "contact_namecard";
	/**
	 * Same value as KEY_CONTACT_NAMECARD.
	 */
	public static final String KEY_CONTACT_CLOUD_NAMECARD = "contact_namecard";
	public static final String KEY_TAG_NAME = "tag_name";
	public static final String KEY_TAG_PATH = "tag_path";
	public static final String KEY_WEEKLY_ID = "weekly_id";
	public static final String KEY_SUB_ID = "sub_id";
	public static final String KEY_CREATOR_UID = "creator_uid";

	public static final String KEY_CONTACT_LANDLINE = "contact_landline";
	public static final String KEY_CONTACT_JOB = "contact_job";
	public static final String KEY_CONTACT_DIALCOUNT = "contact_dialcount";
	public static final String KEY_CONTACT_PHONENUMBER = "contact_phoneNumber";
	public static final String KEY_CONTACT_EMAIL = "contact_email";
	public static final String KEY_KEYS = "keys";
	public static final String KEY_AVATAR = "avatar";
	public static final String KEY_CONTACT_COUNT = "contact_count";
	public static final String KEY_CONTACT_STATUS = "contact_status";
	public static final String KEY_CONTACT_STRUCTURE = "contact_structure";
	public static final String KEY_CONTACTS_LIST = "contacts_list";
	public static final String KEY_CONTACTS_NUM = "contacts_num";
	public static final String KEY_USER_IDS = "user_ids";
	public static final String KEY_PATH = "path";
	/**
	 * Matches the version field that CcMsgSender appends to signed requests. Its value is
	 * "android/" followed by getVersionName's result, or "android/?" when the package lookup
	 * fails.
	 */
	public static final String KEY_VERSION = "version";
	public static final String KEY_IS_CLEAR = "is_clear";
	public static final String KEY_USER_EMAIL = "email";
	public static final String KEY_USER_TYPE = "user_type";
	/**
	 * Matches the sign field that CcMsgSender appends. If a caller also puts it into a signed
	 * request, the form carries two sign fields.
	 */
	public static final String KEY_SIGN = "sign";
	public static final String KEY_USER_PHOTO = "file";
	public static final String KEY_USER_JOB = "job";
	public static final String KEY_USER_ADDRESS = "address";
	public static final String KEY_USER_LANDLINE = "landline";
	public static final String KEY_USER_COMPANY = "company";
	public static final String KEY_EVENT_INIT_TITLE = "init_title";
	public static final String KEY_PHONE = "phone_number";
	public static final String KEY_NEW_PHONE = "phone";

	public static final String KEY_OLD_PASSWORD = "raw_password";
	public static final String KEY_NEW_PASSWORD = "new_password";
	public static final String KEY_PHONE_PURVIEW = "phone_purview";

	public static final String KEY_EVENT_UIDS = "init_recv_uids";

	/**
	 * Same value as KEY_CONTENT and KEY_WEEK_CONTENT.
	 */
	public static final String KEY_EVENT_INIT_CONTENT = "content";

	public static final String KEY_ORDER_NUM = "order_num";
	public static final String KEY_CODE = "code";
	public static final String KEY_CC_DATA = "data";
	/**
	 * The response field every sender reads to judge success. CRMMsgSender reads it through this
	 * constant and the other senders through the literal "code". Only 0 together with HTTP 200
	 * counts as success.
	 */
	public static final String KEY_CC_CODE = "code";
	public static final String KEY_KEY_TYPE = "key_type";
	public static final String KEY_EVENT_CONTENTS = "event_contents";
	public static final String KEY_TAGS = "tags";
	public static final String KEY_EVENT_IDS = "event_ids";
	public static final String KEY_HAS_TAGS = "has_tags";

	public static final String KEY_CONTACT_USERS = "contact_users";
	public static final String KEY_FLAG = "flag";
	public static final String KEY_TAG_ID = "tag_id";
	public static final String KEY_CONTACT_TAGS = "contact_tags";
	public static final String KEY_HAS_TAG = "has_tag";
	public static final String KEY_CURRENT_CONTACT_ID = "current_contact_id";
	public static final String KEY_REMARK = "remark";
	public static final String KEY_MANAGERS = "managers";
	public static final String KEY_APPROCAL_TYPE = "approval_type";

	public static final String KEY_CONTACT_SHORT_TAGS = "short_tag_name";
	public static final String KEY_GROUP_ID = "group_id";
	public static final String KEY_GROUP_NAME = "group_name";
	public static final String KEY_GROUP_IMG = "group_img";
	public static final String KEY_GROUP_DESC = "group_desc";

	public static final String KEY_GROUP_TYPE = "group_type";
	public static final String KEY_MANAGER_CONTACT_ID = "manager_contact_id";
	public static final String KEY_GROUP_IDS = "group_ids";
	public static final String KEY_EVENT_IS_QRCODE = "is_qrcode";

	public static final String KEY_MEMBER_COUNT = "member_count";

	public static final String KEY_EVENT_VOTE_OPTION = "option";

	public static final String KEY_EVENT_VOTE_NUMBER = "max_choice_count";

	public static final String KEY_STATUS = "status";
	public static final String KEY_IS_OPEN = "is_open";
	public static final String KEY_HIDDEN = "hidden";

	public static final String KEY_EVENT_ADDRESS = "event_address";
	public static final String KEY_EVENT_START_TIME = "start_datetime";
	/**
	 * KEY_EVENT_DATE_TIME holds the same end_datetime value.
	 */
	public static final String KEY_END_DATETIME = "end_datetime";
	public static final String KEY_SORT = "sort";

	public static final String KEY_WEIBO = "weibo";
	public static final String KEY_RECV_USER_ID = "recv_user_id";

	/**
	 * Matches the timestamp field that CcMsgSender appends to signed requests. Its value is whole
	 * seconds since the epoch, the same number folded into the signed message.
	 */
	public static final String KEY_TIMESTAMP = "timestamp";

	public static final String KEY_REPLY_TXT = "reply_txt";
	public static final String KEY_REPLY_UID = "reply_uid";
	public static final String KEY_TALK_ID = "talk_id";
	public static final String KEY_AT_FORM_ID = "at_form_id";

	public static final String KEY_BOSS_UID = "boss_uid";
	public static final String KEY_STR_MONTH = "str_month";
	public static final String KEY_IS_ALL = "is_all";
	public static final String KEY_WORK_DATE = "work_date";
	/**
	 * Same value as KEY_MONTH.
	 */
	public static final String KEY_CALENDAR_DATE = "month";
	public static final String KEY_CALENDAR_STATE = "state";

	public static final String KEY_TALK_ABOUT_ID = "talk_about_id";
	public static final String KEY_UPDATE = "update";

	public static final String KEY_EVENT_DATE_TIME = "end_datetime";
	public static final String KEY_ATTENDANCE_CALENDARS = "attendance_calendars";

	public static final String KEY_WIFI = "wifi";
	public static final String KEY_WIFI_MAC = "wifi_mac";
	public static final String KEY_DEVICE_TYPE = "device_type";
	public static final String KEY_DEVICE_NO = "device_no";
	public static final String KEY_DEVICE_NUMBER = "device_number";

	public static final String KEY_SUB_ATTENDANCES = "sub_attendances";
	public static final String KEY_ATTACHMENT1 = "attachment_1";
	public static final String KEY_ATTACHMENT2 = "attachment_2";
	public static final String KEY_ATTACHMENT3 = "attachment_3";
	public static final String KEY_SUB_FORMS = "sub_forms";

	public static final String KEY_USER_EDIT_TYPE = "edit_type";
	public static final String KEY_EVENT_TEMP_NAME = "event_temp_name";
	public static final String KEY_SUB_FORM_ID = "sub_form_id";
	public static final String KEY_SUB_ATTENDANCE_ID = "sub_attendance_id";
	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_LONGITUDE = "longitude";
	/**
	 * Same value as KEY_USER_ADDRESS.
	 */
	public static final String KEY_ADDRESS = "address";
	public static final String KEY_SITE = "site";
	public static final String KEY_KEY_START_LOCATION = "key_startLocation";
	public static final String KEY_SUB_NAME = "sub_name";
	public static final String KEY_SEX = "sex";

	public static final String KEY_START_WORK_TIME = "start_work_time";
	public static final String KEY_END_WORK_TIME = "end_work_time";

	/**
	 * Unlike the string constants around them, these two are values (0 and 1), not field names.
	 */
	public static final int KEY_TYPE_CONTACT_NAME = 0;
	public static final int KEY_TYPE_CONTACT_REMARKS = 1;

	public static final String KEY_STRUCTURE_GROUP_ID = "group_id";
	public static final String KEY_STRUCTURE_ID = "id";
	public static final String KEY_STRUCTURE_NAME = "name";
	public static final String KEY_STRUCTURE_PATH = "path";
	public static final String KEY_STRUCTURE_CHILD_COUNT = "child_count";
	public static final String KEY_STRUCTURE_CONTACT_COUNT = "contact_count";
	public static final String KEY_STRUCTURE_PID = "pid";

	public static final String KEY_RONG_TOKEN = "rong_token";
	public static final String KEY_PAGEINDEX = "pageindex";
	public static final String KEY_PAGESIZE = "pagesize";

	public static final String KEY_USER_PHONE = "user_phone";

	public static final String KEY_NOON_START_TIME = "noon_start_time";
	public static final String KEY_NOON_END_TIME = "noon_end_time";

	public static final String KEY_CHANCE_ID = "chance_id";
	public static final String KEY_CHANCE_NAME = "chance_name";

	public static final String KEY_CLIENT_NAME = "client_name";
	public static final String KEY_CHANCE_TYPE = "chance_type";
	public static final String KEY_CHANCE_SOURCE = "chance_source";
	public static final String KEY_MARKET_AMOUNT = "market_amount";
	public static final String KEY_MARKET_STAGE = "market_stage";
	public static final String KEY_CLUE_ID = "clue_id";
	public static final String KEY_FAX = "fax";

	public static final String KEY_CHAT_GROUP_ID = "chat_group_id";
	public static final String KEY_IDS = "ids";

	public static final String KEY_CHAT_GROUP_NAME = "chat_group_name";

	public static final String KEY_MSG_IDS = "mids";

	public static final String KEY_CHAT_GROUP_IMG = "chat_group_img";

	public static final String KEY_CLIENT_LEVEL = "client_level";

	public static final String KEY_CALENDAR = "calendar";
	public static final String KEY_CALENDAR_DONE = "done";

	public static final String KEY_CALENDAR_DAY = "day";
	public static final String KEY_CALENDAR_STATUS = "status";

	public static final String KEY_CALENDAR_BOSS_UID = "boss_uid";

	public static final String KEY_WEEK_CONTENT = "content";
	public static final String KEY_WEEK_REVIEWERS = "reviewers";
	public static final String KEY_WEEK_TIME = "weekly_time";
	public static final String KEY_WEEKLY_YEAR = "weekly_year";
	public static final String KEY_WEEKLY_MONTH = "weekly_month";
	public static final String KEY_WEEK_FIELDS = "fields";
	public static final String KEY_WEEK_REVIEWER = "reviewer";
	public static final String KEY_MANAGER = "manager";
	public static final String KEY_WEEK_TEMPLATE_NAME = "template_name";
	public static final String KEY_WEEK_TEMPLATE_ID = "template_id";
	public static final String KEY_W_TYPE = "w_type";

	public static final String KEY_IS_NOTIFICATION = "is_notification";
	public static final String KEY_DEVICE_ID = "device_id";
	public static final String KEY_DEVICE_NAME = "device_name";

	public static final String KEY_START_DATETIME = "start_datetime";

	public static final String KEY_IS_MSG_NOTE = "is_msg_note";

	/**
	 * Same string as the preference key that CcMsgSender reads for the secret folded into every
	 * signature.
	 */
	public static final String KEY_SECURITY_KEY = "security_key";

	public static final String KEY_EVENT_ACTIVITE_TIME = "event_date";
	public static final String KEY_EVENT_ACTIVITE_ADDRESS = "event_address";
	public static final String KEY_EVENT_AUTHOR = "author";
	public static final String KEY_RANK = "rank";

	public static final String KEY_CREATE_TIME = "create_time";

	public static final String KEY_APPROVAL_ADDRESS = "approval_address";
	public static final String KEY_APPROVAL_START_PART = "approval_start_part";
	public static final String KEY_APPROVAL_START_TIME = "approval_start_time";
	public static final String KEY_APPROVAL_END_PART = "approval_end_part";
	public static final String KEY_APPROVAL_END_TIME = "approval_end_time";
	public static final String KEY_APPROVAL_REASON = "approval_reason";
	public static final String KEY_APPROVAL_GROUP_ID = "approval_group_id";
	public static final String KEY_APPROVAL_ATTEN_CALENDAR_ID = "approval_atten_calendar_id";
	public static final String KEY_APPROVAL_ATTEN_RECORD_ID = "approval_atten_record_id";
	public static final String KEY_APPROVAL_DATES = "approval_dates";
	public static final String KEY_APPROVAL_LEAVE_TYPE = "approval_leave_type";
	public static final String KEY_APPROVAL_HOUR = "approval_hour";
	public static final String KEY_APPROVAL_DAY = "approval_day";
	public static final String KEY_APPROVAL_CONTACT_ID = "approval_contact_id";

	public static final String KEY_APP_VERSION = "app_version";
	public static final String KEY_ATTENDANCE_FORM_ID = "attendance_form_id";
	public static final String KEY_CAL_ID = "cal_id";
	public static final String KEY_CLIENT_TYPE = "client_type";
	public static final String KEY_DELETE_CONTACT_ID = "del_contact_id";
	public static final String KEY_DEPARTMENT = "department";
	public static final String KEY_GRP = "grp";
	public static final String KEY_MEMBER_SALARY = "member_salary";
	public static final String KEY_OBJ_ID = "obj_id";
	public static final String KEY_RESULT_MSG = "msg";
	public static final String KEY_TELEPHONE = "telephone";
	public static final String KEY_TRADE = "trade";
	public static final String KEY_UPDATE_TIME = "update_time";
	public static final String KEY_VERIFY_CODE = "verify_code";
	public static final String KEY_WEEK_COUNT = "week_count";
	public static final String KEY_YEAR = "year";

	/**
	 * The field sent is "users", whatever the constant's name suggests.
	 */
	public static final String KEY_PHONES = "users";

	public static final String KEY_ORIGIN = "origin";
	public static final String KEY_DEST_USER_ID = "dest_user_id";

	public static final String KEY_RESULT = "result";

	public static final String KEY_SALARY_TAX = "salary_tax";
	
	/**
	 * Same value as KEY_WEEK_FIELDS.
	 */
	public static final String KEY_SALARY_FIELDS = "fields";

	/**
	 * 是否全勤
	 */
	public static final String KEY_IS_QUARTIC = "is_quartic";

	/**
	 * 午餐补贴
	 */
	public static final String KEY_MEAL_ALLOWANCE = "meal_allowance";
	/**
	 * 加班补贴
	 */
	public static final String KEY_OVERTIME_ALLOWANCE = "overtime_allowance";
	/**
	 * 出差补贴
	 */
	public static final String KEY_BUSINESS_ALLOWANCE = "business_allowance";
	/**
	 * 迟到扣款
	 */
	public static final String KEY_LATE_FINE = "late_fine";
	/**
	 * 缺勤扣款
	 */
	public static final String KEY_ABSENT_FINE = "absent_fine";
	/**
	 * 请假扣款
	 */
	public static final String KEY_LEAVE_FINE = "leave_fine";

	public static final String KEY_MEMBERS = "members";

	public static final String KEY_EVENT_MEMBERS = "recv_members";

	public static final String KEY_DEVIATION = "deviation";

	public static final String KEY_SET_TYPE = "set_type";

	/**
	 * 系统属性 iteam.server (如 "http://127.0.0.1:8080") 存在时, 用它替换服务器地址的 scheme 和 host;
	 * 没有时返回原地址.
	 */
	public static String host(String url) {
		// Worked example with the property set to S: for the CRM base, "://" is at index 4 and no
		// '/' follows index 7, so the result is just S and the port is dropped. For
		// HTTP_CONTACT_US, the first '/' after index 7 is at 26, giving S + "/app/contact". The
		// senders call this on a base before appending the API path, so the path always survives.
		String server = System.getProperty("iteam.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		// When "://" is absent, start is -1 and the search for the first path slash starts at
		// index 0, so a bare "/x" keeps all of "/x".
		int start = url.indexOf("://");
		int path = url.indexOf('/', start < 0 ? 0 : start + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}

	/**
	 * Runs only through getInstance. The thread is started before getLooper because getLooper
	 * blocks until the thread has made its Looper. Every Handler below is bound to that one
	 * Looper, so their handleMessage calls always run there, never on the caller's thread. This
	 * class never quits the thread.
	 */
	private AsynHttpClient(Context context) {
		mContext = context;
		mCm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		BasicHttpParams httpParams = new BasicHttpParams();

		// Both the connect timeout and the socket-read timeout are 20000 ms. A stalled request
		// holds the single sender thread up to these limits and delays everything queued behind
		// it.
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		// Replaced on each construction; getInstance constructs only while the singleton is still
		// null.
		sHttpclient = new DefaultHttpClient(httpParams);
		HandlerThread senderThread = new HandlerThread("AsyncHttpClient");
		senderThread.start();

		Looper looper = senderThread.getLooper();

		mPostSender = new CcMsgSender(looper);
		mTalkSender = new TalkMsgSender(looper);
		mUserSender = new UserMsgSender(looper);
		mEventSender = new EventMsgSender(looper);

		mHttpsSender = new HttpsMsgSender(looper);
		mCRMSender = new CRMMsgSender(looper);
	}

	/**
	 * Only the first call's context is stored, and later arguments are ignored. Every exec method
	 * is an instance method, so callers reach them through this.
	 */
	public static AsynHttpClient getInstance(Context context) {
		if (sAsynHttpClient == null) {
			sAsynHttpClient = new AsynHttpClient(context);
		}
		return sAsynHttpClient;
	}

	/**
	 * requestType 1 sends to the main API base and signs the request. The offline check runs on
	 * the caller's thread, so onError(ERROR_LOCAL, null) can fire before this method returns.
	 * Every other outcome arrives later, on the sender thread.
	 */
	public void execCcHttp(CcMsgStructure absMsg) {
		if (!isConnected()) {
			absMsg.onError(ERROR_LOCAL, null);
		} else {
			absMsg.requestType = 1;
			Message msg = mPostSender.obtainMessage();
			msg.obj = absMsg;
			msg.sendToTarget();
		}
	}

	/**
	 * requestType 2 goes to the user base. It is signed unless the message's own type is also 2.
	 * For example, type 2 gives an unsigned post, while type 200 gets sign, timestamp and version
	 * fields and also sets the CloudDialerActivity flag.
	 */
	public void execUserHttp(CcMsgStructure ccMsgStructure) {
		if (!isConnected()) {
			ccMsgStructure.onError(ERROR_LOCAL, null);
		} else {
			ccMsgStructure.requestType = 2;
			Message message = mPostSender.obtainMessage();
			message.obj = ccMsgStructure;
			message.sendToTarget();
		}
	}

	/*
	 * 日历 活动
	 */
	public void execEventHttp(CcMsgStructure ccMsgStructure) {
		// requestType 3 goes to the event base. It is always signed, because only requestType 5,
		// or requestType 2 with type 2, skips signing.
		if (!isConnected()) {
			ccMsgStructure.onError(ERROR_LOCAL, null);
		} else {
			ccMsgStructure.requestType = 3;
			Message message = mPostSender.obtainMessage();
			message.obj = ccMsgStructure;
			message.sendToTarget();
		}
	}

	/**
	 * requestType 4 goes to the talk base. The request is routed through mPostSender, so, unlike a
	 * TalkMsgSender post, it is signed.
	 */
	public void execTalkHttp(CcMsgStructure absMsg) {
		if (!isConnected()) {
			absMsg.onError(ERROR_LOCAL, null);
		} else {
			absMsg.requestType = 4;
			Message msg = mPostSender.obtainMessage();
			msg.obj = absMsg;
			msg.sendToTarget();
		}
	}

	/**
	 * requestType 5 goes to the chat base. CcMsgSender skips signing for this value whatever the
	 * message type is.
	 */
	public void execRongHttp(CcMsgStructure ccMsgStructure) {
		if (!isConnected()) {
			ccMsgStructure.onError(ERROR_LOCAL, null);
		} else {
			ccMsgStructure.requestType = 5;
			Message message = mPostSender.obtainMessage();
			message.obj = ccMsgStructure;
			message.sendToTarget();
		}
	}

	/*
	 * 群聊消息 (/api/msg/*): 与 /api/chatgroup/* 同在主服务器, 同样带 sid 并签名
	 */
	public void execChatHttp(CcMsgStructure ccMsgStructure) {
		// Uses the same requestType 1 as execCcHttp, so a request sent either way reaches the same
		// host with the same signing.
		if (!isConnected()) {
			ccMsgStructure.onError(ERROR_LOCAL, null);
		} else {
			ccMsgStructure.requestType = 1;
			Message message = mPostSender.obtainMessage();
			message.obj = ccMsgStructure;
			message.sendToTarget();
		}
	}

	/**
	 * Leaves requestType untouched because CRMMsgSender builds its URL from the CRM base alone and
	 * never signs. The offline rule is the same as in the other exec methods.
	 */
	public void execCRMHttp(CcMsgStructure absMsg) {
		if (!isConnected()) {
			absMsg.onError(ERROR_LOCAL, null);
		} else {
			Message msg = mCRMSender.obtainMessage();
			msg.obj = absMsg;
			msg.sendToTarget();
		}
	}

	/**
	 * Returns the manifest versionName, or "?" when the package cannot be found. A versionName
	 * that is itself null is returned as null.
	 */
	public static String getVersionName(Context context) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (packageInfo != null)
			return packageInfo.versionName;
		return "?";
	}

	/**
	 * Only the active network counts. With no active network, or one still connecting, the result
	 * is false and the caller gets ERROR_LOCAL.
	 */
	private boolean isConnected() {
		NetworkInfo networkInfo = mCm.getActiveNetworkInfo();
		if (networkInfo == null)
			return false;
		return networkInfo.isConnected();
	}

	/**
	 * Despite its name, this computes an HMAC-SHA256 keyed with key, not a plain digest. The
	 * 32-byte MAC is returned as 44 Base64 characters. Any failure, such as a rejected key or a
	 * missing algorithm, is printed and the empty initial value is returned. Each computed
	 * signature is also written to the debug log under the tag Signature.
	 */
	public static String SHA256(byte[] key,
			byte[] msg) {
		String Algor = "HmacSHA256";
		String sign = "";
		try {
			Mac mac = Mac.getInstance(Algor);
			SecretKeySpec secretKey = new SecretKeySpec(key, Algor);
			mac.init(secretKey);

			byte[] signBytes = mac.doFinal(msg);
			// 2 = no line wrap
			sign = Base64.encodeToString(signBytes, 2);
			Log.d("Signature", Base64.encodeToString(signBytes,
					2));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}

	/**
	 * Posts to the talk base without adding any signature fields. Its response handling is the
	 * same as CcMsgSender's. It is static because it needs nothing from the outer instance.
	 */
	static class TalkMsgSender extends Handler {

		public TalkMsgSender(Looper looper) {
			super(looper);
		}

		/**
		 * Runs on the shared sender thread. Every failure before a response exists (URI syntax,
		 * encoding, protocol or I/O) is only logged. That leaves resp null, so the caller sees
		 * ERROR_UNKNOWN with null JSON.
		 */
		public void handleMessage(Message message) {
			CcMsgStructure ccMsg = (CcMsgStructure) message.obj;
			HttpResponse resp = null;
			try {
				HttpPost httpPost = new HttpPost();
				httpPost
						.setURI(new URI(host(HTTP_API_TALK_CLIENT) + ccMsg.mApi));
				httpPost.setEntity(new UrlEncodedFormEntity(
						ccMsg.mParams, "UTF-8"));
				httpPost
						.setHeader(
								"User-Agent",
								String.format(
										"%s (Linux; Android %s; %s Build/%s)",
										"teamapp.example", Build.VERSION.RELEASE,
										Build.MANUFACTURER, Build.ID));
				// For message type 200, sets a static field on CloudDialerActivity to 102 before
				// the network call, so the field is set even when the request then fails.
				if (ccMsg.type == 200) {
					CloudDialerActivity.sCloudSearch = 102;
				}
				resp = sHttpclient.execute(httpPost);
			} catch (ClientProtocolException e) {
				Log.e(TAG,
						"CcMsgSender 1 ClientProtocolException: "
								+ e.toString());
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG,
						"CcMsgSender 1 UnsupportedEncodingException: "
								+ e.toString());
			} catch (IOException e) {
				Log.e(TAG,
						"CcMsgSender 1 IOException: "
								+ e.toString());
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}

			if (resp == null) {
				Log.e(TAG,
						"CcMsgSender HttpResponse is null, maybe no connection.");
				ccMsg.onError(ERROR_UNKNOWN, null);
			} else {
				boolean isRespOk = false;
				JSONObject respJson = null;
				// errorNum starts as ERROR_SERVER and is overwritten by the body's code. An
				// unreadable or non-JSON body therefore reports ERROR_SERVER with null JSON, and a
				// JSON body without a code reports ERROR_SERVER with the parsed object.
				int errorNum = ERROR_SERVER;
				try {
					String content = EntityUtils.toString(resp.getEntity(), "UTF-8");

					respJson = new JSONObject(content);
					// The code is read before the status is checked, so a non-200 reply still
					// passes the server's own code to onError. For example, status 500 with body
					// {"code":0} yields onError(0, json).
					errorNum = respJson.getInt("code");
					int statusCode = resp.getStatusLine().getStatusCode();
					isRespOk = false;
					if (statusCode == 200) {
						int code = errorNum;
						isRespOk = false;
						if (code == 0)
							isRespOk = true;
					}
				} catch (ParseException e) {
					Log.e(TAG,
							"CcMsgSender 2 ParseException: "
									+ e.toString());
				} catch (JSONException e) {
					Log.e(TAG,
							"CcMsgSender 2 JSONException: "
									+ e.toString());
				} catch (IOException e) {
					Log.e(TAG,
							"CcMsgSender 2 IOException: "
									+ e.toString());
				}
				// Exactly one callback runs per message, on the sender thread. Callers that touch
				// views must hand the result to their own UI thread.
				if (isRespOk)
					ccMsg.onReceive(respJson);
				else
					ccMsg.onError(errorNum, respJson);
			}
		}
	}

	/**
	 * Unsigned poster that picks its base by message type: type 1 goes to the chat base and any
	 * other type to the user base. The response flow matches TalkMsgSender's.
	 */
	static class UserMsgSender extends Handler {

		public UserMsgSender(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message message) {
			CcMsgStructure ccMsg = (CcMsgStructure) message.obj;
			HttpResponse resp = null;
			try {
				HttpPost httpPost = new HttpPost();

				// type 1 goes to the chat host
				if (ccMsg.type == 1) {
					httpPost.setURI(new URI(host(HTTP_API_RONG_CHAT_CLIENT)
							+ ccMsg.mApi));
				} else {
					httpPost.setURI(new URI(host(HTTP_API_USER_CLIENT)
							+ ccMsg.mApi));
				}

				httpPost.setEntity(new UrlEncodedFormEntity(
						ccMsg.mParams, "UTF-8"));
				httpPost
						.setHeader(
								"User-Agent",
								String.format(
										"%s (Linux; Android %s; %s Build/%s)",
										"teamapp.example", Build.VERSION.RELEASE,
										Build.MANUFACTURER, Build.ID));
				if (ccMsg.type == 200) {
					CloudDialerActivity.sCloudSearch = 102;
				}
				// Executed on the shared client, so it uses the same 20-second limits and queues
				// behind any request already running on this Looper.
				resp = sHttpclient.execute(httpPost);
			} catch (ClientProtocolException e) {
				Log.e(TAG,
						"CcMsgSender 1 ClientProtocolException: "
								+ e.toString());
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG,
						"CcMsgSender 1 UnsupportedEncodingException: "
								+ e.toString());
			} catch (IOException e) {
				Log.e(TAG,
						"CcMsgSender 1 IOException: "
								+ e.toString());
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}

			if (resp == null) {
				Log.e(TAG,
						"CcMsgSender HttpResponse is null, maybe no connection.");
				ccMsg.onError(ERROR_UNKNOWN, null);
			} else {
				boolean isRespOk = false;
				JSONObject respJson = null;
				int errorNum = ERROR_SERVER;
				try {

					String content = EntityUtils.toString(resp
							.getEntity(), "UTF-8");
					respJson = new JSONObject(content);
					errorNum = respJson.getInt("code");
					int statusCode = resp.getStatusLine().getStatusCode();
					isRespOk = false;
					if (statusCode == 200) {
						int code = errorNum;
						isRespOk = false;
						if (code == 0)
							isRespOk = true;
					}
				} catch (ParseException e) {
					Log.e(TAG,
							"CcMsgSender 2 ParseException: "
									+ e.toString());
				} catch (JSONException e) {
					Log.e(TAG,
							"CcMsgSender 2 JSONException: "
									+ e.toString());
				} catch (IOException e) {
					Log.e(TAG,
							"CcMsgSender 2 IOException: "
									+ e.toString());
				}
				if (isRespOk)
					ccMsg.onReceive(respJson);
				else
					ccMsg.onError(errorNum, respJson);
			}
		}
	}

	/**
	 * Unsigned post to the event base. Otherwise the same flow as TalkMsgSender: log send errors,
	 * then parse the code from the body.
	 */
	static class EventMsgSender extends Handler {

		public EventMsgSender(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message message) {
			CcMsgStructure ccMsg = (CcMsgStructure) message.obj;
			HttpResponse resp = null;
			try {
				HttpPost httpPost = new HttpPost();
				httpPost
						.setURI(new URI(host(HTTP_API_EVENT_CLIENT) + ccMsg.mApi));
				httpPost.setEntity(new UrlEncodedFormEntity(
						ccMsg.mParams, "UTF-8"));
				httpPost
						.setHeader(
								"User-Agent",
								String.format(
										"%s (Linux; Android %s; %s Build/%s)",
										"teamapp.example", Build.VERSION.RELEASE,
										Build.MANUFACTURER, Build.ID));
				if (ccMsg.type == 200) {
					CloudDialerActivity.sCloudSearch = 102;
				}
				resp = sHttpclient.execute(httpPost);
			} catch (ClientProtocolException e) {
				Log.e(TAG,
						"CcMsgSender 1 ClientProtocolException: "
								+ e.toString());
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG,
						"CcMsgSender 1 UnsupportedEncodingException: "
								+ e.toString());
			} catch (IOException e) {
				Log.e(TAG,
						"CcMsgSender 1 IOException: "
								+ e.toString());
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}

			if (resp == null) {
				Log.e(TAG,
						"CcMsgSender HttpResponse is null, maybe no connection.");
				ccMsg.onError(ERROR_UNKNOWN, null);
			} else {
				boolean isRespOk = false;
				JSONObject respJson = null;
				int errorNum = ERROR_SERVER;
				try {
					String content = EntityUtils.toString(resp.getEntity(), "UTF-8");
					respJson = new JSONObject(content);
					errorNum = respJson.getInt("code");
					int statusCode = resp.getStatusLine().getStatusCode();
					isRespOk = false;
					if (statusCode == 200) {
						int code = errorNum;
						isRespOk = false;
						if (code == 0)
							isRespOk = true;
					}
				} catch (ParseException e) {
					Log.e(TAG,
							"CcMsgSender 2 ParseException: "
									+ e.toString());
				} catch (JSONException e) {
					Log.e(TAG,
							"CcMsgSender 2 JSONException: "
									+ e.toString());
				} catch (IOException e) {
					Log.e(TAG,
							"CcMsgSender 2 IOException: "
									+ e.toString());
				}
				if (isRespOk)
					ccMsg.onReceive(respJson);
				else
					ccMsg.onError(errorNum, respJson);
			}
		}
	}

	/**
	 * Same contract as the other senders, written more compactly. Success needs status 200 and
	 * code 0 together, and any parsing failure leaves errcode at ERROR_SERVER.
	 */
	static class CRMMsgSender extends Handler {

		public CRMMsgSender(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message message) {
			CcMsgStructure ccMsg = (CcMsgStructure) message.obj;
			HttpResponse resp = null;
			try {
				HttpPost httpPost = new HttpPost();
				httpPost.setURI(new URI(host(HTTP_API_CRM_CLIENT) + ccMsg.mApi));
				httpPost.setEntity(new UrlEncodedFormEntity(ccMsg.mParams, "UTF-8"));
				httpPost.setHeader("User-Agent", String.format("%s (Linux; Android %s; %s Build/%s)",
						"teamapp.example", Build.VERSION.RELEASE, Build.MANUFACTURER, Build.ID));
				if (ccMsg.type == 200) {
					CloudDialerActivity.sCloudSearch = 102;
				}
				resp = sHttpclient.execute(httpPost);
			} catch (ClientProtocolException e) {
				Log.e(TAG, "CcMsgSender 1 ClientProtocolException: " + e.toString());
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "CcMsgSender 1 UnsupportedEncodingException: " + e.toString());
			} catch (IOException e) {
				Log.e(TAG, "CcMsgSender 1 IOException: " + e.toString());
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}

			if (resp == null) {
				Log.e(TAG, "CcMsgSender HttpResponse is null, maybe no connection.");
				ccMsg.onError(ERROR_UNKNOWN, null);
			} else {
				boolean success = false;
				JSONObject json = null;
				int errcode = ERROR_SERVER;
				try {
					String content = EntityUtils.toString(resp.getEntity(), "UTF-8");
					json = new JSONObject(content);
					// If getInt throws because code is missing or not numeric, success keeps its
					// false default, errcode stays ERROR_SERVER, and json holds the parsed body.
					errcode = json.getInt(KEY_CC_CODE);
					success = (resp.getStatusLine().getStatusCode() == 200
							&& errcode == 0);
				} catch (ParseException e) {
					Log.e(TAG, "CcMsgSender 2 ParseException: " + e.toString());
				} catch (JSONException e) {
					Log.e(TAG, "CcMsgSender 2 JSONException: " + e.toString());
				} catch (IOException e) {
					Log.e(TAG, "CcMsgSender 2 IOException: " + e.toString());
				}
				if (success) {
					ccMsg.onReceive(json);
				} else {
					ccMsg.onError(errcode, json);
				}
			}
		}
	}

	/**
	 * An inner, non-static class because it reads the outer mContext for assets. It builds a
	 * client whose https scheme on port 443 trusts the certificate in the certificate.crt asset,
	 * then reads and judges the reply like the other senders.
	 */
	class HttpsMsgSender extends Handler {

		public HttpsMsgSender(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message message) {
			CcMsgStructure ccMsg = (CcMsgStructure) message.obj;
			InputStream certInput = null;
			String schemeName = "https";
			int port = 443;
			DefaultHttpClient httpsCilent;
			SSLSocketFactory socketFactory;
			HttpResponse resp;
			BufferedReader reader;
			httpsCilent = null;
			socketFactory = null;
			resp = null;
			reader = null;
			try {
				// Opening the asset can throw IOException. The outer catch turns that, and any
				// certificate or key-store error, into onError(ERROR_UNKNOWN, null), and the
				// finally block closes the stream in every case.
				certInput = mContext.getAssets().open("certificate.crt");
				CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
				Certificate certificate = certificateFactory.generateCertificate(certInput);
				// Uses the PKCS12 store type from the provider named BC. load(null, null) creates
				// an empty store, which must happen before setCertificateEntry; without it that
				// call throws KeyStoreException.
				KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
				keyStore.load(null, null);
				keyStore.setCertificateEntry("trust", certificate);
				// SSLSocketFactory(KeyStore) uses the store as its trust material, so the single
				// "trust" entry is the only issuer this factory accepts.
				socketFactory = new SSLSocketFactory(keyStore);
				Scheme scheme = new Scheme(schemeName,
						socketFactory, port);

				httpsCilent = new DefaultHttpClient();
				httpsCilent.getConnectionManager().getSchemeRegistry().register(scheme);
				resp = null;
				HttpPost httpPost = null;
				// Exceptions in this inner block are only printed. resp keeps whatever was last
				// assigned, so a failure before execute leaves it null and ends in ERROR_UNKNOWN.
				try {
					httpPost = new HttpPost();
					httpPost.setURI(new URI(host(HTTPS_API_USER_CLIENT) + ccMsg.mApi));
					httpPost.setEntity(new UrlEncodedFormEntity(ccMsg.mParams, "UTF-8"));
					if (ccMsg.type == 200) {
						CloudDialerActivity.sCloudSearch = 102;
					}
					resp = sHttpclient.execute(httpPost);
					// The body is read as text in the platform default charset, line by line, and
					// the line breaks are dropped. For example, a body of "{", newline,
					// "\"code\":0}" becomes {"code":0}, which still parses as JSON.
					reader = new BufferedReader(new InputStreamReader(resp.getEntity()
							.getContent()));

					StringBuffer stringBuffer = new StringBuffer();

					String result;
					while (null != (result = reader.readLine())) {
						stringBuffer.append(result);
					}
					result = stringBuffer.toString();
					// The body stream has already been consumed. Putting the text back as a
					// StringEntity lets EntityUtils.toString below read it a second time.
					resp.setEntity(new StringEntity(result, "UTF-8"));

					Log.d("My_Https", result);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// If close throws, the IOException escapes to the outer catch, and the caller
					// gets ERROR_UNKNOWN even though a response was read.
					if (null != reader) {
						reader.close();
					}
				}
				if (resp == null) {
					Log.e(TAG,
							"CcMsgSender HttpResponse is null, maybe no connection.");
					ccMsg.onError(ERROR_UNKNOWN, null);
					return;
				} else {
					String content = null;
					boolean isRespOk = false;
					JSONObject respJson = null;
					int errorNum = ERROR_SERVER;
					try {
						// Reads the StringEntity set above, so the content here is the joined text
						// without line breaks.
						content = EntityUtils.toString(resp.getEntity(), "UTF-8");
						respJson = new JSONObject(content);
						errorNum = respJson.getInt("code");
						int statusCode = resp.getStatusLine().getStatusCode();
						isRespOk = false;
						if (statusCode == 200) {
							int code = errorNum;
							isRespOk = false;
							if (code == 0)
								isRespOk = true;
						}
					} catch (ParseException e) {
						Log.e(TAG,
								"CcMsgSender 2 ParseException: "
										+ e.toString());
					} catch (JSONException e) {
						Log.e(TAG,
								"CcMsgSender 2 JSONException: "
										+ e.toString());
					} catch (IOException e) {
						Log.e(TAG,
								"CcMsgSender 2 IOException: "
										+ e.toString());
					}
					if (isRespOk)
						ccMsg.onReceive(respJson);
					else
						ccMsg.onError(errorNum, respJson);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				ccMsg.onError(ERROR_UNKNOWN, null);
				return;
			} finally {
				// Runs after every return above, so the certificate stream is closed on both the
				// success and the error paths.
				if (certInput != null)
					try {
						certInput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}

	/**
	 * An inner class because it reads mContext for preferences and the version name. It handles
	 * every exec method except execCRMHttp: it picks a base by requestType, signs when required,
	 * posts, and parses the JSON reply.
	 */
	class CcMsgSender extends Handler {

		public CcMsgSender(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message message) {
			CcMsgStructure ccMsg = (CcMsgStructure) message.obj;
			HttpResponse resp = null;
			// Seconds since the epoch, taken once so the signed message and the timestamp field
			// carry the same number.
			long time = System.currentTimeMillis() / 1000L;
			try {
				HttpPost httpPost = new HttpPost();

				// Only the values 1 to 5 set by the exec methods have a case. Any other value
				// leaves the post without a URI.
				switch (ccMsg.requestType) {
				case 1:
					httpPost.setURI(new URI(host(HTTP_API_CLIENT)
							+ ccMsg.mApi));
					break;
				case 2:
					httpPost.setURI(new URI(host(HTTP_API_USER_CLIENT)
							+ ccMsg.mApi));

					break;
				case 3:
					httpPost.setURI(new URI(host(HTTP_API_EVENT_CLIENT)
							+ ccMsg.mApi));
					break;
				case 4:
					httpPost.setURI(new URI(host(HTTP_API_TALK_CLIENT)
							+ ccMsg.mApi));
					break;
				case 5:
					httpPost.setURI(new URI(host(HTTP_API_RONG_CHAT_CLIENT)
							+ ccMsg.mApi));
					break;
				}

				// every request except user type 2 and chat requests is signed
				if ((ccMsg.requestType != 2 || ccMsg.type != 2)
						&& ccMsg.requestType != 5) {
					// The secret comes from preferences under security_key and the sid from
					// LocalLogin's mSid. Both are read at send time, so a change to either applies
					// to the next request the thread handles.
					String secureKey = PreferenceUtil.getInstance(mContext)
							.getString("security_key", "");
					String sid = LocalLogin.getInstance().mSid;

					// The HMAC key is __key__ followed by the sid, and the message is the sid, the
					// security key, the timestamp and the API path joined without separators. For
					// example, sid "s1", secret "k9", time 100 and path /api/group/list give the
					// message "s1k9100/api/group/list". getBytes uses the platform default
					// charset.
					String keyTmp = __key__ + sid;

					String msgTmp = sid + secureKey + time
							+ ccMsg.mApi;
					String sign = AsynHttpClient.SHA256(keyTmp.getBytes(),
							msgTmp.getBytes());

					Log.d("My_Sign", "sign = " + sign);

					// The fields are appended to the caller's own mParams list. Posting the same
					// CcMsgStructure twice therefore carries two sets of sign, timestamp and
					// version fields.
					ccMsg.mParams.add(new BasicNameValuePair(
							"sign", sign));
					ccMsg.mParams.add(new BasicNameValuePair(
							"timestamp", time + ""));
					ccMsg.mParams.add(new BasicNameValuePair(
							"version", "android"
									+ "/"
									+ getVersionName(AsynHttpClient.this.mContext)));
				}

				// Encoded after signing so the appended fields are part of the body. UTF-8 is used
				// regardless of the platform charset used for the signature bytes.
				httpPost.setEntity(new UrlEncodedFormEntity(
						ccMsg.mParams, "UTF-8"));

				httpPost
						.setHeader(
								"User-Agent",
								String.format(
										"%s (Linux; Android %s; %s Build/%s)",
										"teamapp.example", Build.VERSION.RELEASE,
										Build.MANUFACTURER, Build.ID));
				// Same type-200 flag as in the other senders, set before the network call whatever
				// its outcome.
				if (ccMsg.type == 200) {
					CloudDialerActivity.sCloudSearch = 102;
				}
				resp = sHttpclient.execute(httpPost);
			} catch (ClientProtocolException e) {
				Log.e(TAG,
						"CcMsgSender 1 ClientProtocolException: "
								+ e.toString());
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG,
						"CcMsgSender 1 UnsupportedEncodingException: "
								+ e.toString());
			} catch (IOException e) {
				Log.e(TAG,
						"CcMsgSender 1 IOException: "
								+ e.toString());
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}

			// A null response means sending failed (offline mid-request, timeout, bad URI), and it
			// is reported as ERROR_UNKNOWN rather than ERROR_LOCAL.
			if (resp == null) {
				Log.e(TAG,
						"CcMsgSender HttpResponse is null, maybe no connection.");
				ccMsg.onError(ERROR_UNKNOWN, null);
			} else {
				boolean isRespOk = false;
				JSONObject respJson = null;
				int errorNum = ERROR_SERVER;
				try {
					String content = EntityUtils.toString(resp.getEntity(), "UTF-8");
					respJson = new JSONObject(content);
					// As in the other senders, the code is taken before the status check, so
					// onError receives the server's code whenever the body parses, even on a
					// non-200 status.
					errorNum = respJson.getInt("code");
					int statusCode = resp.getStatusLine().getStatusCode();
					isRespOk = false;
					if (statusCode == 200) {
						int code = errorNum;
						isRespOk = false;
						if (code == 0)
							isRespOk = true;
					}
				} catch (ParseException e) {
					Log.e(TAG,
							"CcMsgSender 2 ParseException: "
									+ e.toString());
				} catch (JSONException e) {
					Log.e(TAG,
							"CcMsgSender 2 JSONException: "
									+ e.toString());
				} catch (IOException e) {
					Log.e(TAG,
							"CcMsgSender 2 IOException: "
									+ e.toString());
				}
				if (isRespOk)
					ccMsg.onReceive(respJson);
				else
					ccMsg.onError(errorNum, respJson);
			}
		}
	}
}
