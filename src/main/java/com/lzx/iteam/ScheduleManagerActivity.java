package com.lzx.iteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.ScheduleManagerAdapter;
import com.lzx.iteam.bean.CloudGroup;
import com.lzx.iteam.bean.ScheduleManager;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.ScheduleManagerMsg;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ScheduleManagerActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Static, so it is shared by every instance and is not reset in onCreate: the approval form
	 * keeps its approver ticked while it lives. The other modes clear it in onDestroy. -1 means
	 * nothing is selected. It indexes into managers.
	 */
	public static int mSelectPosition = -1;

	private LinearLayout mLlBack;
	private LinearLayout mLlNoData;
	private LinearLayout mLlHelp;
	private ListView mLvMangerList;
	private ScheduleManagerAdapter mAdapter;
	private TextView mTvAddManager, mTvTitle, mTvNotice, mTvNoManager;
	private ImageView mIvHelp,mIvNoData;
	private FrameLayout mLayoutMember;
	// 1表示日程管理员，2表示审批人设置，3表示选择审批人，4表示日程成员，5表示周报管理员
	private int flag;
	/**
	 * Both codes are passed as the what of the message objects handed to the request classes, so
	 * mHandler can tell replies apart.
	 */
	private final int GET_SCHEDULE_MANAGER = 1000;
	private final int DEL_SCHEDULE_MANAGER = 1001;
	/**
	 * Null until the first successful fetch, then replaced wholesale by each reply. It is the list
	 * both click handlers and the adapter index into.
	 */
	private ArrayList<ScheduleManager> managers;
	/**
	 * delUserId names the row to drop when a delete succeeds; mGroupId is a string copy of the
	 * group id used in requests.
	 */
	private String mGroupId, delUserId;
	private CloudGroup mCloudGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_manager_layout);
		initViews();

		Intent pass = getIntent();
		String action = pass.getAction();
		if ("schedule_manager".equals(action)) {
			// 日程管理员
			flag = 1;
			mTvTitle.setText("谁能看我的日程");
			getScheduleManager();
		} else if ("approval_leader_add".equals(action)) {
			// 审批人设置
			flag = 2;
			// Modes 2 and 5 read the group under different extra keys ("groupData" and
			// "group_data"). Both need it non-null, because its fields are read at once and again
			// in onClick.
			mCloudGroup = (CloudGroup) pass.getSerializableExtra("groupData");
			mGroupId = mCloudGroup.groupId + "";
			mTvTitle.setText("审批人设置");

			mIvHelp.setVisibility(View.VISIBLE);

			getApprovalManager();
		} else if ("approval_leader_select".equals(action)) {
			// 选择审批人
			flag = 3;
			mTvTitle.setText("审批人");
			mTvAddManager.setText("完成");
			mGroupId = pass.getStringExtra("group_id");

			mTvNotice.setVisibility(View.VISIBLE);
			// The cast requires the member frame's parent to be a RelativeLayout. The 50dp bottom
			// margin is converted to pixels by dip2px.
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mLayoutMember
					.getLayoutParams();
			linearParams.bottomMargin = Constants.dip2px(this, 50);
			mLayoutMember.setLayoutParams(linearParams);

			getApprovalManager();
		} else if ("schedule_member".equals(action)) {
			// 我能看谁的日程（日程成员）
			flag = 4;
			// Mode 4 is read-only, so the add button is hidden and taps on rows open that member's
			// calendar instead.
			mTvAddManager.setVisibility(View.GONE);
			mTvTitle.setText("我能看谁的日程");
			getScheduleMember();
		} else if ("weekly_manager".equals(action)) {
			// 周报管理员
			flag = 5;
			mTvTitle.setText("谁能看我的周报");
			mCloudGroup = (CloudGroup) pass.getSerializableExtra("group_data");
			mGroupId = mCloudGroup.groupId + "";
			mIvHelp.setVisibility(View.VISIBLE);
			getWeeklyManager();
		}
	}

	private void initViews() {
		mLlBack = (LinearLayout) findViewById(R.id.ll_schedule_manager_back);
		mLlNoData = (LinearLayout) findViewById(R.id.ll_schedule_manager_no_data);
		mLlHelp = (LinearLayout) findViewById(R.id.manager_ll_help);
		mIvHelp = (ImageView) findViewById(R.id.iv_schedule_manager_help);
		mTvAddManager = (TextView) findViewById(R.id.tv_schedule_manager_add);
		mLvMangerList = (ListView) findViewById(R.id.lv_schedule_manager_list);
		mTvTitle = (TextView) findViewById(R.id.manager_tv_title);
		mTvNotice = (TextView) findViewById(R.id.approval_manager_notice);
		mLayoutMember = (FrameLayout) findViewById(R.id.schedule_fl);
		mTvNoManager = (TextView) findViewById(R.id.tv_schedule_manager_no_data);
		mIvNoData = (ImageView) findViewById(R.id.iv_schedule_manager_no_data);

		mLlBack.setOnClickListener(this);
		mLlHelp.setOnClickListener(this);
		mTvAddManager.setOnClickListener(this);

		mAdapter = new ScheduleManagerAdapter(ScheduleManagerActivity.this);
		mLvMangerList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_schedule_manager_back:
			finish();
			break;
		case R.id.manager_ll_help:
			// Only modes 2 and 5 make the help icon visible. The type extra selects which page
			// WebViewActivity shows.
			if (flag == 2) {
				// 审批人设置帮助
				Intent intent = new Intent(ScheduleManagerActivity.this,
						WebViewActivity.class);
				intent.putExtra("title", "如何设置审批人?");
				intent.putExtra("type", 16);
				startActivity(intent);
			} else if (flag == 5) {
				Intent intent = new Intent(ScheduleManagerActivity.this,
						WebViewActivity.class);
				intent.putExtra("title", "如何设置周报阅览人?");
				intent.putExtra("type", 19);
				startActivity(intent);
			}
			break;
		// The same button means "add" in modes 1, 2 and 5 and "done" in mode 3, where its text was
		// changed in onCreate.
		case R.id.tv_schedule_manager_add:
			if (flag == 1) {
				// 日程管理员
				Intent intent = new Intent(ScheduleManagerActivity.this,
						ChooseContactByTeamActivity.class);
				intent.setAction("schedule_manager_add");
				startActivity(intent);
			} else if (flag == 2) {
				// 审批人设置
				Intent intent = new Intent(ScheduleManagerActivity.this,
						CloudDialerActivity.class);
				intent.putExtra("group_id", mGroupId);
				intent.putExtra("group_name", mCloudGroup.groupName);
				intent.putExtra("contact_count", mCloudGroup.contactCount);
				intent.putExtra("contact_id", mCloudGroup.contactId);
				intent.putExtra("where", "cloud");
				intent.setAction("approval_leader_add");
				startActivity(intent);
			} else if (flag == 3) {
				// 选择审批人
				if (mSelectPosition != -1 && managers != null && mSelectPosition < managers.size()) {
					Intent intent = new Intent();
					intent.putExtra("leader", managers.get(mSelectPosition));
					ScheduleManagerActivity.this.setResult(RESULT_OK, intent);
				}
				finish();
			} else if (flag == 5) {
				// 周报管理员
				Intent intent = new Intent(ScheduleManagerActivity.this,
						CloudDialerActivity.class);
				intent.putExtra("group_id", mGroupId);
				intent.putExtra("group_name", mCloudGroup.groupName);
				// Mode 5 passes a fixed contact count, whereas mode 2 forwards the group's own
				// contactCount.
				intent.putExtra("contact_count", 10);
				intent.putExtra("contact_id", mCloudGroup.contactId);
				intent.putExtra("where", "cloud");
				intent.setAction("weekly_manager_add");
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_SCHEDULE_MANAGER:
				// arg1 carries the reply status: 0 means success with the list in obj, 8001 shows
				// the no-network message, and any other value shows obj as an error string.
				if (msg.arg1 == 0) {
					// 拉取列表
					managers = (ArrayList<ScheduleManager>) msg.obj;
					if (managers.size() > 0) {
						mLvMangerList.setVisibility(View.VISIBLE);
						mLlNoData.setVisibility(View.GONE);

						// The adapter receives flag along with the list, so one adapter can lay
						// rows out per mode.
						mAdapter.bindData(managers, flag);
						mLvMangerList.setAdapter(mAdapter);
					} else {
						mLlNoData.setVisibility(View.VISIBLE);
						mLvMangerList.setVisibility(View.GONE);

                        // Modes 1 and 5 keep the layout's default empty-state text. Modes 2 and 3
                        // also give the notice a white background.
                        if(flag == 2 || flag == 3) {
                            mTvNoManager.setText("还没有审批人");
                            mTvNotice.setBackgroundResource(R.color.white);
                        }else if(flag ==4){
                            mTvNoManager.setText("还没有共享日程成员");
                            mIvNoData.setImageResource(R.drawable.schedule_member_no_data);
                        }
					}

				} else if (msg.arg1 == 8001) {
					Toast.makeText(ScheduleManagerActivity.this,
							R.string.active_failure_no_network, Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(ScheduleManagerActivity.this,
							(String) msg.obj, Toast.LENGTH_LONG).show();
				}
				break;
			case DEL_SCHEDULE_MANAGER:
				if (msg.arg1 == 0) {
					// 从列表中移除已删除的成员
					for (ScheduleManager manager : managers) {
						if (manager.getUserId().equals(delUserId)) {
							managers.remove(manager);
							mAdapter.bindData(managers, flag);
							if (managers.size() == 0) {
								mLlNoData.setVisibility(View.VISIBLE);
								mLvMangerList.setVisibility(View.GONE);
		                        // Of the modes that can delete, only mode 2 gets the approver
		                        // wording; modes 1 and 5 keep the default text.
		                        if(flag != 1&& flag != 5)
								    mTvNoManager.setText("还没有审批人");
							}
							break;
						}
					}
				} else if (msg.arg1 == 8001) {
					Toast.makeText(ScheduleManagerActivity.this,
							R.string.active_failure_no_network, Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(ScheduleManagerActivity.this,
							(String) msg.obj, Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}

		}

	};

	/**
	 * 拉取个人日程管理员
	 */
	public void getScheduleManager() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		// No mode argument is passed here, whereas the member and approver fetches pass 2 and 1
		// respectively.
		ScheduleManagerMsg scheduleManagerMsg = new ScheduleManagerMsg(
				mHandler.obtainMessage(GET_SCHEDULE_MANAGER),
				ScheduleManagerActivity.this);
		scheduleManagerMsg.mApi = "/api/event/calendar/get_managers";
		scheduleManagerMsg.mParams = nvps;
		AsynHttpClient client = AsynHttpClient
				.getInstance(ScheduleManagerActivity.this);
		// Schedule and weekly endpoints go through execEventHttp, while the group approver
		// endpoints use execCcHttp.
		client.execEventHttp(scheduleManagerMsg);
	}

	/**
	 * 获取日程成员
	 */
	public void getScheduleMember() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		ScheduleManagerMsg scheduleManagerMsg = new ScheduleManagerMsg(
				mHandler.obtainMessage(GET_SCHEDULE_MANAGER),
				ScheduleManagerActivity.this, 2);
		scheduleManagerMsg.mApi = "/api/event/calendar/get_all_calendar_user";
		scheduleManagerMsg.mParams = nvps;
		AsynHttpClient client = AsynHttpClient
				.getInstance(ScheduleManagerActivity.this);
		client.execEventHttp(scheduleManagerMsg);
	}

	public void getWeeklyManager() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("group_id", mGroupId));
		ScheduleManagerMsg scheduleManagerMsg = new ScheduleManagerMsg(
				mHandler.obtainMessage(GET_SCHEDULE_MANAGER),
				ScheduleManagerActivity.this);
		scheduleManagerMsg.mApi = "/api/event/weekly/permission_user_list";
		scheduleManagerMsg.mParams = nvps;
		AsynHttpClient client = AsynHttpClient
				.getInstance(ScheduleManagerActivity.this);
		client.execEventHttp(scheduleManagerMsg);
	}

	/**
	 * 删除管理员
	 * 
	 * @param userId
	 */
	public void delScheduleManager(String userId, String approvalContactId) {
		// Set before the request is sent. A second delete issued before the first reply overwrites
		// it, so the first reply then removes the second user's row.
		delUserId = userId;
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		// Only modes 1, 2 and 5 send a request. Mode 2 identifies the approver by contact ids, yet
		// the local removal still matches userId, so callers must pass both arguments.
		if (flag == 1) {
			nvps.add(new BasicNameValuePair("manager", userId));
			GetMsgHttpReceiver getMsgHttpReceiver = new GetMsgHttpReceiver(
					mHandler.obtainMessage(DEL_SCHEDULE_MANAGER));
			getMsgHttpReceiver.mApi = "/api/event/calendar/del_manager";
			getMsgHttpReceiver.mParams = nvps;
			AsynHttpClient client = AsynHttpClient
					.getInstance(ScheduleManagerActivity.this);
			client.execEventHttp(getMsgHttpReceiver);
		} else if (flag == 2) {
			nvps.add(new BasicNameValuePair("approval_contact_id",
					approvalContactId));
			nvps.add(new BasicNameValuePair("current_contact_id",
					mCloudGroup.contactId));
			GetMsgHttpReceiver getMsgHttpReceiver = new GetMsgHttpReceiver(
					mHandler.obtainMessage(DEL_SCHEDULE_MANAGER));
			getMsgHttpReceiver.mApi = "/api/group/remove_approval_manager";
			getMsgHttpReceiver.mParams = nvps;
			AsynHttpClient client = AsynHttpClient
					.getInstance(ScheduleManagerActivity.this);
			client.execCcHttp(getMsgHttpReceiver);
		} else if (flag == 5) {
			nvps.add(new BasicNameValuePair("reviewer", userId));
			nvps.add(new BasicNameValuePair("group_id", mGroupId));
			GetMsgHttpReceiver getMsgHttpReceiver = new GetMsgHttpReceiver(
					mHandler.obtainMessage(DEL_SCHEDULE_MANAGER));
			getMsgHttpReceiver.mApi = "/api/event/weekly/permission_user_del";
			getMsgHttpReceiver.mParams = nvps;
			AsynHttpClient client = AsynHttpClient
					.getInstance(ScheduleManagerActivity.this);
			client.execEventHttp(getMsgHttpReceiver);
		}
	}

	/**
	 * 获取审批人列表
	 */
	public void getApprovalManager() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("group_id", mGroupId));
		ScheduleManagerMsg scheduleManagerMsg = new ScheduleManagerMsg(
				mHandler.obtainMessage(GET_SCHEDULE_MANAGER),
				ScheduleManagerActivity.this, 1);
		scheduleManagerMsg.mApi = "/api/group/approval_manager_list";
		scheduleManagerMsg.mParams = nvps;
		AsynHttpClient client = AsynHttpClient
				.getInstance(ScheduleManagerActivity.this);
		client.execCcHttp(scheduleManagerMsg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A row with attendance "0" cannot be picked, while an empty attendance value is accepted
		// like any other.
		if (flag == 3) {
			// 选择审批人
			if(!StringUtil.isEmpty(managers.get(position).getAttendance())){
				if("0".equals(managers.get(position).getAttendance())){
					Toast.makeText(ScheduleManagerActivity.this, "不在一个考勤里面，不可选择", Toast.LENGTH_SHORT).show();
				}else{
					mSelectPosition = position;
					mAdapter.notifyDataSetChanged();
				}
			}else{
				mSelectPosition = position;
				mAdapter.notifyDataSetChanged();
			}
		} else if (flag == 4) {
			// 日程成员,点击进入日程
			ScheduleManager member = managers.get(position);
			Intent intent = new Intent(ScheduleManagerActivity.this,
					ScheduleCalendarActivity.class);
			intent.putExtra("userId", member.getUserId());
			intent.putExtra("userName", member.getUserName());
			startActivity(intent);
		} else {
			// Modes 1, 2 and 5 also record the tapped row and redraw, so the adapter can reflect
			// the selection.
			mSelectPosition = position;
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		if (flag != 3) {
			mSelectPosition = -1;
		}
		super.onDestroy();
	}
}
