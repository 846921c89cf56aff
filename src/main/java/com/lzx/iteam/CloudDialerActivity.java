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

import io.rong.imageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity that handles its own clicks and preference changes. Preferences hold change listeners
 * only weakly, and the activity itself is the listener, so it stays reachable while it lives.
 */
public class CloudDialerActivity extends FragmentActivity implements
		View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

	// 是否显示启动跟踪，方便调试各方面耗时问题
	public static final boolean STARTUP_TRACE = false;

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
	 * Search states are 100 to 102, kept apart from the message code 200.
	 */
	public static final int CLOUD_SEARCH_IDLE = 100;
	public static final int CLOUD_SEARCH_PENDING_SEND = 101;
	public static final int CLOUD_SEARCH_SEND_OUT = 102;
	public static final int CLOUD_SEARCH_MSG = 200;
	/**长按电话wo唤起空间拨打*/
	public boolean mLongClickDial;

	/**
	 * Static, so the search state is shared by every instance and outlives any one activity. It
	 * starts idle.
	 */
	static public int sCloudSearch = CLOUD_SEARCH_IDLE;

	public ArrayList<ChatContact> chatContacts;
	public static final String DATA = "DATA";
	/**
	 * One "?" placeholder takes the group row id, which GroupMembership rows keep in DATA1, so
	 * exactly one selection argument must be passed. The MIME type is inlined as a quoted literal.
	 */
	public static final String RAW_CONTACTS_WHERE = ContactsContract.Data.DATA1 + "=? and " + ContactsContract.Data.MIMETYPE
			+ "='" + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "'";
	/**
	 * Cursors from this projection read raw contact id at index 0, contact id at 1 and DATA1 at 2,
	 * so reordering these columns shifts every index read.
	 */
	public static final String[] RAW_PROJECTION = new String[]{
		ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DATA1};
	public int mSortByProperty = 0;
	private Context mContext;
	private boolean mKeypadAtRight = false;
	private Handler mHandler;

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
	 * Static, so any holder can reach the activity without a reference. It is null until assigned.
	 */
	public static CloudDialerActivity instance = null;
	private Bundle mBundle;
	/** 区分是单选还是多选，true为单选，false为多选 */
	public static boolean isSingleChoose;
	private Dialog mDialog;
	private AllDialogUtil mDialogUtil;
	private ArrayList<Long> mSelectedListContactId;
	private BackgroundQueryHandler mBackgroundQueryHandler;
	private int mShowContent;
	private boolean mIsAddGroupMember;

	private String mAction;
	public CloudContactAdapter mCloudContactAdapter;
	private ContactEntryAdapter mContactEntryAdapter;
	private PullListView mContactsListView;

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
	 * The page index starts at 0.
	 */
	public int mCurrentPage = 0;
	private EventListData mEventData = null;
	public int mFontSizeValue = 18;

	// [no horizontal claw, vertical claw, horizontal claw under panel]
	public int mKeyboardOri=0;
	// [landscape show claw]
	private boolean mIsDisplayUnderPanel = true;
	/**
	 * Both watchers stay null until assigned, one for the T9 input and one for the QWERTY input.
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
	 * These collections start empty rather than null, so they can be read before any load fills
	 * them.
	 */
	private ArrayList<CloudContact> mContactList = new ArrayList<CloudContact>();
	private ArrayList<Long> mAllContactId = new ArrayList<Long>();
	private HashMap<Long, String> mCloudUser = new HashMap<Long, String>();
	private ResultListManager mListManager = null;
	public boolean whileLock = false;
	int contactedPeople = 0;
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
	public ArrayList<CloudContact> rootcontactList;
	public CloudGroup mCloudGroup;
	public static CloudGroup selectedGroup=null;
	private int mIsHaveTone;
	String userType;
	private TextView mNull;
	String gid;
	public static boolean isShowChange=false;
	boolean isSingle;
	Bundle changebundle;
	public static boolean mIsLoad=true;
	public int currentPosition;
	public static int mBatchOperationType=0;
	public long mShareContactId;
	public boolean mShowTimesContacted;
	String eventReceiver;
	String chatGroupId;
	private String mMemberCount;
	public ElementData chooseelement;

	/**
	 * Tag and group fields start as non-null strings. tagId starts as "0" while the others start
	 * empty.
	 */
	public String tagId = "0";
	public String tagName = "";
	public String tagCount = "";
	public String tagPath = "";
	public String groupId = "";
	public String groupName = "";
	public String groupImg = "";
	public String contactId = "";

	public SkinCommonData mSkinCommon; // 换肤共有值
	/**分享名片联系人名*/
	public String mShareName;
	/**分享名片联系人电话*/
	public String mSharePhone;
}
