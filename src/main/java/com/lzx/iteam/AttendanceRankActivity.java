/*
 * Shows a ranking list for one group, fetched from the server when the screen opens and again
 * whenever the user picks the per-day average or the total filter. Both requests send the login
 * session id and the group id taken from the launching intent, and their replies come back through
 * one handler message code. A zero arg1 rebinds the adapter, and any other code shows a toast. A
 * rules image can replace the list on the same screen, and both the back control and the back key
 * first bring the list back before they close the activity.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.AttendanceRankAdapter;
import com.lzx.iteam.bean.AttendanceRankData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetAttendanceRankMsg;
import com.lzx.iteam.net.LocalLogin;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AttendanceRankActivity extends Activity implements View.OnClickListener {

	private LinearLayout mLlBack;
	private LinearLayout mLlRankName;
	private LinearLayout mLlFilter;
	private RelativeLayout mRlAverageFilter;
	private RelativeLayout mRlTotalFilter;
	private ImageView mIvRule;
	private ImageView mIvAverageSelected;
	private ImageView mIvTotalSelected;
	private TextView mTvFilter;
	private TextView mTvTimeName;
	private TextView mTvTitle;
	private ListView mLvRankList;
	private ImageView mIvRules;
	
	private AttendanceRankAdapter adapter;
	private ArrayList<AttendanceRankData> ranks;
	private String mGroupId;
	/**
	 * Both fetch methods attach this what code to their reply messages, so the handler cannot tell
	 * an average reply from a total reply.
	 */
	private final int GET_RANK_MSG = 1001;
	/** 筛选状态标志  0 平均每天时间  1 总的时间  */
	private int filterFlag = 0;
	/**
	 * The no-argument Handler binds to the thread that builds the activity, which is the main
	 * thread, so the reply code here may update views directly.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_RANK_MSG:
				// arg1 0 carries the rank list in obj, 8001 shows the no-network string, and any
				// other value shows obj as the error text.
				if(msg.arg1 == 0) {
					// The list is replaced, not merged, so if both requests are in flight the
					// later reply decides what is shown.
					ranks = (ArrayList<AttendanceRankData>) msg.obj;
					adapter.bindData(ranks);
				} else if(msg.arg1 == 8001) {
					Toast.makeText(AttendanceRankActivity.this, R.string.active_failure_no_network,Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(AttendanceRankActivity.this, (String)msg.obj,Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_rank_layout);
		initViews();
		// This must run after initViews, because the request needs mGroupId and the reply handler
		// binds to the adapter created there.
		getAttendanceRankMsg();
	}

	private void initViews() {
		mLlBack = (LinearLayout) findViewById(R.id.ll_attendance_rank_back);
		mLlRankName = (LinearLayout) findViewById(R.id.ll_attendance_rank_name);
		mLlFilter = (LinearLayout) findViewById(R.id.ll_attendance_rank_time_filter);
		mRlAverageFilter = (RelativeLayout) findViewById(R.id.rl_attendance_rank_average_time_filter);
		mRlTotalFilter = (RelativeLayout) findViewById(R.id.rl_attendance_rank_total_time_filter);
		mIvRule = (ImageView) findViewById(R.id.iv_attendance_rank_rule);
		mIvAverageSelected = (ImageView) findViewById(R.id.iv_attendance_rank_average_time_img);
		mIvTotalSelected = (ImageView) findViewById(R.id.iv_attendance_rank_total_time_img);
		mTvFilter = (TextView) findViewById(R.id.tv_attendance_rank_filter);
		mTvTimeName = (TextView) findViewById(R.id.tv_attendance_rank_time_name);
		mTvTitle = (TextView) findViewById(R.id.tv_attendance_rank_title);
		mLvRankList = (ListView) findViewById(R.id.lv_attendance_rank_list);
		mIvRules = (ImageView) findViewById(R.id.iv_attendance_rank_rules);

		mLlBack.setOnClickListener(this);
		mLlFilter.setOnClickListener(this);
		mIvRule.setOnClickListener(this);
		mTvFilter.setOnClickListener(this);
		mRlAverageFilter.setOnClickListener(this);
		mRlTotalFilter.setOnClickListener(this);

		adapter = new AttendanceRankAdapter(this);
		mLvRankList.setAdapter(adapter);

		mGroupId = getIntent().getStringExtra("group_id");
	}

	private void getAttendanceRankMsg() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("group_id", mGroupId));
		// The last constructor argument is 0 here and 1 in the total request, matching the
		// filterFlag value that triggers each call.
		GetAttendanceRankMsg msg = new GetAttendanceRankMsg(mHandler.obtainMessage(GET_RANK_MSG), this, 0);		
		msg.mParams = nvps;
		msg.mApi = "/api/event/attendance/ranking";
		AsynHttpClient.getInstance(this).execEventHttp(msg);
	}
	private void getAttendanceTotalRankMsg() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("group_id", mGroupId));
		GetAttendanceRankMsg msg = new GetAttendanceRankMsg(mHandler.obtainMessage(GET_RANK_MSG), this, 1);		
		msg.mParams = nvps;
		msg.mApi = "/api/event/attendance/total_ranking";
		AsynHttpClient.getInstance(this).execEventHttp(msg);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_attendance_rank_back:// 返回键
			// List visibility doubles as the screen mode: a visible list means the ranking view,
			// so back closes the activity; otherwise the rules view is showing and back restores
			// the ranking view.
			if(mLvRankList.getVisibility() == View.VISIBLE) {
				finish();
			} else {
				mIvRules.setVisibility(View.GONE);
				mLlRankName.setVisibility(View.VISIBLE);
				mLvRankList.setVisibility(View.VISIBLE);
				mIvRule.setVisibility(View.VISIBLE);
				mTvTitle.setText("勤奋榜");
			}
			break;
		case R.id.iv_attendance_rank_rule:// 规则
			mIvRules.setVisibility(View.VISIBLE);
			mLlRankName.setVisibility(View.GONE);
			mLvRankList.setVisibility(View.GONE);
			mIvRule.setVisibility(View.GONE);
			mTvTitle.setText("详细规则");
			break;
		case R.id.tv_attendance_rank_filter:// 筛选
			// Tapping the filter text toggles the panel, and tapping the panel's background hides
			// it.
			mLlFilter.setVisibility(mLlFilter.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.ll_attendance_rank_time_filter:// 隐藏筛选栏
			mLlFilter.setVisibility(View.GONE);
			break;
		case R.id.rl_attendance_rank_average_time_filter:// 平均每天时长筛选
			// Choosing a filter always fetches again, even when that filter is already selected.
			filterFlag = 0;
			updateFilterMsg();
			break;
		case R.id.rl_attendance_rank_total_time_filter:// 总的时长筛选
			filterFlag = 1;
			updateFilterMsg();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// This repeats the back-control branch in onClick, so a change to one should be made to
		// both.
		if(mLvRankList.getVisibility() == View.VISIBLE) {
			finish();
		} else {
			mIvRules.setVisibility(View.GONE);
			mLlRankName.setVisibility(View.VISIBLE);
			mLvRankList.setVisibility(View.VISIBLE);
			mIvRule.setVisibility(View.VISIBLE);
			mTvTitle.setText("勤奋榜");
		}
	}
	
	/** 根据筛选结果 更新TextView文本、选中图标*/
	private void updateFilterMsg() {
		if(this.filterFlag == 0) { // 筛选平均每天时长
			mIvAverageSelected.setVisibility(View.VISIBLE);
			mIvTotalSelected.setVisibility(View.GONE);
			mTvTimeName.setText("平均时长");
			getAttendanceRankMsg();
		} else { // 筛选总时长
			mIvTotalSelected.setVisibility(View.VISIBLE);
			mIvAverageSelected.setVisibility(View.GONE);
			mTvTimeName.setText("总时长");
			getAttendanceTotalRankMsg();
		}
		// The panel closes after every choice, whichever filter was picked.
		mLlFilter.setVisibility(View.GONE);
	}
}
