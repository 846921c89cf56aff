/*
 * Shows the settings page for either a one-to-one chat or a RongIM discussion, chosen by the
 * "TargetId" and "isSingle" intent extras. onCreate reads the extras and binds the views. A
 * private chat builds a two-member id list at once; a discussion is fetched asynchronously, then
 * its members are loaded from the local database on a background task. Either way a server
 * user-info request follows, and its reply reaches mHandler, which replaces mChatContacts and
 * rebuilds the member grid: the editable grid for the discussion creator, otherwise the plain
 * grid. The rows rename, clear history, flip the notify switch, or quit or delete the
 * conversation.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lzx.iteam.adapter.ChatGroupMemberAdapter;
import com.lzx.iteam.bean.ChatContact;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.ChatUserInfoMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.gridimg.AllEasyGridView;
import com.lzx.iteam.widget.gridimg.EasyGridView;
import com.lzx.iteam.widget.gridimg.ImageAdapter;
import com.lzx.iteam.widget.gridimg.MyGridView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 聊天组细节页面
 */
public class ChatGroupDetailActivity extends Activity implements View.OnClickListener,
        EasyGridView.IHandleGridView {

    /**
     * 请求更新组名
     */
    public static final int REQUEST_NEW_GROUP_NAME = 3825;
    private LinearLayout mLlBtnBack;
    private RelativeLayout mRlChatGroupName;
    private RelativeLayout mRlChatGroupNotify;
    private RelativeLayout mRlChatGroupClear;
    private RelativeLayout mRlChatGroupDissolve;
    /**
     * Plain member area, shown for private chats and for discussion members who are not the
     * creator.
     */
    private LinearLayout mNormalMember;
    /**
     * Editable member area, shown only when the current user created the discussion.
     */
    private LinearLayout mCreaterMember;
    private TextView mTvChatGroupName;
    private TextView mTvChatGroupMember;
    private TextView mTvChatGroupDisband;
    private ToggleButton mTbChatGroupNotify;
    /**
     * Read-only member grid backed by adapter1; only its label entry reacts to taps.
     */
    private MyGridView mGvChatGroupMember;
    /**
     * Editable member grid; its add, delete and tap actions call back into addImage, delImage and
     * queryImage through IHandleGridView.
     */
    private AllEasyGridView mAegvChatGroupMember;
    /**
     * Current user's id. It is compared with the creator id to set isCreated, and it is sent as
     * user_id in the user-info request.
     */
    private String loginid;
    private PreferenceUtil mPreferenceUtil;
    private boolean isSingle;//单聊或群聊
    private String targetId;//群组的ID或对话的人的ID
    private Discussion mDiscussion;//群组类
    private String createId;//组创建者ID
    private CloudDBOperation cloudDBOperation;
    /**
     * Member ids. For a private chat this is [self, target]; for a discussion it is the
     * discussion's own member list.
     */
    private List<String> uids;
    /**
     * Shared by the background load, mHandler, delImage and the chooser intents. delImage treats
     * its positions as grid positions, so its order must match the grid data.
     */
    private ArrayList<ChatContact> mChatContacts;
    private String mGroupName;
    /**
     * Set only in initDatas(Discussion) when the login id equals the creator id, and never reset
     * to false.
     */
    private boolean isCreated;
    private Conversation.ConversationType mConversationType;
    /**
     * Assigned only on the non-creator and private-chat paths; the grid click listener reads its
     * items.
     */
    private ChatGroupMemberAdapter adapter1;
    /**
     * These views are hidden for a private chat, where there is no group name to edit.
     */
    private LinearLayout mSingleChatNameGone;
    private LinearLayout mSingleChatClearGone;
    private LinearLayout mSingleChatDissolveGone;
    private View mSingleChatLineGone;
    /**
     * The what-code of the message ChatUserInfoMsg hands back to mHandler.
     */
    private final int MSG_CHAT_USER_INFO = 1000;//成员信息消息
    private final int ADD_MEMBER_REQUEST_CODE = 1001;//添加成员请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_group_detail_layout);

        // Must run before the isSingle branch below, because it sets isSingle, targetId and
        // loginid.
        getIntentData();//携带信息
        initViews();
        // Created before any discussion callback or handler message can touch it.
        mChatContacts = new ArrayList<>();
        cloudDBOperation = new CloudDBOperation(this);
        SealAppContext.getInstance().pushActivity(this);
        if (isSingle) {
            initDatas();
        } else {
            //获取聊天组
            RongIM.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
                @Override
                public void onSuccess(Discussion discussion) {

                    Log.d("getDiscussion", "onSuccess");
                    mDiscussion = discussion;
                    // If the discussion comes back null, nothing loads and the page keeps its
                    // layout defaults.
                    if (mDiscussion != null) {
                        initDatas(mDiscussion);
                    }

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // On failure the error is only logged, and the member area stays empty.
                    Log.d("getDiscussion", "onError=" + errorCode);
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 携带信息
     */
    private void getIntentData() {
        Intent intent = getIntent();
        targetId = intent.getStringExtra("TargetId");// targetId 可以是群组的ID 也可以是对话的人的ID
        // Defaults to true, so an intent without this extra is treated as a private chat.
        isSingle = intent.getBooleanExtra("isSingle", true);
        mPreferenceUtil = PreferenceUtil.getInstance(this);
        // Falls back to the given default when no user id is stored under "useid".
        loginid = mPreferenceUtil.getString("useid", "－1");
        // The conversation type picked here is later used by the clear, delete and
        // removeConversation calls.
        if (isSingle == true) {
            mConversationType = Conversation.ConversationType.PRIVATE;
        } else {

            mConversationType = Conversation.ConversationType.DISCUSSION;
        }
    }

    /**
     * 初始化
     */
    private void initViews() {
        mLlBtnBack = (LinearLayout) findViewById(R.id.chat_group_btn_back);
        mRlChatGroupName = (RelativeLayout) findViewById(R.id.rl_chat_group_name);
        mRlChatGroupNotify = (RelativeLayout) findViewById(R.id.rl_chat_group_notify);
        mRlChatGroupClear = (RelativeLayout) findViewById(R.id.rl_chat_group_clear);
        mRlChatGroupDissolve = (RelativeLayout) findViewById(R.id.rl_chat_group_dissolve);

        mNormalMember = (LinearLayout) findViewById(R.id.chat_group_user);
        mCreaterMember = (LinearLayout) findViewById(R.id.chat_group_creator);

        mTvChatGroupName = (TextView) findViewById(R.id.tv_chat_group_name);
        mTvChatGroupMember = (TextView) findViewById(R.id.tv_chat_group_member);
        mTvChatGroupDisband = (TextView) findViewById(R.id.disband_chat_group);

        mTbChatGroupNotify = (ToggleButton) findViewById(R.id.tb_chat_group_notify);
        mGvChatGroupMember = (MyGridView) findViewById(R.id.gv_chat_group_member);
        mAegvChatGroupMember = (AllEasyGridView) findViewById(R.id.aegv_chatgroup_member);

        mSingleChatNameGone = (LinearLayout) findViewById(R.id.single_chat_name_gone);
        mSingleChatClearGone = (LinearLayout) findViewById(R.id.single_chat_clear_gone);
        mSingleChatDissolveGone = (LinearLayout) findViewById(R.id.single_chat_dissolve_gone);
        mSingleChatLineGone = findViewById(R.id.single_chat_line);

        // A fully transparent selector removes the pressed highlight from the read-only grid.
        mGvChatGroupMember.setSelector(new ColorDrawable(0));

        mRlChatGroupDissolve.setOnClickListener(this);
        mRlChatGroupClear.setOnClickListener(this);
        mLlBtnBack.setOnClickListener(this);
        mRlChatGroupName.setOnClickListener(this);
        mRlChatGroupNotify.setOnClickListener(this);
        // Only the entry whose user name equals the label passed to bindData opens the contact
        // chooser. That label is "添加" for discussions and "发起群聊" for private chats. Taps on real
        // members do nothing here.
        mGvChatGroupMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("添加".equals(((ChatContact) adapter1.getItem(position)).getUserName()) || "发起群聊".equals(((ChatContact) adapter1.getItem(position)).getUserName())) {
                    Intent intent = new Intent(ChatGroupDetailActivity.this, ChooseContactByTeamActivity.class);
                    // The current members go along to the chooser. The discussion id is added only
                    // for a discussion, so a private chat starts a new group.
                    intent.putExtra("member", mChatContacts);
                    intent.setAction("create_chat_group");
                    intent.putExtra("isSingle", isSingle);
                    if (!isSingle) {
                        intent.putExtra("chat_group_id", targetId);
                    }
                    // Started without a request code, so no result comes back to onActivityResult.
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * 初始化
     */
    private void initDatas() {
        // Private-chat layout: hide the name row and its divider, and show the plain member area
        // instead of the creator area.
        mSingleChatNameGone.setVisibility(View.GONE);
        mSingleChatLineGone.setVisibility(View.GONE);
        mNormalMember.setVisibility(View.VISIBLE);
        mCreaterMember.setVisibility(View.GONE);
        mTvChatGroupDisband.setText("删除对话");
        uids = new ArrayList<>();
        uids.add(loginid);
        uids.add(targetId);
        // Example: loginid "12" and targetId "34" build "12,34,", and the substring below trims
        // the trailing comma to "12,34".
        StringBuilder sb = new StringBuilder();
        for (String id : uids) {
            sb.append(id).append(",");
        }
        String ids = sb.toString();
        if (ids != null) {
            // A private chat skips the local database and shows members only from the server
            // reply.
            getChatUserInfo(ids.substring(0, ids.length() - 1));
        }
    }

    /**
     * 初始化并展示
     */
    private void initDatas(Discussion mDiscussion) {
        mSingleChatNameGone.setVisibility(View.VISIBLE);
        mSingleChatLineGone.setVisibility(View.VISIBLE);
        // The count comes from the discussion's member id list; three ids show "聊天组成员(3)".
        mTvChatGroupMember.setText("聊天组成员(" + mDiscussion.getMemberIdList().size() + ")");
        createId = mDiscussion.getCreatorId();
        mGroupName = mDiscussion.getName();
        mTvChatGroupName.setText(mGroupName);
        // isCreated must be set here, before the visibility switch at the end and before
        // onPostExecute reads it.
        if (loginid.equals(createId)) {
            isCreated = true;
        }
        uids = mDiscussion.getMemberIdList();
        StringBuilder sb = new StringBuilder();
        for (String id : uids) {
            sb.append(id).append(",");
        }
        String ids = sb.toString();
        if (ids != null) {
            // Final so the background task can fill it and onPostExecute can hand it to the
            // creator grid.
            final ArrayList<HashMap<String, Object>> list = new ArrayList<>();
            new AsyncTask<String, Void, ArrayList<ChatContact>>() {
                @Override
                protected ArrayList<ChatContact> doInBackground(String... params) {
                    // Runs off the main thread. It rebuilds mChatContacts with one local lookup
                    // per member id, and turns each contact into a map with keys text, icon and
                    // user_id. queryImage and delImage later read these keys back through getData.
                    mChatContacts.clear();
                    for (int i = 0; i < uids.size(); i++) {
                        ChatContact chatContact = cloudDBOperation.findUserMsgById(uids.get(i));
                        mChatContacts.add(chatContact);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("text", chatContact.getUserName());
                        map.put("icon", chatContact.getUserImg());
                        map.put("user_id", chatContact.getUserId());
                        list.add(map);
                    }
                    return mChatContacts;
                }

                @Override
                protected void onPostExecute(ArrayList<ChatContact> chatContacts) {
                    super.onPostExecute(chatContacts);
                    // The creator gets the editable grid with this activity as its handler. Other
                    // members get adapter1 labelled "添加".
                    if (isCreated) {
                        ImageAdapter adapter = new ImageAdapter(ChatGroupDetailActivity.this, true);
                        mAegvChatGroupMember.initData(false, list, adapter);
                        mAegvChatGroupMember.setHandleGridView(ChatGroupDetailActivity.this);
                    } else {
                        if (chatContacts.size() > 0 && chatContacts != null) {
                            adapter1 = new ChatGroupMemberAdapter(ChatGroupDetailActivity.this);
                            adapter1.bindData(chatContacts, "添加");
                            mGvChatGroupMember.setAdapter(adapter1);
                        }
                    }
                    // After the local data is shown, the same ids go to the server. mHandler then
                    // rebuilds the grid again, so cached members appear first and are replaced by
                    // server data.
                    getChatUserInfo(ids.substring(0, ids.length() - 1));
                }
            }.execute();

        }
        // 按是否为创建者切换成员区域
        if (isCreated) {
            // This runs right after execute, before the background load ends. The containers
            // switch at once while the grids fill in later.
            mCreaterMember.setVisibility(View.VISIBLE);
            mNormalMember.setVisibility(View.GONE);
        } else {
            mNormalMember.setVisibility(View.VISIBLE);
            mCreaterMember.setVisibility(View.GONE);
        }

    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Dispatches on view id for the five rows given this listener in initViews.
        switch (v.getId()) {
            case R.id.chat_group_btn_back:
                finish();
                break;

            case R.id.rl_chat_group_name://更新组名
                Intent intent = new Intent(ChatGroupDetailActivity.this, UpdateGroupNameActivity.class);
                // The shown name is passed along, and the edited name comes back through
                // onActivityResult under REQUEST_NEW_GROUP_NAME.
                intent.putExtra("old_name", mTvChatGroupName.getText().toString());
                startActivityForResult(intent, REQUEST_NEW_GROUP_NAME);
                break;

            case R.id.rl_chat_group_notify://消息通知开关
                // Tapping anywhere on the row flips the switch's checked state.
                mTbChatGroupNotify.toggle();
                break;

            case R.id.rl_chat_group_clear://清除聊天记录
                AllDialogUtil dialogUtil = AllDialogUtil.getInstance(this);
                String okText = getString(R.string.clear);
                String cancelText = getString(R.string.cancel);
                dialogUtil.titleDeleteMsgStyle(okText, cancelText, "确定清除聊天记录吗？");
                dialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
                    @Override
                    public void onConfirmClick(Dialog lDialog) {
                        if (RongIM.getInstance() != null) {
                            // Clears history for the conversation type chosen in getIntentData.
                            // The outcome is reported only by a toast.
                            RongIM.getInstance().clearMessages(mConversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    Toast.makeText(ChatGroupDetailActivity.this, "聊天记录已清除", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    Toast.makeText(ChatGroupDetailActivity.this, "清除失败", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        // The dialog closes at once, without waiting for the clear callback.
                        lDialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(Dialog lDialog) {
                        lDialog.dismiss();
                    }
                });
                break;

            case R.id.rl_chat_group_dissolve://解散退出删除
                showExitGroupDlg();
                break;

            default:
                break;
        }

    }

    /**
     * 获取到成员信息
     */
    private void getChatUserInfo(String userIds) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // Parameters: the session id held by LocalLogin, the requesting user's id, and the
        // comma-separated member ids.
        nvps.add(new BasicNameValuePair("sid", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("user_id", loginid));
        nvps.add(new BasicNameValuePair("user_ids", userIds));
        // The reply is built from mHandler with what MSG_CHAT_USER_INFO, so the result is handled
        // in handleMessage below.
        ChatUserInfoMsg chatGroupInfoMsg = new ChatUserInfoMsg(mHandler.obtainMessage(MSG_CHAT_USER_INFO), this);
        chatGroupInfoMsg.mApi = "/user/info";
        chatGroupInfoMsg.type = 1;
        chatGroupInfoMsg.mParams = nvps;
        AsynHttpClient.getInstance(this).execRongHttp(chatGroupInfoMsg);
    }

    /**
     * Created as a field initializer while the activity is constructed, so it binds to that
     * thread's looper, and its grid updates run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHAT_USER_INFO:
                    // arg1 0 means success, with an ArrayList<ChatContact> in obj. 8001 shows the
                    // no-network message. Any other code shows obj as the error text.
                    if (msg.arg1 == 0) {
                        // Replaces the locally loaded contacts, so mChatContacts follows the
                        // server's order from here on.
                        mChatContacts.clear();
                        mChatContacts.addAll((ArrayList<ChatContact>) msg.obj);

                        final ArrayList<HashMap<String, Object>> list = new ArrayList<>();
                        if (mChatContacts != null) {
                            for (int i = 0; i < mChatContacts.size(); i++) {
                                ChatContact chatContact = mChatContacts.get(i);
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("text", chatContact.getUserName());
                                map.put("icon", chatContact.getUserImg());
                                map.put("user_id", chatContact.getUserId());
                                list.add(map);
                            }
                        }
                        // A private chat always uses the plain grid labelled "发起群聊"; a discussion
                        // checks isCreated, as onPostExecute does.
                        if (isSingle) {//单聊成员展示
                            if (mChatContacts.size() > 0 && mChatContacts != null) {
                                adapter1 = new ChatGroupMemberAdapter(ChatGroupDetailActivity.this);
                                adapter1.bindData(mChatContacts, "发起群聊");
                                mGvChatGroupMember.setAdapter(adapter1);
                            }

                        } else {
                            /*
                             * 创建者可增删成员
                             */
                            if (isCreated) {
                                // A new adapter is built each time, and the grid is re-initialised
                                // with the fresh list and handler.
                                ImageAdapter adapter = new ImageAdapter(ChatGroupDetailActivity.this, true);
                                mAegvChatGroupMember.initData(false, list, adapter);
                                mAegvChatGroupMember.setHandleGridView(ChatGroupDetailActivity.this);

                            } else {
                                if (mChatContacts.size() > 0 && mChatContacts != null) {
                                    adapter1 = new ChatGroupMemberAdapter(ChatGroupDetailActivity.this);
                                    adapter1.bindData(mChatContacts, "添加");
                                    mGvChatGroupMember.setAdapter(adapter1);
                                }
                            }
                        }


                    } else if (msg.arg1 == 8001) {
                        Toast.makeText(ChatGroupDetailActivity.this, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ChatGroupDetailActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;

                default:
                    break;
            }

        }

    };

    /**
     * 询问是否退出组
     */
    public void showExitGroupDlg() {
        AllDialogUtil dialogUtil = AllDialogUtil.getInstance(this);
        String okText = getString(R.string.label_btn_ok);
        String cancelText = getString(R.string.cancel);
        // The prompt differs by type: a private chat deletes the conversation, while a discussion
        // is left.
        if (isSingle) {
            dialogUtil.titleDeleteMsgStyle(okText, cancelText, "删除与此人的所有聊天对话");
        } else {
            dialogUtil.titleDeleteMsgStyle(okText, cancelText, "退出小组后,将不再接收此小组的消息");
        }
        dialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
            @Override
            public void onConfirmClick(Dialog lDialog) {
                if (isSingle) {
                    // On success the local messages are deleted, the conversation is removed,
                    // result 112 with the "disFinish" extra goes to the caller, and the page
                    // closes. onError does nothing, so the page stays open.
                    RongIM.getInstance().deleteMessages(mConversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            RongIM.getInstance().removeConversation(mConversationType, targetId);
                            Intent i = new Intent();
                            i.putExtra("disFinish", "disFinish");
                            setResult(112, i);
                            finish();

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                } else {
                    // A discussion is quit rather than having its messages deleted, then closes
                    // with the same result 112 path.
                    RongIM.getInstance().quitDiscussion(targetId, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            RongIM.getInstance().removeConversation(mConversationType, targetId);
                            Intent i = new Intent();
                            i.putExtra("disFinish", "disFinish");
                            setResult(112, i);
                            finish();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }
                // Dismissed straight after the async call starts, before its outcome is known.
                lDialog.dismiss();

            }

            @Override
            public void onCancelClick(Dialog lDialog) {
                lDialog.dismiss();
            }
        });

    }

    /**
     * Called by mAegvChatGroupMember, which gets this handler only on the creator path, so
     * targetId is always a discussion id here.
     */
    @Override
    public void addImage() {
        //添加群成员
        Intent intent = new Intent(this, ChooseContactByTeamActivity.class);
        intent.putExtra("member", mChatContacts);
        intent.setAction("create_chat_group");
        intent.putExtra("isSingle", isSingle);
        intent.putExtra("chat_group_id", targetId);
        // Uses ADD_MEMBER_REQUEST_CODE, but onActivityResult only handles REQUEST_NEW_GROUP_NAME,
        // so this result changes nothing on the page.
        startActivityForResult(intent, ADD_MEMBER_REQUEST_CODE);
    }

    /**
     * Reads the member's user_id from the grid data at position and asks the SDK to remove that
     * member, with a null callback. It then drops the same position from mChatContacts and
     * rebuilds the grid. Example: members A, B, C and position 1 remove B, and the grid is rebuilt
     * with A and C.
     */
    @Override
    public void delImage(int position) {
        //删除群成员

        RongIMClient.getInstance().removeMemberFromDiscussion(targetId, (String) ((HashMap) mAegvChatGroupMember.getData().get(position)).get("user_id"), null);
        mChatContacts.remove(position);
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < mChatContacts.size(); i++) {
            ChatContact chatContact = mChatContacts.get(i);
            HashMap<String, Object> map = new HashMap<>();
            map.put("text", chatContact.getUserName());
            map.put("icon", chatContact.getUserImg());
            map.put("user_id", chatContact.getUserId());
            list.add(map);
        }
        ImageAdapter adapter = new ImageAdapter(ChatGroupDetailActivity.this, true);
        mAegvChatGroupMember.initData(false, list, adapter);
        mAegvChatGroupMember.setHandleGridView(ChatGroupDetailActivity.this);
    }

    @Override
    public void queryImage(int position) {
        // A user_id of "0" or an empty one shows the not-registered toast; any other id opens that
        // user's name card.
        if ("0".equals((String) ((HashMap) mAegvChatGroupMember.getData().get(position)).get("user_id")) || StringUtil.isEmpty((String) ((HashMap) mAegvChatGroupMember.getData().get(position)).get("user_id"))) {
            Toast.makeText(this, "对不起，该用户未注册", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(ChatGroupDetailActivity.this, ContactNameCardActivity.class);
            intent.putExtra("user_id", (String) ((HashMap) mAegvChatGroupMember.getData().get(position)).get("user_id"));
            startActivity(intent);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled rename leaves the name unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_NEW_GROUP_NAME:
                    String newName = data.getExtras().getString("new_name");
                    // An empty new name is ignored, and the discussion keeps its old name.
                    if (!StringUtil.isEmpty(newName)) {
                        // mGroupName takes the new name before the server replies. The label
                        // changes only in onSuccess, so after an error the label still shows the
                        // old name.
                        mGroupName = newName;
                        //修改组名

                        RongIM.getInstance().setDiscussionName(targetId, mGroupName, new RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {
                                mTvChatGroupName.setText(mGroupName);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    }
                    break;


            }
        }
    }
}
