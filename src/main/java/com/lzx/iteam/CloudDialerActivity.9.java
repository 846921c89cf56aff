package com.lzx.iteam;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzx.iteam.adapter.CloudContactAdapter;
import com.lzx.iteam.adapter.ContactEntryAdapter;
import com.lzx.iteam.bean.CloudContact;
import com.lzx.iteam.contactssearch.ContactsDBReader;
import com.lzx.iteam.contactssearch.ResultListManager;
import com.lzx.iteam.contactssearch.conversion.Addressbook;
import com.lzx.iteam.net.AddContactListMsg;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.SetManagerHttpReceiver;
import com.lzx.iteam.net.WithoutObjMsg;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.NameCardUtil;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.Mp3Player;
import com.lzx.iteam.widget.PullListView;
import com.lzx.iteam.widget.TwiceTextChoiceView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class CloudDialerActivity extends FragmentActivity implements View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    private Context mContext;

    public PreferenceUtil mPreferenceUtil;

    public KeyboardHoriFrag mKeyboardHoriFrag;
    public KeyboardVertFrag mKeyboardVertFrag;

    private TextView mainTitle;

    private PullListView mContactsListView;

    private TextView mNull;

    private LinearLayout mLayoutSelectAll;

    public enum ListStatus {
        ENUM_SHOW_CONTACT_INFO, ENUM_SHOW_CLOUD_CONTACT
    }

    public ListStatus mListStatus;
    public Mp3Player player;

    public boolean mIfShowPeopleNoPhone = true;
    private boolean mFirstQuery = true;

    private ArrayList<Long> mAllContactId = new ArrayList<Long>();

    public int mSortByProperty = 0;
    private ArrayList<Long> mSelectedListContactId;

    public static boolean isSingleChoose;

    int contactedPeople = 0;

    private ResultListManager mListManager = null;

    private HashMap<Long, String> mCloudUser = new HashMap<Long, String>();

    private ContactEntryAdapter mContactEntryAdapter;
    public CloudContactAdapter mCloudContactAdapter;

    String eventId, eventTypeId;
    public String tagId = "0", groupId = "", tagPath = "", contactId = "";

    public long mCloudGid;

    /**
     * Enables or disables the add-contact buttons on whichever keyboard fragment exists. A
     * fragment or any of its buttons may be null, so each one is checked before use.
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

    /**
     * Clears both flags that setFullScreen sets and hides its title. mainTitle stays null until
     * setFullScreen has run once, hence the check.
     */
    public void removeFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (mainTitle != null) {
            mainTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up mainTitle again on every call. removeFullScreen relies on that lookup to be able to
     * hide it.
     */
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
     * Builds JSON for every id on a background thread, gzips it and sends it as one request.
     * totalSize is read before the task starts, so the list should not change while the task runs.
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
                addContactList(StringUtil.compressByGzip(jNameCardList.toString()), totalSize);
                return null;
            }
        };
        task.execute();
    }

    /**
     * Called from the upload task's background thread, and it only queues the request. The reply
     * reaches mCloudHandler as message 3002, together with totalSize.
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
     * The reply arrives on mCloudHandler as message 3006. The contacts are tagged with tagId and
     * tagPath.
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
     * The reply arrives on mCloudHandler as message 3007.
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
     * The reply arrives on mCloudHandler as message 3008.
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
     * The reply arrives on mCloudHandler as message 3009. This request goes through execEventHttp,
     * not execCcHttp.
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

    /**
     * The preference listener is unregistered only while logged in. isSingleChoose is static, so
     * it is reset here to keep it from carrying over to the next instance of this activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (LocalLogin.getInstance().isLogedin()) {
            mPreferenceUtil.unregisterCloudContactListener(this);
        }
        isSingleChoose = false;
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy and then nulled, so it is not released a
        // second time.
        if (player != null) {
            player.destory();
            player = null;
        }
        super.onDestroy();
    }

    /**
     * Shares code 3011 with addApprovalManager. message.obj is the tag that tells the handler
     * which request the reply belongs to.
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
     * Uses code 3011, like addScheduleManager. The reply is told apart by the
     * "approval_leader_add" tag in message.obj.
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

    private void addWeeklyManager(String users) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", groupId));
        nvps.add(new BasicNameValuePair("reviewers", users));

        // Uses its own code 3012, with the "weekly_manager" tag in message.obj.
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
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    /**
     * AsyncQueryHandler delivers onQueryComplete on the thread that created the handler, so the
     * views below are updated from that thread.
     */
    private final class BackgroundQueryHandler extends AsyncQueryHandler {

        public BackgroundQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // afterQueryComplete runs only for the first result delivered. Later re-queries skip
            // it.
            if (mFirstQuery) {
                afterQueryComplete();
                mFirstQuery = false;
            }

            if (cursor != null) {
                int contactedPeople = 0;
                // In start-up mode the cursor is handed to startUp and the list rebuild below does
                // not run. The close in the finally block covers only the other branch.
                if (Constants.IS_START_UP) {
                    startUp(cursor);
                } else {
                    mAllContactId.clear();

                    if (ContactsDBReader.mGroupList == null) {
                        ContactsDBReader.resetAllContactsNumber(mContext);
                    }
                    try {
                        // Rewinds to before the first row so the loop reads every row, even if the
                        // cursor was moved earlier. Column 0 holds the contact id and column 3 a
                        // contacted count. Rows with a count above 0 are counted.
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            long contactId = cursor.getLong(0);
                            mAllContactId.add(contactId);
                            int contactedNumber = cursor.getInt(3);
                            if (contactedNumber > 0) {
                                contactedPeople++;
                            }
                        }

                        // The selected list and mAllContactId are the same list object, so the
                        // sort below also reorders the selection.
                        mSelectedListContactId = mAllContactId;

                        if (mSelectedListContactId.size() == 0) {
                            mNull.setVisibility(View.VISIBLE);
                        } else {
                            mNull.setVisibility(View.GONE);
                        }

                    } finally {
                        // The cursor is closed even if reading a row throws.
                        cursor.close();
                    }

                    if (LocalLogin.getInstance().isLogedin()) {
                        // Registered users are read from preferences only while the map is empty.
                        // If nothing is stored, the placeholder entry 0 -> "0" keeps the map
                        // non-empty, so later queries do not read preferences again.
                        if (mCloudUser == null || mCloudUser.size() == 0) {
                            mCloudUser = (HashMap<Long, String>)mPreferenceUtil
                                    .getCloudContact("regist_user");
                            if (mCloudUser == null) {
                                mCloudUser = new HashMap<Long, String>();
                                mCloudUser.put((long)0, "0");
                            }
                        }
                    }

                    // Sorting must come after mCloudUser is loaded, because the comparator reads
                    // it to put registered contacts first.
                    MyCompartor mc = new MyCompartor();
                    Collections.sort(mAllContactId, mc);

                    List<Pair<String, List<Long>>> res = new ArrayList<Pair<String, List<Long>>>();

                    // mSortByProperty is set to 1 just before the check, so the sorted list always
                    // becomes one section. Its title is the first entry of getSections() followed
                    // by the count in brackets. With 25 contacts the title ends in "(25)".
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

                // Reapplies the current filter after a reload so the search results match the new
                // data. Nothing happens when the filter is empty.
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
     * Orders contact ids so that ids with a value in mCloudUser (registered users) come before
     * those without one. Two registered contacts are then ordered by display name. If either
     * person lookup returns null, the pair compares as 0.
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

                // A non-null phone from mCloudUser marks a registered contact, and registered
                // contacts sort first.
                if (registPhone1 == null && registPhone2 != null) {
                    return 1;
                } else if (registPhone1 != null && registPhone2 == null) {
                    return -1;
                } else if (registPhone1 == null && registPhone2 == null) {
                    return -2;
                } else {
                    String nameValue1 = person1.getDisplayName();
                    String nameValue2 = person2.getDisplayName();
                    if ((nameValue1 != null) && (nameValue2 != null)) {
                        // A Collator for Locale.CHINA orders Chinese display names by that
                        // locale's collation rules rather than by raw char values.
                        Comparator cmp = Collator.getInstance(Locale.CHINA);
                        return cmp.compare(nameValue1, nameValue2);
                    }
                    return -3;
                }
            }
            return 0;
        }
    }

    /**
     * Cloud contacts whose userId is not "0" come first, and ties are ordered by contactName using
     * Chinese-locale collation. userId must not be null, since equals is called on it.
     */
    class CloudCompartor implements Comparator<CloudContact> {
        @Override
        public int compare(CloudContact o1, CloudContact o2) {
            CloudContact contactId1 = o1;
            CloudContact contactId2 = o2;

            if (!contactId1.userId.equals("0") && contactId2.userId.equals("0")) {
                return -1;
            } else if (contactId1.userId.equals("0") && !contactId2.userId.equals("0")) {
                return 1;
            } else {
                String nameValue1 = contactId1.contactName;
                String nameValue2 = contactId2.contactName;
                Comparator cmp = Collator.getInstance(Locale.CHINA);
                return cmp.compare(nameValue1, nameValue2);
            }
        }
    }

    /**
     * choiceAll shows the select-all bar and enables keyboard input. choiceSelected hides the bar
     * and disables input. mKeyboardVertFrag is used here without a null check, so it must exist
     * before either choice fires.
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
}
