package com.lzx.iteam;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lzx.iteam.bean.ChatContact;
import com.lzx.iteam.bean.CloudGroup;
import com.lzx.iteam.bean.SkinCommonData;
import com.lzx.iteam.contactssearch.conversion.PinyinSearch;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.ContactInfoActionButtonsLayout;
import com.lzx.iteam.widget.PullListView;
import com.lzx.iteam.widget.TwiceTextChoiceView;
import java.util.ArrayList;

public class CloudDialerActivity extends FragmentActivity implements
        View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
    private BackgroundQueryHandler mBackgroundQueryHandler;

    private PullListView mContactsListView;

    public KeyboardVertFrag mKeyboardVertFrag;
    private View mMainTitle;

    /**
     * 编辑云通讯录
     */
    public ImageView mHelpStructureEdit;

    public CheckBox mCbSelectAll;// 全选按钮

    public ArrayList<Integer> clickPosition;// 点击多个联系人
    public int currentPosition;// 当前居中联系人

    LinearLayout llChange;
    ImageView ivChange;

    boolean usechange = true;

    private LinearLayout mLlHelp;

    public boolean mLongClickDial;

    private TwiceTextChoiceView mShowModleChiceView;

    private LinearLayout mTvTitleBack;// 返回按钮

    public LinearLayout mKeyBoardMainContainer;

    private Dialog mDialog;// 广播转圈效果

    private RelativeLayout mTitleBarNormalMode;
    private RelativeLayout mTitleBarSelectMode;

    private TextView mTvListName;
    private TextView mBtnCancel, mBtnSend;

    public static CloudDialerActivity instance;

    /**
     * Pull-to-refresh reloads the cloud list only while this is 0. The field is static, so its
     * value carries across instances.
     */
    public static int mBatchOperationType = 0;

    private int mKeyboardThemeColor = 0;

    public boolean mIfShowPeopleNoPhone = true;

    public static boolean isShowChange = false;
    public int mSortByProperty = 0;

    private LinearLayout mBatchOpertionLayout, mTabSelectAll,
            mLayoutSelectAll;

    Messenger mMessenger;
    private AllDialogUtil mDialogUtil;

    private String mUid;

    public boolean mShowTimesContacted;

    public PreferenceUtil mPreferenceUtil;

    private ContactInfoActionButtonsLayout mMainLayout;
    public SkinCommonData mSkinCommon;

    /**
     * Static flag, set back to true on every onCreate.
     */
    public static boolean mIsLoad = true;

    public PinyinSearch mPinyinSearch;

    private CloudDBOperation mCloudDBOperation;
    private Context mContext;
    /**
     * 帮助提示
     */
    private ImageView mHelpSlipKey;
    private ImageView mHelpStructureAdd;

    private TextView mBatchOperitonTitle;

    private LayoutInflater mLayoutInflater;

    /**
     * 当前触发的列表形式
     */
    public ListStatus mListStatus;

    /**
     * 用来区分当前触发的列表形式 ENUM_SHOW_CONTACT_INFO --- 正常拨号显示的本地通讯录形式
     * ENUM_SHOW_CLOUD_CONTACT --- 云通讯录
     */
    public enum ListStatus {
        ENUM_SHOW_CONTACT_INFO, ENUM_SHOW_CLOUD_CONTACT
    }

    public long mCloudGid;

    // 云通讯录
    public static CloudGroup selectedGroup = null;


    private Handler mHandler;

    String gid;

    public int contactCount;//联系人个数
    public ArrayList<ChatContact> chatContacts;// 选中的联系人

    private TextView mNull;

    /**
     * Tag filter that starts at "0", the value used before any tag is chosen.
     */
    public String tagId = "0";
    public String tagName = "";
    public String tagCount = "";
    public String groupId = "";
    public String groupName = "";
    public String tagPath = "";
    public String contactId = "";
    /**
     * Page index sent with each cloud list request, starting at 0.
     */
    public int mCurrentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.cloud_dialer_list);

        // Must be set before initProperty(), which builds CloudDBOperation, PreferenceUtil and the
        // wait dialog from mContext.
        mContext = this;

        mDialogUtil = AllDialogUtil.getInstance(this);

        // initProperty() has to run before initView(), because initView reads mPreferenceUtil for
        // the help hint.
        initProperty();
        initView(getIntent());
        initRootViewInKeyboard();
        initSkin();
        initTextWatcher();

        setSelectImage(false);

        SealAppContext.getInstance().pushActivity(this);
        mHandler = new BackgroundHandler();
        mMessenger = new Messenger(mHandler);
        updateKeypadVisibility(null);
        mLayoutInflater = getLayoutInflater();

        mBackgroundQueryHandler = new BackgroundQueryHandler(
                getContentResolver());
        // This sets mListStatus, which the cloud/local branch below depends on.
        initListStatus(getIntent());

        initListManager(getIntent());

        setComponet(mSkinCommon);

        mIsLoad = true;
        setFilterText("");
        if (mPinyinSearch == null) {
            mPinyinSearch = PinyinSearch.getInstance(getApplicationContext());
        }

        Intent intent = getIntent();
        gid = intent.getStringExtra("group_id");
        groupName = intent.getStringExtra("group_name");

        if (mListStatus == ListStatus.ENUM_SHOW_CLOUD_CONTACT) {
            // The static group is filled only while it is null, so a group left by an earlier
            // screen is kept even if this intent carries another gid. The literal text "null" is
            // rejected here because Long.parseLong would throw on it. Any other non-numeric gid
            // still throws NumberFormatException.
            if (selectedGroup == null && !StringUtil.isEmpty(gid)
                    && !"null".equals(gid)) {
                selectedGroup = new CloudGroup();
                selectedGroup.groupId = Long.parseLong(gid);
                // An empty group name falls back to "企业".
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

            updateCloudContactList(null);
        } else {

            mBatchOperitonTitle.setText("本地通讯录");
            mTvListName.setText("本地通讯录");
            llChange.setVisibility(View.GONE);
        }
        if (mIsLoad) {
            initIntentData();
        }
        mContactsListView.setType(1);
        // A pull reloads from the server only for the cloud list when no batch mode is active
        // (mBatchOperationType == 0). In every other case the refresh is closed at once with a
        // timestamp, so the pull header does not stay open.
        mContactsListView.setonRefreshListener(new PullListView.OnRefreshListener() {
            @Override
            public void onRefresh(boolean isTop) {
                if (mListStatus == ListStatus.ENUM_SHOW_CLOUD_CONTACT
                        && mBatchOperationType == 0) {
                    // The reply arrives on mCloudHandler as message 3013, with the current page,
                    // tag and contact filters.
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

        // The search instance is fetched again here if it is still null when the activity becomes
        // visible.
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

        mSortByProperty = mPreferenceUtil.getInt("name_sort", 2);
        mShowTimesContacted = mPreferenceUtil.getBoolean(
                "show_times_contacted", true);

        // A null flag means the preference was never stored, and the default of true is kept.
        Boolean flag = mPreferenceUtil.get("show_people_withphonenumber",
                Boolean.class);

        if (flag != null) {
            mIfShowPeopleNoPhone = flag;
        }

        // The wait dialog is built once and reused. It uses a translucent full-screen theme
        // without a title.
        mDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.wait_layout);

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
        // Only the two explicit list actions hide the switch control. Any other action, including
        // none, turns it on. The flag is static, so it is shared by every instance.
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

        // The slip-key hint stays visible until "slip_key_v1" is stored as false. When the key is
        // absent it counts as the first run.
        boolean isFirst = mPreferenceUtil.getBoolean("slip_key_v1", true);
        if (isFirst) {
            mHelpSlipKey.setVisibility(View.VISIBLE);
        } else {
            mHelpSlipKey.setVisibility(View.GONE);
        }
    }

    boolean showDepartment = false;

    /**
     * 处理intent传来的数据
     *
     * @param intent
     */
    public void initIntentData(Intent intent) {
        if (mKeyboardVertFrag != null) {
            mKeyboardVertFrag.enableInput(true);
        }
        final String mAction = intent.getAction();

        // showDepartment is forced to false just before the check, so this branch always uses the
        // turn selector.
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
            // This action needs extras. getExtras() returns null without them, and the getString
            // calls below would then throw.
            Bundle bundle = intent.getExtras();
            contactId = bundle.getString("contact_id");
            tagId = bundle.getString("tag_id");
            tagName = bundle.getString("intent_tag_name");
            tagCount = "";
            groupId = bundle.getString("group_id");
            // "group_id" must be numeric text. A missing extra or a non-numeric value makes
            // parseLong throw before any list is requested.
            mCloudGid = Long.parseLong(intent.getStringExtra("group_id"));
            tagPath = bundle.getString("tag_path");
            groupName = bundle.getString("group_name");
            // Missing keys leave clickPosition and chatContacts null, and currentPosition and
            // contactCount at 0.
            clickPosition = bundle.getIntegerArrayList("clickPosition");
            currentPosition = bundle.getInt("currentPosition");
            contactCount = intent.getIntExtra("contact_count",0);
            chatContacts= intent.getParcelableArrayListExtra("selectedContact");
            // The first page is fetched with an empty tag filter, even though tagId was just read.
            // The reply arrives as message 3000.
            getCloudContactList(groupId, mCurrentPage,
                    mCloudHandler.obtainMessage(3000), "", contactId);

            batchOperation(22);
        } else if ("structure_add_local_member".equals(mAction)) {
            // Here the list status is switched to the local contact list before the view is
            // refreshed, so freshContactsByStatus() loads local contacts.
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
}
