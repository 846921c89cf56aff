package com.lzx.iteam;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lzx.iteam.adapter.CloudContactAdapter;
import com.lzx.iteam.adapter.ContactEntryAdapter;
import com.lzx.iteam.bean.AttendanceData;
import com.lzx.iteam.bean.ChatContact;
import com.lzx.iteam.bean.CloudContact;
import com.lzx.iteam.bean.CloudGroup;
import com.lzx.iteam.bean.ElementData;
import com.lzx.iteam.bean.EventListData;
import com.lzx.iteam.bean.SkinCommonData;
import com.lzx.iteam.bean.SkinHorizData;
import com.lzx.iteam.bean.SkinVertyData;
import com.lzx.iteam.contactssearch.ResultListManager;
import com.lzx.iteam.contactssearch.conversion.PinyinSearch;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.widget.ContactInfoActionButtonsLayout;
import com.lzx.iteam.widget.Mp3Player;
import com.lzx.iteam.widget.PullListView;
import com.lzx.iteam.widget.TwiceTextChoiceView;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.HashMap;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;
import com.lzx.iteam.task.UpLoadContactsTask;
import com.lzx.iteam.util.DateUtil;
import java.util.List;
import java.util.Map;
import android.view.Window;
import com.lzx.iteam.util.StringUtil;
import android.text.Editable;
import android.text.TextUtils;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.CloudGroupListCenter;
import com.lzx.iteam.net.CloudSearchMsg;
import com.lzx.iteam.net.LocalLogin;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import com.lzx.iteam.skin.GetSkinResource;
import com.lzx.iteam.util.Constants;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import com.lzx.iteam.contactssearch.ContactsDBReader;
import com.lzx.iteam.net.GetContactListMsg;
import com.lzx.iteam.util.CommonCodeUtil;
import com.lzx.iteam.util.PhoneNumberArea;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageButton;
import com.lzx.iteam.bean.SkinDirData;
import com.lzx.iteam.widget.TextImageButton;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import android.view.ViewGroup.LayoutParams;
import java.util.Iterator;
import java.util.LinkedHashSet;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.view.WindowManager;
import com.lzx.iteam.contactssearch.conversion.Addressbook;
import com.lzx.iteam.net.AddContactListMsg;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.SetManagerHttpReceiver;
import com.lzx.iteam.net.WithoutObjMsg;
import com.lzx.iteam.util.NameCardUtil;
import org.json.JSONArray;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import com.lzx.iteam.net.MsgCenter;
import com.lzx.iteam.util.ContactsSend;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import org.json.JSONException;
import org.json.JSONObject;



/**
 * Public fields and the static instance expose this screen's state, and handler code in this class
 * calls back through instance rather than this. The static fields (instance, selectedGroup,
 * mBatchOperationType, the vertical skins, isShowChange, mIsLoad) outlive a single activity object
 * and carry over into the next one.
 */
public class CloudDialerActivity extends FragmentActivity implements
		View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

	// 是否显示启动跟踪，方便调试各方面耗时问题
	public static final boolean STARTUP_TRACE = false;

	/**
	 * The switch in mCloudHandler matches on the literal numbers (1789, 3000, 3002 and so on), not
	 * on these names, so changing a value here also needs the matching case label and every
	 * obtainMessage call that uses the literal.
	 */
	private static final int MSG_GET_NAMECARD = 1789;
	/** 获取常用人员列表 */
	public static final int MSG_CONTACT_GETLIST = 3000;
	/** 获取分组成员 */
	private static final int MSG_GROUP_CONTACT = 3001;
	/** 添加成员到指定列表 */
	private static final int MSG_CONTACT_ADDLIST = 3002;
	/** 添加成员到列表末尾 */
	private static final int MSG_CONTACT_APPEND_LIST = 3003;
	/** 更新成员列表 */
	public static final int MSG_CONTACT_UPDATE_LIST = 3013;
	/** 从列表设置成员 */
	private static final int MSG_SET_CONTACT = 3006;
	/** 日程管理员工分组 */
	private static final int MSG_GROUP_MANAGER = 3007;
	/** 删除分组成员 */
	private static final int MSG_GROUP_DELETE_MEMBER = 3008;
	/**为事件添加接收人*/
	private static final int MSG_ADD_RECEIVER_TO_EVENT = 3009;
	/**让清单添加成员回调*/
	private static final int MSG_SCHEDULE_ADD_MANAGER = 3011;
	/**	让周报 添加成员回调*/
	private static final int MSG_WEEKLY_ADD_MANAGER = 3012;
	/**
	 * States of the cloud search. In this class only textChanged writes sCloudSearch, moving it to
	 * CLOUD_SEARCH_PENDING_SEND (101). CLOUD_SEARCH_MSG equals the type value 200 that sendPys and
	 * getCloudContactList assign to their request messages.
	 */
	public static final int CLOUD_SEARCH_IDLE = 100;
	public static final int CLOUD_SEARCH_PENDING_SEND = 101;
	public static final int CLOUD_SEARCH_SEND_OUT = 102;
	public static final int CLOUD_SEARCH_MSG = 200;
	/**长按电话wo唤起空间拨打*/
	public boolean mLongClickDial;

	/**
	 * Static, so the search state is shared by every instance and survives recreation of the
	 * activity.
	 */
	static public int sCloudSearch = CLOUD_SEARCH_IDLE;

	public ArrayList<ChatContact> chatContacts;
	public static final String DATA = "DATA";
	/**
	 * Selection for ContactsContract.Data rows of the group-membership MIME type whose DATA1
	 * equals the single bound argument; paired with RAW_PROJECTION it yields the raw contact id,
	 * aggregate contact id and DATA1 of each matching row.
	 */
	public static final String RAW_CONTACTS_WHERE = ContactsContract.Data.DATA1 + "=? and " + ContactsContract.Data.MIMETYPE
			+ "='" + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "'";
	public static final String[] RAW_PROJECTION = new String[]{
		ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DATA1};
	/**
	 * Sort mode for local contacts: 1 builds one name-ordered section, 2 splits contacted and
	 * never-contacted sections. initProperty loads it from the name_sort preference (default 2),
	 * while freshContactsByStatus, startUp, changeResult and onQueryComplete assign 1 right before
	 * their own branch on it.
	 */
	public int mSortByProperty = 0;
	private Context mContext;
	private boolean mKeypadAtRight = false;
	private Handler mHandler;

	/**
	 * Chooses which adapter and search path the screen uses: local contacts go through
	 * ContactEntryAdapter and ResultListManager, cloud members through CloudContactAdapter and the
	 * server requests.
	 */
	public static enum ListStatus{
		ENUM_SHOW_CONTACT_INFO/**显示联系人列表*/,
		ENUM_SHOW_CLOUD_CONTACT/**显示云通讯录根列表*/};
	public ListStatus mListStatus;
	private ContactInfoActionButtonsLayout mMainLayout;
	private TextView mainTitle;
	private TwiceTextChoiceView mShowModleChiceView;
	private RelativeLayout mTitleBarSelectMode;
	public CheckBox mCbSelectAll;
	private View mMainTitle;
	public Mp3Player player;
	private LinearLayout mTvTitleBack;
	private TextView mTvListName;
	private ImageView mHelpSlipKey;
	private LinearLayout mLlHelp;
	public LinearLayout mKeyBoardMainContainer;
	private ImageView mHelpStructureAdd;
	public ImageView mHelpStructureEdit;
	public int contactCount;
	private float mListDownY;
	public PreferenceUtil mPreferenceUtil;
	private RelativeLayout mTitleBarNormalMode;
	/**
	 * Set in onCreate to the newest instance; the handlers and keyBoardVert reach ListRefresh and
	 * initIntentData through it.
	 */
	public static CloudDialerActivity instance = null;
	private Bundle mBundle;
	/** 区分是单选还是多选，true为单选，false为多选 */
	public static boolean isSingleChoose;
	private Dialog mDialog;
	private AllDialogUtil mDialogUtil;
	/**
	 * Holds the full local id list after each query (the very same list object as mAllContactId),
	 * or the current content ids when select-all runs on the local adapter.
	 */
	private ArrayList<Long> mSelectedListContactId;
	private BackgroundQueryHandler mBackgroundQueryHandler;
	/**
	 * Set to 1 by initListStatus and handed to every ResultListManager this class creates.
	 */
	private int mShowContent;
	/**
	 * True only during the add-to-tag mode (batch code 22). While set, getCloudContactList and
	 * sendPys send tag_id 0 so the whole group is listed instead of one tag. Cleared by the 3006
	 * reply and by quitBatchOperation when bit 0x400000 is the mode being undone.
	 */
	private boolean mIsAddGroupMember;

	/**
	 * Written only by initIntentData(), which copies the intent action unless the field already
	 * equals structure_tag_click. initIntentData(Intent) declares a local of the same name, so it
	 * never changes this field.
	 */
	private String mAction;
	public CloudContactAdapter mCloudContactAdapter;
	private ContactEntryAdapter mContactEntryAdapter;
	private PullListView mContactsListView;

	/**
	 * Static so the vertical T9 and ABC skin objects are built once and then refilled in place by
	 * initSkin on later creations and orientation changes.
	 */
	public static SkinVertyData mVertySkin;
	public static SkinVertyData mVertySkin2;
	private View mKeypadVertContainer;
	private View mKeypadHoriContainer;

	public KeyboardVertFrag mKeyboardVertFrag;
	public SkinHorizData mHorizSkin;
	public KeyboardHoriFrag mKeyboardHoriFrag;
	public TreeFrag mTreeFrag;

	// 键盘主题是否已更换标志，如果更换要对ListView的各item配色
	private int mKeyboardThemeColor = 0;
	/**
	 * Page index for the paged cloud member list. appendCloudContactListReq asks for mCurrentPage
	 * + 1 and the 3003 reply advances the index only when that page was non-empty; onClick for
	 * back and every onKeyDown reset it to 0.
	 */
	public int mCurrentPage = 0;
	private EventListData mEventData = null;
	public int mFontSizeValue = 18;

	// [no horizontal claw, vertical claw, horizontal claw under panel]
	public int mKeyboardOri=0;
	// [landscape show claw]
	private boolean mIsDisplayUnderPanel = true;
	/**
	 * Created in initTextWatcher; each keeps its raw text in the matching field below and then
	 * calls textChanged with type 1.
	 */
	public TextWatcher mTextWatcher = null, mTextWatcherQwerty = null;
	public String mInputTextT9;
	public String mInputTextQwerty;

	private LayoutInflater mLayoutInflater;
	Messenger mMessenger;

	private HashMap<String,String> mUsers;
	private LinearLayout mBatchOpertionLayout;
	private TextView mBatchOperitonTitle;
	private TextView mBtnSend;
	private AttendanceData attendanceData;
	public ArrayList<Integer> clickPosition;
	/**
	 * True between enterBatchOperation and quitBatchOperation; while set, several reply handlers
	 * reset the choice tabs to the all-members view before showing new data.
	 */
	public boolean mIfBatchOperation = false;
	private TextView mBtnCancel;
	// 是否显示未绑定号码的联系人的标志，true显示，false不显示
	public boolean mIfShowPeopleNoPhone = true;
	private LinearLayout mTabSelectAll;

	private String mUid;
	private LinearLayout mLayoutSelectAll;
	public PinyinSearch mPinyinSearch;
	private boolean mFirstQuery = true;
	public boolean isTextLoad = false;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	LinearLayout llChange;
	ImageView ivChange;
	private PopupWindow mOrderContactsWin;
	private PopupWindow mAddContactsWin;

	/**
	 * Latest member list from the 3000 or 3013 replies; the background database sync in case 3000
	 * reads this field on each iteration.
	 */
	private ArrayList<CloudContact> mContactList = new ArrayList<CloudContact>();
	/**
	 * Local contact ids from the last contacts query, filled by onQueryComplete or startUp and
	 * then sorted with MyCompartor; changeResult keeps only search hits that also appear here.
	 */
	private ArrayList<Long> mAllContactId = new ArrayList<Long>();
	/**
	 * Maps a local contact id to the phone it is registered with in the cloud; MyCompartor puts
	 * contacts found here first. When no preference copy exists it is seeded with the single entry
	 * 0 to "0", so it is no longer empty and is not reread on the next query.
	 */
	private HashMap<Long, String> mCloudUser = new HashMap<Long, String>();
	private ResultListManager mListManager = null;
	/**
	 * Set while a startUp task runs so a second query result cannot start another; cleared in
	 * onPostExecute on both the normal and the exception path.
	 */
	public boolean whileLock = false;
	int contactedPeople = 0;
	/**
	 * Blocks overlapping page requests: set by appendCloudContactListReq and cleared by the 3003
	 * reply, which clears it only while the list is still in cloud mode.
	 */
	private boolean mLoading = false;

	private View leftShadowView;
	private View rightShadowView;
	private View horizonShadowView;
	private GradientDrawable rightShadow;
	private GradientDrawable leftShadow;
	private GradientDrawable horizonShadow;
	/*** 选分公司时候传过来的组ID 云通讯录类型不同,判断要不要搜索头衔*/
	public int groupType;
	private CloudDBOperation mCloudDBOperation;
	String eventId;
	String eventTypeId;
	public long mCloudGid;
	/**
	 * Unfiltered member list of the current group, used to restore the list when the search text
	 * is emptied or tag "0" is chosen, and filtered by changeResultGroup.
	 */
	public ArrayList<CloudContact> rootcontactList;
	public CloudGroup mCloudGroup;
	/**
	 * Static group shared across instances. onCreate and updateCloudContactList fill it with a
	 * placeholder (an id, a default name and contactCount 10) when it is null, and
	 * freshCloudContact enables the add-contact buttons only for groupType 1.
	 */
	public static CloudGroup selectedGroup=null;
	private int mIsHaveTone;
	String userType;
	private TextView mNull;
	String gid;
	public static boolean isShowChange=false;
	boolean isSingle;
	Bundle changebundle;
	/**
	 * onCreate sets this true right before its initIntentData check; the request-21 result clears
	 * it.
	 */
	public static boolean mIsLoad=true;
	public int currentPosition;
	/**
	 * Static bit set of active batch modes: enterBatchOperation(n) ORs in 1 << n, so code 2 sets
	 * 0x4, 12 sets 0x1000, 20 sets 0x100000, 21 sets 0x200000, 22 sets 0x400000, 23 sets 0x800000,
	 * 24 sets 0x1000000, 25 sets 0x2000000, 26 sets 0x4000000, and 27 to 30 set 0x8000000 through
	 * 0x40000000. Bits accumulate until quitBatchOperation(clear true) or a handler resets it to
	 * 0, and being static the value carries into a new instance.
	 */
	public static int mBatchOperationType=0;
	public long mShareContactId;
	public boolean mShowTimesContacted;
	String eventReceiver;
	String chatGroupId;
	private String mMemberCount;
	public ElementData chooseelement;

	/**
	 * Current group and tag identifiers, kept as strings because they go straight into request
	 * parameters; tagId "0", or "-1" which getCloudContactList maps to "0", means all members.
	 */
	public String tagId = "0";
	public String tagName = "";
	public String tagCount = "";
	public String tagPath = "";
	public String groupId = "";
	public String groupName = "";
	public String groupImg = "";
	public String contactId = "";

	/**
	 * Common skin values; setComponet writes default highlight and section colors into this same
	 * object, so later setColor calls on CloudContactAdapter see those defaults too.
	 */
	public SkinCommonData mSkinCommon; // 换肤共有值
	/**分享名片联系人名*/
	public String mShareName;
	/**分享名片联系人电话*/
	public String mSharePhone;
	/**
	 * Last normalized search text; textChanged compares new input against it to skip repeated
	 * events, and reuses it unchanged when called with type 0.
	 */
	private String mText = "";
	
	/**
	 * True shows the department tree (TreeFrag) in the vertical container, false the dial
	 * keyboard; every toggle also swaps the ivChange icon to match.
	 */
	boolean showDepartment = false;
	/**
	 * When false, changePage does nothing; the set_structure_group_contact entry clears it so the
	 * tree stays pinned.
	 */
	boolean usechange = true;
	
	/**
	 * Runs on the main thread and receives network replies. By convention arg1 0 means success,
	 * 8001 no network, and other values carry an error string in obj; case 3000 also accepts arg1
	 * 1 as success and only then syncs the members into the local database.
	 */
	public Handler mCloudHandler = new Handler() {// 获取联系人列表的handler
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// arg1 0 starts the contact upload task; every other branch only reports an error,
			// preferring the server's text in obj.
			case 1789:// 上传联系人
				if (msg.arg1 == 0) {
					UpLoadContactsTask upload = new UpLoadContactsTask(mContext);
					upload.execute();
				} else if (msg.arg1 == 8001) {
					String error = getString(R.string.active_failure_no_network);
					Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
				} else if (msg.obj != null) {
					Toast.makeText(CloudDialerActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mContext, R.string.network_server_error, Toast.LENGTH_LONG).show();
				}
				break;
			// Success opens the receiver list of the event named by eventId and eventTypeId, which
			// were stored when the event_add_receiver intent was read.
			case 3009:// 成功获取活动报名人员
				if (msg.arg1 == 0) {
					// 跳转到报名人员界面
					Intent eventIntent = new Intent(CloudDialerActivity.this, EventReceiveMemberActivity.class);
					eventIntent.putExtra("event_id", eventId);
					eventIntent.putExtra("event_type", eventTypeId);
					eventIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(eventIntent);
				}
				break;
			// obj holds the action string set by addScheduleManager or addApprovalManager; it
			// becomes the action of the ScheduleManagerActivity intent so that screen can tell
			// which list was edited.
			case 3011:
				if (msg.arg1 == 0) {
					// 跳转到日程安排界面
					Intent scheduleIntent = new Intent(CloudDialerActivity.this, ScheduleManagerActivity.class);
					scheduleIntent.setAction(msg.obj.toString());
					scheduleIntent.putExtra("groupData", selectedGroup);
					scheduleIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(scheduleIntent);
				} else if (msg.arg1 == 8001) {
					Toast.makeText(CloudDialerActivity.this, R.string.active_failure_no_network, 1).show();
				} else {
					Toast.makeText(CloudDialerActivity.this, (String) msg.obj, 0).show();
				}
				break;

			// Same as 3011 for weekly reviewers, except the group goes under the key group_data
			// instead of groupData.
			case 3012:
				if (msg.arg1 == 0) {
					// 跳转到日程安排界面
					Intent scheduleIntent = new Intent(CloudDialerActivity.this, ScheduleManagerActivity.class);
					scheduleIntent.setAction(msg.obj.toString());
					scheduleIntent.putExtra("group_data", selectedGroup);
					scheduleIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(scheduleIntent);
				} else if (msg.arg1 == 8001) {
					Toast.makeText(CloudDialerActivity.this, R.string.active_failure_no_network, 1).show();
				} else {
					Toast.makeText(CloudDialerActivity.this, (String) msg.obj, 0).show();
				}
				break;
			// Reply to getCloudContactList or to a search started with 3000.
			case 3000:// 获取群组信息成功
				if (msg.arg1 == 0 || msg.arg1 == 1) {// 获取成功进行添加处理
					// The reply replaces mContactList; in batch mode the choice tabs first return
					// to all members so the new list is not shown through the old selected-only
					// filter.
					mContactList = (ArrayList<CloudContact>) msg.obj;
					if(mIfBatchOperation) {
						mShowModleChiceView.backToDefaultState();
						mCloudContactAdapter.changeToAllContent();
					}
					updateCloudContactList(mContactList);
					// The database sync runs only for arg1 1, a non-empty list and no batch mode.
					if (msg.arg1 == 1 && mContactList.size() > 0
							&& mBatchOperationType == 0) {// 仅在群组不为空时
						new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... params) {
								long time1 = System.currentTimeMillis();
								// Each member is matched by its first phone number only, and
								// members with no phone are skipped.
								for (int i = 0; i < mContactList.size(); i++) {
									CloudContact cloudContact = mContactList.get(i);
									if (cloudContact.contactPhoneNum == null
											|| cloudContact.contactPhoneNum.size() == 0) {
										continue;
									}
									String phone = cloudContact.contactPhoneNum
											.get(0).phoneNum;
									// 搜索数据库中是否已经存在该联系人（手机号和gid）
									List<String> contact = mCloudDBOperation
											.findOneContact(mUid, phone,
													cloudContact.groupId);

									// An empty lookup inserts the member; a row whose first entry
									// equals groupName and third entry equals contactWork is left
									// alone; any other row is updated with the current values.
									if (contact.size() == 0) {// 插入
										mCloudDBOperation
												.insertContact(
														mUid,
														phone,
														cloudContact.contactWork,
														groupName,
														cloudContact.contactName,
														cloudContact.groupId);

									} else if (contact.get(0).equals(groupName) &&contact.get(2).equals(cloudContact.contactWork)) {
										continue;
									} else {
										mCloudDBOperation
												.updateContact(
														mUid,
														phone,
														cloudContact.contactWork,
														groupName,
														cloudContact.contactName,
														cloudContact.groupId);
									}
								}
								long time2 = System.currentTimeMillis();
								Log.d("GetGroupListMsg:contact", "耗时:" + (time2 - time1));

								return null;
							}

						}.execute();
					}
				} else if (msg.arg1 == 1002 || msg.arg1 == 1003) {
					// Codes 1002 and 1003 show a dialog and, on confirm, restart at LoginActivity
					// with a new cleared task so back cannot return here.
					mDialogUtil.titleMsgBtnStyle(
							"提示", (String) msg.obj, mContext.getString(R.string.ok));
					mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
						@Override
						public void onConfirmClick(Dialog v) {
							// 确定时的相应事件
							v.dismiss();
							Intent intent = new Intent(mContext, LoginActivity.class);
							//清除Activity栈，不让用户  返回
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK );
							startActivity(intent);
							finish();
						}
						@Override
						public void onCancelClick(Dialog v) {
						}
					});
				} else {
					Toast.makeText(CloudDialerActivity.this, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				}
				break;

			// Reply with one group's members; only success touches the list.
			case 3001:
				if (msg.arg1 == 0) {
					ArrayList<CloudContact> loadedList = (ArrayList<CloudContact>) msg.obj;
					if (loadedList != null) {
						Log.i("size", "" + loadedList.size());
					}
					updateCloudContactList(loadedList);
				}
				break;
				
			case 3006:
				// Success of the tag-member request sent by setGroupContact.
				if(msg.arg1 == 0) {
					//刷新主页并刷新全员通话录
			       if(mDialog!=null){
			    	   mDialog.dismiss();
			       }
					mIsAddGroupMember = false;
			    	mBatchOperationType = 0;
			    	if(mBatchOperationType == 0) {
			    	    // The TreeFrag count is read from the adapter's selection before the
			    	    // selection is cleared below; moving it after would report an empty list.
			    	    if(mTreeFrag!=null){
							mTreeFrag.setContactNum(mCloudContactAdapter.getSelectedContacts());
			    	   }
					 quitBatchOperation(true,true);
					 freshContactsByStatus();
					 if(mCloudContactAdapter != null) {
						 mCloudContactAdapter.clearSelected();
						 mCloudContactAdapter.setIfCheckBoxShow(false);
					 }
			    	}
			    	// After saving, the screen always returns to the department tree: it reloads
			    	// the intent data through instance and empties TreeFrag's contact list before
			    	// showing it.
			    	showDepartment=true;
					if(!showDepartment){
						ivChange.setBackgroundResource(R.drawable.key_turn_selector);
					}else{
						ivChange.setBackgroundResource(R.drawable.key_search_selector);
					}
					mListStatus = ListStatus.ENUM_SHOW_CLOUD_CONTACT;
				    instance.initIntentData();
				    mTreeFrag.clearContactList();

					keyBoardVert(true,null,showDepartment);
				} else if(msg.arg1 == 8001) {
					Toast.makeText(CloudDialerActivity.this, R.string.active_failure_no_network, 1).show();
				} else {
					Toast.makeText(CloudDialerActivity.this, (String) msg.obj, 0).show();
				}
				break;
			// Manager change succeeded, so the picker closes.
			case 3007:
				if (msg.arg1 == 0) {
					finish();
				} else if (msg.arg1 == 8001) {
					Toast.makeText(CloudDialerActivity.this, R.string.active_failure_no_network, 1).show();
				} else {
					Toast.makeText(CloudDialerActivity.this, (String) msg.obj, 0).show();
				}
				break;
			// Delete succeeded: ManageGroupActivity is reopened with where=delete_member, reusing
			// an existing instance through FLAG_ACTIVITY_CLEAR_TOP.
			case 3008:
				if (msg.arg1 == 0) {
					// 删除成功，跳转到群组管理界面
					Intent mangeGroupIntent = new Intent(CloudDialerActivity.this, ManageGroupActivity.class);
					if(mCloudGroup!=null){
						mangeGroupIntent.putExtra("groupData", mCloudGroup);
					}
					mangeGroupIntent.putExtra("where", "delete_member");
					mangeGroupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mangeGroupIntent);
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                    if (msg.arg1 == 8001) {
                        Toast.makeText(CloudDialerActivity.this, R.string.active_failure_no_network, 1).show();
                    } else {
                        Toast.makeText(CloudDialerActivity.this, (String) msg.obj, 0).show();
                    }
				}
				break;
			// Reply to appendCloudContactListReq; ignored unless the list is still in cloud mode,
			// which is also the only place mLoading is released.
			case 3003: 
				if (mListStatus == ListStatus.ENUM_SHOW_CLOUD_CONTACT) {
					mShowModleChiceView.backToDefaultState();
					if(mIfBatchOperation && mCloudContactAdapter.mIsShowSelected) {
						mCloudContactAdapter.changeToAllContent();
					}
					ArrayList<CloudContact> contactList = (ArrayList<CloudContact>) msg.obj;
					//返回数据如果不为空就在原基础添加
					if (msg.arg1 == 0) {
						// Example: mCurrentPage 0 and page 1 returns 25 members, so mCurrentPage
						// becomes 1 and the next scroll asks for page 2; an empty page leaves it
						// at 0, so the next request asks for page 1 again.
						if(contactList.size() > 0) {
							mCurrentPage++;
						}
						appendCloudContactList(contactList);
					}
					mLoading = false;
				}
				break;
				
			// Reply to addContactList; obj is a map with success_num, err_num and, when some
			// failed, err_contact_names.
			case 3002:// 导入联系人成功
				if (msg.arg1 == 0) {
					@SuppressWarnings("unchecked")
					Map<String, String> result = (Map<String, String>) msg.obj;
					StringBuilder msgNote = new StringBuilder();
					try {
						// Example: success_num 8 and err_num 0 give a note counting 8 imported and
						// 0 failed; a non-zero err_num also appends the failed names.
						if("0".equals(result.get("err_num"))) {
							msgNote.append("成功导入"+result.get("success_num")+"人,失败"+result.get("err_num")+"人");   
						} else {
							msgNote.append("成功导入"+result.get("success_num")+"人,失败"+result.get("err_num")+"人,失败的人是:"+result.get("err_contact_names"));
						}
						
						// The result dialog is skipped for create_group_import_contact because
						// that flow hands msgNote back to its caller instead.
						if (!"create_group_import_contact"
								.equals(mAction)) {
							mDialogUtil.titleMsgBtnStyle("提示", msgNote.toString(),
									getString(R.string.ok));
							mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener(){
								
								@Override
								public void onCancelClick(Dialog v) {
									
								}

								@Override
								public void onConfirmClick(Dialog v) {
									v.dismiss();
								}
							});
						}
						
						
						// Integer.valueOf throws on a missing or non-numeric success_num; the
						// empty catch then skips the rest of the try, including this count update.
						if(mTreeFrag!=null){
							mTreeFrag.addContactNum(Integer.valueOf(result.get("success_num")));
						}
					} catch (Exception e) {}
                    if(!showDepartment){
                        ivChange.setBackgroundResource(R.drawable.key_turn_selector);
                    }else{
                        ivChange.setBackgroundResource(R.drawable.key_search_selector);
                    }
					mListStatus=ListStatus.ENUM_SHOW_CLOUD_CONTACT;
					// changebundle exists once the tree has been shown, and the screen then
					// returns to that group with tag -1. ListRefresh gets -1, which equals
					// Activity.RESULT_OK, so it quits batch mode; as "-1" is not "0" and no
					// element is passed, it refetches, and getCloudContactList sends tag_id 0 for
					// "-1".
					if (changebundle != null) {
						mCloudGid = Long.parseLong(changebundle.getString("group_id"));//mCloudGid代表当前要获取联系人的组id
						//以下保存从对应的界面传来的值
						groupId = changebundle.getString("group_id");
						groupName = changebundle.getString("group_name");
						try {
							contactCount = Integer.parseInt(changebundle.getString("contact_count"));
						} catch (Exception e) {
							e.printStackTrace();
						}

						// 简单的模仿参数传递配置部门列表信息
						Intent intent = new Intent();
						intent.putExtra("tag_id", "-1");
						intent.putExtra("intent_tag_name",
								"全部成员");
						intent.putExtra("group_id", groupId);
						intent.putExtra("group_name", groupName);
						intent.putExtra("contact_count", contactCount+"");
						intent.putExtra("contact_id", contactId);
						intent.setAction("structure_tag_click");
						instance.ListRefresh(intent, -1, null);
						keyBoardVert(true, null, showDepartment);
					} else if ("create_group_import_contact".equals(mAction)) {
						// 新建group导入成员完成 回传标志给CreateGroupActivity
						Intent intent = new Intent();
						// Hands msgNote back to the group-creation screen with RESULT_CANCELED and
						// closes.
						Bundle bundle = new Bundle();
						bundle.putString("msgNote", msgNote.toString());
						intent.putExtras(bundle);
						setResult(RESULT_CANCELED, intent);
						finish();
					} else if ("cloud_contact_list".equals(mAction)) {//云讯录数据
						// The plain cloud list leaves batch mode and reloads page 0 with the
						// current tag.
						quitBatchOperation(true,true);
						getCloudContactList(mCloudGid+"", 0, mCloudHandler.obtainMessage(3000), tagId,contactId);
					} else {
						finish();
					}
				} else if (msg.arg1 == 8001) {
					Toast.makeText(CloudDialerActivity.this, R.string.active_failure_no_network,
							Toast.LENGTH_LONG).show();
				} else {
					mDialogUtil.titleMsgBtnStyle("提示", (String) msg.obj,
							getString(R.string.ok));
					mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener(){
						
						@Override
						public void onCancelClick(Dialog v) {
							
						}

						@Override
						public void onConfirmClick(Dialog v) {
							v.dismiss();
							finish();
						}
					});
				}
				break;
				
			// Pull-to-refresh reply; only arg1 1 updates, and the spinner is stopped before the
			// list is rebuilt.
			case 3013:
                 if(msg.arg1 == 1) {
                    mContactList = (ArrayList<CloudContact>) msg.obj;
                    mContactsListView.onRefreshComplete("最近更新："
							+ DateUtil.getUpDateTime(System.currentTimeMillis()));
                    // 获取选中状态的联系人个数
                    if(mTreeFrag!=null){
                    	// Every member of the refreshed list is wrapped as a ChatContact to give
                    	// TreeFrag its member count.
                    	ArrayList<ChatContact> chatList = new ArrayList<ChatContact>();
                    	for (int i = 0; i < mContactList.size(); i++) {
                    		CloudContact cloud = mContactList.get(i);
                    		ChatContact contact = new ChatContact(
                    				cloud.userId, cloud.contactName,
                    				cloud.contactId, cloud.contact_image);
                    		chatList.add(contact);
                    	}
                    	mTreeFrag.setContactNum(chatList);
                    }
                    updateCloudContactList(mContactList);
                 }
                 break;
			default:
				break;
			}
		}
	};

    /**
     * Order matters: instance is set first; initProperty runs before initView because initView
     * reads mPreferenceUtil; keyboard containers exist before updateKeypadVisibility; initSkin
     * precedes setComponet; mLayoutInflater and mBackgroundQueryHandler are ready before
     * initListManager, which builds ContactEntryAdapter and starts the first query; and that
     * adapter must exist before setComponet skins it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.cloud_dialer_list);

        mContext = this;

        mDialogUtil = AllDialogUtil.getInstance(this);

        initProperty();
        initView(getIntent());
        initRootViewInKeyboard();
        initSkin();
        initTextWatcher();

        setSelectImage(false);

        SealAppContext.getInstance().pushActivity(this);
        // BackgroundHandler receives the what 11 and 12 messages posted by sendMessageToHandler.
        mHandler = new BackgroundHandler();
        mMessenger = new Messenger(mHandler);
        // Creates and attaches the keyboard fragment that setFilterText and getFilterText below
        // depend on.
        updateKeypadVisibility(null);
        mLayoutInflater = getLayoutInflater();

        mBackgroundQueryHandler = new BackgroundQueryHandler(
                getContentResolver());
        initListStatus(getIntent());

        initListManager(getIntent());

        setComponet(mSkinCommon);

        mIsLoad = true;
        // Clears any text left in the keyboard fragment before the intent data is applied.
        setFilterText("");
        if (mPinyinSearch == null) {
            mPinyinSearch = PinyinSearch.getInstance(getApplicationContext());
        }

        Intent intent = getIntent();
        gid = intent.getStringExtra("group_id");
        groupName = intent.getStringExtra("group_name");

        if (mListStatus == ListStatus.ENUM_SHOW_CLOUD_CONTACT) {
            // A group id string of "null" counts as missing. The placeholder takes the intent's
            // group name or a default, and a nominal contactCount of 10.
            if (selectedGroup == null && !StringUtil.isEmpty(gid)
                    && !"null".equals(gid)) {
                selectedGroup = new CloudGroup();
                selectedGroup.groupId = Long.parseLong(gid);
                selectedGroup.groupName = StringUtil.isEmpty(groupName)?"企业":groupName;
                selectedGroup.contactCount = 10;

                Log.d("my_selectedGroup", "  ==1==  " + selectedGroup.toString());
            }
            if (selectedGroup == null && !StringUtil.isEmpty(gid)
                    && !"null".equals(gid)) {
                CloudDBOperation mCloudDBOperation = new CloudDBOperation(this);
                selectedGroup = mCloudDBOperation
                        .getOneLocalGroupList(gid);

                Log.d("my_selectedGroup", "  ==2==  " + selectedGroup.toString());
            }

            // Passing null sets up CloudContactAdapter with the current group but leaves the
            // no-data text as it was.
            updateCloudContactList(null);
        } else {

            // Local mode: both titles show the local label and the tree/keyboard toggle is hidden.
            mBatchOperitonTitle.setText("本地通讯录");
            mTvListName.setText("本地通讯录");
            llChange.setVisibility(View.GONE);
        }
        // mIsLoad was set true just above, so initIntentData runs on every creation.
        if (mIsLoad) {
            initIntentData();
        }
        mContactsListView.setType(1);
        mContactsListView.setonRefreshListener(new PullListView.OnRefreshListener() {
            @Override
            public void onRefresh(boolean isTop) {
                // Pulling refreshes only in cloud mode outside batch selection, reusing the
                // current page and tag with reply 3013; otherwise the spinner is stopped at once.
                if (mListStatus == ListStatus.ENUM_SHOW_CLOUD_CONTACT
                        && mBatchOperationType == 0) {
                    getCloudContactList(String.valueOf(mCloudGid), mCurrentPage,
                            mCloudHandler.obtainMessage(3013), tagId, contactId);
                } else {
                    mContactsListView.onRefreshComplete("最近更新："
                            + DateUtil.getUpDateTime(System.currentTimeMillis()));
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // PinyinSearch is fetched again only if the field is still null.
        if (mPinyinSearch == null) {
            mPinyinSearch = PinyinSearch.getInstance(getApplicationContext());
        }
    }

    public void initProperty() {
        mCloudDBOperation = new CloudDBOperation(mContext);

        mPreferenceUtil = PreferenceUtil.getInstance(mContext);

        mLongClickDial = mPreferenceUtil.getPreference().getBoolean(
                "quick_dial", true);
        mKeyboardThemeColor = mPreferenceUtil.get("keyboard_themecolor",
                Integer.class);

        // name_sort defaults to 2 and show_times_contacted to true; a missing
        // show_people_withphonenumber keeps the field's default of true.
        mSortByProperty = mPreferenceUtil.getInt("name_sort", 2);
        mShowTimesContacted = mPreferenceUtil.getBoolean(
                "show_times_contacted", true);

        Boolean flag = mPreferenceUtil.get("show_people_withphonenumber",
                Boolean.class);

        if (flag != null) {
            mIfShowPeopleNoPhone = flag;
        }

        // Translucent wait dialog; the 3006 reply dismisses it.
        mDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.wait_layout);

        // mUid is the signed-in user id; BackgroundHandler compares it with a selected contact's
        // userId to refuse picking only oneself, and the database sync keys rows by it.
        mUid = mPreferenceUtil.getString("useid", "－1");
    }

    private void initView(Intent intent) {
        mKeyBoardMainContainer = (LinearLayout) findViewById(R.id.keybord_container);

        mMainLayout = (ContactInfoActionButtonsLayout) findViewById(R.id.mainLayout);

        mTvTitleBack = (LinearLayout) findViewById(R.id.tv_back);
        mTvTitleBack.setOnClickListener(this);

        mLlHelp = (LinearLayout) findViewById(R.id.keyboard_title_ll_help);
        mLlHelp.setOnClickListener(this);

        llChange = (LinearLayout) findViewById(R.id.ll_change);
        ivChange = (ImageView) findViewById(R.id.iv_change);
        llChange.setOnClickListener(this);

        mContactsListView = (PullListView) findViewById(R.id.contactslist);

        mTvListName = (TextView) findViewById(R.id.tv_group_name);

        mTitleBarSelectMode = (RelativeLayout) findViewById(R.id.title_bar_select_mode);
        mTitleBarNormalMode = (RelativeLayout) findViewById(R.id.title_bar_normal_mode);
        mBtnCancel = (TextView) mTitleBarSelectMode
                .findViewById(R.id.mainactvity_cancel);
        mBtnCancel.setOnClickListener(this);
        mBtnSend = (TextView) mTitleBarSelectMode
                .findViewById(R.id.mainactivity_btn_send);
        mBtnSend.setOnClickListener(this);
        mBatchOperitonTitle = (TextView) mTitleBarSelectMode
                .findViewById(R.id.mainactivity_tv_title);
        mTabSelectAll = (LinearLayout) findViewById(R.id.select_all);
        mLayoutSelectAll = (LinearLayout) findViewById(R.id.select_all_layout);
        mTabSelectAll.setOnClickListener(this);
        mCbSelectAll = (CheckBox) findViewById(R.id.cb_slect_all);

        mShowModleChiceView = (TwiceTextChoiceView) findViewById(R.id.ttc_select);
        mShowModleChiceView.setOnChoiceChangeListener(new MyOnChoiceChangeListener());

        mBatchOpertionLayout = (LinearLayout) findViewById(R.id.ll_batck_opertion);

        mMainTitle = findViewById(R.id.main_title);

        mNull = (TextView) findViewById(R.id.tv_null);
        // isShowChange is false for the plain local and cloud list entries and true for every
        // other action.
        if ("local_contact_list".equals(intent.getAction())) {
        	isShowChange = false;
        } else if ("cloud_contact_list".equals(intent.getAction())) {
        	isShowChange = false;
        } else {
            isShowChange = true;
        }

        mHelpSlipKey = (ImageView) findViewById(R.id.slip_key);
        mHelpStructureAdd = (ImageView) findViewById(R.id.structure_add);
        mHelpStructureEdit = (ImageView) findViewById(R.id.structure_edit);

        mHelpSlipKey.setOnClickListener(this);
        mHelpStructureAdd.setOnClickListener(this);
        mHelpStructureEdit.setOnClickListener(this);

        // The slip-key hint shows until its click handler stores slip_key_v1 as false.
        boolean isFirst = mPreferenceUtil.getBoolean("slip_key_v1", true);
        if (isFirst) {
            mHelpSlipKey.setVisibility(View.VISIBLE);
        } else {
            mHelpSlipKey.setVisibility(View.GONE);
        }
    }

    /**
     * 处理intent传来的数据
     *
     * @param intent
     */
    public void initIntentData(Intent intent) {
        // Handles two actions outside the main initIntentData() dispatch; input is re-enabled
        // first in case the selected-only tab had disabled it.
        if (mKeyboardVertFrag != null) {
            mKeyboardVertFrag.enableInput(true);
        }
        final String mAction = intent.getAction();

        // Picks members for a tag: the tree is forced on and usechange false stops changePage from
        // toggling it, the full group is requested with an empty tag, and batch code 22 turns on
        // mIsAddGroupMember.
        if ("set_structure_group_contact".equals(mAction)) {
            showDepartment = false;
            usechange = false;//是否专用组织结构 编辑标识
            if (!showDepartment) {
                ivChange.setBackgroundResource(R.drawable.key_turn_selector);
            } else {
                ivChange.setBackgroundResource(R.drawable.key_search_selector);
            }
            keyBoardVert(true, null, showDepartment);
            mBatchOperitonTitle.setCompoundDrawables(null, null, null, null);
            mListStatus = ListStatus.ENUM_SHOW_CLOUD_CONTACT;//多选模式显示云通讯录
            Bundle bundle = intent.getExtras();
            contactId = bundle.getString("contact_id");
            tagId = bundle.getString("tag_id");
            tagName = bundle.getString("intent_tag_name");
            tagCount = "";
            groupId = bundle.getString("group_id");
            // Long.parseLong needs group_id to be a numeric string here.
            mCloudGid = Long.parseLong(intent.getStringExtra("group_id"));
            tagPath = bundle.getString("tag_path");
            groupName = bundle.getString("group_name");
            clickPosition = bundle.getIntegerArrayList("clickPosition");
            currentPosition = bundle.getInt("currentPosition");
            contactCount = intent.getIntExtra("contact_count",0);
            // Already-chosen members arrive as selectedContact and are pre-checked by
            // setIfCheckBoxShow in enterBatchOperation(22).
            chatContacts= intent.getParcelableArrayListExtra("selectedContact");
            getCloudContactList(groupId, mCurrentPage,
                    mCloudHandler.obtainMessage(3000), "", contactId);

            batchOperation(22);
        } else if ("structure_add_local_member".equals(mAction)) {
            // Switches to local contacts in batch code 12, so the confirm button uploads the
            // chosen local contacts into the cloud group.
            mListStatus = ListStatus.ENUM_SHOW_CONTACT_INFO;
            setNoData(false);
            setSelectImage(false);
            showDepartment = false;
            if (!showDepartment) {
                ivChange.setBackgroundResource(R.drawable.key_turn_selector);
            } else {
                ivChange.setBackgroundResource(R.drawable.key_search_selector);
            }
            keyBoardVert(true, null, showDepartment);
            mBatchOperitonTitle.setCompoundDrawables(null, null, null, null);
            batchOperation(12);
            freshContactsByStatus();
            contactId = intent.getStringExtra("contact_id");
        }
    }

    /**
     * Main dispatch on the intent action; each branch sets the list mode, copies group and tag
     * fields from extras, requests the member list with reply 3000 and enters its batch code.
     */
    private void initIntentData() {
        final Intent intent = getIntent();
        // Once the field holds structure_tag_click it is kept; otherwise the action comes from the
        // current intent.
        if (!"structure_tag_click".equals(mAction)) {
            mAction = intent.getAction();
        }
        if ("local_contact_list".equals(mAction)) {
            mListStatus = ListStatus.ENUM_SHOW_CONTACT_INFO;
            freshContactsByStatus();
            mTvListName.setCompoundDrawables(null, null, null, null);

        } else if ("cloud_contact_list".equals(mAction)) {
            if (mListManager == null)
                mListManager = new ResultListManager(this, mContactsListView, mShowContent);

            mListStatus = ListStatus.ENUM_SHOW_CLOUD_CONTACT;

            groupId = intent.getStringExtra("group_id");
            // Integer.parseInt limits this id to int range, while the other branches use
            // Long.parseLong.
            mCloudGid = Integer.parseInt(intent.getStringExtra("group_id"));
            tagId = intent.getStringExtra("tag_id");
            tagName = intent.getStringExtra("tag_name");
            groupName = intent.getStringExtra("group_name");

            contactId = intent.getStringExtra("contact_id");
            groupImg = intent.getStringExtra("group_img");
            groupType = intent.getIntExtra("group_type", 0);
            Log.i("group_type", " cloud get " + groupType);
            userType = intent.getStringExtra("user_type");
            mPreferenceUtil.save("create_type", userType);

            contactCount = intent.getIntExtra("contact_count", 0);
            if (mCloudContactAdapter != null && contactId != null) {
                mCloudContactAdapter.setCurrentContactId(contactId);
            }
            // Tag "-1" means no tag filter and is sent as an empty tag.
            if (!tagId.equals("-1")) {
                getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), tagId, contactId);
            } else {
                getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), "", contactId);
            }

        } else if ("share_contact".equals(mAction)) {
            // Sharing a contact: local contacts are listed in batch code 2, whose confirm sends an
            // SMS to the chosen people.
            mShareName = intent.getStringExtra("name");
            mSharePhone = intent.getStringExtra("phone");
            mShareContactId = intent.getLongExtra("contactId", -1);

            mListStatus = ListStatus.ENUM_SHOW_CONTACT_INFO;
            freshContactsByStatus();
            batchOperation(2);
        } else if ("create_group_import_contact".equals(mAction)) {
            // Chooses local contacts to upload into a new group: addContactToGroupDirect enters
            // batch code 12 and stores targetGroupId as mCloudGid, which addContactList sends.
            long targetGroupId = intent.getLongExtra("group_id", -1);
            selectedGroup = (CloudGroup) intent.getSerializableExtra(CloudGroup.class.getName());
            addContactToGroupDirect(targetGroupId);
        } else if ("contact_detail_page_share".equals(mAction)) {
            mShareName = intent.getStringExtra("name");
            mSharePhone = intent.getStringExtra("phone");
            mShareContactId = intent.getLongExtra("contactId", -1);

            mListStatus = ListStatus.ENUM_SHOW_CONTACT_INFO;
            freshContactsByStatus();
            batchOperation(2);
        }
        /*
         * ---------------------------------------------------------------创建群聊选择联系人开始-----------------
         * ------------------------------------------------
         */
        else if ("create_chat_group".equals(mAction)) {
            // Chat-group creation; chatContacts are the current members used to detect duplicates,
            // and isSingle decides whether they are folded into a new discussion.
            chatGroupId = intent.getStringExtra("chat_group_id");
            chatContacts = (ArrayList<ChatContact>) intent.getSerializableExtra("member");
            isSingle = intent.getBooleanExtra("isSingle", true);
            userType = intent.getStringExtra("user_type");
            // where=local picks from local contacts with code 20; otherwise the cloud group is
            // loaded with code 21.
            if ("local".equals(intent.getStringExtra("where"))) {
                mListStatus = ListStatus.ENUM_SHOW_CONTACT_INFO;
                freshContactsByStatus();
                batchOperation(20);
                mBatchOperitonTitle.setCompoundDrawables(null, null, null, null);
            } else {
                mListStatus = ListStatus.ENUM_SHOW_CLOUD_CONTACT;
                tagId = intent.getStringExtra("tag_id");
                tagName = intent.getStringExtra("tag_name");
                tagCount = intent.getStringExtra("tag_count");
                groupId = intent.getStringExtra("group_id");
                mCloudGid = Long.parseLong(intent.getStringExtra("group_id"));
                groupName = intent.getStringExtra("group_name");
                contactCount = intent.getIntExtra("contact_count", 0);
                contactId = intent.getStringExtra("contact_id");
                userType = intent.getStringExtra("user_type");

                getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), tagId, contactId);
                batchOperation(21);
            }
        }
        /*
         * ---------------------------------------------------------------创建群聊选择联系人结束-----------------
         * -----------------------------------------------
         */
        /*
         * ---------------------------------------------------------------添加群管理员开始---------------------------
         * ----------------------------------------
         */
        else if ("manage_add_manager".equals(mAction)) {
            // Skipped when bit 0x800000 (code 23) is already set, so a second call through
            // instance in the same session neither reloads nor re-enters the mode.
            if ((mBatchOperationType & 0x800000) == 0) {
                tagId = intent.getStringExtra("tag_id");
                tagName = intent.getStringExtra("intent_tag_name");
                tagCount = intent.getStringExtra("tag_count");

                groupId = intent.getStringExtra("group_id");
                mCloudGid = Long.parseLong(intent.getStringExtra("group_id"));
                groupName = intent.getStringExtra("group_name");
                contactCount = intent.getIntExtra("contact_count", 0);
                contactId = intent.getStringExtra("contact_id");
                userType = intent.getStringExtra("create_type");
                // 标签为-1时不限定标签
                if (!"-1".equals(tagId)) {
                    getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), tagId, contactId);
                } else {
                    getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), "", contactId);
                }

                batchOperation(23);
            }
        }
        /*
         * ---------------------------------------------------------------添加群管理员结束---------------------------
         * ----------------------------------------
         */
        /*
         * ---------------------------------------------------------------群管理删除群成员开始---------------------------
         * ----------------------------------------
         */
        else if ("manage_delete_member".equals(mAction)) {
            // Same guard with bit 0x1000000 for code 24; here the group arrives whole as a
            // serialized CloudGroup.
            if ((mBatchOperationType & 0x1000000) == 0) {
                mCloudGroup = (CloudGroup) intent.getSerializableExtra("groupData");
                groupId = "" + mCloudGroup.groupId;
                groupName = mCloudGroup.groupName;
                groupType = mCloudGroup.groupType;
                contactId = mCloudGroup.contactId;
                userType = mCloudGroup.userType;
                getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), "", contactId);
                batchOperation(24);
            }
        }
        /*
         * ---------------------------------------------------------------群管理删除群成员结束---------------------------
         * ----------------------------------------
         */
        /*
         * ---------------------------------------------------------------应急事件添加接收人开始-----------------
         * ------------------------------------------------
         */
        else if ("events_add_receiver".equals(mAction)) {
            // Event drafts: receivers chosen so far travel as a JSON string inside the event, and
            // BackgroundHandler merges new choices into it. Local contacts use code 26, cloud
            // members code 25.
            mBundle = intent.getBundleExtra("event_msg");
            mEventData = (EventListData) mBundle.getSerializable("event_bundle");
            eventReceiver = mEventData.getReceiver();
            if ("local".equals(mBundle.getString("where"))) {
                mListStatus = ListStatus.ENUM_SHOW_CONTACT_INFO;
                freshContactsByStatus();
                batchOperation(26);
                mBatchOperitonTitle.setCompoundDrawables(null, null, null, null);
            } else {
                mListStatus = ListStatus.ENUM_SHOW_CLOUD_CONTACT;
                tagId = intent.getStringExtra("tag_id");
                tagName = intent.getStringExtra("tag_name");
                tagCount = intent.getStringExtra("tag_count");
                groupId = intent.getStringExtra("group_id");
                mCloudGid = Long.parseLong(intent.getStringExtra("group_id"));
                groupName = intent.getStringExtra("group_name");
                contactCount = intent.getIntExtra("contact_count", 0);
                contactId = intent.getStringExtra("contact_id");
                userType = intent.getStringExtra("user_type");
                getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), tagId, contactId);
                batchOperation(25);
            }
        }
        else if ("event_add_receiver".equals(mAction)) {
            // Same choice for an existing event; a non-empty eventId later makes the confirm call
            // addReceiverToEvent instead of returning to the draft screen.
            eventId = intent.getStringExtra("event_id");
            eventTypeId = intent.getStringExtra("event_type");
            if ("local".equals(intent.getStringExtra("where"))) {
                mListStatus = ListStatus.ENUM_SHOW_CONTACT_INFO;
                freshContactsByStatus();
                batchOperation(26);
                mBatchOperitonTitle.setCompoundDrawables(null, null, null, null);
            } else {
                mListStatus = ListStatus.ENUM_SHOW_CLOUD_CONTACT;
                tagId = intent.getStringExtra("tag_id");
                tagName = intent.getStringExtra("tag_name");
                tagCount = intent.getStringExtra("tag_count");
                groupId = intent.getStringExtra("group_id");
                mCloudGid = Long.parseLong(intent.getStringExtra("group_id"));
                groupName = intent.getStringExtra("group_name");
                contactCount = intent.getIntExtra("contact_count", 0);
                contactId = intent.getStringExtra("contact_id");
                userType = intent.getStringExtra("user_type");
                getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), tagId, contactId);
                batchOperation(25);
            }
        }
        /*
         * ---------------------------------------------------------------应急事件添加接收人结束----------------- --------
         */
        /**
         * 日程管理，参与人添加
         */
        else if ("schedule_manager_add".equals(mAction)) {
            // Schedule managers, batch code 27.
            mListStatus = ListStatus.ENUM_SHOW_CLOUD_CONTACT;
            tagId = intent.getStringExtra("tag_id");
            tagName = intent.getStringExtra("tag_name");
            tagCount = intent.getStringExtra("tag_count");
            groupId = intent.getStringExtra("group_id");
            mCloudGid = Long.parseLong(intent.getStringExtra("group_id"));
            groupName = intent.getStringExtra("group_name");
            contactCount = intent.getIntExtra("contact_count", 0);
            contactId = intent.getStringExtra("contact_id");
            userType = intent.getStringExtra("user_type");
            getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), tagId, contactId);
            batchOperation(27);
        }
        /**
         * 会议，参与人添加
         */
        else if ("attendance_member_add".equals(mAction)) {
            mListStatus = ListStatus.ENUM_SHOW_CLOUD_CONTACT;
            tagId = intent.getStringExtra("tag_id");
            tagName = intent.getStringExtra("tag_name");
            tagCount = intent.getStringExtra("tag_count");
            groupId = intent.getStringExtra("group_id");
            mCloudGid = Long.parseLong(intent.getStringExtra("group_id"));
            groupName = intent.getStringExtra("group_name");
            contactCount = intent.getIntExtra("contact_count", 0);
            contactId = intent.getStringExtra("contact_id");
            userType = intent.getStringExtra("user_type");
            // The current attendance settings come along and receive the merged member list on
            // confirm (code 28).
            attendanceData = (AttendanceData) intent.getSerializableExtra("attendanceData");
            getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), tagId, contactId);
            batchOperation(28);
        }
        /**
         * 审批，审批人添加
         */
        else if ("approval_leader_add".equals(mAction)) {
            mListStatus = ListStatus.ENUM_SHOW_CLOUD_CONTACT;
            tagId = intent.getStringExtra("tag_id");
            tagName = intent.getStringExtra("tag_name");
            tagCount = intent.getStringExtra("tag_count");
            groupId = intent.getStringExtra("group_id");
            mCloudGid = Long.parseLong(intent.getStringExtra("group_id"));
            groupName = intent.getStringExtra("group_name");
            contactCount = intent.getIntExtra("contact_count", 0);
            contactId = intent.getStringExtra("contact_id");
            userType = intent.getStringExtra("user_type");

            mCloudGroup = (CloudGroup) intent.getSerializableExtra("groupData");

            // Approval managers (code 29) always load all members by sending tag "0".
            getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), "0", contactId);
            batchOperation(29);
        }
        /**
         * 周报收件人
         */
        else if ("weekly_manager_add".equals(mAction)) {
            mListStatus = ListStatus.ENUM_SHOW_CLOUD_CONTACT;
            groupId = intent.getStringExtra("group_id");
            // An empty group id leaves mCloudGid unchanged; code 30 picks weekly reviewers.
            if (!StringUtil.isEmpty(groupId)) {
                mCloudGid = Long.parseLong(groupId);
            }
            groupName = intent.getStringExtra("group_name");
            contactCount = intent.getIntExtra("contact_count", 0);
            contactId = intent.getStringExtra("contact_id");
            getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), "0", contactId);
            batchOperation(30);
        }

    }

    /**
     * Toggles the no-data text.
     */
    public void setNoData(boolean add) {
        if (add) {
            mNull.setVisibility(View.VISIBLE);
        } else {
            mNull.setVisibility(View.GONE);
        }

    }

    // 为APP设置的sharePreference监听器
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    /**
     * 生成textwatcher对象
     */
    private void initTextWatcher() {
        // T9 watcher: stores the raw text, then textChanged normalizes and deduplicates it.
        mTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable aEditable) {
                mInputTextT9 = aEditable.toString();
                textChanged(aEditable, 1);
            }

            @Override
            public void beforeTextChanged(CharSequence aCharSequence, int aStart, int aBefore, int aCount) {

            }

            @Override
            public void onTextChanged(CharSequence aCharSequence, int aStart, int aBefore, int aCount) {

            }
        };
        // 全键盘输入的搜索
        mTextWatcherQwerty = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable aEditable) {
                // Full-keyboard watcher feeding the same textChanged path; only the field holding
                // the raw text differs.
                mInputTextQwerty = aEditable.toString();
                Log.d("textChanged_search", "  mTextWatcherQwerty  ========  " + mInputTextT9);
                textChanged(aEditable, 1);
            }

            @Override
            public void beforeTextChanged(CharSequence aCharSequence, int aStart, int aBefore, int aCount) {
            }

            @Override
            public void onTextChanged(CharSequence aCharSequence, int aStart, int aBefore, int aCount) {
            }
        };
    }

    /**
     * 搜索变换
     */
    private void textChanged(Editable aEditable, int type) {
        // type 1 comes from the watchers and updates mText; type 0, used by keyBoardVert and
        // changePage, reruns the search with the current mText.
        if (type == 1) {
            if (aEditable == null) {
                mText = null;
            } else {
                String searchText = aEditable.toString();
                // Repeated events with unchanged text return early, so each distinct input
                // triggers one search.
                if (mText.equals(searchText)) {
                    return;
                }
                mText = aEditable.toString();
                mText = CloudGroupListCenter.searchReplace(mText);
                // mText is already updated before this check, so text over 20 characters is stored
                // but not searched.
                if (mText.length() > 20) {
                    return;
                }
                Log.d("textChanged_search", "  搜索  ========  " + mText);
            }
        }
        // 插入云通讯录的查询
        if (mListStatus == ListStatus.ENUM_SHOW_CLOUD_CONTACT) {
            // Marks a cloud search as pending (CLOUD_SEARCH_PENDING_SEND).
            sCloudSearch = 101;
            if (StringUtil.isEmpty(mText)) {
                mPinyinSearch.mContactIdPosition.clear();
                mCloudContactAdapter.setInterrupted(false);// 空时重置状态
                // The root list is restored only after a text search has run (isTextLoad) and a
                // contact id is known; without rootcontactList the group is refetched from page 0
                // with tag "0".
                if (!StringUtil.isEmpty(contactId) && isTextLoad) {
                    if (rootcontactList == null) {
                        getCloudContactList(String.valueOf(mCloudGid), 0, mCloudHandler.obtainMessage(3000), "0", contactId);
                    } else {
                        updateCloudContactList(rootcontactList);
                    }
                }

            } else {
                // The adapter is flagged with setInterrupted(true) while search text is present
                // and reset when it empties; results, page 0 with 25 per page, replace the list
                // through reply 3000.
                isTextLoad = true;
                mCloudContactAdapter.setInterrupted(true);
                // 这个接口支持T9
                sendPys(mText, mCloudGid, String.valueOf(25), 0, mCloudHandler.obtainMessage(3000), "0");
            }

        }
        // 执行本地联系人的检索
        else {

            // Local mode: an empty search reloads all contacts; otherwise ResultListManager
            // filters with the text, honoring mIfShowPeopleNoPhone.
            if (mText == null || mText.length() == 0) {
                freshContactsByStatus();
                mContactEntryAdapter.setCurrentSearchText(null);
                mContactEntryAdapter.setInterrupted(false); // 空时重置状态
            } else {
                mContactEntryAdapter.setInterrupted(true); // 有字符串时设置
                mContactEntryAdapter.setCurrentSearchText(mText);
                if (mListManager != null) {
                    mListManager.onRefresh(mText, mIfShowPeopleNoPhone);
                }
            }
        }

    }

    /**
     * Builds the path /api/pys/{t9|zm}/{key}/{gid}/{pageSize}/{pageIndex}; an empty key sends
     * nothing, so the callback message never arrives.
     */
    private void sendPys(String key, long gid, String pageSize, int pageIndex, Message callback, String tagId) {
        if (!TextUtils.isEmpty(key)) {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            // An empty tag or add-to-tag mode sends tag_id "0".
            if (!StringUtil.isEmpty(tagId) && !mIsAddGroupMember) {
                nvps.add(new BasicNameValuePair("tag_id", tagId));
            } else {
                nvps.add(new BasicNameValuePair("tag_id", "0"));
            }
            nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
            nvps.add(new BasicNameValuePair("current_contact_id", contactId));
            StringBuilder sb = new StringBuilder("/api/pys");
            // Example: with key 726 accepted by isT9Key, gid 88, page size 25 and page 0 the path
            // is /api/pys/t9/726/88/25/0; a key isT9Key rejects uses the zm segment instead.
            if (CloudGroupListCenter.isT9Key(key)) {
                sb.append("/t9");
            } else {
                sb.append("/zm");
            }
            sb.append('/').append(key).append('/').append(String.valueOf(gid)).append('/').append(pageSize).append('/')
                    .append(String.valueOf(pageIndex));
            CloudSearchMsg cloudSearchMsg = new CloudSearchMsg(callback);
            cloudSearchMsg.type = 200;
            cloudSearchMsg.mApi = sb.toString();
            cloudSearchMsg.mParams = nvps;
            AsynHttpClient.getInstance(this).execCcHttp(cloudSearchMsg);

        }
    }

    // 更新键盘可见性问题
    private void updateKeypadVisibility(String tag) {
        // mKeyboardOri 1 is portrait and shows the vertical keyboard or tree; any other value
        // hides the vertical container and shows the horizontal keyboard.
        if(mKeyboardOri==1){
            // 竖屏
            keyBoardVert(true, tag,showDepartment);
            updateShadow(1, mKeypadAtRight);

            // 键盘在左边时把列表移到布局末尾
            if (!mKeypadAtRight) {
                // With the keypad on the left, the child tagged listview is moved to the end of
                // mMainLayout so it lays out after the keypad.
                View v = ((View) mMainLayout.getChildAt(0));
                String tag2 = (String) v.getTag();
                if (tag2 != null && tag2.equals("listview")) {
                    mMainLayout.removeView(v);
                    mMainLayout.addView(v);
                }

            }
        }else{
            // 横屏
            keyBoardVert(false, tag,true);
            keyBoardHori(true, tag);

            updateShadow(2, mKeypadAtRight);
        }
    }

	/**
	 * Creates KeyboardHoriFrag once from the starting intent and optional input; later calls reuse
	 * the same fragment.
	 */
	private void keyBoardHori(boolean show, String input) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		mKeypadHoriContainer.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			Bundle bundle = new Bundle();
        	bundle.putParcelable("DATA", getIntent());
			if(input != null) {
				bundle.putString("input", input);
			}
			if(mKeyboardHoriFrag == null)
				mKeyboardHoriFrag = KeyboardHoriFrag.newInstance(bundle);
			ft.replace(R.id.keypad_hori_container, mKeyboardHoriFrag);
		} else {
			if (mKeyboardHoriFrag != null) {
				ft.remove(mKeyboardHoriFrag);
			}
		}
		// commitAllowingStateLoss lets this run from handler callbacks after state has been saved
		// without throwing IllegalStateException.
		ft.commitAllowingStateLoss();
	}
	/**
	 * 控制纵向键盘的显示与具体的样式
	 *
	 */
	private void keyBoardVert(boolean show, String input, boolean fullfragment) {
		// fullfragment true shows TreeFrag and hides the keyboard; false shows the keyboard and
		// hides the tree. The container's visibility follows show in both cases.
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		mKeypadVertContainer.setVisibility(show ? View.VISIBLE : View.GONE);
		if (fullfragment) {
			// The tree is shown only once the keyboard fragment exists; on an earlier call with
			// fullfragment true just the container visibility changes.
			if (mKeyboardVertFrag != null) {
				ft.hide(mKeyboardVertFrag);
				// changebundle snapshots the current group so cancel, back and the 3002 reply can
				// return to it; it is not refreshed in add-to-tag mode (0x400000) or for local
				// contacts.
				if (((mBatchOperationType & 0x400000) == 0)
						&& (mListStatus != ListStatus.ENUM_SHOW_CONTACT_INFO)) {
					if (changebundle == null) {
						changebundle = new Bundle();
					}
					changebundle.putString("group_id", groupId);
					changebundle.putString("group_name", groupName);
					changebundle.putInt("group_type", groupType);
					changebundle.putString("user_type", userType);
					changebundle.putInt("contact_count", contactCount);
					changebundle.putString("contact_id", contactId);
					changebundle.putIntegerArrayList("clickPosition", clickPosition);
					changebundle.putInt("currentPosition", currentPosition);
				}
				// TreeFrag is built once from the first snapshot; updateCurrentItem refreshes it
				// on every show.
				if (mTreeFrag == null) {
					mTreeFrag = TreeFrag.newInstance(changebundle);
				}
				if (!mTreeFrag.isAdded()) {
					ft.add(R.id.keypad_vert_container, mTreeFrag);
				}
				ft.show(mTreeFrag);
				if (mTreeFrag != null) {
					mTreeFrag.updateCurrentItem();
				}
				// For user type 3 the add-structure hint appears until its click stores
				// structure_add_v1 as false.
				if("3".equals(userType)){
					boolean isFirst = mPreferenceUtil.getBoolean("structure_add_v1", true);
					if(isFirst){
						mHelpStructureAdd.setVisibility(View.VISIBLE);
					}else{
						mHelpStructureAdd.setVisibility(View.GONE);
					}
				}
			}
		} else {
			if (mTreeFrag != null) {
				ft.hide(mTreeFrag);
			}
			Bundle bundle = new Bundle();
        	bundle.putParcelable("DATA", getIntent());
			if (input != null) {
				bundle.putString("input", input);
			}
			// The keyboard fragment is built once; on later switches in cloud mode the list resets
			// to the all-members tag. ListRefresh with -1 (equal to Activity.RESULT_OK) leaves
			// batch mode, while -2, used when input is non-null such as changePage's isbatch,
			// keeps it.
			if (mKeyboardVertFrag == null) {
				mKeyboardVertFrag = KeyboardVertFrag.newInstance(bundle);
			} else {
				if (mListStatus != ListStatus.ENUM_SHOW_CONTACT_INFO) {
					Intent intent = new Intent();
					intent.putExtra("tag_id","0");
					intent.putExtra("intent_tag_name", "全部成员");
					intent.putExtra("tag_count","");
					intent.putExtra("group_id",groupId);
					intent.putExtra("group_name",groupName);
					intent.putExtra("contact_count",contactCount);
					intent.setAction("structure_tag_click");
					if(mTreeFrag == null){
						if (null == input) {
							instance.ListRefresh(intent, -1, null);
						} else {
							instance.ListRefresh(intent, -2, null);
						}
					}else{
						if (null == input) {
							instance.ListRefresh(intent, -1, mTreeFrag.root);
						} else {
							instance.ListRefresh(intent, -2, mTreeFrag.root);
						}
					}
					// Reruns the current search text against the reset list.
					textChanged(null, 0);
				}
			}

			if (!mKeyboardVertFrag.isAdded()) {
				ft.add(R.id.keypad_vert_container, mKeyboardVertFrag);
			}
			ft.show(mKeyboardVertFrag);
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * 初始化皮肤数据。
	 */
	private void initSkin() {
		// Reads the tone flag and the stored orientation (default 1) into mKeyboardOri, then loads
		// the matching skin data.
		mIsHaveTone = mPreferenceUtil.getInt("ishavesound", 0);

		mKeyboardOri = mPreferenceUtil.getInt("keyboard_layout_orientation", 1);

		String packageName = mPreferenceUtil.getString("keyboard_packagename", "local");
		GetSkinResource getSkinResource = new GetSkinResource(this);
		mPreferenceUtil.getBoolean("is_t9_vertial", true);
		// Orientation 2 needs the horizontal skin; any other value refills both vertical skins.
		if (mKeyboardOri == 2) {
			mHorizSkin = getSkinResource.getAllHorizSkinData(this, packageName);
		} else {
			 if(mVertySkin == null){
				 mVertySkin = new SkinVertyData();
				 mVertySkin = getSkinResource.getVertT9SkinData(mVertySkin, this, packageName);
			 }else{
				 mVertySkin = getSkinResource.getVertT9SkinData(mVertySkin, this, packageName);
			 }
			 if(mVertySkin2 == null){
				 mVertySkin2 = new SkinVertyData();
				 mVertySkin2 = getSkinResource.getVertABCSkinData(mVertySkin2, this, packageName);
			 }else{
				 mVertySkin2 = getSkinResource.getVertABCSkinData(mVertySkin2, this, packageName);
			 }
		}

		mSkinCommon = getSkinResource.loadCommon(this, packageName, mIsHaveTone);
	}

	/**
	 * 初始化根控件。
	 */
	private void initRootViewInKeyboard() {
		mKeypadVertContainer = findViewById(R.id.keypad_vert_container);
		mKeypadHoriContainer = findViewById(R.id.keypad_hori_container);
	}

	/**
	 * 设置皮肤组件
	 * @param skinCommon skin
	 */
	public void setComponet(SkinCommonData skinCommon) {
		// Background precedence: skin bitmap, then skin color, then white when the color is 0.
		if (null == skinCommon.listBgBitmap) {
			// no skin backgrouod of list screen
			if (skinCommon.listBgColor == 0) {
				mContactsListView.setBackgroundColor(Color.WHITE);
			} else {
				mContactsListView.setBackgroundColor(skinCommon.listBgColor);
				mContactsListView.setCacheColorHint(
						skinCommon.listBgColor);
			}
		} else {
			//set background for background
			mContactsListView.setCacheColorHint(Color.TRANSPARENT);
			mContactsListView.setBackgroundDrawable(
					skinCommon.listBgBitmap);
		}

		float density = getResources().getDisplayMetrics().density;
		int dividerSize = (int) (1 * density);

		// A divider color of 0 falls back to the fixed ARGB color 0x99b2b2b2.
		if (skinCommon.listDividerColor == 0) {
			mContactsListView.setDivider(new ColorDrawable(0x99b2b2b2));
		} else {
			mContactsListView.setDivider(new ColorDrawable(
					skinCommon.listDividerColor));
		}
		// Zero highlight and section colors are replaced inside the shared skin object.
		if (skinCommon.listTextHightLightColor == 0) {
			skinCommon.listTextHightLightColor = Color.BLUE;
		}
		if(skinCommon.listSectionColor == 0) {
			skinCommon.listSectionColor = Color.parseColor("#f1b6bfc6");
		}
		mContactEntryAdapter.setSkin(skinCommon);
		mContactEntryAdapter.setColor(skinCommon.nameColor,
				skinCommon.jobTitleColor,
				skinCommon.phoneColor,
				skinCommon.listTextHightLightColor,skinCommon.listSectionColor,skinCommon.barTitleColor);
		mContactEntryAdapter.setNoNameDrawable(skinCommon.noNameBitmap);
		mContactEntryAdapter.notifyDataSetChanged();
		mMainTitle.setBackgroundDrawable(skinCommon.mainTitleBgResid);
		mPreferenceUtil.save("keyboard_themecolor", mKeyboardThemeColor);
	}

	/**
	 * Drags the 320dp-wide horizontal keypad sideways by distanceX, clamped inside mMainLayout.
	 */
	public void scrollHoriPadView(float distanceX) {
        if(mKeypadHoriContainer != null) {
            int x = (int)(mKeypadHoriContainer.getX() + distanceX);
            int y = (int)mKeypadHoriContainer.getY();
            int l =  x;
            int t = y;
            int r = l + Constants.dip2px(mContext, 320.0F);
            int b = t + mKeypadHoriContainer.getHeight();
            // Example at density 3: the panel is 960px; in a 1080px layout, x 200 gives r 1160, so
            // r becomes 1080 and l 120; x -50 gives l 0 and r 960.
            if(l < 0) {
                l = 0;
                r = Constants.dip2px(mContext, 320.0F);
            }
            if(r > mMainLayout.getWidth()) {
                r = mMainLayout.getWidth();
                l = mMainLayout.getWidth() - Constants.dip2px(mContext, 320.0F);
            }

            // layout() places the view directly without touching its LayoutParams;
            // saveHoriKbLastPosition persists the x it reached under horiBoardLastLeft.
            mKeypadHoriContainer.layout(l, t, r, b);
        }
    }

    public void saveHoriKbLastPosition() {
        int x = (int) mKeypadHoriContainer.getX();
        mPreferenceUtil.save("horiBoardLastLeft", x);
    }
    
    private void controlDisplayImageButtonForT9OrAllwords(boolean isT9) {
		mKeyboardVertFrag.controlDisplayImageButtonForT9OrAllwords(isT9);
    	updateShadow(1, isT9);
	}

	/**
	 * Gradients are built once on first use. For orientation 1 the right shadow shows when isT9 is
	 * true and the left one otherwise; other values show the bottom-up shadow and hide the side
	 * ones.
	 */
	private void updateShadow(int keyboardOri, boolean isT9) {
		if (keyboardOri == 1) {			
			if (leftShadowView == null) {
				leftShadowView = mMainLayout.findViewById(R.id.left_shadow);
				leftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
						Color.argb(100, 0, 0, 0),
						Color.argb(80, 0, 0, 0),
						Color.argb(10, 0, 0, 0),
						Color.argb(0, 0, 0, 0)
				});
				leftShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				leftShadowView.setBackgroundDrawable(leftShadow);
			
				rightShadowView = mMainLayout.findViewById(R.id.right_shadow);
				rightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {
						Color.argb(100, 0, 0, 0),
						Color.argb(80, 0, 0, 0),
						Color.argb(10, 0, 0, 0),
						Color.argb(0, 0, 0, 0)
				});
				rightShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				rightShadowView.setBackgroundDrawable(rightShadow);
			}
			
			if (isT9) {
				rightShadowView.setVisibility(View.VISIBLE);
				leftShadowView.setVisibility(View.GONE);
			} else {
				rightShadowView.setVisibility(View.GONE);
				leftShadowView.setVisibility(View.VISIBLE);
			}
			
			if (horizonShadowView != null) {
				horizonShadowView.setVisibility(View.GONE);
			}
		} else {
			if (horizonShadowView == null) {
				horizonShadowView = findViewById(R.id.hshadow);
				horizonShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
						Color.argb(100, 0, 0, 0),
						Color.argb(80, 0, 0, 0),
						Color.argb(10, 0, 0, 0),
						Color.argb(0, 0, 0, 0)
				});
				horizonShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				horizonShadowView.setBackgroundDrawable(horizonShadow);
			}
			
			if (leftShadowView != null) {
				leftShadowView.setVisibility(View.GONE);
				rightShadowView.setVisibility(View.GONE); 
			}
		}
	}
	
	//销毁视图及其所有子视图的绘图缓存
	public void destroryDrawingCache(ViewGroup viewGroup) {
    	// Walks the view tree depth-first, clearing each drawing cache.
    	viewGroup.destroyDrawingCache();
    	int count = viewGroup.getChildCount();
    	for (int i = 0; i < count; i++) {
    		View v = viewGroup.getChildAt(i);
    		if (v instanceof ViewGroup) {
    			destroryDrawingCache((ViewGroup) v);
    		} else {
    			v.destroyDrawingCache();
    		}
    	}	
	}
	/**
	 * Toggles between tree and keyboard in cloud mode when usechange allows; in batch mode the
	 * select-all bar stays visible and the isbatch input keeps the selection through the
	 * ListRefresh -2 path.
	 */
	public void changePage(boolean isBatch){
		if (mListStatus != ListStatus.ENUM_SHOW_CONTACT_INFO && usechange) {
			showDepartment = !showDepartment;
			if (!showDepartment) {
				ivChange.setBackgroundResource(R.drawable.key_turn_selector);
				// Returning to the keyboard reruns the current search.
				textChanged(null, 0);
			}else{
				 ivChange.setBackgroundResource(R.drawable.key_search_selector);
			}
			if(!isBatch){
				keyBoardVert(true, null, showDepartment);
			}else{
				mLayoutSelectAll.setVisibility(View.VISIBLE);
				mShowModleChiceView.setAllToPressedState();
				keyBoardVert(true, "isbatch",showDepartment);
			}
		}
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm posts what 11 to BackgroundHandler; the filter is cleared right after
            // posting, before that message is handled.
            case R.id.mainactivity_btn_send:
                sendMessageToHandler(11);
                setFilterText("");
                break;
            // Back resets paging and closes.
            case R.id.tv_back:
                setNoData(false);
                mCurrentPage = 0;
                finish();
                break;
            // Same toggle as changePage but without its cloud-mode and usechange checks.
            case R.id.ll_change:
                showDepartment = !showDepartment;
                if (!showDepartment) {
                    ivChange.setBackgroundResource(R.drawable.key_turn_selector);
                } else {
                    ivChange.setBackgroundResource(R.drawable.key_search_selector);
                }
                keyBoardVert(true, null, showDepartment);
                break;
            case R.id.structure_add://新增
                mHelpStructureAdd.setVisibility(View.GONE);
                mPreferenceUtil.save("structure_add_v1", false);
                break;
            case R.id.structure_edit://编辑
                mHelpStructureEdit.setVisibility(View.GONE);
                mPreferenceUtil.save("structure_edit_v1", false);
                break;
            case R.id.mainactvity_cancel://取消
                // Cancel closes the screen unless the mode is upload (0x1000) or add-to-tag
                // (0x400000).
                if ((mBatchOperationType & 0x1000) == 0 &&
                        (mBatchOperationType & 0x400000) == 0) {
                    mBatchOperationType = 0;
                    finish();
                } else if (mBatchOperationType != 0) {
                    if (!showDepartment) {
                        ivChange.setBackgroundResource(R.drawable.key_turn_selector);
                    } else {
                        ivChange.setBackgroundResource(R.drawable.key_search_selector);
                    }
                    mListStatus = ListStatus.ENUM_SHOW_CLOUD_CONTACT;

                    // With a tree snapshot, the group is restored from it and the tree is shown
                    // again while staying in batch mode.
                    if (changebundle != null) {
                        mCloudGid = Long.parseLong(changebundle
                                .getString("group_id"));
                        groupId = changebundle
                                .getString("group_id");
                        groupName = changebundle
                                .getString("group_name");
                        mTreeFrag.clearContactList();
                        setFilterText("");
                        keyBoardVert(true, null, showDepartment);
                        break;
                    }
                    // Without a snapshot only the cloud_contact_list entry stays open, reloading
                    // all members and leaving batch mode.
                    if (!"cloud_contact_list".equals(mAction)) {
                        mBatchOperationType = 0;
                        finish();
                    } else {
                        Intent data = new Intent();
                        data.putExtra("tag_id", "0");
                        data.putExtra("intent_tag_name", "全部成员");
                        data.putExtra("tag_count", "");
                        data.putExtra("group_id", groupId);
                        data.putExtra("group_name", groupName);
                        data.putExtra("contact_id", contactId);
                        data.setAction("structure_tag_click");
                        instance.ListRefresh(data, Activity.RESULT_OK, null);
                        quitBatchOperation(true, true);
                        setFilterText("");
                    }
                }
                break;
            case R.id.dial_btn_dial:
            case R.id.dial_btn_h_dial: //拨打
                // Dialing is disabled while checkboxes show. An empty filter first fills in the
                // last outgoing number, so a second press dials it.
                if (!mContactEntryAdapter.getIfCheckBoxShow()) {
                    String number = getFilterText();
                    try {
                        if (TextUtils.isEmpty(number)) {
                            String s = CallLog.Calls.getLastOutgoingCall(mContext);
                            setFilterText(s);
                        } else {
                            CommonCodeUtil.launchCallByNumber(this, number);
                        }
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(CloudDialerActivity.this,
                                getString(R.string.activity_not_found), Toast.LENGTH_LONG)
                                .show();
                    }
                }
                break;
            case R.id.dial_btn_send_msg:
            case R.id.dial_btn_h_send_msg://发消息
                // Number is rewritten by PhoneNumberArea.replaceIpCall before the SMS screen
                // opens; in batch mode nothing happens.
                if (!mContactEntryAdapter.getIfCheckBoxShow() && !mIfBatchOperation) {
                    String number = getFilterText();
                    if (number.equals("")) {
                        CommonCodeUtil.launchSendMessage(this, "", null);
                    } else {
                        if (number.length() > 0) {
                            PhoneNumberArea phoneNumberArea = PhoneNumberArea.getInstance(this);
                            number = phoneNumberArea.replaceIpCall(number);
                            CommonCodeUtil.launchSendMessage(this, number, null);
                        }
                    }
                } else if (mIfBatchOperation) {
                }
                break;
            case R.id.select_all:
                // temp is the old checkbox state; the adapter is told the opposite, which matches
                // the checkbox after the toggle.
                boolean temp = mCbSelectAll.isChecked();
                mCbSelectAll.setChecked(!temp);
                // Any cloud batch bit selects through CloudContactAdapter; otherwise the local
                // adapter selects over its current content ids.
                if ((mBatchOperationType & 0x200000) != 0 && mCloudContactAdapter != null) {
                    mCloudContactAdapter.selectAllContactIds(temp ? false : true);
                } else if ((mBatchOperationType & 0x400000) != 0 && mCloudContactAdapter != null) {
                    mCloudContactAdapter.selectAllContactIds(temp ? false : true);
                } else if ((mBatchOperationType & 0x800000) != 0 && mCloudContactAdapter != null) {
                    mCloudContactAdapter.selectAllContactIds(temp ? false : true);
                } else if ((mBatchOperationType & 0x1000000) != 0 && mCloudContactAdapter != null) {
                    mCloudContactAdapter.selectAllContactIds(temp ? false : true);
                } else if ((mBatchOperationType & 0x2000000) != 0 && mCloudContactAdapter != null) {
                    mCloudContactAdapter.selectAllContactIds(temp ? false : true);
                } else if ((mBatchOperationType & 0x8000000) != 0 && mCloudContactAdapter != null) {
                    mCloudContactAdapter.selectAllContactIds(temp ? false : true);
                } else if ((mBatchOperationType & 0x10000000) != 0 && mCloudContactAdapter != null) {
                    mCloudContactAdapter.selectAllContactIds(temp ? false : true);
                } else if ((mBatchOperationType & 0x20000000) != 0 && mCloudContactAdapter != null) {
                    mCloudContactAdapter.selectAllContactIds(temp ? false : true);
                } else if ((mBatchOperationType & 0x40000000) != 0 && mCloudContactAdapter != null) {
                    mCloudContactAdapter.selectAllContactIds(temp ? false : true);
                } else {
                    mSelectedListContactId = (ArrayList<Long>) mContactEntryAdapter.getChangeContentId();
                    mContactEntryAdapter.selectAllContactIds(mSelectedListContactId, temp ? false : true);
                }
                // Refreshes the selected-count label.
                sendMessageToHandler(12);
                break;
            case R.id.slip_key:
                mHelpSlipKey.setVisibility(View.GONE);
                mPreferenceUtil.save("slip_key_v1", false);
                break;
            case R.id.keyboard_title_ll_help://用户帮助说明
                Intent intent = new Intent(CloudDialerActivity.this, WebViewActivity.class);
                intent.putExtra("title", "手机如何编辑组织架构?");
                intent.putExtra("type", 12);
                startActivity(intent);
                break;
        }
    }

    /**
     * True only for SIM_STATE_READY.
     */
    public boolean checkSIMCard() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tm.getSimState();
        if (simState == TelephonyManager.SIM_STATE_READY) {
            return true;
        } else {
            return false;
        }
    }

    public void playPhone(Mp3Player mPlayer, AssetFileDescriptor afd,
                          String ringtoneType, String ringtone) {
        if (mPlayer == null) {
            mPlayer = new Mp3Player(mContext);
        }
        // Plays only when the tone preference is positive and the ringer is neither silent nor
        // vibrate.
        if (mIsHaveTone > 0) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int mode = audioManager.getRingerMode();
            if (mode == AudioManager.RINGER_MODE_SILENT
                    || mode == AudioManager.RINGER_MODE_VIBRATE) {
            } else {
                mPlayer.setSource(ringtoneType, afd, ringtone);
            }
        }
    }

    public void setFilterText(String text) {
        Log.d("textChanged_search", "  setFilterText  ======= " + text);
        // mKeyboardOri holds 1 or 2, the values of Configuration.ORIENTATION_PORTRAIT and
        // ORIENTATION_LANDSCAPE, so 2 routes to the horizontal fragment.
        if (mKeyboardOri == Configuration.ORIENTATION_LANDSCAPE) {
            mKeyboardHoriFrag.setFilterText(text);
        } else {
            mKeyboardVertFrag.setFilterText(text);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press resets paging, not only back.
        mCurrentPage = 0;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back mirrors the cancel button; returning true consumes the key.
                if ((mBatchOperationType & 0x1000) == 0 &&
                        (mBatchOperationType & 0x400000) == 0) {
                    mBatchOperationType = 0;
                    finish();
                    return true;
                }
                if (mBatchOperationType != 0) {
                    if (!showDepartment) {
                        ivChange.setBackgroundResource(R.drawable.key_turn_selector);
                    } else {
                        ivChange.setBackgroundResource(R.drawable.key_search_selector);
                    }
                    mListStatus = ListStatus.ENUM_SHOW_CLOUD_CONTACT;

                    if (changebundle != null) {
                        mCloudGid = Long.parseLong(changebundle
                                .getString("group_id"));
                        groupId = changebundle
                                .getString("group_id");
                        groupName = changebundle
                                .getString("group_name");
                        mTreeFrag.clearContactList();
                        setFilterText("");
                        keyBoardVert(true, null, showDepartment);
                        return true;
                    }
                    if (!"cloud_contact_list".equals(mAction)) {
                        mBatchOperationType = 0;
                        finish();
                    } else {
                        Intent data = new Intent();
                        data.putExtra("tag_id", "0");
                        data.putExtra("intent_tag_name", "全部成员");
                        data.putExtra("tag_count", "");
                        data.putExtra("group_id", groupId);
                        data.putExtra("group_name", groupName);
                        data.putExtra("contact_id", contactId);
                        data.setAction("structure_tag_click");
                        instance.ListRefresh(data, Activity.RESULT_OK, null);
                        quitBatchOperation(true, true);
                        setFilterText("");
                    }
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads the next page for endless scrolling; ignored outside cloud mode or while a page is in
     * flight.
     */
    public void appendCloudContactListReq() {
        if (mListStatus != ListStatus.ENUM_SHOW_CLOUD_CONTACT) {
            return;
        }
        if (mLoading) {
            return;
        }

        setNoData(false);

        mLoading = true;
        // With search text the next page comes from the pinyin search, otherwise from the plain
        // list; both ask for mCurrentPage + 1 and reply with 3003.
        String searchText = getFilterText();
        if (TextUtils.isEmpty(searchText)) {
            getCloudContactList(String.valueOf(mCloudGid), mCurrentPage + 1, mCloudHandler.obtainMessage(3003), tagId, contactId);
        } else {
            sendPys(searchText, mCloudGid, "25", mCurrentPage + 1, mCloudHandler.obtainMessage(3003), tagId);
        }
    }

    public void appendCloudContactList(ArrayList<CloudContact> contactList) {
        mCloudContactAdapter.appendData(contactList);
    }


    /**
     * resultCode -1 (Activity.RESULT_OK) leaves batch mode; -2 keeps it and copies the tag and
     * group fields from data. Tag "0" restores rootcontactList; any other tag uses
     * element.contactList when given, else refetches.
     */
    public void ListRefresh(Intent data, int resultCode, ElementData element) {
        if (data != null) {
            data.getAction();
            if (resultCode == Activity.RESULT_OK) {
                quitBatchOperation(true, true);
                tagId = tagId;
                if (data.getStringExtra("tag_id") != null) {
                    tagId = data.getStringExtra("tag_id");
                }
                // Example: tag_id "5" with a null element calls getCloudContactList for tag 5;
                // tag_id "0" just shows rootcontactList.
                if (!tagId.equals("0")) {
                    if (element != null && element.contactList != null) {
                        if (mIfBatchOperation) {
                            mShowModleChiceView.backToDefaultState();
                            mCloudContactAdapter.changeToAllContent();
                        }
                        updateCloudContactList(element.contactList);
                    } else {
                        getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000),
                                tagId, contactId);
                    }
                } else {
                    updateCloudContactList(rootcontactList);
                }
            } else if (resultCode == -2) {
                // The -2 path keeps the select-all bar and the all-members tab while the tag
                // changes.
                mLayoutSelectAll.setVisibility(View.VISIBLE);
                mShowModleChiceView.setAllToPressedState();
                if (data.getStringExtra("tag_id") != null) {
                    tagId = data.getStringExtra("tag_id");
                }
                if (data.getStringExtra("intent_tag_name") != null) {
                    tagName = data.getStringExtra("intent_tag_name");
                }
                tagCount = data.getStringExtra("tag_count");
                groupId = data.getStringExtra("group_id");
                groupName = data.getStringExtra("group_name");
                clickPosition = data.getIntegerArrayListExtra("clickPosition");
                currentPosition = data.getIntExtra("currentPosition", 0);
                contactCount = data.getIntExtra("contact_count", 0);
                if (!tagId.equals("0")) {
                    if (element != null && element.contactList != null) {
                        if (mIfBatchOperation) {
                            mShowModleChiceView.backToDefaultState();
                            mCloudContactAdapter.changeToAllContent();
                        }
                        updateCloudContactList(element.contactList);
                    } else {
                        // An empty groupId skips the request.
                        if (!StringUtil.isEmpty(groupId)) {
                            getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000),
                                    tagId, contactId);
                        }
                    }
                } else {
                    if (rootcontactList == null) {
                        getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000),
                                "", contactId);
                    } else {
                        updateCloudContactList(rootcontactList);
                    }
                }

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            // Request 21: resultCode 10001 refreshes the cloud list, and resultCode 0 with data
            // deletes the named contact locally.
            case 21:
                mIsLoad = false;
                freshCloudContactFromResult(resultCode);
                if (data != null && resultCode == 0) {
                    final String mContactName = data.getStringExtra("name");
                    final long mContactID = data.getLongExtra("contactId", 0);

                    //删除联系人
                    ContactsDBReader.removeContactByContactId(getContentResolver(), mContactID);
                    //更新Pinyin缓存
                    if (mPinyinSearch != null) {
                        // The pinyin index entry, the per-contact preference and the stored
                        // contactid key are removed so searches stop showing the contact.
                        mPinyinSearch.delPinyinDict(mContactName, mContactID);
                    }
                    mPreferenceUtil.delObject(Long.toString(mContactID));
                    mPreferenceUtil.delete("contactid");

                    // The refresh runs on the UI thread and shows either all contacts or the
                    // current search, depending on the filter.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String filterText = getFilterText();
                            if (TextUtils.isEmpty(filterText)) {
                                //显示联系人
                                freshContactsByStatus();
                            } else {
                                //显示搜索结果
                                freshSearchDisplay();
                            }
                        }
                    });
                    //更新所有联系人电话信息
                    new Thread() {
                        // Number reset runs on its own thread.
                        public void run() {
                            refreshNumber();
                        }
                    }.start();
                }
                break;

        }

    }

    public void freshSearchDisplay() {
        // Refreshes the current search: cloud reruns the request, local reruns the filter and
        // reloads the contacts.
        String number = getFilterText();
        if (!TextUtils.isEmpty(number)) {
            if (mListStatus == ListStatus.ENUM_SHOW_CLOUD_CONTACT) {
                freshCloudContact();
            } else {
                if (number != null && number.length() > 0) {
                    mContactEntryAdapter.setCurrentSearchText(number);
                    if (mListManager != null) {
                        mListManager.onRefresh(number, mIfShowPeopleNoPhone);
                    }
                }
                mContactEntryAdapter.setCurrentSearchText(number);
                freshContactsByStatus();
            }
        }
    }

    /**
     * Add-contact buttons are enabled only for groupType 1; setNoData is posted to mCloudHandler
     * so it runs on the main thread.
     */
    public void freshCloudContact() {
        if (selectedGroup != null) {
            if (selectedGroup.groupType == 1) {
                setAddContactAble(true);
            } else {
                setAddContactAble(false);
            }
        } else {
            setAddContactAble(false);
        }
        String searchText = getFilterText();
        mCloudHandler.post(new Runnable() {
            @Override
            public void run() {
                setNoData(false);
            }
        });

        if (TextUtils.isEmpty(searchText)) {
            getCloudContactList(String.valueOf(mCloudGid), mCurrentPage, mCloudHandler.obtainMessage(3000),
                    tagId, contactId);
        } else {
            sendPys(searchText, mCloudGid, "25", mCurrentPage, mCloudHandler
                    .obtainMessage(3000), tagId);
        }
    }


    public void refreshNumber() {
        ContactsDBReader.resetAllContactsNumber(this);
    }

    /**
     * Requests one page of members and replies on callback. Example: tagId "-1" or "" sends tag_id
     * 0; tagId "7" sends 7 unless add-to-tag mode is on.
     */
    public void getCloudContactList(String gid, int pageIndex, Message callback, String tagId, String contactId) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // "-1" or an empty tag, or adding group members, requests all members
        if (!StringUtil.isEmpty(tagId) && !"-1".equals(tagId) && !mIsAddGroupMember) {
            nvps.add(new BasicNameValuePair("tag_id", tagId));
        } else {
            nvps.add(new BasicNameValuePair("tag_id", "0"));
        }
        // Sets the title to groupName as a side effect.
        if (groupName != null) {
            mTvListName.setText(groupName);
        }
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", gid));
        nvps.add(new BasicNameValuePair("current_contact_id", contactId));
        GetContactListMsg getContactList = new GetContactListMsg(callback);
        getContactList.type = 200;
        getContactList.mApi = "/api/contact/getlist";
        getContactList.mParams = nvps;
        AsynHttpClient.getInstance(this).execCcHttp(getContactList);
    }
	
	// 云通讯录联系人比较器
	class CloudCompartor implements Comparator<CloudContact>{
		/**
		 * Registered members (userId not "0") sort first, then by name with Chinese collation.
		 * Example: a registered Wang comes before an unregistered An; two registered members are
		 * ordered by Collator.getInstance(Locale.CHINA).
		 */
		@Override
		public int compare(CloudContact o1, CloudContact o2) {
			if (!o1.userId.equals("0") && o2.userId.equals("0")) {
				return -1;
			} else if (o1.userId.equals("0") && !o2.userId.equals("0")) {
				return 1;
			} else {
				String nameValue1 = o1.contactName;
				String nameValue2 = o2.contactName;

				Comparator cmp = Collator.getInstance(Locale.CHINA);
				return cmp.compare(nameValue1, nameValue2);
			}
		}
	}

	/**
	 * 刷新云通讯录列表
	 * 
	 * @param cloudContacts
	 */
	public void updateCloudContactList(ArrayList<CloudContact> cloudContacts) {

		// Sorting happens in place, so the caller's list, such as mContactList or
		// element.contactList, is reordered too.
		if (cloudContacts!=null) {
			CloudCompartor mc = new CloudCompartor();
			Collections.sort(cloudContacts, mc);
		}
		
		// A placeholder group keeps CloudContactAdapter constructible when no group was chosen.
		if(selectedGroup == null){
			selectedGroup = new CloudGroup();
			selectedGroup.groupId = 0L;
			selectedGroup.groupName = "企业";
			selectedGroup.contactCount = 10;
		}
		
		// The adapter is built once; later calls push the group and the data, passing whether the
		// filter text contains *.
		if (mCloudContactAdapter == null && selectedGroup!=null) {
			mCloudContactAdapter = new CloudContactAdapter(this,selectedGroup,cloudContacts,imageLoader);
			
			mCloudContactAdapter.setColor(
					mSkinCommon.nameColor, mSkinCommon.jobTitleColor, 
					mSkinCommon.phoneColor, mSkinCommon.listTextHightLightColor, 
					mSkinCommon.listSectionColor, mSkinCommon.barTitleColor);
			mCloudContactAdapter.setInterrupted(false);
			
		}else if(selectedGroup!=null){
			mCloudContactAdapter.setInterrupted(false);
			mCloudContactAdapter.updateCloudGroup(selectedGroup);
			mCloudContactAdapter.updateData(cloudContacts,getFilterText().contains("*"));
			
		}
		
		// A null list leaves the no-data text unchanged.
		if (cloudContacts!=null) {
			if (cloudContacts.size() == 0) {
				setNoData(true);
			} else {
				setNoData(false);
			}
		}
		
		// Runs every time so the cloud adapter replaces the local one after a mode switch.
		mContactsListView.setAdapter(mCloudContactAdapter);
	}
	
	
	/**
	 * 根据返回码刷新云通讯录
	 * 
	 * @param resultCode
	 */
	private void freshCloudContactFromResult(int resultCode) {
		if(mListStatus==ListStatus.ENUM_SHOW_CLOUD_CONTACT){
		
		}
		// Only result 10001 triggers a refresh.
		if (resultCode == 10001) {
			
			freshCloudContact();
		}
	}

	/**
	 * 
	 * @return String
	 */
	public String getFilterText(){
		// Reads from the horizontal fragment when mKeyboardOri is 2, else the vertical one, and
		// normalizes with searchReplace; that fragment must already exist.
		String filter = "";
		if(mKeyboardOri==2){
			filter = mKeyboardHoriFrag.getFilterText();
		}else{
			filter = mKeyboardVertFrag.getFilterText();
		}
		return CloudGroupListCenter.searchReplace(filter);
	}

	public static void setBgAndScalType(ImageButton ib, SkinCommonData skin){
		ib.setScaleType(skin.scaleType);
		ib.setBackgroundColor(skin.backgroundColor);
	}




	/**
	 * 显示添加联系人的弹框
	 * @param isInCloud 创建的是否为云通讯录联系人
	 */
	public void showPlusButtonWindow(boolean isInCloud){

		// Members (user type 1) of groups whose type is not 1, and one fixed group id, may not add
		// people; a toast explains and nothing opens.
		if (isInCloud) {
			if(groupType!=1&&"1".equals(userType)){
				Toast.makeText(this, "对不起，该号码簿不允许成员添加新人", Toast.LENGTH_LONG).show();
				return;
			}
			if(groupId.equals("561")){
				Toast.makeText(this, "对不起，该号码簿不允许成员添加新人", Toast.LENGTH_LONG).show();
				return;
			}
			// Full-screen bottom popup offering upload from local contacts, add by hand, or
			// cancel.
			View mainView = mLayoutInflater.inflate(R.layout.alert_dialog_menu_layout, null);
			if (isInCloud) {
				View upload_view = mainView.findViewById(R.id.btn_add_contacts_by_upload);
				TextView create_view = (TextView)mainView.findViewById(R.id.text_create);
				create_view.setText("添加新成员");
				upload_view.setVisibility(View.VISIBLE);
			}
			mAddContactsWin = new PopupWindow(this);
			mAddContactsWin.setBackgroundDrawable(new BitmapDrawable());
			mAddContactsWin.setFocusable(true);
			mAddContactsWin.setTouchable(true);
			mAddContactsWin.setOutsideTouchable(true);
			mAddContactsWin.setContentView(mainView);
			mAddContactsWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mAddContactsWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			mAddContactsWin.setAnimationStyle(R.style.bottomStyle);
			((Button)mainView.findViewById(R.id.btn_add_contacts_by_upload)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Upload switches to local contacts in batch code 12; confirming then uploads
					// them to mCloudGid.
					mAddContactsWin.dismiss();
					
					mListStatus = ListStatus.ENUM_SHOW_CONTACT_INFO;
					freshContactsByStatus();
					batchOperation(12);
					setNoData(false);
			}});
			((Button)mainView.findViewById(R.id.btn_add_contacts_by_manual)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mAddContactsWin.dismiss();
					setNoData(false);
					// Manual add hands over the group id, tag and group.
					Intent editContact = new Intent(CloudDialerActivity.this, AddContactByHandActivity.class);
					editContact.putExtra("group_id", mCloudGid+"");
					editContact.putExtra("tag_id", tagId);
					editContact.putExtra(CloudGroup.class.getName(),selectedGroup);
					startActivity(editContact);
					
				}
			});

			((Button)mainView.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mAddContactsWin.dismiss();
				}
			});
			mAddContactsWin.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
			mAddContactsWin.update();
			// Touching the content view dismisses the popup; returning false lets its buttons
			// still receive the touch.
			mainView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mAddContactsWin.dismiss();
					return false;
				}
			});
		}
	}
	

	/**
	 * 更新标题皮肤
	 */
	@SuppressWarnings("deprecation")
	private void updateSelectTitleSkin(){
		
		View.OnTouchListener left = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(v.isSelected()){
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundDrawable(mSkinCommon.left[1]);
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						v.setBackgroundDrawable(mSkinCommon.left[0]);
					}
				}else{
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundDrawable(mSkinCommon.left[0]);
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						v.setBackgroundDrawable(mSkinCommon.left[1]);
					}
				}
				
				return false;
			}
		};
		
		View.OnTouchListener right = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(v.isSelected()){
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundDrawable(mSkinCommon.right[1]);
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						v.setBackgroundDrawable(mSkinCommon.right[0]);
					}
				}else{
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundDrawable(mSkinCommon.right[1]);
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						v.setBackgroundDrawable(mSkinCommon.right[0]);
					}
				}
				
				return false;
			}
		};
		
		RoundRectShape rr = new RoundRectShape(new float[] {12, 12, 12, 12, 12,12, 12, 12 },null,null);
		ShapeDrawable sd = new ShapeDrawable(rr);
		sd.getPaint().setColor(mSkinCommon.tintColor);
		
		View.OnTouchListener plus = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();				
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					((TextImageButton)v).setImageResource(R.drawable.navigation_btn_pressed);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					((TextImageButton)v).setImageResource(R.drawable.navigation_btn_normal);
					break;
				}
				return false;
			}
		};
		
	}

	private ArrayList<SkinDirData> getSkinData(){
		GetSkinResource gr = new GetSkinResource(this);
		return gr.getSkinDir(this);
	}

	/**
	 * Posts what to BackgroundHandler: 11 confirms the selection, 12 refreshes the selected count.
	 */
	public void sendMessageToHandler(int what) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	/**
	 * 获取当前列表标志
	 * 
	 * @return
	 */
	public int getListFlag() {
		// Requires mListManager to exist.
		return mListManager.getListFlag();
	}

	public void afterQueryComplete() {
		// Registers the cloud contact listener only when logged in; onQueryComplete calls this
		// once, on the first result, and onPause unregisters it.
		if (LocalLogin.getInstance().isLogedin()) {
			mPreferenceUtil.registerCloudContactListener(this); // 注册云通讯录联系人监听
		}
	}

	/**
	 * 全选搜索结果或者取消全选
	 */
	public void setSelectImage(boolean image) {
		mCbSelectAll.setChecked(image);
	}

	public boolean getIsDisplayUnderPanel() {
		return mIsDisplayUnderPanel;
	}

	/**
	 * 通讯录分组标题
	 * 
	 * @return
	 */
	public String[] getSections() {
		// mSortByProperty 1 uses the name headers; any other value the call-log headers.
		return mSortByProperty == 1 ? Constants.ORDER_BY_NAME : Constants.ORDER_BY_CALL_LOG;
	}

	/**
	 * 实例化对联系人的操作
	 */
	private void initListManager(Intent intent) {
		// The local adapter starts with no sections; the query started below fills it in
		// onQueryComplete.
		List<Pair<String, List<Long>>> contactIds = new ArrayList<Pair<String, List<Long>>>();
		mContactEntryAdapter = new ContactEntryAdapter(mLayoutInflater, this,contactIds);
		if (mListManager == null) {
			mListManager = new ResultListManager(this, mContactsListView,mShowContent);
		}
		freshContactsByStatus();
		mContactsListView.setAdapter(mContactEntryAdapter);
		// Tracks vertical drag from the touch-down point; returning false leaves scrolling to the
		// list.
		mContactsListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mListDownY = event.getY();

					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mListDownY = 0;
					break;

				case MotionEvent.ACTION_MOVE:
					float deltaY = event.getY() - mListDownY;
					if (Math.abs(deltaY) > 16.0F) {
					}
					break;
				default:
					break;
				}
				return false;
			}

		});

	}
	
	/**
	 * Start-up path for a contacts query: the cursor is read on a background thread and the
	 * sections are built on the UI thread.
	 */
	public void startUp(final Cursor cursor) {
		if (whileLock == false) {
			whileLock = true;
			new AsyncTask<Void, Void, ArrayList<Long>>() {
				@Override
				protected ArrayList<Long> doInBackground(Void... params) {
					// Column 0 is the contact id and column 3 the contacted count, following
					// CONTACTS_SUMMARY_PROJECTION.
					contactedPeople = 0;
					mAllContactId.clear();
					ContactsDBReader.resetAllContactsNumber(mContext);
					try {
						cursor.moveToPosition(-1);

						while (cursor.moveToNext()) {
							long contactId = cursor.getLong(0);
							mAllContactId.add(contactId);
							int contactedNumber = cursor.getInt(3);
							if (contactedNumber > 0) {
								contactedPeople++;
							}
						}
						mSelectedListContactId = mAllContactId;
					} finally {
						// The cursor is closed here, so the caller must not read it afterwards.
						cursor.close();
					}

					return mAllContactId;
				}

				@Override
				protected void onPostExecute(ArrayList<Long> mAllContactId2) {
					if (mAllContactId2 != null) {

						if (mAllContactId2.size() == 0) {
							mNull.setVisibility(View.VISIBLE);
						} else {
							mNull.setVisibility(View.GONE);
						}

						// mCloudUser为空时从mPreferenceUtil中重新读取
						if (LocalLogin.getInstance().isLogedin()) {
							// mCloudUser is loaded before sorting because MyCompartor reads it.
							if (mCloudUser == null || mCloudUser.size()== 0) {
								mCloudUser = (HashMap<Long, String>) mPreferenceUtil.getCloudContact("regist_user");
								if (mCloudUser == null) {
									// IS NULL from PREF, may have no REGIST USERS
									mCloudUser = new HashMap<Long, String>();
									mCloudUser.put((long) 0, "0");
								} 
							}
						}
						
						MyCompartor mc = new MyCompartor();
						Collections.sort(mAllContactId2, mc);
						List<Pair<String, List<Long>>> res = new ArrayList<Pair<String, List<Long>>>();

						String title;
						// mSortByProperty is set to 1 here, so the single-section branch runs.
						// Example: 120 contacts give one section titled with (120).
						mSortByProperty = 1;
						if (mSortByProperty == 1) {
							title = getSections()[0] + "(" + mAllContactId2.size() + ")";
							Pair<String, List<Long>> sectionPair = new Pair<String, List<Long>>(title, mAllContactId2);
							res.add(sectionPair);
						} else if (mSortByProperty == 2) {
							// In mode 2 the first contactedPeople ids form the contacted section
							// and the rest the other; 30 of 120 gives (30) and (90).
							if (contactedPeople > 0) {
								try {
									title = getSections()[0] + "(" + contactedPeople + ")";
									Pair<String, List<Long>> sectionPair = new Pair<String, List<Long>>(title, mAllContactId2.subList(0, contactedPeople));
									res.add(sectionPair);
									title = getSections()[1] + "(" + (mAllContactId2.size()  - contactedPeople) + ")";
									Pair<String, List<Long>> sectionPair1 = new Pair<String, List<Long>>(title, mAllContactId2.subList(contactedPeople, mAllContactId2.size()));
									res.add(sectionPair1);
								} catch (Exception e) {
									e.printStackTrace();
									// On failure the lock and start-up flag are released before
									// returning, so the next query can proceed.
									whileLock = false;
									Constants.IS_START_UP = false;
									return;
								}
							} else {
								title = getSections()[1] + "(" + mAllContactId2.size() + ")";
								Pair<String, List<Long>> sectionPair = new Pair<String, List<Long>>(title, mAllContactId2);
								res.add(sectionPair);
							}
						}
						HashMap<Long, String> computerDistStatus =(HashMap<Long, String>) mPreferenceUtil.getCloudContact("contact_id_2_dist_status");
						HashMap<Long, String> cloudUser =(HashMap<Long, String>) mPreferenceUtil.getCloudContact("regist_user");
						mContactEntryAdapter.changeContent(res);
						mContactEntryAdapter.setCloudUser(cloudUser);
						mContactsListView.setAdapter(mContactEntryAdapter);
						mContactEntryAdapter.notifyDataSetChanged();
						// A search typed while loading is reapplied to the new data.
						String filterText = getFilterText();
						if (!TextUtils.isEmpty(filterText)) {
							mContactEntryAdapter.setCurrentSearchText(filterText);
							if (mListManager != null) {
								mListManager.onRefresh(filterText, mIfShowPeopleNoPhone);
							}
						}
					} else {
						mNull.setVisibility(View.VISIBLE);
					}
					// Clearing IS_START_UP sends later queries down the direct path in
					// onQueryComplete.
					whileLock = false;
					Constants.IS_START_UP = false;

				}

			}.execute();
		}
	}
	/**
	 * 根据列表状态刷新通讯录
	 */
	public void freshContactsByStatus() {
		// Only local mode queries; cloud mode does nothing here.
		if (mListManager == null) {
			initListManager(getIntent());
		}
		switch (mListStatus) {
		case ENUM_SHOW_CONTACT_INFO:
			if (mContactEntryAdapter != null) {
				mContactsListView.setAdapter(mContactEntryAdapter);
			}
			mSortByProperty = 1;
			if (mSortByProperty == 1) {
				// Token 300, no cookie; a null selection lists every contact, otherwise only those
				// with has_phone_number=1. The cursor arrives in
				// BackgroundQueryHandler.onQueryComplete.
				mBackgroundQueryHandler.startQuery(300, null, 
							ContactsContract.Contacts.CONTENT_URI, 
							ContactsDBReader.CONTACTS_SUMMARY_PROJECTION, 
							mIfShowPeopleNoPhone ? null :"has_phone_number=1", null, " sort_key ASC");
			} else if (mSortByProperty == 2) {
				mBackgroundQueryHandler.startQuery(300, null, 
						ContactsContract.Contacts.CONTENT_URI, 
						ContactsDBReader.CONTACTS_SUMMARY_PROJECTION, 
						mIfShowPeopleNoPhone ? null : "has_phone_number=1", null,
						"times_contacted DESC, sort_key ASC");
			}
			mListManager.setListFlag(1);
			break;
		default:
			break;
		}
	}
	public void isRefreshable(){
		if(mListStatus==ListStatus.ENUM_SHOW_CLOUD_CONTACT){
		}
	}


	private void initListStatus(Intent intent) {
		intent.getAction();
		// 云端通讯录的入口，其余显示本地通讯录
		if (("cloud_contact_list".equals(intent.getAction()))
				|| ("set_structure_group_contact".equals(intent.getAction()))
				|| ("structure_tag_click".equals(intent.getAction()))
				|| ("manage_delete_member".equals(intent.getAction()))
				|| ("manage_add_manager".equals(intent.getAction()))
				|| ("cloud".equals(intent.getStringExtra("where")))) {
			// Cloud mode for the listed actions or where=cloud; local for everything else.
			mListStatus = ListStatus.ENUM_SHOW_CLOUD_CONTACT;
		} else {
			mListStatus = ListStatus.ENUM_SHOW_CONTACT_INFO;
		}

		mShowContent = 1;
	}

	private void orderContactsWindow() {
		View mainView = mLayoutInflater.inflate(R.layout.order_contacts_activity, null);
		mOrderContactsWin = new PopupWindow(this);
		mOrderContactsWin.setBackgroundDrawable(new BitmapDrawable());
		mOrderContactsWin.setFocusable(true);
		mOrderContactsWin.setTouchable(true);
		mOrderContactsWin.setOutsideTouchable(true);
		mOrderContactsWin.setContentView(mainView);
		mOrderContactsWin.setWidth(LayoutParams.MATCH_PARENT);
		mOrderContactsWin.setHeight(LayoutParams.WRAP_CONTENT);
		mOrderContactsWin.setAnimationStyle(R.style.bottomStyle);

		ImageView fre_image = (ImageView) mainView.findViewById(R.id.image_frequency_select);
		ImageView name_image = (ImageView) mainView.findViewById(R.id.image_name_select);
		// The check mark follows the stored name_sort (default 2).
		int type = PreferenceUtil.getInstance(this).getInt("name_sort", 2);
		if (type==2) {
			fre_image.setVisibility(View.VISIBLE);
			name_image.setVisibility(View.GONE);
		}
		else if (type==1) {
			fre_image.setVisibility(View.GONE);
			name_image.setVisibility(View.VISIBLE);
		}
		LinearLayout orderByName = (LinearLayout) mainView.findViewById(R.id.order_by_name);
		LinearLayout orderByFre = (LinearLayout) mainView.findViewById(R.id.order_by_frequency);
		Button cancel = (Button) mainView.findViewById(R.id.order_cancel);

		orderByName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mOrderContactsWin.dismiss();
				// Each choice persists name_sort and reloads local contacts.
				PreferenceUtil.getInstance(CloudDialerActivity.this).save("name_sort", 1);
				mSortByProperty=1;
				freshContactsByStatus();
			}
		});

		orderByFre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mOrderContactsWin.dismiss();
				PreferenceUtil.getInstance(CloudDialerActivity.this).save("name_sort", 2);
				mSortByProperty=2;
				mSortByProperty=1;

				freshContactsByStatus();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOrderContactsWin.dismiss();
			}
		});
		mOrderContactsWin.showAtLocation(mKeyBoardMainContainer, Gravity.BOTTOM, 0, 0);
		mOrderContactsWin.update();
		
	}

	/**
	 * Keeps members of rootcontactList whose contact id is in the result set, in rootcontactList
	 * order.
	 */
	public void changeResultGroup(LinkedHashSet<Long> allContactId) {
		ArrayList<CloudContact> contacts = new ArrayList<CloudContact>();
		for (CloudContact cloudContact : rootcontactList) {
			Long id = Long.valueOf(cloudContact.contactId);
			if (allContactId.contains(id)) {
				contacts.add(cloudContact);
			}
		}
		updateCloudContactList(contacts);
	}

	/**
	 * Builds local search sections; PinyinSearch.mHaveNewInput, set when newer input arrives,
	 * aborts stale results at several checkpoints so they never replace newer ones.
	 */
	public void changeResult(LinkedHashSet<Long> allContactId) {

		List<Pair<String, List<Long>>> result = new ArrayList<Pair<String, List<Long>>>();
		if (allContactId == null || allContactId.size() == 0) {
			mNull.setVisibility(View.VISIBLE);
		} else {
			mNull.setVisibility(View.GONE);
		}
		if (!PinyinSearch.mHaveNewInput) {
			mSortByProperty = 1;
			if (mSortByProperty == 1) {

				// Only ids present in the last query's mAllContactId are kept, while the section
				// title counts the whole incoming set.
				ArrayList<Long> contactIds = new ArrayList<Long>(allContactId.size());
				for (Iterator<Long> iterator = allContactId.iterator(); iterator.hasNext();) {
					long contactId = ((Long) iterator.next()).longValue();
					if (mAllContactId.contains(contactId)) {
						contactIds.add(contactId);
					}
				}

				MyCompartor mc = new MyCompartor();
				Collections.sort(contactIds, mc);

				if (PinyinSearch.mHaveNewInput) {
					return;
				}

				Pair<String, List<Long>> sectionPair = null;

				String sectionText;
				sectionText = getSections()[0] + "(" + allContactId.size() + ")";
				sectionPair = new Pair<String, List<Long>>(sectionText, contactIds);
				result.add(sectionPair);
			} else if (mSortByProperty == 2) {

				Iterator<Long> iterator = allContactId.iterator();
				ArrayList<Long> contactedList = new ArrayList<Long>();
				ArrayList<Long> noContactedList = new ArrayList<Long>();

				while (iterator.hasNext()) {
					if (PinyinSearch.mHaveNewInput) {
						return;
					}
					long contactId = ((Long) iterator.next()).longValue();
					if (mAllContactId.contains(contactId)) {

						if (mPinyinSearch == null) {
							mPinyinSearch = PinyinSearch.getInstance(getApplicationContext());
						}
						// Contacted count comes from the pinyin cache when present, else from the
						// contacts database.
						PinyinSearch.ContactInfoNode memoryNode = (PinyinSearch.ContactInfoNode) mPinyinSearch.getContactInfo()
								.get(contactId);
						long contactedNumber = -1L;
						if (memoryNode == null) {
							contactedNumber = ContactsDBReader.getContactedNumber(contactId, getContentResolver());
						} else {
							contactedNumber = memoryNode.contactedNumber;
						}

						if (contactedNumber > 0L) {

							contactedList.add(contactId);

						} else {
							noContactedList.add(contactId);

						}

					}

				}

				Pair<String, List<Long>> sectionPair = null;

				String sectionText;
				sectionText = getSections()[0] + "(" + contactedList.size() + ")";
				sectionPair = new Pair<String, List<Long>>(sectionText, contactedList);
				result.add(sectionPair);

				sectionText = getSections()[1] + "(" + noContactedList.size() + ")";
				sectionPair = new Pair<String, List<Long>>(sectionText, noContactedList);
				result.add(sectionPair);

			}

			// Results are applied only if no newer input arrived while they were built.
			if (!PinyinSearch.mHaveNewInput) {
				mContactEntryAdapter.changeContent(result);
				mContactEntryAdapter.setInterrupted(false);
				mContactsListView.setAdapter(mContactEntryAdapter);
			}
		}
	}

	/**
	 * 直接添加到群组
	 */
	public void addContactToGroupDirect(long groupid) {
		// 先选择，然后再添加群成员
		mListStatus = ListStatus.ENUM_SHOW_CONTACT_INFO;
		// Local mode in batch code 12; mCloudGid is the group addContactList uploads into.
		freshContactsByStatus();
		batchOperation(12);
		mCloudGid =groupid;
	}

	/***
	 * 进入批量操作模式，resultCode 决定操作类型
	 * 
	 * @param resultCode
	 */
	public void batchOperation(int resultCode) {
		// Shows the selection title bar and batch panel, then maps resultCode to
		// enterBatchOperation. Codes 12, 19 and 20 keep any earlier selection (clear false), the
		// others clear it; an unlisted code changes only the title bar and sets no flag.
		mTitleBarSelectMode.setVisibility(View.VISIBLE);
		mTitleBarNormalMode.setVisibility(View.GONE);
		mBatchOpertionLayout.setVisibility(View.VISIBLE);
		if (mListStatus == ListStatus.ENUM_SHOW_CONTACT_INFO) {
			mBatchOperitonTitle.setText("本地通讯录");
		} else {
			mBatchOperitonTitle.setText(groupName);
		}
		if ((resultCode == 12) || (resultCode == 19) || (resultCode == 20)) {
			// 保留已选中的联系人
			enterBatchOperation(resultCode, false);
		} else if (resultCode == 21) {
			enterBatchOperation(resultCode, true);
		} else if (resultCode == 22) {
			// Code 22 also makes list requests ignore the tag.
			mIsAddGroupMember = true;
			enterBatchOperation(resultCode, true);
		} else if (resultCode == 23) {
			enterBatchOperation(resultCode, true);
		} else if (resultCode == 24) {
			enterBatchOperation(resultCode, true);
		} else if (resultCode == 2) {
			enterBatchOperation(resultCode, true);
		} else if (resultCode == 25) {
			enterBatchOperation(resultCode, true);
		} else if (resultCode == 26) {
			enterBatchOperation(resultCode, true);
		} else if (resultCode == 27) {
			enterBatchOperation(resultCode, true);
		} else if (resultCode == 28) {
			enterBatchOperation(resultCode, true);
		} else if (resultCode == 29) {
			enterBatchOperation(resultCode, true);
		} else if (resultCode == 30) {
			enterBatchOperation(resultCode, true);
		}
	}

	/**
	 * Sets mIfBatchOperation, ORs 1 << batchType into mBatchOperationType (22 gives 0x400000) and
	 * sets the send label and adapters for that type.
	 */
	public void enterBatchOperation(int batchType, boolean clear) {
		updateSelectTitleSkin();
		mIfBatchOperation = true;
		mBatchOperationType |= 1 << batchType;
		// Labels: complete for 20, 25, 26, 21 to 23 and 27 to 30; upload for 12; invite for 19;
		// delete for 24; send for 2.
		if ((batchType == 20) || (batchType == 26) || (batchType == 25)) {
			mBtnSend.setText(getString(R.string.batch_operation_complete));
			mContactEntryAdapter.setLocalContactCheckStyle(true);
		} else if (batchType == 12) {
			mBtnSend.setText(getString(R.string.batch_operation_upload));
		} else if (batchType == 19) {
			mBtnSend.setText(getString(R.string.invite));
		} else if ((batchType == 21) || (batchType == 22) || (batchType == 23) || (batchType == 27) || (batchType==28)||(batchType==29)||(batchType==30)) {
			mBtnSend.setText(R.string.batch_operation_complete);
		} else if (batchType == 24) {
			mBtnSend.setText(R.string.batch_operation_delete);
		} else if (batchType == 2) {
			mBtnSend.setText(R.string.batch_operation_send);
		} else {
			mBtnSend.setText(R.string.batch_operation_complete);
		}
		// Codes 21 and 25 show cloud checkboxes and attach the cloud adapter; 21 passes true to
		// setCloudContactCheckStyle and 25 false.
		if ((batchType == 21) || (batchType == 25)) {
			if (clear) {
				mCloudContactAdapter.setIfCheckBoxShow(true);
				if (batchType == 21) {
					mCloudContactAdapter.setCloudContactCheckStyle(true);
				} else {
					mCloudContactAdapter.setCloudContactCheckStyle(false);
				}
				mContactsListView.setAdapter(mCloudContactAdapter);
				mCloudContactAdapter.notifyDataSetChanged();
			}
		}
		// 如果是添加团队成员
		else if (batchType == 22) {
			if (clear) {
				// Code 22 pre-checks chatContacts.
				mCloudContactAdapter.setIfCheckBoxShow(true, chatContacts);
				mContactsListView.setAdapter(mCloudContactAdapter);
				mCloudContactAdapter.notifyDataSetChanged();
			}
			
		}else if (batchType == 23) {
			if (clear) {
				mCloudContactAdapter.setIfCheckBoxShow(true);
				mCloudContactAdapter.setCloudContactCheckStyle(true);
				mContactsListView.setAdapter(mCloudContactAdapter);
				mCloudContactAdapter.notifyDataSetChanged();
			}
		} else if (batchType == 24) {
			if (clear) {
				mCloudContactAdapter.setIfCheckBoxShow(true);

				mContactsListView.setAdapter(mCloudContactAdapter);
				mCloudContactAdapter.notifyDataSetChanged();
			}
		} else if (batchType == 2) {
			// Code 2 shows local checkboxes, clearing or keeping earlier picks per clear, and
			// attaches the local adapter; the final else does the same without reattaching.
			if (clear) {
				mContactEntryAdapter.setIfCheckBoxShow(true);
			} else {
				mContactEntryAdapter.setIfCheckBoxShowNoClear(true);
			}
			mContactsListView.setAdapter(mContactEntryAdapter);
			mContactEntryAdapter.notifyDataSetChanged();
		} else if (batchType == 27) {
			if (clear) {
				mCloudContactAdapter.setIfCheckBoxShow(true);
				mCloudContactAdapter.setCloudContactCheckStyle(true);
				mContactsListView.setAdapter(mCloudContactAdapter);
				mCloudContactAdapter.notifyDataSetChanged();
			}
		}else if (batchType == 28) {
			if (clear) {
				mCloudContactAdapter.setIfCheckBoxShow(true);
				mCloudContactAdapter.setCloudContactCheckStyle(false);
				mContactsListView.setAdapter(mCloudContactAdapter);
				mCloudContactAdapter.notifyDataSetChanged();
			}
		}else if (batchType == 29) {
			if (clear) {
				mCloudContactAdapter.setIfCheckBoxShow(true);
				mCloudContactAdapter.setCloudContactCheckStyle(true);
				mContactsListView.setAdapter(mCloudContactAdapter);
				mCloudContactAdapter.notifyDataSetChanged();
			}
		}else if (batchType == 30) {
			if (clear) {
				mCloudContactAdapter.setIfCheckBoxShow(true);
				mCloudContactAdapter.setCloudContactCheckStyle(true);
				mContactsListView.setAdapter(mCloudContactAdapter);
				mCloudContactAdapter.notifyDataSetChanged();
			}
		}else {
			if (clear) {
				mContactEntryAdapter.setIfCheckBoxShow(true);
			} else {
				mContactEntryAdapter.setIfCheckBoxShowNoClear(true);
			}
		}
	}

	/**
	 * Leaves batch mode: resets the tabs, empties backup and selected lists, then undoes the
	 * checkboxes of the first matching mode. Cloud modes refetch the list, where 0x200000 and
	 * 0x2000000 keep tagId and the others send an empty tag; local modes reattach the local
	 * adapter. clear resets mBatchOperationType and clearBtn restores the normal title bar.
	 */
	public void quitBatchOperation(boolean clear, boolean clearBtn) {
		mShowModleChiceView.backToDefaultState();
		// 退出批量操作
		mLayoutSelectAll.setVisibility(View.VISIBLE);
		mCbSelectAll.setChecked(false);
		mBatchOpertionLayout.setVisibility(View.GONE);

		// 恢复选择联系人之前的现象
		if (mListStatus == ListStatus.ENUM_SHOW_CONTACT_INFO) {

			mContactEntryAdapter.changeToAllContent();
			if (mContactEntryAdapter.mBackAllContactsIdBySection != null) {
				mContactEntryAdapter.mBackAllContactsIdBySection.clear();
			}
			if (mContactEntryAdapter.mSelectedContactsIdBySection != null) {
				mContactEntryAdapter.mSelectedContactsIdBySection.clear();
			}
		} else {
			// 将搜索页面备选的删掉
			if (mCloudContactAdapter != null) {
				mCloudContactAdapter.changeToAllContent();
				if (mCloudContactAdapter.mBackUpContactList != null) {
					mCloudContactAdapter.mBackUpContactList.clear();
				}
				// 同时也去掉原来选取的联系人列表
				if ((mCloudContactAdapter.mSelectedContactList != null)
						&& (mCloudContactAdapter.mSelectedContactList.size() > 0)) {
					mCloudContactAdapter.mSelectedContactList.clear();
				}
			}
		}
		// Bits are tested in this order and only the first match is undone.
		if ((mBatchOperationType & 0x200000) != 0) {
			mCloudContactAdapter.clearSelected();
			mCloudContactAdapter.setIfCheckBoxShow(false);
			getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), tagId,contactId);
		} else if ((mBatchOperationType & 0x100000) != 0) {
			mContactEntryAdapter.clearSelected();
			mContactEntryAdapter.setIfCheckBoxShow(false);
			mContactsListView.setAdapter(mContactEntryAdapter);
		} else if ((mBatchOperationType & 0x2000000) != 0) {
			mCloudContactAdapter.clearSelected();
			mCloudContactAdapter.setIfCheckBoxShow(false);
			getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), tagId, contactId);

		} else if ((mBatchOperationType & 0x4000000) != 0) {
			mContactEntryAdapter.clearSelected();
			mContactEntryAdapter.setIfCheckBoxShow(false);
			mContactsListView.setAdapter(mContactEntryAdapter);
		} else if ((mBatchOperationType & 0x400000) != 0) {
			mIsAddGroupMember = false;
			mCloudContactAdapter.clearSelected();
			mCloudContactAdapter.setIfCheckBoxShow(false);
			getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), "",contactId);
		}
		else if ((mBatchOperationType & 0x4) != 0) {
			mContactEntryAdapter.clearSelected();
			mContactEntryAdapter.setIfCheckBoxShow(false);
			mContactsListView.setAdapter(mContactEntryAdapter);
		} else if ((mBatchOperationType & 0x800000) != 0) {
			mCloudContactAdapter.clearSelected();
			mCloudContactAdapter.setIfCheckBoxShow(false);
			getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), "",contactId);
		}else if ((mBatchOperationType & 0x1000000) != 0) {
			mCloudContactAdapter.clearSelected();
			mCloudContactAdapter.setIfCheckBoxShow(false);
			getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), "",contactId);
		}else if ((mBatchOperationType & 0x8000000) != 0) {
			mCloudContactAdapter.clearSelected();
			mCloudContactAdapter.setIfCheckBoxShow(false);
			getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), "",contactId);
		}else if ((mBatchOperationType & 0x10000000) != 0) {
			mCloudContactAdapter.clearSelected();
			mCloudContactAdapter.setIfCheckBoxShow(false);
			getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), "",contactId);
		}else if ((mBatchOperationType & 0x20000000) != 0) {
			mCloudContactAdapter.clearSelected();
			mCloudContactAdapter.setIfCheckBoxShow(false);
			getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), "",contactId);
		}else if ((mBatchOperationType & 0x40000000) != 0) {
			mCloudContactAdapter.clearSelected();
			mCloudContactAdapter.setIfCheckBoxShow(false);
			getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), "",contactId);
		}

		if (clearBtn) {
			setSelectImage(false);
			mTitleBarSelectMode.setVisibility(View.GONE);
			mTitleBarNormalMode.setVisibility(View.VISIBLE);
		}
		mIfBatchOperation = false;
		// With clear false the flags stay set, so a later confirm still sees the mode.
		if (clear) {
			mBatchOperationType = 0;
		}

		if (mContactEntryAdapter != null) {
			if (clear)
				mContactEntryAdapter.setIfCheckBoxShow(false);
			else {
				mContactEntryAdapter.setIfCheckBoxShowNoClear(false);
			}
		}

		mContactEntryAdapter.notifyDataSetChanged();
		// Re-enables the keypad switch buttons and leaves full screen.
		setAddContactAble(true);
		removeFullScreen();
	}

    /**
     * Enables or disables the keyboard fragments' layout-switch buttons; missing fragments or
     * buttons are skipped.
     */
    public void setAddContactAble(boolean able) {

        if (mKeyboardVertFrag != null) {
            if (mKeyboardVertFrag.mChangeDialPadT9_vertical_right != null) {
                mKeyboardVertFrag.mChangeDialPadT9_vertical_right.setClickable(able);
                mKeyboardVertFrag.mChangeDialPadT9_vertical_right.setEnabled(able);
            }
            if (mKeyboardVertFrag.mChangeDialPadT9_vertical_left != null) {
                mKeyboardVertFrag.mChangeDialPadT9_vertical_left.setClickable(able);
                mKeyboardVertFrag.mChangeDialPadT9_vertical_left.setEnabled(able);
            }

            if (mKeyboardVertFrag.mChangeDialPadAllWord_vertical_left != null) {
                mKeyboardVertFrag.mChangeDialPadAllWord_vertical_left.setClickable(able);
                mKeyboardVertFrag.mChangeDialPadAllWord_vertical_left.setEnabled(able);
            }

            if (mKeyboardVertFrag.mChangeDialPadAllWord_vertical_right != null) {
                mKeyboardVertFrag.mChangeDialPadAllWord_vertical_right.setClickable(able);
                mKeyboardVertFrag.mChangeDialPadAllWord_vertical_right.setEnabled(able);
            }
        }

        if (mKeyboardHoriFrag != null) {
            if (mKeyboardHoriFrag.mDisplayUnderPanelButton != null) {
                mKeyboardHoriFrag.mDisplayUnderPanelButton.setClickable(able);
                mKeyboardHoriFrag.mDisplayUnderPanelButton.setEnabled(able);
            }
        }
    }

    public void removeFullScreen() {
        // Clears FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS and hides the overlay title shown by
        // setFullScreen.
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (mainTitle != null) {
            mainTitle.setVisibility(View.GONE);
        }
    }

    public void setFullScreen(String text) {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        mainTitle = (TextView)findViewById(R.id.main_title_text);
        mainTitle.setText(text);
        mainTitle.setVisibility(View.VISIBLE);
    }

    public void clearCheckboxStatus() {
        mContactEntryAdapter.setIfCheckBoxShow(false);
        mContactEntryAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the upload on a background thread: each id is appended to one JSON array, which
     * compressByGzip compresses before it is posted with the count; the 3002 reply reports the
     * result.
     */
    private void uploadCloudContact(final ArrayList<Long> contactIdList) {
        final int totalSize = contactIdList.size();

        AsyncTask<Void, Integer, Void> task = new AsyncTask<Void, Integer, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                JSONArray jNameCardList = new JSONArray();
                for (int i = 0; i < totalSize; i++) {
                    NameCardUtil.contact2JsonCloudUpload(contactIdList.get(i), jNameCardList,
                            CloudDialerActivity.this);
                }
                // Runs on the background thread; addContactList only builds the request and hands
                // it to AsynHttpClient.
                addContactList(StringUtil.compressByGzip(jNameCardList.toString()), totalSize);
                return null;
            }
        };
        task.execute();
    }

    /**
     * mCloudGid and tagId pick the target; totalSize is sent as contacts_num and also given to
     * AddContactListMsg.
     */
    private void addContactList(String contactListStr, int totalSize) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", String.valueOf(mCloudGid)));
        nvps.add(new BasicNameValuePair("contacts_list", contactListStr));
        nvps.add(new BasicNameValuePair("contacts_num", totalSize + ""));
        nvps.add(new BasicNameValuePair("tag_id", tagId));

        AddContactListMsg addContactList = new AddContactListMsg(mCloudHandler.obtainMessage(3002), totalSize);
        addContactList.mApi = "/api/contact/addlist";
        addContactList.mParams = nvps;
        AsynHttpClient.getInstance(this).execCcHttp(addContactList);
    }

    /**
     * Sets the tag's members to contactIds, comma-separated, under tagPath; reply 3006.
     */
    private void setGroupContact(String contactIds) {
        GetMsgHttpReceiver getMsg = new GetMsgHttpReceiver(mCloudHandler.obtainMessage(3006));
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        params.add(new BasicNameValuePair("tag_id", tagId));
        params.add(new BasicNameValuePair("contact_ids", contactIds));
        params.add(new BasicNameValuePair("tag_path", tagPath));

        getMsg.mApi = "/api/tags/set";
        getMsg.mParams = params;
        AsynHttpClient.getInstance(this).execCcHttp(getMsg);
    }

    /**
     * Reply 3007 closes the picker on success.
     */
    private void setGroupManager(String contactIds) {
        SetManagerHttpReceiver getMsg = new SetManagerHttpReceiver(mCloudHandler.obtainMessage(3007));
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        params.add(new BasicNameValuePair("group_id", groupId));
        params.add(new BasicNameValuePair("contact_ids", contactIds));
        params.add(new BasicNameValuePair("contact_id", contactId));

        getMsg.mApi = "/api/group/add_manager";
        getMsg.mParams = params;
        AsynHttpClient.getInstance(this).execCcHttp(getMsg);
    }

    /**
     * Removes the comma-separated contacts from groupId; reply 3008.
     */
    private void deleteGroupMember(String contactIds) {
        GetMsgHttpReceiver getMsg = new GetMsgHttpReceiver(mCloudHandler.obtainMessage(3008));
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        params.add(new BasicNameValuePair("group_id", groupId));
        params.add(new BasicNameValuePair("contact_ids", contactIds));

        getMsg.mApi = "/api/group/delusers";
        getMsg.mParams = params;
        AsynHttpClient.getInstance(this).execCcHttp(getMsg);
    }

    /**
     * Event requests go through execEventHttp rather than execCcHttp; reply 3009.
     */
    private void addReceiverToEvent(String eventReceiver) {
        GetMsgHttpReceiver getMsg = new GetMsgHttpReceiver(mCloudHandler.obtainMessage(3009));
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        params.add(new BasicNameValuePair("event_id", eventId));
        params.add(new BasicNameValuePair("event_type", eventTypeId));
        params.add(new BasicNameValuePair("recv_members", eventReceiver));

        getMsg.mApi = "/api/event/add_members";
        getMsg.mParams = params;
        AsynHttpClient.getInstance(this).execEventHttp(getMsg);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (LocalLogin.getInstance().isLogedin()) {
            mPreferenceUtil.unregisterCloudContactListener(this);
        }
        // isSingleChoose is reset whenever the screen leaves the foreground.
        isSingleChoose = false;
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.destory();
            player = null;
        }
        super.onDestroy();
    }

    /**
     * obj is set on the same Message after the receiver is built; the 3011 success branch uses it
     * as the next screen's action.
     */
    private void addScheduleManager(String users) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("managers", users));

        Message message = mCloudHandler.obtainMessage(3011);
        WithoutObjMsg getMsg = new WithoutObjMsg(message);
        message.obj = "schedule_manager";

        getMsg.mApi = "/api/event/calendar/add_managers";
        getMsg.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(getMsg);
    }

    /**
     * Shares reply 3011 with addScheduleManager; the obj string tells the schedule screen which
     * list changed.
     */
    private void addApprovalManager(String users) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", groupId));
        nvps.add(new BasicNameValuePair("current_contact_id", contactId));
        nvps.add(new BasicNameValuePair("contact_ids", users));

        Message message = mCloudHandler.obtainMessage(3011);
        WithoutObjMsg getMsg = new WithoutObjMsg(message);
        message.obj = "approval_leader_add";

        getMsg.mApi = "/api/group/add_approval_manager";
        getMsg.mParams = nvps;
        AsynHttpClient.getInstance(this).execCcHttp(getMsg);
    }

    /**
     * Reviewers are user ids; reply 3012 carries obj weekly_manager as the next screen's action.
     */
    private void addWeeklyManager(String users) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", groupId));
        nvps.add(new BasicNameValuePair("reviewers", users));

        Message message = mCloudHandler.obtainMessage(3012);
        WithoutObjMsg getMsg = new WithoutObjMsg(message);
        message.obj = "weekly_manager";

        getMsg.mApi = "/api/event/weekly/permission_user_add";
        getMsg.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(getMsg);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stores the new orientation (1 portrait, 2 landscape) so initSkin reloads it into
        // mKeyboardOri before updateKeypadVisibility lays out the matching keyboard.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPreferenceUtil.save("keyboard_layout_orientation", orientation);
            initSkin();
            keyBoardHori(true, null);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPreferenceUtil.save("keyboard_layout_orientation", orientation);
            initSkin();
            keyBoardHori(false, null);
        }
        updateKeypadVisibility(null);
    }

    /**
     * Receives the asynchronous contacts query started by freshContactsByStatus.
     */
    private final class BackgroundQueryHandler extends AsyncQueryHandler {

        public BackgroundQueryHandler(ContentResolver cr) {
            super(cr);
        }

        /**
         * Called on the looper of the thread that created the handler, here the UI thread from
         * onCreate. The first result also registers the cloud listener.
         */
        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            if (mFirstQuery) {
                afterQueryComplete();
                mFirstQuery = false;
            }

            if (cursor != null) {
                int contactedPeople = 0;
                // During start-up the cursor goes to startUp, which closes it; the other path
                // reads and closes it here.
                if (Constants.IS_START_UP) {
                    startUp(cursor);
                } else {
                    mAllContactId.clear();

                    // Group numbers are reset only when ContactsDBReader.mGroupList is null.
                    if (ContactsDBReader.mGroupList == null) {
                        ContactsDBReader.resetAllContactsNumber(mContext);
                    }
                    try {
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            long contactId = cursor.getLong(0);
                            mAllContactId.add(contactId);
                            int contactedNumber = cursor.getInt(3);
                            if (contactedNumber > 0) {
                                contactedPeople++;
                            }
                        }

                        // mSelectedListContactId shares this list object, so it sees the sort
                        // below.
                        mSelectedListContactId = mAllContactId;

                        if (mSelectedListContactId.size() == 0) {
                            mNull.setVisibility(View.VISIBLE);
                        } else {
                            mNull.setVisibility(View.GONE);
                        }

                    } finally {
                        cursor.close();
                    }

                    if (LocalLogin.getInstance().isLogedin()) {
                        if (mCloudUser == null || mCloudUser.size() == 0) {
                            mCloudUser = (HashMap<Long, String>)mPreferenceUtil
                                    .getCloudContact("regist_user");
                            if (mCloudUser == null) {
                                mCloudUser = new HashMap<Long, String>();
                                mCloudUser.put((long)0, "0");
                            }
                        }
                    }

                    MyCompartor mc = new MyCompartor();
                    Collections.sort(mAllContactId, mc);

                    List<Pair<String, List<Long>>> res = new ArrayList<Pair<String, List<Long>>>();

                    // Mode forced to 1: one section of all ids, titled with (85) for 85 contacts.
                    mSortByProperty = 1;
                    if (mSortByProperty == 1) {
                        String title = getSections()[0] + "(" + mAllContactId.size() + ")";
                        Pair<String, List<Long>> sectionPair = new Pair<String, List<Long>>(title,
                                mAllContactId);
                        res.add(sectionPair);
                    }

                    mContactEntryAdapter.changeContent(res);
                    mContactEntryAdapter.notifyDataSetChanged();
                    mContactsListView.setAdapter(mContactEntryAdapter);
                }

                // The current search is reapplied to the new data on both paths.
                final String filterText = getFilterText();

                if (!TextUtils.isEmpty(filterText)) {
                    mContactEntryAdapter.setCurrentSearchText(filterText);
                    if (mListManager != null) {
                        mListManager.onRefresh(filterText, mIfShowPeopleNoPhone);
                    }
                }
            }
        }

        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {
        }
    }

    /**
     * Orders local contact ids: when both have a stored person, registered contacts (in
     * mCloudUser) come first, then names by Chinese collation. A missing person or name compares
     * equal, so those ids keep their relative order, as Collections.sort is stable.
     */
    class MyCompartor implements Comparator<Long> {
        @Override
        public int compare(Long o1, Long o2) {
            Long contactId1 = o1;
            Long contactId2 = o2;

            Addressbook.Person person1 = mPreferenceUtil.getPerson(contactId1 + "");
            Addressbook.Person person2 = mPreferenceUtil.getPerson(contactId2 + "");

            if ((person1 != null) && (person2 != null)) {
                String registPhone1 = null;
                String registPhone2 = null;

                if (mCloudUser != null) {
                    registPhone1 = mCloudUser.get(contactId1);
                    registPhone2 = mCloudUser.get(contactId2);
                }

                // Example: id 10 registered and id 11 not, so compare(10, 11) returns -1 and 10
                // comes first.
                if (registPhone1 == null && registPhone2 != null) {
                    return 1;
                } else if (registPhone1 != null && registPhone2 == null) {
                    return -1;
                } else if (registPhone1 == null && registPhone2 == null) {
                    String name1 = person1.getDisplayName();
                    String name2 = person2.getDisplayName();
                    if ((name1 != null) && (name2 != null)) {
                        return Collator.getInstance(Locale.CHINA).compare(name1, name2);
                    }
                    return 0;
                } else {
                    String nameValue1 = person1.getDisplayName();
                    String nameValue2 = person2.getDisplayName();
                    if ((nameValue1 != null) && (nameValue2 != null)) {
                        Comparator cmp = Collator.getInstance(Locale.CHINA);
                        return cmp.compare(nameValue1, nameValue2);
                    }
                    return 0;
                }
            }
            return 0;
        }
    }

    /**
     * Switches between all and selected-only views; typing is disabled while only the selection
     * shows so searching cannot change that view.
     */
    class MyOnChoiceChangeListener implements TwiceTextChoiceView.OnChoiceChangeListener {

        @Override
        public void choiceAll() {
            mLayoutSelectAll.setVisibility(View.VISIBLE);
            if (mListStatus == ListStatus.ENUM_SHOW_CONTACT_INFO) {
                mContactEntryAdapter.changeToAllContent();
            } else {
                mCloudContactAdapter.changeToAllContent();
            }
            mKeyboardVertFrag.enableInput(true);
        }

        @Override
        public void choiceSelected() {
            mLayoutSelectAll.setVisibility(View.GONE);
            if (mListStatus == ListStatus.ENUM_SHOW_CONTACT_INFO) {
                mContactEntryAdapter.changeSelectedContent();
            } else {
                mCloudContactAdapter.changeSelectedContent();
            }
            mKeyboardVertFrag.enableInput(false);
        }
    }

	/**
	 * Runs on the UI thread and handles the confirm (11) and count (12) actions.
	 */
	public class BackgroundHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The count comes from the cloud adapter when a cloud batch bit is set, else from the
			// local adapter. Example: 3 selected gives the label with (3); 0 gives the bare label.
			case 12:
				// refresh the "selected" button with the current selection count
				int mBatchOperationCount;
				if (mCloudContactAdapter != null && (mBatchOperationType & 0x200000) != 0
						|| (mBatchOperationType & 0x400000) != 0
						|| (mBatchOperationType & 0x800000) != 0
						|| (mBatchOperationType & 0x1000000) != 0
						|| (mBatchOperationType & 0x2000000) != 0
						|| (mBatchOperationType & 0x8000000) != 0
						|| (mBatchOperationType & 0x10000000) != 0
						|| (mBatchOperationType & 0x20000000) != 0
						|| (mBatchOperationType & 0x40000000) != 0) {
					mBatchOperationCount = mCloudContactAdapter
							.getSelectedContacts().size();
				} else {
					mBatchOperationCount = mContactEntryAdapter
							.getSelectedContactIds().size();
				}

				String btnText = "已选";
				if (mBatchOperationCount != 0) {
					btnText += "(" + mBatchOperationCount + ")";
					mShowModleChiceView.setText(btnText);
				} else {
					mShowModleChiceView.setText(btnText);
				}
				break;
			case 11:

				// Code 21, picking chat-group members.
				if ((mBatchOperationType & 0x200000) != 0) {
					// start a discussion, or add the selected people to an existing one
					List<String> startDisList = new ArrayList<String>();
					String disName = "";
					StringBuilder sb = new StringBuilder();
					int count = 0;
					// count is how many existing members are in the selection; it stays 0 when the
					// selection is larger than the existing list. Example: 3 existing, 2 selected
					// and both existing gives count 2 equal to 2, so the pick is rejected.
					if (chatContacts != null){
						if (mCloudContactAdapter.getSelectedContacts().size() > chatContacts.size()){
							count = 0;
						} else {
							for (int i = 0; i < chatContacts.size(); i++) {
								for (ChatContact conts : mCloudContactAdapter.getSelectedContacts()) {
									if (chatContacts.get(i).equals(conts)) {
										count++;
										break;
									}
								}
								if (count == mCloudContactAdapter.getSelectedContacts()
										.size()) {
									break;
								}
							}
						}
					}
					
					for (ChatContact conts : mCloudContactAdapter.getSelectedContacts()) {
						sb.append(conts.getUserName()).append(",");
						startDisList.add(conts.getUserId());
					}
					
					// Names are joined with commas and the trailing comma trimmed to form the
					// discussion name.
					String str = sb.toString();
					if (str.length() > 0) {
						disName = str.substring(0, str.length() - 1);
					}
					if (mCloudContactAdapter.getSelectedContacts().size() == 0){
						Toast.makeText(mContext, "请至少选择一个联系人！", Toast.LENGTH_SHORT).show();
					}
					else if (count == mCloudContactAdapter
							.getSelectedContacts().size()) {
						Toast.makeText(CloudDialerActivity.this, "您选择的人已加入此群组，请重新选择", Toast.LENGTH_LONG).show();
						mCloudContactAdapter.clearSelected();
						mCloudContactAdapter.notifyDataSetChanged();
					} else {
						// From a one-to-one chat, the existing members are appended so the new
						// discussion includes them.
						if (isSingle) {
							for (int i = 0; i < chatContacts.size(); i++) {
								disName += ("," + chatContacts.get(i).getUserName());
								startDisList.add(chatContacts.get(i).getUserId());
							}
							RongIM.getInstance().createDiscussion(disName, startDisList,
									new RongIMClient.CreateDiscussionCallback() {
								@Override
								public void onSuccess(String s) {
									Log.d("createDiscussion", "onSuccess" + s);
									RongIM.getInstance().startDiscussionChat(CloudDialerActivity.this, s, "");
								}

								@Override
								public void onError(RongIMClient.ErrorCode errorCode) {
									Log.d("createDiscussion", "" + errorCode.getValue());
								}
							});

						} else {
							// No chatGroupId creates a new discussion and opens it; otherwise the
							// members are added to the existing one and its detail screen opens.
							if (StringUtil.isEmpty(chatGroupId)) {
								RongIM.getInstance().createDiscussion(disName, startDisList,
										new RongIMClient.CreateDiscussionCallback() {
									@Override
									public void onSuccess(String s) {
										Log.d("createDiscussion", "onSuccess" + s);
										RongIM.getInstance().startDiscussionChat(CloudDialerActivity.this, s, "");
									}

									@Override
									public void onError(RongIMClient.ErrorCode errorCode) {
										Log.d("createDiscussion", "" + errorCode.getValue());
									}
								});
							} else {
								RongIMClient.getInstance().addMemberToDiscussion(chatGroupId, startDisList,
										new RongIMClient.OperationCallback() {
									@Override
									public void onSuccess() {
										Intent intent = new Intent(CloudDialerActivity.this, ChatGroupDetailActivity.class);
										intent.putExtra("TargetId", chatGroupId);
										intent.putExtra("isSingle", false);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									}

									@Override
									public void onError(RongIMClient.ErrorCode errorCode) {

									}
								});
							}
						}

						// Batch mode ends right after the RongIM call is made, before its callback
						// runs.
						quitBatchOperation(true, true);
					}
				} else if ((mBatchOperationType & 0x2000000) != 0) {
					// pick event receivers from the cloud contacts
					if (mCloudContactAdapter.getSelectedContacts().size() == 1 && mCloudContactAdapter.getSelectedContacts().get(0).getUserId().equals(mUid)){
						// Refuses a selection made up only of the current user.
						Toast.makeText(CloudDialerActivity.this, "请选择除自己以外的人员", Toast.LENGTH_SHORT).show();
						break;
					}
					JSONArray jsonArray = new JSONArray();
					
					// Receivers already on the event are copied first; a parse error keeps
					// whatever was copied.
					if (eventReceiver != null && eventReceiver.length() > 0) {
						try {
							JSONArray jsonArray1 = new JSONArray(eventReceiver);
							for (int i = 0; i < jsonArray1.length(); i++) {
								JSONObject user = jsonArray1.getJSONObject(i);
								jsonArray.put(user);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					for (int i = 0; i < mCloudContactAdapter
							.getSelectedContacts().size(); i++) {
						ChatContact chatContact = mCloudContactAdapter.getSelectedContacts().get(
								i);
						try {
							JSONObject json = new JSONObject();
							json.put("user_id", chatContact.getUserId());
							json.put("user_name", chatContact.getUserName());
							json.put("user_image",
									chatContact.getUserImg());
							json.put("contact_id",
									chatContact.getContactId());
							// A new entry is skipped when one with the same user_id, user_name and
							// user_image exists.
							boolean isSame = false;
							for (int j = 0; j < jsonArray.length(); j++) {
								if (jsonArray.getJSONObject(j).getString("user_id").equals(json.getString("user_id"))
										&& jsonArray.getJSONObject(j).getString("user_name").equals(json.getString("user_name"))
										&& jsonArray.getJSONObject(j).getString("user_image").equals(json.getString("user_image"))) {
									isSame = true;
									break;
								}
							}
							if (!isSame) {
								jsonArray.put(json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					Intent intent = new Intent();
					
					if (mCloudContactAdapter.getSelectedContacts().size() == 0){
						Toast.makeText(mContext, "请至少选择一个联系人！", Toast.LENGTH_SHORT).show();
					}else {
						// Draft without eventId returns to the creation screen picked by
						// getmEventToWhere, with the updated bundle; an existing event gets
						// addReceiverToEvent instead.
						if (StringUtil.isEmpty(eventId)) {
							if("1".equals(((DialerApp)getApplication()).getmEventToWhere())){
								intent.setClass(CloudDialerActivity.this, CreateNewEventActivity.class);
							} else {
								intent.setClass(CloudDialerActivity.this, CustomEventActivity.class);
							}
							
							mEventData.setReceiver(jsonArray.toString());
							mBundle.putSerializable("event_bundle", mEventData);
							
							intent.putExtra("event_msg", mBundle);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							mBatchOperationType = 0;
						} else {
							addReceiverToEvent(jsonArray.toString());
						}
						
					}
				} else if ((mBatchOperationType & 0x400000) != 0) {
					// add the selected contacts to the group

					StringBuffer sb = new StringBuffer();

					// Example: contact ids 11 and 12 give "11,12".
					for (int i = 0; i < mCloudContactAdapter
							.getSelectedContacts().size(); i++) {
						ChatContact contact = mCloudContactAdapter
								.getSelectedContacts().get(i);
						sb.append(contact.getContactId() + ",");
					}
					String contactIds = "";
					if (sb.length() > 0) {
						contactIds = sb.substring(0, sb.length() - 1);
					}
					setGroupContact(contactIds);
				} else if ((mBatchOperationType & 0x800000) != 0) {
					// make the selected contacts group managers

					StringBuffer sb = new StringBuffer();

					for (int i = 0; i < mCloudContactAdapter
							.getSelectedContacts().size(); i++) {
						ChatContact contact = mCloudContactAdapter
								.getSelectedContacts().get(i);
						sb.append(contact.getContactId() + ",");
					}
					String contactIds = "";
					if (sb.length() > 0) {
						contactIds = sb.substring(0, sb.length() - 1);
					}
					if (contactIds.length() <= 0){
						Toast.makeText(mContext, "请至少选择一个联系人！", Toast.LENGTH_SHORT).show();
					}
					else {

						setGroupManager(contactIds);
						// Batch mode ends at once; the 3007 reply later closes the screen on
						// success.
						CloudDialerActivity.this.quitBatchOperation(true, true);
					}
				} else if ((mBatchOperationType & 0x1000000) != 0) {
					// remove the selected contacts from the group

					StringBuffer sb = new StringBuffer();

					for (int i = 0; i < mCloudContactAdapter
							.getSelectedContacts().size(); i++) {
						ChatContact contact = mCloudContactAdapter
								.getSelectedContacts().get(i);
						sb.append(contact.getContactId() + ",");
					}
					String contactIds = "";
					if (sb.length() > 0) {
						contactIds = sb.substring(0, sb.length() - 1);
					}
					if (contactIds.length() <= 0){
						Toast.makeText(mContext, "请至少选择一个联系人！", Toast.LENGTH_SHORT).show();
					}
					else {

						deleteGroupMember(contactIds);
						CloudDialerActivity.this.quitBatchOperation(true, true);
					}
				} else if ((mBatchOperationType & 0x8000000) != 0) {
					// schedule managers
					StringBuilder userIds = new StringBuilder();

					for (int i = 0; i < mCloudContactAdapter
							.getSelectedContacts().size(); i++) {
						ChatContact contact = mCloudContactAdapter
								.getSelectedContacts().get(i);
						// Schedule managers are sent as user ids, not contact ids.
						userIds.append(contact.getUserId() + ",");
					}
					if (mCloudContactAdapter.getSelectedContacts().size() == 0){
						Toast.makeText(mContext, "请至少选择一个联系人！", Toast.LENGTH_SHORT).show();
					}
					else {
						addScheduleManager(userIds.substring(0, userIds.length()-1));
						CloudDialerActivity.this.quitBatchOperation(true, true);
					}
				} else if ((mBatchOperationType & 0x10000000) != 0) {
					// attendance group members
					JSONArray arrs = null;
					// Starts from the existing members JSON, or an empty array.
					if (StringUtil.isEmpty(attendanceData.getMembers())){
						arrs = new JSONArray();
					} else {
						try {
							arrs = new JSONArray(attendanceData.getMembers());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					for (int i = 0; i < mCloudContactAdapter
							.getSelectedContacts().size(); i++) {
						ChatContact contact = mCloudContactAdapter
								.getSelectedContacts().get(i);
						try {
							JSONObject obj = new JSONObject();
							obj.put("contact_name", contact.getUserName());
							obj.put("contact_id", contact.getContactId());
							obj.put("user_id", contact.getUserId());
							obj.put("user_image", contact.getUserImg());
							boolean isSame = false;
							for (int j = 0; j < arrs.length(); j++) {
								// Unregistered contacts (user_id "0") match on name and contact
								// id; others on user id and name.
								if ("0".equals(obj.getString("user_id"))){
									if (arrs.getJSONObject(j).getString("contact_name").equals(obj.getString("contact_name"))
											&& arrs.getJSONObject(j).getString("contact_id").equals(obj.getString("contact_id"))) {
										isSame = true;
										break;
									}
								}
								else
								if (arrs.getJSONObject(j).getString("user_id").equals(obj.getString("user_id"))
										&& arrs.getJSONObject(j).getString("contact_name").equals(obj.getString("contact_name"))) {
									isSame = true;
									break;
								}
							}
							if (!isSame) {
								arrs.put(obj);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (mCloudContactAdapter.getSelectedContacts().size() == 0){
						Toast.makeText(mContext, "请至少选择一个联系人！", Toast.LENGTH_SHORT).show();
					}
					else {
						attendanceData.setMembers(arrs.toString());
						// Member count is the length of the merged array.
						attendanceData.setMemberCount(arrs.length() + "");
						Intent intent = new Intent(CloudDialerActivity.this,AttendanceSettingActivity.class);
						intent.putExtra("attendanceData", attendanceData);
						intent.putExtra("group_id", attendanceData.getGroupId());
						intent.putExtra("tag_id", "0");
						intent.putExtra("tag_name", tagName);
						intent.putExtra("group_name", groupName);
						intent.putExtra("user_type", userType);
						intent.putExtra("contact_id", contactId);
						intent.putExtra("where", "cloud");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						CloudDialerActivity.this.quitBatchOperation(true, true);
					}
				}else  if ((mBatchOperationType & 0x20000000) != 0) {
					// approval managers
					if (mCloudContactAdapter.getSelectedContacts().size() == 0){
						Toast.makeText(mContext, "请至少选择一个联系人！", Toast.LENGTH_SHORT).show();
					}
					else {
						StringBuilder userIds = new StringBuilder();
						for (int i = 0; i < mCloudContactAdapter
								.getSelectedContacts().size(); i++) {
							ChatContact contact = mCloudContactAdapter
									.getSelectedContacts().get(i);
							// Approval managers are sent as contact ids.
							userIds.append(contact.getContactId() + ",");
						}
						addApprovalManager(userIds.substring(0, userIds.length()-1));
						CloudDialerActivity.this.quitBatchOperation(true, true);
					}
				}else  if ((mBatchOperationType & 0x40000000) != 0) {
					// weekly report managers
					if (mCloudContactAdapter.getSelectedContacts().size() == 0){
						Toast.makeText(mContext, "请至少选择一个联系人！", Toast.LENGTH_SHORT).show();
					}
					else {
						StringBuilder userIds = new StringBuilder();
						for (int i = 0; i < mCloudContactAdapter
								.getSelectedContacts().size(); i++) {
							ChatContact contact = mCloudContactAdapter
									.getSelectedContacts().get(i);
							// Weekly reviewers are sent as user ids.
							userIds.append(contact.getUserId() + ",");
						}
						addWeeklyManager(userIds.substring(0, userIds.length()-1));
						CloudDialerActivity.this.quitBatchOperation(true, true);
					}
				} else {
					ArrayList<Long> selectedPeople = mContactEntryAdapter
									.getSelectedContactIds();
					// Bits 2 and 4 belong to batch codes 1 and 2, the SMS share modes.
					if ((mBatchOperationType & 2) != 0 || (mBatchOperationType & 4) != 0) {
						// share by SMS to the selected local contacts
						Iterator<Long> it = selectedPeople.iterator();
						JSONArray arrs = new JSONArray();
						StringBuffer sb = new StringBuffer();
						while (it.hasNext()) {
							long contactId = it.next();
							JSONObject obj = new JSONObject();
							// Each contact's first mobile number is collected; contacts without
							// one add nothing to the number list and an empty object to arrs.
							String phoneNum = ContactsDBReader
									.getFirstMobilePhoneNumber(
											CloudDialerActivity.this, contactId,
											true);
							if (!StringUtil.isEmpty(phoneNum)) {
								sb.append(phoneNum + ",");
								// Over 10 recipients, arrs entries map contact id to number for
								// the batch sender.
								if (selectedPeople.size() > 10) {
									try {
										obj.put(contactId + "", phoneNum);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							arrs.put(obj);
						}
						long contactId = mShareContactId;
						// More than 10 people use the batch SMS path, which needs a ready SIM.
						if (selectedPeople.size() > 10) {
							if (!checkSIMCard()) {
								Toast.makeText(mContext, R.string.simcard_not_inserted,
										Toast.LENGTH_LONG).show();
								break;
							}
							PreferenceUtil mPreferenceUtil = PreferenceUtil.getInstance(mContext);
							int isTwoSim = mPreferenceUtil.get("istwosim",Integer.class);
							// With the dual-SIM setting, the plugin activity named after
							// twosimpackage is used when installed; otherwise the built-in batch
							// screen opens and a message-center notice with exec code 10008 is
							// added or marked unread.
							if (isTwoSim == 1) {
								String twoSimPackage = mPreferenceUtil.getString("twosimpackage",null);
								MsgCenter mc = MsgCenter.getInstance(mContext);
								
								boolean isHaveInstalled = false;
								PackageManager pm = getPackageManager();
								try {
									pm.getApplicationIcon(twoSimPackage);
									isHaveInstalled = true;
								} catch (PackageManager.NameNotFoundException e) {
									
								}
								if (isHaveInstalled) {
									
									Intent intent = new Intent();
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							        ComponentName comp = new ComponentName(twoSimPackage, twoSimPackage+".BatchSendSmsActivity");
							        intent.setComponent(comp);
							        intent.setAction("com.hfx.twosimplugin");
							        intent.putExtra("numbers", arrs.toString());
							        startActivity(intent);
								} else {
									Intent intent = new Intent(mContext,BatchSendSmsActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.putExtra("numbers", arrs.toString());
									startActivity(intent);
									long msgId = mc.typeMsgExist(0L, 10008);
									if (msgId == -1){
										MsgCenter.MsgDataItem item = new MsgCenter.MsgDataItem();
										item.cloudId = 0L;
										item.phoneNum = null;
										item.isReaded = 0;
										item.dateTime = System.currentTimeMillis();
										item.execCode = 10008;
										item.displayText = "有双卡插件需要安装";
										item.argList = "";
										item.msgTypeDrawableId = R.drawable.ic_msg_type;
										item.nextActionDrawableId = -1;
										mc.addNewMsg(item);
									} else {
										MsgCenter.MsgDataItem item = mc.getMsgItem(msgId);
										item.isReaded = 0;
										item.msgTypeDrawableId = R.drawable.ic_msg_type;
										mc.updateMsgReaded(item);
									}
								}
							} else {

								Intent intent = new Intent(mContext,BatchSendSmsActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.putExtra("numbers", arrs.toString());
								String type = mPreferenceUtil.getString("twosimtype",null);
								intent.putExtra("type", type);
								startActivity(intent);
								quitBatchOperation(true, true);
							}
						} else {
							// Up to 10 people: numbers are joined and the trailing comma removed.
							// Example: numbers a, b and c give "a,b,c".
							if (selectedPeople.size() == 0){
								Toast.makeText(mContext, "请至少选择一个联系人！", Toast.LENGTH_SHORT).show();
							}
							else {
								if (null == sb || sb.equals("")
										|| sb.length() == 0) {
								} else {
									sb.deleteCharAt(sb.length() - 1);
								}
								if (sb.length() > 0) {
									if (contactId != -1) {
										// Share id 222 sends the name and phone text; any other id
										// except -1 sends the formatted contact card; -1 sends
										// nothing.
										if (contactId == 222){
											CommonCodeUtil.launchSendMessage(CloudDialerActivity.this, sb.toString(), "姓名：" + mShareName + "\n" + mSharePhone + "\n通过“团队”发送");
										} else {
											CommonCodeUtil.launchSendMessage(
													CloudDialerActivity.this,
													sb.toString(),
													ContactsSend.getFormatedContact(
															CloudDialerActivity.this,
															contactId));
										}
									}
								} else {
									if (contactId != -1) {
										CommonCodeUtil
												.launchSendMessage(
														CloudDialerActivity.this,
														"",
														ContactsSend
																.getFormatedContact(
																		CloudDialerActivity.this,
																		contactId));
									}
								}
								quitBatchOperation(true, true);
							}
							
						}
					} else if ((mBatchOperationType & 0x1000) != 0) {
						// upload the selected local contacts to the cloud group
						if ((selectedGroup.groupType & 0x20) != 0){
							// Groups with bit 0x20 in groupType need approval, so a confirm dialog
							// precedes the upload.
							AllDialogUtil dialogUtil = AllDialogUtil.getInstance(CloudDialerActivity.this);
							dialogUtil.titleMsgBtnStyle("提示", "该群组添加联系人需要审核，请耐心等候您的提交结果！", "确定");
							dialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {

								@Override
								public void onConfirmClick(Dialog lDialog) {
									lDialog.dismiss();
									uploadCloudContact(mContactEntryAdapter
											.getSelectedContactIds());
								}

								@Override
								public void onCancelClick(Dialog lDialog) {
								}
								
							});
						} else {
							if (mContactEntryAdapter.getSelectedContacts().size() == 0 && mContactEntryAdapter
									.getSelectedContactIds().size() == 0){
								Toast.makeText(mContext, "请至少选择一个联系人！", Toast.LENGTH_SHORT).show();
							}
							else {
								uploadCloudContact(mContactEntryAdapter
										.getSelectedContactIds());
							}
						}
					} else if ((mBatchOperationType & 0x2000) == 0
							&& (mBatchOperationType & 0x4000) == 0
							&& (mBatchOperationType & 0x4000000) != 0) {
						// pick event receivers from the local contacts
						JSONArray jsonArray = new JSONArray();
						// Local receivers are added with user_id "0" and no image; an unregistered
						// entry with the same name already present is not added again.
						mUsers = (HashMap<String, String>) mPreferenceUtil.getCloudContact("cloud_phone_2_useid");
						if (mUsers == null) {
							mUsers = new HashMap<String, String>();
						}
						if (eventReceiver != null && eventReceiver.length() > 0) {
							try {
								JSONArray jsonArray1 = new JSONArray(
										eventReceiver);
								for (int i = 0; i < jsonArray1.length(); i++) {
									JSONObject user = jsonArray1
											.getJSONObject(i);
									jsonArray.put(user);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						for (int i = 0; i < mContactEntryAdapter
								.getSelectedContacts().size(); i++) {
							ChatContact contact = mContactEntryAdapter.getSelectedContacts().get(
									i);
							try {
								JSONObject json = new JSONObject();
								json.put("user_name",
										contact.getUserName());
								json.put("user_image",
										"");
								json.put("user_id", "0");
								boolean isSame = false;
								for (int j = 0; j < jsonArray.length(); j++) {
									if (jsonArray.getJSONObject(j)
											.getString("user_id")
											.equals(json.getString("user_id"))
											&& jsonArray.getJSONObject(j).optString("user_name")
											.equals(json.optString("user_name"))) {
										isSame = true;
										break;
									}
								}
								if (!isSame) {
									jsonArray.put(json);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						Intent intent = new Intent();
						
						if (StringUtil.isEmpty(eventId)) {
							if("1".equals(((DialerApp)getApplication()).getmEventToWhere())){
								intent.setClass(CloudDialerActivity.this, CreateNewEventActivity.class);
							} else {
								intent.setClass(CloudDialerActivity.this, CustomEventActivity.class);
							}
							
							mEventData.setReceiver(jsonArray.toString());
							mBundle.putSerializable("event_bundle", mEventData);
							
							intent.putExtra("event_msg", mBundle);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							mBatchOperationType = 0;
						} else {
							addReceiverToEvent(jsonArray.toString());
						}

					}
				}


				// After a shake-share, batch and full-screen modes end and the app's share flags
				// are reset.
				DialerApp app = (DialerApp) getApplication();
				if (app.mYaoyiyaoShare){
					CloudDialerActivity.this.quitBatchOperation(true, true);
					removeFullScreen();
					app.mYaoyiyaoShare = false;
					app.mYaoyiyaoShareContactId = -1;
				}
				break;
			case 13:
				// 13 is accepted but not acted on.
				String filterString = (String) msg.obj;
				
				break;
			
			default:
				break;
			}

		}
	}
}
