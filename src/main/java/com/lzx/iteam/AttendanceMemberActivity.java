/*
 * Lets the user review the members of an attendance group passed in through the launching intent,
 * open one member to edit their settings, and return the edited list to the caller. The members
 * arrive as a JSON string inside the AttendanceData extra. They are parsed into ScheduleManager
 * objects in members, then written back with the same JSON keys when the screen closes or hands
 * off to the add-member flow. Tapping a member with a non-empty _id switches the same screen into
 * a detail mode, where the device-change switch and the deviation value are read and written
 * through three asynchronous requests whose replies arrive on mHandler. The title back button and
 * the hardware back key follow one rule: from detail mode they return to the list, and from the
 * list they finish with RESULT_OK.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lzx.iteam.adapter.AttendanceMemberAdapter;
import com.lzx.iteam.bean.AttendanceData;
import com.lzx.iteam.bean.ScheduleManager;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.MyDeviceMsg;
import com.lzx.iteam.net.WithoutObjMsg;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceMemberActivity extends Activity implements View.OnClickListener{
    private LinearLayout mLlBack;
    private LinearLayout mLlNoData;
    private LinearLayout mLlMemberManage;
    private RelativeLayout mRlAllow;
    private RelativeLayout mRlDeviation;
    private ToggleButton mTbAllow;
    private TextView mTvAdd;
    private TextView mTvOk;
    private TextView mTvDeviation;
    private TextView mTvTitle;
    private ListView mLvMemberList;
    private AttendanceMemberAdapter mAdapter;

    /**
     * Member currently open in detail mode. It is set on item click and read by every request
     * method and by the deviation picker, so those paths expect a member to have been chosen
     * first.
     */
    private ScheduleManager member;

    private AttendanceData attendanceData;
    private String mGroupName;
    private String mUserType;
    private String mContactId;
    /**
     * Allow-change-device state kept as the string "0" or "1"; written from the server reply and
     * by getAllow.
     */
    private String mAllow;
    /**
     * Deviation being edited for the open member; it is copied into member only after the server
     * accepts it.
     */
    private String mDeviation;

    /**
     * Working copy of the member list; the adapter is bound to this same list, so ListView
     * positions index straight into it.
     */
    private ArrayList<ScheduleManager> members;

    /**
     * What codes that tell the replies apart in mHandler; each request method obtains its message
     * with one of them.
     */
    private final int GET_IF_ALLOW_CHANGE_DEVICE = 1000;
    private final int SET_IF_ALLOW_CHANGE_DEVICE = 1001;
    private final int SET_MEMBER_DEVIATION = 1002;

    /**
     * Receives replies from the network helpers. Each case treats arg1 == 0 as success and
     * otherwise shows msg.obj as the error text.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_IF_ALLOW_CHANGE_DEVICE:
                    if(msg.arg1 == 0){
                        // On success the switch state arrives in arg2: for example, arg2 = 1
                        // becomes "1" and checks the toggle, while a value other than 0 or 1
                        // leaves the toggle as it was.
                        mAllow = msg.arg2 + "";
                        setAllow(mAllow);
                    }else{
                        Toast.makeText(AttendanceMemberActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                case SET_IF_ALLOW_CHANGE_DEVICE:
                    // Success needs no UI change because the toggle was already flipped before the
                    // request was sent; a failure only shows the message.
                    if (msg.arg1 != 0) {
                        Toast.makeText(AttendanceMemberActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                case SET_MEMBER_DEVIATION:
                    if(msg.arg1 == 0){
                        // The new deviation reaches the in-memory member only after the server
                        // confirms it, so a failed request leaves the list data unchanged.
                        member.setDeviation(mDeviation);

                        Intent intent = new Intent(AttendanceMemberActivity.this, AttendanceCreateActivity.class);
                        intent.putExtra("group_id", attendanceData.getGroupId());
                        intent.putExtra("group_name", mGroupName);
                        intent.putExtra("user_type", mUserType);
                        intent.putExtra("contact_id", mContactId);
                        // CLEAR_TOP means that if AttendanceCreateActivity is already in the task,
                        // the activities above it, including this one, are closed and it comes
                        // back to the top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }else{
                        Toast.makeText(AttendanceMemberActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_member_layout);

        // Views must exist before getIntentData runs, because parsing ends by attaching the
        // adapter to the list view.
        initViews();
        getIntentData();

    }

    private void initViews(){
        mLlBack = (LinearLayout) findViewById(R.id.ll_attendance_member_back);
        mLlNoData = (LinearLayout) findViewById(R.id.ll_attendance_member_no_data);
        mLlMemberManage = (LinearLayout) findViewById(R.id.ll_attendance_member_manage);
        mRlAllow = (RelativeLayout) findViewById(R.id.rl_attendance_allow_change_device);
        mRlDeviation = (RelativeLayout) findViewById(R.id.rl_attendance_deviation_change);
        mTbAllow = (ToggleButton) findViewById(R.id.tb_attendance_allow_change_device);
        mTvAdd = (TextView) findViewById(R.id.tv_attendance_member_add);
        mTvOk = (TextView) findViewById(R.id.tv_attendance_member_ok);
        mTvDeviation = (TextView) findViewById(R.id.tv_attendance_deviation_change);
        mTvTitle = (TextView) findViewById(R.id.tv_attendance_member_title);
        mLvMemberList = (ListView) findViewById(R.id.lv_attendance_member_list);

        mLlBack.setOnClickListener(this);
        mTvAdd.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
        mRlAllow.setOnClickListener(this);
        mRlDeviation.setOnClickListener(this);
        mTbAllow.setChecked(false);
        mAdapter = new AttendanceMemberAdapter(AttendanceMemberActivity.this);

        mLvMemberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only members with a non-empty _id can be opened; taps on others are ignored,
                // because the deviation request identifies the member by that _id.
                member = members.get(position);
                if(!StringUtil.isEmpty(member.getContact_id())){
                    // Enter detail mode: hide the list and the add button, show the confirm button
                    // and use the member's name as the title.
                    mLvMemberList.setVisibility(View.GONE);
                    mTvAdd.setVisibility(View.GONE);
                    mTvOk.setVisibility(View.VISIBLE);
                    mTvTitle.setText(member.getUserName());

                    // The unit suffix is added only for display; mDeviation keeps the bare value
                    // that is later sent to the server.
                    mDeviation = member.getDeviation();
                    mTvDeviation.setText(mDeviation + "米");

                    mLlMemberManage.setVisibility(View.VISIBLE);
                    // The toggle keeps its previous state until the reply arrives and setAllow
                    // applies it.
                    getIfAllowChangeDevice();
                }
            }
        });
    }

    /**
     * Reads the caller's extras and builds members from the JSON string in AttendanceData. A null
     * members string leaves the list empty and the adapter unattached.
     */
    private void getIntentData(){
        members = new ArrayList<ScheduleManager>();

        Intent intent = getIntent();
        mGroupName = intent.getStringExtra("group_name");
        mUserType = intent.getStringExtra("user_type");
        mContactId = intent.getStringExtra("contact_id");
        // AttendanceData is required: it is dereferenced on the next line and by every request
        // method.
        attendanceData = (AttendanceData) intent.getSerializableExtra("attendanceData");

        if(attendanceData.getMembers() != null){
            try {
                JSONArray jsonArray = new JSONArray(attendanceData.getMembers());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ScheduleManager member = new ScheduleManager();
                    // user_id, contact_name and user_image are required. A missing key throws
                    // JSONException, which leaves the loop, so the adapter is never bound and
                    // members keeps only the entries parsed before it.
                    member.setUserId(jsonObject.getString("user_id"));
                    member.setUserName(jsonObject.getString("contact_name"));
                    member.setAvatar(jsonObject.getString("user_image"));
                    // Optional keys; when one is absent the matching ScheduleManager field keeps
                    // its default value.
                    if(jsonObject.has("deviation"))
                        member.setDeviation(jsonObject.getString("deviation"));
                    // _id and contact_id go into two separate fields, getContact_id and
                    // getContactId; only the _id field decides whether a member can be opened.
                    if(jsonObject.has("_id"))
                        member.setContact_id(jsonObject.getString("_id"));
                    if(jsonObject.has("contact_id"))
                        member.setContactId(jsonObject.getString("contact_id"));
                    members.add(member);
                }
                mAdapter.bindData(members);
                mLvMemberList.setAdapter(mAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.ll_attendance_member_back:
                // List mode: write members back with the same keys getIntentData reads, so the
                // caller receives deletions and confirmed deviations. memberCount is the array
                // length as text; for example, three members give "3".
                if(mLvMemberList.getVisibility() == View.VISIBLE){
                    JSONArray jsonArray = new JSONArray();
                    for (ScheduleManager member : members) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("contact_name", member.getUserName());
                            jsonObject.put("user_id", member.getUserId());
                            jsonObject.put("user_image", member.getAvatar());
                            jsonObject.put("_id", member.getContact_id());
                            jsonObject.put("contact_id", member.getContactId());
                            jsonObject.put("deviation", member.getDeviation());
                            // An entry whose put throws is left out, and the other members are
                            // still written.
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    Intent intent = new Intent();
                    intent.putExtra("members", jsonArray.toString());
                    intent.putExtra("memberCount", jsonArray.length() + "");
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    // Detail mode: back returns to the list without sending the pending deviation.
                    mLvMemberList.setVisibility(View.VISIBLE);
                    mLlMemberManage.setVisibility(View.GONE);
                    mTvAdd.setVisibility(View.VISIBLE);
                    mTvOk.setVisibility(View.GONE);
                    mTvTitle.setText("选择成员");
                }
                break;
            case R.id.tv_attendance_member_add:
                JSONArray jsonArray = new JSONArray();
                for (ScheduleManager member : members) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("contact_name", member.getUserName());
                        jsonObject.put("user_id", member.getUserId());
                        jsonObject.put("user_image", member.getAvatar());
                        jsonObject.put("_id", member.getContact_id());
                        jsonObject.put("contact_id", member.getContactId());
                        jsonObject.put("deviation", member.getDeviation());
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The current list is stored into attendanceData before it is passed on, so the
                // add flow starts from the edited members rather than the ones originally
                // received.
                attendanceData.setMembers(jsonArray.toString());
                attendanceData.setMemberCount(jsonArray.length() + "");

                Intent intent = new Intent(AttendanceMemberActivity.this, CloudDialerActivity.class);
                intent.setAction("attendance_member_add");
                intent.putExtra("attendanceData", attendanceData);
                intent.putExtra("group_id", attendanceData.getGroupId());
                intent.putExtra("tag_id", "0");
                intent.putExtra("tag_name", mGroupName);
                intent.putExtra("group_name", mGroupName);
                intent.putExtra("user_type", mUserType);
                // contact_count is passed on unchanged from this activity's own launching intent.
                intent.putExtra("contact_count", getIntent().getStringExtra("contact_count"));
                intent.putExtra("contact_id", mContactId);
                intent.putExtra("where", "cloud");
                startActivity(intent);
                break;
            case R.id.tv_attendance_member_ok:
                // Sends mDeviation; the member object is updated only when the reply reports
                // success.
                setMemberDeviation();
                break;
            case R.id.rl_attendance_allow_change_device:
                // The toggle is flipped locally first, so getAllow reads the new checked state as
                // the is_open value.
                mTbAllow.toggle();
                setIfAllowChangeDevice();
                break;
            case R.id.rl_attendance_deviation_change:
                Intent intent4 = new Intent(AttendanceMemberActivity.this, AttendanceDeviationActivity.class);
                // The picker starts from the member's stored deviation, not from mDeviation, so a
                // value picked but not yet confirmed is not its starting point.
                intent4.putExtra("deviation", member.getDeviation());
                startActivityForResult(intent4, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 100:
                    mDeviation = data.getStringExtra("deviation");
                    mTvDeviation.setText(mDeviation + "米");
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(mLvMemberList.getVisibility() == View.VISIBLE){
                    JSONArray jsonArray = new JSONArray();
                    for (ScheduleManager member : members) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("contact_name", member.getUserName());
                            jsonObject.put("user_id", member.getUserId());
                            jsonObject.put("user_image", member.getAvatar());
                            jsonObject.put("_id", member.getContact_id());
                            jsonObject.put("contact_id", member.getContactId());
                            jsonObject.put("deviation", member.getDeviation());
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    Intent intent = new Intent();
                    intent.putExtra("members", jsonArray.toString());
                    intent.putExtra("memberCount", jsonArray.length() + "");
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    mLvMemberList.setVisibility(View.VISIBLE);
                    mLlMemberManage.setVisibility(View.GONE);
                    mTvAdd.setVisibility(View.VISIBLE);
                    mTvOk.setVisibility(View.GONE);
                    mTvTitle.setText("选择成员");
                }
                break;
        }
        return true;
    }

    /**
     * Removes by list position and rebinds so the list redraws; the removal reaches the caller
     * only when members is written back on back or add.
     */
    public void delAttendanceMember(int pos){
        members.remove(pos);
        mAdapter.bindData(members);
    }

    /**
     * Only "0" and "1" change the toggle; any other value leaves it as it was.
     */
    private void setAllow(String allow) {
        if ("0".equals(allow)) {
            mTbAllow.setChecked(false);
        } else if ("1".equals(allow)) {
            mTbAllow.setChecked(true);
        }
    }

    /**
     * Reads the toggle, keeps mAllow in step with it and returns 1 or 0 for the request parameter.
     */
    private int getAllow() {
        if (mTbAllow.isChecked()) {
            mAllow = "1";
            return 1;
        } else {
            mAllow = "0";
            return 0;
        }
    }

    /**
     * Requests the open member's device-change switch for this group. The reply comes back to
     * mHandler as GET_IF_ALLOW_CHANGE_DEVICE.
     */
    private void getIfAllowChangeDevice() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // The api_key parameter is the session id held by LocalLogin.
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", attendanceData.getGroupId()));
        nvps.add(new BasicNameValuePair("attendance_uid", member.getUserId()));

        MyDeviceMsg myDeviceMsg = new MyDeviceMsg(mHandler.obtainMessage(GET_IF_ALLOW_CHANGE_DEVICE));
        myDeviceMsg.mApi = "/api/event/attendance/devices_status";
        myDeviceMsg.mParams = nvps;

        AsynHttpClient.getInstance(AttendanceMemberActivity.this).execEventHttp(myDeviceMsg);
    }

    /**
     * Sends the toggle's new state for the open member; the reply is handled as
     * SET_IF_ALLOW_CHANGE_DEVICE.
     */
    private void setIfAllowChangeDevice() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", attendanceData.getGroupId()));
        nvps.add(new BasicNameValuePair("attendance_uid", member.getUserId()));
        nvps.add(new BasicNameValuePair("is_open", getAllow() + ""));

        GetMsgHttpReceiver getMsgHttpReceiver = new GetMsgHttpReceiver(mHandler.obtainMessage(SET_IF_ALLOW_CHANGE_DEVICE));
        getMsgHttpReceiver.mApi = "/api/event/attendance/switch_set_device";
        getMsgHttpReceiver.mParams = nvps;

        AsynHttpClient.getInstance(AttendanceMemberActivity.this).execEventHttp(getMsgHttpReceiver);
    }

    /**
     * Saves mDeviation for the open member, identified by group id and _id. On success the handler
     * copies the value into member and returns to the create screen.
     */
    private void setMemberDeviation(){
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", attendanceData.getGroupId()));
        nvps.add(new BasicNameValuePair("_id", member.getContact_id()));
        nvps.add(new BasicNameValuePair("deviation", mDeviation));

        Message msg = mHandler.obtainMessage(SET_MEMBER_DEVIATION);
        // The group id is placed in msg.obj before the message is handed to WithoutObjMsg.
        msg.obj = attendanceData.getGroupId();
        WithoutObjMsg getMsgHttpReceiver = new WithoutObjMsg(msg);
        getMsgHttpReceiver.mApi = "/api/event/attendance/set_member_deviation";
        getMsgHttpReceiver.mParams = nvps;

        AsynHttpClient.getInstance(AttendanceMemberActivity.this).execEventHttp(getMsgHttpReceiver);
    }
}
