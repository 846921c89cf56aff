package com.lzx.iteam;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.CallLog;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.CloudContactAdapter;
import com.lzx.iteam.adapter.ContactEntryAdapter;
import com.lzx.iteam.bean.CloudContact;
import com.lzx.iteam.bean.CloudGroup;
import com.lzx.iteam.bean.ElementData;
import com.lzx.iteam.contactssearch.ContactsDBReader;
import com.lzx.iteam.contactssearch.ResultListManager;
import com.lzx.iteam.contactssearch.conversion.PinyinSearch;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetContactListMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.CommonCodeUtil;
import com.lzx.iteam.util.PhoneNumberArea;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.Mp3Player;
import com.lzx.iteam.widget.TwiceTextChoiceView;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CloudDialerActivity extends FragmentActivity implements View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    private Context mContext;
    private ContactEntryAdapter mContactEntryAdapter;
    private int mIsHaveTone;
    public PreferenceUtil mPreferenceUtil;
    public static CloudDialerActivity instance = null;

    private boolean mIsAddGroupMember;
    /**
     * Compared with Configuration.ORIENTATION_LANDSCAPE to pick the keyboard fragment. Any other
     * value routes to the vertical fragment.
     */
    public int mKeyboardOri = 0;
    public KeyboardVertFrag mKeyboardVertFrag;
    public KeyboardHoriFrag mKeyboardHoriFrag;

    private ImageView mHelpSlipKey, mHelpStructureAdd;
    public ImageView mHelpStructureEdit;
    public TreeFrag mTreeFrag;

    private ArrayList<Long> mSelectedListContactId;

    public static boolean mIsLoad = true;
    /**
     * A bit mask that is static, so it is shared by all instances and survives finish(). The
     * 0x1000 and 0x400000 bits keep cancel and back inside the activity.
     */
    public static int mBatchOperationType = 0;

    public boolean mIfBatchOperation = false;

    public PinyinSearch mPinyinSearch;
    public boolean mIfShowPeopleNoPhone = true;

    private TextView mTvListName;
    public CheckBox mCbSelectAll;

    private ResultListManager mListManager = null;


    public enum ListStatus {
        ENUM_SHOW_CONTACT_INFO, ENUM_SHOW_CLOUD_CONTACT
    }

    public ListStatus mListStatus;
    private TwiceTextChoiceView mShowModleChiceView;
    public ArrayList<CloudContact> rootcontactList;
    public CloudContactAdapter mCloudContactAdapter;
    private LinearLayout mLayoutSelectAll;

    public String tagId = "0";
    public String tagName = "";
    public String tagCount = "";
    public String groupId = "";
    public String groupName = "";
    public String contactId = "";
    public int currentPosition, contactCount;
    public int groupType;
    public ArrayList<Integer> clickPosition;
    public static CloudGroup selectedGroup = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mainactivity_btn_send:
                sendMessageToHandler(11);
                setFilterText("");
                break;
            case R.id.tv_back:
                setNoData(false);
                mCurrentPage = 0;
                finish();
                break;
            // Switching views updates the icon and rebuilds the vertical keyboard with the new
            // department flag.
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
                // Hiding a help overlay stores false under its key.
                mHelpStructureAdd.setVisibility(View.GONE);
                mPreferenceUtil.save("structure_add_v1", false);
                break;
            case R.id.structure_edit://编辑
                mHelpStructureEdit.setVisibility(View.GONE);
                mPreferenceUtil.save("structure_edit_v1", false);
                break;
            case R.id.mainactvity_cancel://取消
                // Cancel exits the screen unless one of the 0x1000 or 0x400000 batch bits is set.
                // mBatchOperationType is static and outlives this activity, so it is cleared
                // before finish() to keep the next launch out of batch mode. onKeyDown repeats
                // this logic for the back key, so change both together.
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

                    // A saved changebundle takes priority: the view returns to that group and
                    // stays open. Its "group_id" must be a numeric string, because Long.parseLong
                    // throws on null or on anything else.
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
                if (!mContactEntryAdapter.getIfCheckBoxShow()) {
                    String number = getFilterText();
                    try {
                        // With an empty filter, the first press only fills in the last outgoing
                        // number. A second press dials it.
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
                if (!mContactEntryAdapter.getIfCheckBoxShow() && !mIfBatchOperation) {
                    String number = getFilterText();
                    if (number.equals("")) {
                        CommonCodeUtil.launchSendMessage(this, "", null);
                    } else {
                        if (number.length() > 0) {
                            PhoneNumberArea phoneNumberArea = PhoneNumberArea.getInstance(this);
                            // The number goes through replaceIpCall before the message screen
                            // opens.
                            number = phoneNumberArea.replaceIpCall(number);
                            CommonCodeUtil.launchSendMessage(this, number, null);
                        }
                    }
                } else if (mIfBatchOperation) {
                }
                break;
            case R.id.select_all:
                // temp holds the checkbox state before the toggle, so !temp is the new state that
                // is passed to the adapter. Any one of the listed batch bits sends the toggle to
                // the cloud adapter. With none of them set, or with no cloud adapter, the local
                // contact adapter handles it instead.
                boolean temp = mCbSelectAll.isChecked();
                mCbSelectAll.setChecked(!temp);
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
     * Returns true only when the SIM state is READY. Absent, locked or unknown states all return
     * false.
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

    boolean showDepartment = false;
    ImageView ivChange;
    Bundle changebundle;

    public void playPhone(Mp3Player mPlayer, AssetFileDescriptor afd,
                          String ringtoneType, String ringtone) {
        if (mPlayer == null) {
            mPlayer = new Mp3Player(mContext);
        }
        // A tone plays only when mIsHaveTone is positive and the ringer is in normal mode. Silent
        // and vibrate modes skip it.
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

    /**
     * Text goes to the keyboard fragment for the current mKeyboardOri. That fragment must already
     * exist.
     */
    public void setFilterText(String text) {
        Log.d("textChanged_search", "  setFilterText  ======= " + text);
        if (mKeyboardOri == Configuration.ORIENTATION_LANDSCAPE) {
            mKeyboardHoriFrag.setFilterText(text);
        } else {
            mKeyboardVertFrag.setFilterText(text);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The page counter resets on every key press, not only on back, so the next load starts
        // from page 0.
        mCurrentPage = 0;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Same rule as the cancel button in onClick. Returning true consumes the back key,
                // so the framework does not also close the activity.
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

                    // Same restore path as the cancel button. The bundle's "group_id" must parse
                    // as a long.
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

    public int mCurrentPage = 0;
    public long mCloudGid;
    private String mAction;
    /**
     * True from the moment a page request is sent. Further appends are refused while it is set.
     */
    private boolean mLoading = false;

    public void appendCloudContactListReq() {
        if (mListStatus != ListStatus.ENUM_SHOW_CLOUD_CONTACT) {
            return;
        }
        // Only one page request may be in flight. A second scroll trigger is dropped while
        // mLoading is true. This method never clears the flag.
        if (mLoading) {
            return;
        }

        setNoData(false);

        mLoading = true;
        String searchText = getFilterText();
        if (TextUtils.isEmpty(searchText)) {
            // Requests the page after mCurrentPage. Replies come back on mCloudHandler as
            // what=3003, which keeps them apart from the 3000 used for full loads. A non-empty
            // filter switches the request to pinyin search with the same paging.
            getCloudContactList(String.valueOf(mCloudGid), mCurrentPage + 1, mCloudHandler.obtainMessage(3003), tagId, contactId);
        } else {
            sendPys(searchText, mCloudGid, "25", mCurrentPage + 1, mCloudHandler.obtainMessage(3003), tagId);
        }
    }

    /**
     * The new page is appended to the cloud adapter's current data.
     */
    public void appendCloudContactList(ArrayList<CloudContact> contactList) {
        mCloudContactAdapter.appendData(contactList);
    }


    public void ListRefresh(Intent data, int resultCode, ElementData element) {
        if (data != null) {
            data.getAction();
            // RESULT_OK leaves batch mode. The tag from the extras replaces tagId only when
            // present; otherwise the previous tag is kept. Tag "0" shows the cached root list
            // without a network request.
            if (resultCode == Activity.RESULT_OK) {
                quitBatchOperation(true, true);
                tagId = tagId;
                if (data.getStringExtra("tag_id") != null) {
                    tagId = data.getStringExtra("tag_id");
                }
                if (!tagId.equals("0")) {
                    if (element != null && element.contactList != null) {
                        // In batch mode, the choice view and adapter go back to showing all
                        // content before a supplied list is displayed.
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
                        // Without a group id there is nothing to fetch, so the list is left as it
                        // is.
                        if (!StringUtil.isEmpty(groupId)) {
                            getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000),
                                    tagId, contactId);
                        }
                    }
                } else {
                    // With no cached root list, the members are fetched with an empty tag, which
                    // getCloudContactList sends as "0".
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
            case 21:
                mIsLoad = false;
                // The cloud list is refreshed for every result code of this request, before the
                // deletion check.
                freshCloudContactFromResult(resultCode);
                // A request-21 result with code 0 and data means the contact was deleted. The
                // record, its pinyin entry and its stored preferences are removed before the list
                // is refreshed.
                if (data != null && resultCode == 0) {
                    final String mContactName = data.getStringExtra("name");
                    final long mContactID = data.getLongExtra("contactId", 0);

                    //删除联系人
                    ContactsDBReader.removeContactByContactId(getContentResolver(), mContactID);
                    //更新Pinyin缓存
                    if (mPinyinSearch != null) {
                        mPinyinSearch.delPinyinDict(mContactName, mContactID);
                    }
                    mPreferenceUtil.delObject(Long.toString(mContactID));
                    mPreferenceUtil.delete("contactid");

                    // The refresh runs on the UI thread. It shows search results when a filter is
                    // set and the contact list otherwise.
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
                        public void run() {
                            refreshNumber();
                        }
                    }.start();
                }
                break;

        }

    }

    public void freshSearchDisplay() {
        String number = getFilterText();
        // Nothing is refreshed while the filter is empty. The cloud view reloads from the server;
        // the local view re-runs the search through the ResultListManager when one exists.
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

    public void freshCloudContact() {
        // Adding contacts is enabled only when the selected group has groupType 1. With no
        // selected group it is disabled.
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
        // setNoData is posted to mCloudHandler instead of being called directly.
        mCloudHandler.post(new Runnable() {
            @Override
            public void run() {
                setNoData(false);
            }
        });

        if (TextUtils.isEmpty(searchText)) {
            // A full load asks for mCurrentPage itself, not the next page, and replies with
            // what=3000.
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

    public void getCloudContactList(String gid, int pageIndex, Message callback, String tagId, String contactId) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // "-1" or an empty tag, or adding group members, requests all members
        if (!StringUtil.isEmpty(tagId) && !"-1".equals(tagId) && !mIsAddGroupMember) {
            nvps.add(new BasicNameValuePair("tag_id", tagId));
        } else {
            nvps.add(new BasicNameValuePair("tag_id", "0"));
        }
        // As a side effect, the list title shows groupName whenever it is non-null.
        if (groupName != null) {
            mTvListName.setText(groupName);
        }
        // Every request carries the session id of the current LocalLogin as api_key.
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", gid));
        nvps.add(new BasicNameValuePair("current_contact_id", contactId));
        GetContactListMsg getContactList = new GetContactListMsg(callback);
        getContactList.type = 200;
        getContactList.mApi = "/api/contact/getlist";
        getContactList.mParams = nvps;
        // The request runs asynchronously; the result is delivered through the callback Message.
        AsynHttpClient.getInstance(this).execCcHttp(getContactList);
    }

}
