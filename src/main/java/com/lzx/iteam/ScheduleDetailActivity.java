/*
 * Shows the details of one schedule entry handed over in the launching Intent and lets the user go
 * on to edit it. onCreate runs three steps in a fixed order. initViews must come first because
 * getIntentData writes into the TextViews it looks up. getIntentData must come before calendarGet
 * because the request reads scheduleData and mUid. The edit button sends the same ScheduleData and
 * isMe flag to ScheduleCreateActivity under the action "editSchedule".
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.bean.ScheduleData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.CcMsgStructure;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ScheduleDetailActivity extends Activity implements
		View.OnClickListener {

	private static final int CALENDAR_GET = 20001;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
		}

	};

	/**
	 * Static handle set in onCreate to the most recently created instance, so other code can reach
	 * the open detail screen.
	 */
	public static ScheduleDetailActivity instance = null;

	private LinearLayout mLlBack;
	private TextView mTvTitle;
	private TextView mTvEdit;
	private TextView mTvCreator;
	private TextView mTvAddress;
	private TextView mTvDate;
	private TextView mTvTime;
	private TextView mTvRemark;

	private String mUid;

	private ScheduleData scheduleData;
	private boolean isMe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_detail_layout);
		instance = this;

		initViews();

		getIntentData();

		calendarGet();

	}

	private void initViews() {
		mTvTitle = (TextView) findViewById(R.id.tv_schedule_detail_title);
		mTvEdit = (TextView) findViewById(R.id.tv_schedule_detail_edit);
		mTvCreator = (TextView) findViewById(R.id.tv_schedule_detail_creator);
		mTvAddress = (TextView) findViewById(R.id.tv_schedule_detail_address);
		mTvDate = (TextView) findViewById(R.id.tv_schedule_detail_date);
		mTvTime = (TextView) findViewById(R.id.tv_schedule_detail_time);
		mTvRemark = (TextView) findViewById(R.id.tv_schedule_detail_remark);

		mLlBack = (LinearLayout) findViewById(R.id.ll_schedule_detail_back);

		mTvEdit.setOnClickListener(this);
		mLlBack.setOnClickListener(this);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		// Defaults to true when the caller sends no "isMe" extra, which treats the viewer as the
		// owner.
		isMe = intent.getBooleanExtra("isMe", true);
		// The caller must supply this extra. Every following line dereferences scheduleData, so a
		// missing extra fails here in onCreate.
		scheduleData = (ScheduleData) intent.getSerializableExtra("scheduleData");
		mTvTitle.setText(scheduleData.getTitle());
		mTvCreator.setText("发起人：" + scheduleData.getPublishedUName());
		if (StringUtil.isEmpty(scheduleData.getAddress())) {
			mTvAddress.setVisibility(View.GONE);
		} else {
			mTvAddress.setVisibility(View.VISIBLE);
			mTvAddress.setText(scheduleData.getAddress());
		}
		if (StringUtil.isEmpty(scheduleData.getRemark())) {
			mTvRemark.setText("暂无备注");
		} else {
			mTvRemark.setText(scheduleData.getRemark());
		}
		// Start and end times arrive as decimal strings of epoch seconds and are scaled to
		// milliseconds, e.g. "60" becomes 60000L. A non-numeric string makes Long.parseLong throw.
		mTvDate.setText(DateUtil.getYearDate1(Long.parseLong(scheduleData
				.getStartTime()) * 1000L));
		// An end time of "0" means the entry has no end, so only the start time is shown, followed
		// by a dash.
		if (!"0".equals(scheduleData.getEndTime())) {
			mTvTime.setText(DateUtil.getHourAndMin(Long.parseLong(scheduleData
					.getStartTime()) * 1000L)
					+ "-"
					+ DateUtil.getHourAndMin(Long.parseLong(scheduleData
							.getEndTime()) * 1000L));
		} else {
			mTvTime.setText(DateUtil.getHourAndMin(Long.parseLong(scheduleData
									.getStartTime()) * 1000L) + "-");
		}
		// May be null if the extra is absent; it is sent as boss_uid by calendarGet.
		mUid = intent.getStringExtra("userId");
	}

	/**
	 * 获取日程
	 */
	private void calendarGet() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// The event type is fixed at "1", and the entry is identified by its id together with the
		// user id taken from the Intent.
		nvps.add(new BasicNameValuePair("event_id", scheduleData.getId()));
		nvps.add(new BasicNameValuePair("event_type", "1"));
		nvps.add(new BasicNameValuePair("boss_uid", mUid));
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		CcMsgStructure msg = new CcMsgStructure() {

			@Override
			public void onReceive(JSONObject data) {

			}

			@Override
			public void onError(int level, Object data) {
				
			}
		};

		msg.mApi = "/api/event/calendar/get";
		msg.mParams = nvps;
		AsynHttpClient client = AsynHttpClient
				.getInstance(ScheduleDetailActivity.this);
		client.execEventHttp(msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_schedule_detail_back:
			finish();
			break;
		case R.id.tv_schedule_detail_edit:
			// Editing is refused only when the viewer is not the owner and done is "1"; an owner
			// can always open the editor.
			if (!isMe && "1".equals(scheduleData.getDone())) {
				Toast.makeText(ScheduleDetailActivity.this, "该日程已完成,无法再进行编辑", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(ScheduleDetailActivity.this,
						ScheduleCreateActivity.class);
				intent.putExtra("isMe", isMe);
				intent.putExtra("scheduleData", scheduleData);
				intent.setAction("editSchedule");
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

}
