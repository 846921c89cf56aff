/*
 * Shows a paged list of system messages, with each later page inserted above the rows already
 * shown, and opens a detail screen for the message tapped. getSystemMsgData sends a page request
 * whose reply arrives in mHandler. The handler puts the page in front, keeps the scroll position
 * and advances mPageIndex. Scrolling to the top while idle asks for the next page until the
 * adapter holds the total stored under "secretary_count", with mLoading shared between request and
 * scroll listener. Item clicks decode each message's JSON extra by its push type and open the
 * matching screen.
 */
package com.lzx.iteam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lzx.iteam.adapter.SecretaryAdapter;
import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.EventListData;
import com.lzx.iteam.bean.ScheduleData;
import com.lzx.iteam.bean.SecretaryBean;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.SystemListMsg;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.provider.ScheduleDB;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小秘书
 * 
 */
public class SecretaryActivity extends MyBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private static String TAG = "SecretaryActivity";

	/**
	 * What code for page replies: the request message is built with it, and the handler acts only
	 * on it.
	 */
	private static final int GET_SYSTEM_LIST = 10001;

	@FindViewById(id = R.id.title_ll_back)
	private LinearLayout mLayoutBack;

	@FindViewById(id = R.id.title_tv_center)
	private TextView mTvCenter;

	@FindViewById(id = R.id.lv_secretary)
	private ListView mListView;

	private SecretaryAdapter mAdapter;

	private LinearLayout mHeaderLayout;

	private TextView mHeaderText;

	private ProgressBar mHeaderProgress;

	/**
	 * Rows bound to the adapter, in display order: the latest page received comes first, then
	 * every row shown before it.
	 */
	private ArrayList<SecretaryBean> mListData = new ArrayList<SecretaryBean>();

	/**
	 * Scratch copy of mListData, used while rebuilding it with a new page in front.
	 */
	private ArrayList<SecretaryBean> mOldData = new ArrayList<SecretaryBean>();

	/**
	 * Latest page received; replaced by the reply's list on each successful reply.
	 */
	private ArrayList<SecretaryBean> mNewData = new ArrayList<SecretaryBean>();

	/**
	 * Next page to request, starting at 1; it grows by one for each non-empty page received.
	 */
	private int mPageIndex = 1;

	/** A page request is in flight; no other is sent until its reply. */
	private boolean mLoading;

	private CloudDBOperation mCloudDBOperation;

	private ScheduleDB mScheduleDb;

	/**
	 * User id read from preferences at start, used as part of the local schedule lookup key.
	 */
	private String mUid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.secretary_layout);
	}

	@Override
	public void initListener() {
		mLayoutBack.setOnClickListener(this);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initData() {

		mTvCenter.setText("小秘书");

		// 列表头部的加载更多控件
		View headerView = LayoutInflater.from(SecretaryActivity.this).inflate(R.layout.xlistview_footer, null);
		mHeaderLayout = (LinearLayout) headerView.findViewById(R.id.xlistview_footer_content);
		mHeaderText = (TextView) headerView.findViewById(R.id.xlistview_footer_hint_textview);
		mHeaderProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_footer_progressbar);
		// The header is added straight to the ListView, so it needs AbsListView.LayoutParams; it
		// is 30dp tall.
		mHeaderLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Constants.dip2px(mActivity, 30)));

		mHeaderLayout.setVisibility(View.GONE);
		// Added as not selectable, but it still takes adapter position 0, which onItemClick
		// offsets for.
		mListView.addHeaderView(mHeaderLayout, null, false);
		mAdapter = new SecretaryAdapter(mActivity);
		mListView.setAdapter(mAdapter);

		// The first page is requested before the database helpers below exist; they are only used
		// once an item is clicked.
		getSystemMsgData();

		mCloudDBOperation = new CloudDBOperation(mActivity);
		mScheduleDb = new ScheduleDB(mActivity);
		mUid = mPreferenceUtil.getString("useid", "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取系统消息
	 */
	public void getSystemMsgData() {

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		// Page size 10 matches the handler's test for a short last page.
		nvps.add(new BasicNameValuePair("pagesize", "10"));
		nvps.add(new BasicNameValuePair("pageindex", mPageIndex + ""));

		mLoading = true;
		// The reply is posted to mHandler with what set to GET_SYSTEM_LIST.
		SystemListMsg messageMsg = new SystemListMsg(mHandler.obtainMessage(GET_SYSTEM_LIST), this);
		messageMsg.mApi = "/api/system/list";
		messageMsg.mParams = nvps;
		AsynHttpClient.getInstance(this).execCcHttp(messageMsg);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_SYSTEM_LIST:
				mLoading = false;
				// Only arg1 == 0 is handled. Any other result leaves the list, the header and the
				// page index unchanged, so the same page is asked for again.
				if (msg.arg1 == 0) {
					mNewData.clear();
					mNewData = (ArrayList<SecretaryBean>) msg.obj;
					// An empty page leaves the rows and the page number as they are and only shows
					// the end text.
					if (mNewData.size() > 0) {
						mOldData.clear();
						mOldData.addAll(mListData);
						mListData.clear();
						mListData.addAll(mNewData);
						mListData.addAll(mOldData);
						mAdapter.bindData(mListData);
						// Keeps the row that was first before the insert in view. With the header
						// at position 0 and, say, 10 new rows at 1 to 10, the old first row sits
						// at 11 = size + 1. It is placed 33dp from the top, just below the 30dp
						// header.
						mListView.setSelectionFromTop(mNewData.size() + 1, Constants.dip2px(mActivity, 33));
						// Fewer than 10 rows marks the last page. If that is also the first page,
						// the header is dropped from the list, so later clicks use positions
						// without an offset.
						if (mNewData.size() < 10) {
							if (mPageIndex == 1) {
								mListView.removeHeaderView(mHeaderLayout);
							}
							mHeaderLayout.setVisibility(View.VISIBLE);
							mHeaderProgress.setVisibility(View.GONE);
							mHeaderText.setText("没有更多数据");
						}
						mPageIndex += 1;
					} else {
						// 没有更多数据
						mHeaderProgress.setVisibility(View.GONE);
						mHeaderText.setText("没有更多数据");
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (view.getId()) {
		// 消息界面的ListView
		case R.id.lv_secretary:
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// 滚动到列表顶部时加载更多
				if (mListView.getFirstVisiblePosition() == 0 && !mLoading) {

					// Total message count kept in preferences; defaults to 1 when absent.
					int counts = mPreferenceUtil.getInt(
							"secretary_count", 1);

					if (mAdapter.getCount() < counts) {
						Log.d(TAG, "counts == " + counts + "   adapter == "+ mAdapter.getCount());
						// 显示加载更多
						mHeaderLayout.setVisibility(View.VISIBLE);
						// The page number advances when a page arrives, so each idle scroll at the
						// top while below the total asks for the next page not yet loaded.
						getSystemMsgData();
					} else if (mAdapter.getCount() == counts) {
						// 没有更多数据
						mHeaderLayout.setVisibility(View.VISIBLE);
						mHeaderProgress.setVisibility(View.GONE);
						mHeaderText.setText("没有更多数据");
					} else {
						// 没有更多数据
						mHeaderProgress.setVisibility(View.GONE);
						// When the adapter holds more rows than the total, the text changes but
						// the header's visibility is left as it was.
						mHeaderText.setText("没有更多数据");
					}
				}
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		SecretaryBean secretaryBean;
		// While the header is present, position 0 is the header, so the list index is position -
		// 1. After the header is removed, positions map directly.
		if (0 == mListView.getHeaderViewsCount()) {
			secretaryBean = mListData.get(position);
		} else {
			secretaryBean = mListData.get(position - 1);
		}

		// push_type picks the target screen: 01 approval, 03 event, 04 schedule, 05 weekly; 02 and
		// any other value do nothing. A key missing from extra throws JSONException, which is
		// printed, and no screen opens.
		String type = secretaryBean.getPush_type();
		String extra = secretaryBean.getExtra();
		if ("01".equals(type)) {
			
			try {
				JSONObject approval = new JSONObject(extra);
				String approvalId = approval.getString("_id");
				
				Intent app = new Intent(mActivity, ApprovalDetailActivity.class);
				app.putExtra("approval_id", approvalId);
				startActivity(app);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} else if ("02".equals(type)) {

		} else if ("03".equals(type)) {
			
			try {
				JSONObject event = new JSONObject(extra);
				String eventId = event.getString("event_id");
				// The event is read from the local store by the id from extra.
				EventListData eventData = mCloudDBOperation.findOneEventById(eventId);
				
				// An empty event id in the result is taken as a deleted event, so only a toast is
				// shown.
				if (StringUtil.isEmpty(eventData.getEventId())) {
					showShortToast("该事件已删除");
				}else {
					Intent eventDetail = new Intent(mActivity, EventDetailContentActivity.class);
					eventDetail.putExtra("event_msg", eventData);
					startActivity(eventDetail);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} else if ("04".equals(type)) {
			
			try {
				JSONObject schedule = new JSONObject(extra);
				// start_datetime is in seconds. For example 1000 becomes 1000000 ms before being
				// turned into the date key used by the schedule table.
				Long time = Long.parseLong(schedule.getString("start_datetime")) * 1000;
				String date = DateUtil.getScheduleTime(time);
				String eventId = schedule.getString("event_id");
				ScheduleData scheduleData = mScheduleDb.findScheduleById(date, mUid, eventId);
				Intent sche = new Intent(mActivity, ScheduleDetailActivity.class);
				// When no local schedule matches date, user and event id, the record is filled
				// from the JSON and stored before the detail screen opens. hidden and done default
				// to "0" when absent.
				if (StringUtil.isEmpty(scheduleData.getId())) {
					if (schedule.has("hidden")) {
						scheduleData.setHidden(schedule.getString("hidden"));
					} else {
						scheduleData.setHidden("0");
					}
					scheduleData.setId(schedule.getString("event_id"));
					scheduleData.setStartTime(schedule.getString("start_datetime"));
					scheduleData.setTitle(schedule.getString("event_title"));
					scheduleData.setPublishedUName(schedule.getString("delegater_username"));
					scheduleData.setAlertTime(schedule.getString("alert_datetime"));
					if (schedule.has("done")) {
						scheduleData.setDone(schedule.getString("done"));
					} else {
						scheduleData.setDone("0");
					}
					scheduleData.setRemark(schedule.getString("remark"));
					scheduleData.setNotice(schedule.getString("update"));
					scheduleData.setUpdateTime(schedule.getString("update_time"));
					scheduleData.setCreateTime(schedule.getString("create_time"));
					scheduleData.setPublishedUId(schedule.getString("delegate_user"));
					scheduleData.setEndTime(schedule.getString("end_datetime"));
					scheduleData.setAddress(schedule.getString("address"));
					scheduleData.setHasRead(schedule.getString("has_read"));
					scheduleData.setBossUid(schedule.getString("user_id"));
					mScheduleDb.addSchedule("1", date, scheduleData);
				}
				// The detail screen opens whether the record was found locally or just built.
				sche.putExtra("scheduleData", scheduleData);
				sche.putExtra("isMe", true);
				startActivity(sche);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if ("05".equals(type)) {
			
			try {
				JSONObject weeklyData = new JSONObject(extra);
				
				Intent weekly = new Intent(this, WeeklyDetailActivity.class);
				weekly.putExtra("weeklyId", weeklyData.getString("weekly_id"));
				weekly.putExtra("groupId", weeklyData.getString("group_id"));
				startActivity(weekly);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
