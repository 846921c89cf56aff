/*
 * Lets the user pick a cloud contact group as the first step of several member-selection flows,
 * then hands the chosen group to CloudDialerActivity. onCreate binds the views and reads the
 * intent action, which decides the title and which extras are kept. It then loads the group list
 * from CloudGroupListCenter, whose listener refreshes both mGroupListData and the adapter when
 * newer data arrives. A row tap copies that group's fields, plus the flow extras kept earlier,
 * into a new intent with the same action, and also publishes the group through the static
 * CloudDialerActivity.selectedGroup.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.ChooseCloudGroupAdapter;
import com.lzx.iteam.bean.ApprovalData;
import com.lzx.iteam.bean.AttendanceData;
import com.lzx.iteam.bean.ChatContact;
import com.lzx.iteam.bean.CloudGroup;
import com.lzx.iteam.net.CloudGroupListCenter;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.MyListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ChooseContactByTeamActivity extends Activity implements View.OnClickListener {
    private TextView mTitle;
    private TextView mCancle;

    private TextView mTvMyContacts;//头部item中的文字

    private MyListView mGroupCloudlist;//显示通讯录分组的列表

    private CloudGroupListCenter mCenter;  //通讯录分组数据中心

    /**
     * Kept in step with the adapter's data by the listener callbacks, because row clicks read
     * group fields from this list by the clicked index.
     */
    private ArrayList<CloudGroup> mGroupListData; //用于存放通讯录分组
    private ChooseCloudGroupAdapter mAdapter;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Intent action of the caller. It picks the title, which extras initIntentDatas reads and
     * which extras a row click forwards, and it is passed on unchanged to CloudDialerActivity.
     */
    private String mAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_contact_by_team);
        // Views must exist first, because initIntentDatas sets the title text and setCloudListData
        // uses the mCenter and mAdapter created here.
        initViews();

        initIntentDatas();

        setCloudListData();

        SealAppContext.getInstance().pushActivity(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        mTitle = (TextView) findViewById(R.id.tv_create_group_name);
        mCancle = (TextView) findViewById(R.id.tv_create_group_cancle);
        mGroupCloudlist = (MyListView) findViewById(R.id.group_cloud_list);

        mCancle.setOnClickListener(this);
        mGroupCloudlist.setOnItemClickListener(new MyGroupOnItemClickListener());

        mCenter = CloudGroupListCenter.getInstance(this);

        mAdapter = new ChooseCloudGroupAdapter(this,imageLoader);
    }


    private void initIntentDatas() {
        Intent intent = getIntent();
        mAction = intent.getAction();
        // Only one branch runs; an unknown or missing action leaves the layout's default title and
        // no flow extras, so a row click forwards only the group fields.
        if ("create_chat_group".equals(mAction)) { //群聊
            mChatGroupId = intent.getStringExtra("chat_group_id");
            mChatContacts = (ArrayList<ChatContact>) intent.getSerializableExtra("member");
            mIsSingle = intent.getBooleanExtra("isSingle", true);
            // No existing chat group id means a new group chat is being started; otherwise members
            // are added to the given group.
            if(StringUtil.isEmpty(mChatGroupId)){
                mTitle.setText("发起群聊");
            }else{
                mTitle.setText("添加群聊成员");
            }
        } else if ("events_add_receiver".equals(mAction)) { //轩笔添加收件人 的 跳转
            mTitle.setText("选择收件人");
            // The bundle is kept and later gets a "where" entry written into it before being
            // forwarded.
            mBundle = intent.getBundleExtra("event_msg");
        } else if("event_add_receiver".equals(mAction)){ //添加事件收件人
            mTitle.setText("添加事件收件人");
            eventId = intent.getStringExtra("event_id");
            eventTypeId = intent.getStringExtra("event_type");
        }else if("schedule_manager_add".equals(mAction)){
            mTitle.setText("添加日程管理员");
        }else if("attendance_member_add".equals(mAction)){
            attendanceData = (AttendanceData) intent.getSerializableExtra("attendanceData");
            mTitle.setText("添加考勤成员");
        }else if("approval_leader_add".equals(mAction)){
            approvalData = (ApprovalData) intent.getSerializableExtra("approvalData");
            mTitle.setText("添加审批人");
        }
    }



    /**
     * Inflates a header row from the group item layout, keeps its text view in mTvMyContacts and
     * returns it hidden.
     */
    public View headView(LayoutInflater inflater) {
        View headView = inflater.inflate(R.layout.choose_cloud_group_item, null);
        mTvMyContacts = (TextView) headView.findViewById(R.id.group_choose_use_msg);
        headView.setVisibility(View.GONE);
        return headView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_create_group_cancle://右上角的"取消"
                // Resets CloudDialerActivity's static batch-operation state before leaving, since
                // that field outlives this screen.
                CloudDialerActivity.mBatchOperationType = 0;
                finish();
                break;

        }
    }
    private void setCloudListData() {
        //本地显示通讯录分组
        String uid = PreferenceUtil.getInstance(this).getString("useid", "-1");
        // The returned list is shown at once; the listener below replaces its contents if the
        // center reports data later.
        mGroupListData = mCenter.getCloudGroupList(this, uid);

        //设置监听器
        mCenter.setGroupListListener(new CloudGroupListCenter.CloudGroupDataListener() {

            @Override
            public void onChange(ArrayList<CloudGroup> list) {

                /**
                 * 更新mAdapter,notifyDataSetChanged
                 */
                mGroupListData.clear();
                // Copying into the existing list rather than replacing the reference keeps the
                // same object that the click handler reads.
                mGroupListData.addAll(list);
                mAdapter.updateCloudGroupList(list);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNoChange(ArrayList<CloudGroup> list) {
                mGroupListData.clear();
                mGroupListData.addAll(list);
                mAdapter.updateCloudGroupList(mGroupListData);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int error, String reason) {
                // Load failures only show the reason; the list keeps what it already had.
                Toast.makeText(ChooseContactByTeamActivity.this, reason,
                        Toast.LENGTH_LONG).show();
            }
        });

        mAdapter.updateCloudGroupList(mGroupListData);
        // The adapter is filled before it is attached, so the first layout already shows the
        // locally held groups.
        mGroupCloudlist.setAdapter(mAdapter);
    }


    String mChatGroupId;
    private ArrayList<ChatContact> mChatContacts;
    boolean mIsSingle;

    /**
     * 添加群聊成员
     */
    public void addChatGroupMember() {
        // Opens CloudDialerActivity on local contacts for the same action, passing only the chat
        // group id.
        Intent intent = new Intent(this, CloudDialerActivity.class);
        intent.setAction(mAction);
        intent.putExtra("where", "local");
        intent.putExtra("chat_group_id", mChatGroupId);
        startActivity(intent);
    }



    private Bundle mBundle;

    public void addEventReceiver(){
        Intent intent = new Intent(this,CloudDialerActivity.class);
        intent.setAction(mAction);
        // Writes into the bundle received under event_msg, so this relies on a flow that supplied
        // that bundle.
        mBundle.putString("where","local");
        intent.putExtra("event_msg",mBundle);
        startActivity(intent);
    }

    String eventTheme, eventReceiver, eventId;
    String eventHint1;
    String eventPart1;
    String eventHint2;
    String eventPart2;
    String eventHint3;
    String eventPart3;
    String eventTypeId;

    private String eventTypeName;

    private String eventTmpId;

    private AttendanceData attendanceData;
    private ApprovalData approvalData;


    class MyGroupOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // When Constants.isFastClick() returns true the tap is ignored.
            if (Constants.isFastClick()) {
            } else {
                // position is raised by one and every lookup then uses position - 1, so lookups
                // hit the tapped row while selectedGroup.position gets the one-based value;
                // tapping the first row (0) reads item 0 and stores 1.
                position += 1;
                if (mGroupListData != null && mGroupListData.size() > 0) {

                    Adapter adapter = parent.getAdapter();

                    CloudGroup fromMob = (CloudGroup) adapter.getItem(position - 1);
                    // Shared through a static field so CloudDialerActivity can read the full group
                    // object, not just the extras below.
                    CloudDialerActivity.selectedGroup = fromMob;
                    CloudDialerActivity.selectedGroup.position = position;

                    Intent intent = new Intent(ChooseContactByTeamActivity.this, CloudDialerActivity.class);
                    intent.setAction(mAction);
                    intent.putExtra("group_id", "" + mGroupListData.get(position - 1).groupId);
                    intent.putExtra("tag_id", "0");
                    intent.putExtra("tag_name", mGroupListData.get(position - 1).groupName);
                    intent.putExtra("group_name", mGroupListData.get(position - 1).groupName);
                    intent.putExtra("group_img", mGroupListData.get(position - 1).groupImg);
                    intent.putExtra("group_type", mGroupListData.get(position - 1).groupType);
                    intent.putExtra("user_type", mGroupListData.get(position - 1).userType);
                    intent.putExtra("contact_count", mGroupListData.get(position - 1).contactCount);
                    intent.putExtra("contact_id", mGroupListData.get(position - 1).contactId);
                    // Marks the selection as coming from cloud groups, in contrast to the "local"
                    // value used by addChatGroupMember and addEventReceiver.
                    intent.putExtra("where", "cloud");
                    // Each action forwards the state captured for it in initIntentDatas;
                    // schedule_manager_add forwards nothing extra.
                    if("create_chat_group".equals(mAction)){  //发起群聊
                        intent.putExtra("chat_group_id", mChatGroupId);
                        intent.putExtra("member", mChatContacts);
                        intent.putExtra("isSingle", mIsSingle);
                    }else if("events_add_receiver".equals(mAction)){ //轩笔添加收件人
                        mBundle.putString("where","cloud");
                        intent.putExtra("event_msg",mBundle);
                    }else if("event_add_receiver".equals(mAction)){//事件添加收件人
                        intent.setAction(mAction);
                        intent.putExtra("event_id", eventId);
                        intent.putExtra("event_type", eventTypeId);
                        intent.putExtra("where","cloud");
                    }else if("schedule_manager_add".equals(mAction)){
                    }else if("attendance_member_add".equals(mAction)){
                        intent.putExtra("attendanceData", attendanceData);
                    }else if("approval_leader_add".equals(mAction)){
                        intent.putExtra("approvalData", approvalData);
                    }
                    startActivity(intent);
                }
            }
        }
    }

}
