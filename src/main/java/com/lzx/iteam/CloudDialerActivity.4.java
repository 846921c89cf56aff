package com.lzx.iteam;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lzx.iteam.adapter.CloudContactAdapter;
import com.lzx.iteam.adapter.ContactEntryAdapter;
import com.lzx.iteam.bean.AttendanceData;
import com.lzx.iteam.bean.ChatContact;
import com.lzx.iteam.bean.CloudContact;
import com.lzx.iteam.bean.CloudGroup;
import com.lzx.iteam.bean.EventListData;
import com.lzx.iteam.contactssearch.ResultListManager;
import com.lzx.iteam.contactssearch.conversion.PinyinSearch;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.CloudGroupListCenter;
import com.lzx.iteam.net.CloudSearchMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.ContactInfoActionButtonsLayout;
import com.lzx.iteam.widget.PullListView;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CloudDialerActivity extends FragmentActivity implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /********* 本地分享联系人必要变量 *********/
    public static int sCloudSearch = 100;
    /**
     * Static, so the bit flags tested in initIntentData persist across instances of this activity.
     */
    public static int mBatchOperationType = 0;
    public static CloudGroup selectedGroup = null;
    private TextView mBatchOperitonTitle;
    private PullListView mContactsListView;
    private boolean mKeypadAtRight = false;
    private String mAction;
    private Bundle mBundle;

    /**
     * 分享名片时，将选中的人的name赋值给mShareName;
     */
    public String mShareName;

    /**
     * 分享名片时，将选中的人的phone赋值给mSharePhone;
     */
    public String mSharePhone;

    /**
     * 分享名片时，将选中的人的contactId赋值给mShareContactId;
     */
    public long mShareContactId;

    /**
     * 本地联系人列表，适配器
     */
    private ContactEntryAdapter mContactEntryAdapter;

    public CloudContactAdapter mCloudContactAdapter;// 云通讯录联系人列表

    public ArrayList<ChatContact> chatContacts;
    public ArrayList<CloudContact> rootcontactList;
    public int contactCount;

    /********* end *********/
    public ListStatus mListStatus;// 列表显示类型

    public int groupType;

    /**
     * Selects the search path. ENUM_SHOW_CLOUD_CONTACT sends input to the server search; any other
     * value searches the local list.
     */
    public enum ListStatus {
        ENUM_SHOW_CONTACT_INFO, ENUM_SHOW_CLOUD_CONTACT // 显示云通讯录
    }

    private EventListData mEventData = null;

    private TextView mNull;// 没有数据时的文本
    // 当前键盘方向，1=竖屏，其他=横屏

    public int mKeyboardOri = 0;

    public PreferenceUtil mPreferenceUtil;
    // T9键盘搜索输入监听
    public TextWatcher mTextWatcher = null;
    // 全键盘搜索输入监听
    public TextWatcher mTextWatcherQwerty = null;
    // 是否显示无号码联系人开关(true，显示；false，不显示)
    public boolean mIfShowPeopleNoPhone = true;

    public boolean isTextLoad = false;

    private TextView mTvListName;// 联系人列表名导航条
    /**
     * 设置文本显示内容
     */
    private int mShowContent;
    /**
     * 保存调用搜索结果接口的类
     */
    private ResultListManager mListManager = null;

    /* ************云通讯录群组点击传过来的参数************ */
    public long mCloudGid;// 群组id

    public CloudGroup mCloudGroup;
    /**
     * "0" is the default tag. Some branches treat "-1" as no tag filter.
     */
    public String tagId = "0";// 标签id
    public String tagName = "";// 标签名字
    public String tagCount = "";// 该标签下的人数
    public String groupId = "";// 群组id
    public String groupName = "";// 群组名字
    public String groupImg = "";// 群组头像
    public String contactId = "";// 联系人id
    String userType;
    public int mCurrentPage = 0;
    public PinyinSearch mPinyinSearch;
    public String mInputTextQwerty;
    public String mInputTextT9;
    private ContactInfoActionButtonsLayout mMainLayout;
    private String mText = "";
    private boolean mIsAddGroupMember;
    String eventReceiver;
    String eventId;
    String eventTypeId;
    String chatGroupId;
    boolean isSingle;
    private AttendanceData attendanceData;

    boolean showDepartment = false;

    private void initIntentData() {
        final Intent intent = getIntent();
        // A stored "structure_tag_click" action is kept across calls. Any other value is replaced
        // by the intent's action, so re-entering with that value skips the intent action.
        if (!"structure_tag_click".equals(mAction)) {
            mAction = intent.getAction();
        }
        // Branches dispatch on the action string. An unknown or null action leaves every field
        // untouched and loads nothing.
        if ("local_contact_list".equals(mAction)) {
            mListStatus = ListStatus.ENUM_SHOW_CONTACT_INFO;
            freshContactsByStatus();
            mTvListName.setCompoundDrawables(null, null, null, null);

        } else if ("cloud_contact_list".equals(mAction)) {
            if (mListManager == null)
                mListManager = new ResultListManager(this, mContactsListView, mShowContent);

            mListStatus = ListStatus.ENUM_SHOW_CLOUD_CONTACT;

            groupId = intent.getStringExtra("group_id");
            // This branch parses "group_id" as an int. The extra must be a decimal string within
            // int range, or a NumberFormatException is thrown. Other branches accept the full long
            // range.
            mCloudGid = Integer.parseInt(intent.getStringExtra("group_id"));
            tagId = intent.getStringExtra("tag_id");
            tagName = intent.getStringExtra("tag_name");
            groupName = intent.getStringExtra("group_name");

            contactId = intent.getStringExtra("contact_id");
            groupImg = intent.getStringExtra("group_img");
            groupType = intent.getIntExtra("group_type", 0);
            Log.i("group_type", " cloud get " + groupType);
            userType = intent.getStringExtra("user_type");
            // Stores user_type under the "create_type" preference key, even when the extra is
            // missing and the value is null.
            mPreferenceUtil.save("create_type", userType);

            contactCount = intent.getIntExtra("contact_count", 0);
            // The adapter can still be null here. In that case the current contact id is not
            // pushed to it.
            if (mCloudContactAdapter != null && contactId != null) {
                mCloudContactAdapter.setCurrentContactId(contactId);
            }
            // "tag_id" must be present, since equals is called on it. "-1" means no tag filter and
            // is sent as an empty tag.
            if (!tagId.equals("-1")) {
                getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), tagId, contactId);
            } else {
                getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), "", contactId);
            }

        } else if ("share_contact".equals(mAction)) {
            mShareName = intent.getStringExtra("name");
            mSharePhone = intent.getStringExtra("phone");
            mShareContactId = intent.getLongExtra("contactId", -1);

            mListStatus = ListStatus.ENUM_SHOW_CONTACT_INFO;
            freshContactsByStatus();
            // Same batch operation as the "contact_detail_page_share" branch. Both actions read
            // the same extras.
            batchOperation(2);
        } else if ("create_group_import_contact".equals(mAction)) {
            // -1 when the extra is absent. selectedGroup is static, so it outlives this activity
            // instance.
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
            chatGroupId = intent.getStringExtra("chat_group_id");
            chatContacts = (ArrayList<ChatContact>) intent.getSerializableExtra("member");
            isSingle = intent.getBooleanExtra("isSingle", true);
            userType = intent.getStringExtra("user_type");
            // Only the exact value "local" selects the local list. A missing "where" falls through
            // to the cloud list.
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
                // Long.parseLong throws NumberFormatException if "group_id" is missing or not
                // numeric.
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
            // The static mBatchOperationType can keep bits from an earlier call. Loading and batch
            // setup run only while bit 0x800000 is clear.
            if ((mBatchOperationType & 0x800000) == 0) {
                tagId = intent.getStringExtra("tag_id");
                // This branch reads "intent_tag_name" and "create_type", not the "tag_name" and
                // "user_type" keys used by the other branches.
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
            // Runs only while bit 0x1000000 of the static mBatchOperationType is clear.
            if ((mBatchOperationType & 0x1000000) == 0) {
                // "groupData" must be present. Its fields are read straight away.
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
            mBundle = intent.getBundleExtra("event_msg");
            // Needs the "event_msg" bundle with an "event_bundle" entry. Both are dereferenced
            // without a check.
            mEventData = (EventListData) mBundle.getSerializable("event_bundle");
            eventReceiver = mEventData.getReceiver();
            // Here "where" is read from the nested bundle. In "event_add_receiver" it is read from
            // the intent itself.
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

            // Always loads with tag "0". The tag extras read above are stored but not used for
            // this request.
            getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), "0", contactId);
            batchOperation(29);
        }
        /**
         * 周报收件人
         */
        else if ("weekly_manager_add".equals(mAction)) {
            mListStatus = ListStatus.ENUM_SHOW_CLOUD_CONTACT;
            groupId = intent.getStringExtra("group_id");
            // An empty "group_id" leaves mCloudGid at its previous value instead of failing to
            // parse.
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
     * Shows the empty-data text when add is true and hides it otherwise.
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
        mTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable aEditable) {
                mInputTextT9 = aEditable.toString();
                // Both watchers pass type 1 and share mText. A change that leaves the text equal
                // to the last search does nothing.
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
        // With any type other than 1, the editable is not read and the last stored mText is
        // searched again.
        if (type == 1) {
            if (aEditable == null) {
                mText = null;
            } else {
                String searchText = aEditable.toString();
                // The same text as last time returns early, so repeated callbacks do not fire a
                // second request.
                if (mText.equals(searchText)) {
                    return;
                }
                mText = aEditable.toString();
                // mText is updated before the length check. Text longer than 20 characters after
                // searchReplace is kept but not searched, so the list keeps the previous results.
                mText = CloudGroupListCenter.searchReplace(mText);
                if (mText.length() > 20) {
                    return;
                }
                Log.d("textChanged_search", "  搜索  ========  " + mText);
            }
        }
        // 插入云通讯录的查询
        if (mListStatus == ListStatus.ENUM_SHOW_CLOUD_CONTACT) {
            // Marks a cloud search on the static flag, whether or not a request is sent.
            sCloudSearch = 101;
            if (StringUtil.isEmpty(mText)) {
                mPinyinSearch.mContactIdPosition.clear();
                mCloudContactAdapter.setInterrupted(false);// 空时重置状态
                // On cleared text, the full list is restored only if a search has already run and
                // contactId is set. The cached rootcontactList is reused when present; otherwise
                // page 0 is fetched with tag "0".
                if (!StringUtil.isEmpty(contactId) && isTextLoad) {
                    if (rootcontactList == null) {
                        getCloudContactList(String.valueOf(mCloudGid), 0, mCloudHandler.obtainMessage(3000), "0", contactId);
                    } else {
                        updateCloudContactList(rootcontactList);
                    }
                }

            } else {
                // Set here so that clearing the text later knows a reload is needed.
                isTextLoad = true;
                mCloudContactAdapter.setInterrupted(true);
                // 这个接口支持T9
                sendPys(mText, mCloudGid, String.valueOf(25), 0, mCloudHandler.obtainMessage(3000), "0");
            }

        }
        // 执行本地联系人的检索
        else {

            // Empty text reloads the whole local list and drops the search highlight.
            if (mText == null || mText.length() == 0) {
                freshContactsByStatus();
                mContactEntryAdapter.setCurrentSearchText(null);
                mContactEntryAdapter.setInterrupted(false); // 空时重置状态
            } else {
                mContactEntryAdapter.setInterrupted(true); // 有字符串时设置
                mContactEntryAdapter.setCurrentSearchText(mText);
                // mListManager is created only in the "cloud_contact_list" branch shown here. When
                // it is null, a local search changes only the adapter state.
                if (mListManager != null) {
                    mListManager.onRefresh(mText, mIfShowPeopleNoPhone);
                }
            }
        }

    }

    /**
     * Builds and sends a pinyin search request. An empty key sends nothing, so the callback
     * message is never delivered.
     */
    private void sendPys(String key, long gid, String pageSize, int pageIndex, Message callback, String tagId) {
        if (!TextUtils.isEmpty(key)) {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            // An empty tag, or adding a group member, forces tag "0".
            if (!StringUtil.isEmpty(tagId) && !mIsAddGroupMember) {
                nvps.add(new BasicNameValuePair("tag_id", tagId));
            } else {
                nvps.add(new BasicNameValuePair("tag_id", "0"));
            }
            nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
            nvps.add(new BasicNameValuePair("current_contact_id", contactId));
            StringBuilder sb = new StringBuilder("/api/pys");
            // The path is /api/pys, then /t9 or /zm, then key, gid, page size and page index. With
            // key "726", gid 15, size "25" and page 0, isT9Key returning true gives
            // "/api/pys/t9/726/15/25/0". The key is appended without escaping.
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
        // Portrait uses the showDepartment flag; landscape always passes true.
        if(mKeyboardOri==1){
            // 竖屏
            keyBoardVert(true, tag,showDepartment);
            updateShadow(1, mKeypadAtRight);

            // 键盘在左边时把列表移到布局末尾
            if (!mKeypadAtRight) {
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
}
