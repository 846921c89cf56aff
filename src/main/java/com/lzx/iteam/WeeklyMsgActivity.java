/*
 * Shows the current user's unread comment messages on weekly reports for one group as a list. Each
 * onResume first fills the list from the local database, then asks the server for new unread
 * messages. A successful reply with items is written to the local database and the list is
 * reloaded from there, so the screen only ever shows what the database holds. The adapter reads
 * the shared mDatas field at draw time, so replacing that field and calling notifyDataSetChanged
 * is how each reload reaches the screen. Tapping an item removes that message from the local store
 * and opens the weekly detail screen.
 */
package com.lzx.iteam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.WeeklyMsgBean;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetWeeklyCommentMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @document 周报评论消息列表页面
 * */
public class WeeklyMsgActivity extends MyBaseActivity implements
		AdapterView.OnItemClickListener {

	@FindViewById(id = R.id.title_ll_back)
	private LinearLayout mLayoutBack;
	@FindViewById(id = R.id.title_tv_center)
	private TextView mTvCenter;

	@FindViewById(id = R.id.ll_message_no_data)
	private LinearLayout mLayoutNoData;

	@FindViewById(id = R.id.weekly_msg_lv)
	private ListView mListView;
	private WeeklyMsgdapter mAdapter;
	/**
	 * Replaced as a whole by each local query rather than appended to; the adapter and the click
	 * handler index into whatever list it holds at that moment.
	 */
	private ArrayList<WeeklyMsgBean> mDatas = new ArrayList<WeeklyMsgBean>();

	private CloudDBOperation mCloudDBOperation;
	private String mGroupId;
	private String mUserId;

	/**
	 * The what code that tags the server reply, so mHandler can tell it apart from other messages.
	 */
	private static final int WEEKLY_MSG_LIST = 10001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.weekly_message_layout);

	}

	@Override
	public void initListener() {
		mLayoutBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WeeklyMsgActivity.this.finish();
			}
		});
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		// The caller passes the group under "groupId"; the same value scopes the local query, the
		// server request and the detail screen.
		this.mGroupId = (String) getIntent().getStringExtra("groupId");

		mTvCenter.setText("我的消息");

		mCloudDBOperation = new CloudDBOperation(this);
		// Local rows are scoped by this user id; the fallback string is used when no id is stored.
		mUserId = mPreferenceUtil.getString("useid", "－1");
		mAdapter = new WeeklyMsgdapter();
		mListView.setAdapter(mAdapter);

	}

	/**
	 * Runs on first display and on every return, for example from the detail screen, so a message
	 * dropped on tap is already gone from the reloaded list.
	 */
	@Override
	protected void onResume() {
		// 先获取一次数据加载
		getLocalMsgList();

		// 再去服务端更新
		getUnReadMsgList();

		super.onResume();
	}

	@Override
	public void onClick(View v) {

	}

	private void getLocalMsgList() {
		// Reassigning the field is enough to refresh, because getCount and getView read mDatas,
		// not a copy.
		mDatas = mCloudDBOperation.findWeeklyUnreadListData(mUserId,mGroupId);
		mAdapter.notifyDataSetChanged();

		// The placeholder is shown only when the local query returns no rows.
		if (mDatas.size() == 0) {
			mLayoutNoData.setVisibility(View.VISIBLE);
		} else {
			mLayoutNoData.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the session api key and group id; the reply arrives asynchronously on mHandler as
	 * WEEKLY_MSG_LIST.
	 */
	private void getUnReadMsgList() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("group_id", mGroupId));
		GetWeeklyCommentMsg message = new GetWeeklyCommentMsg(
				mHandler.obtainMessage(WEEKLY_MSG_LIST));
		message.mApi = "/api/event/weekly/unread_msg";
		message.mParams = nvps;
		AsynHttpClient.getInstance(WeeklyMsgActivity.this).execEventHttp(
				message);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WEEKLY_MSG_LIST:
				// arg1 0 means success with the list in obj, 8001 means no network, and any other
				// code carries an error text in obj.
				if (msg.arg1 == 0) {
					@SuppressWarnings("unchecked")
					ArrayList<WeeklyMsgBean> newDatas = (ArrayList<WeeklyMsgBean>) msg.obj;
					
					// An empty reply skips both the database write and the reload, leaving the
					// list as loaded from the database.
					if(newDatas.size() > 0){
						//保存到本地数据库
						mCloudDBOperation.insertWeeklyUnreadListData(mUserId,newDatas);
						//再获取一次未读数据
						getLocalMsgList();
					}

				} else if (msg.arg1 == 8001) {
					Toast.makeText(mActivity, R.string.active_failure_no_network,
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mActivity, (String) msg.obj,
							Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};

	/**
	 * Holds a row's child views so a recycled convertView skips the findViewById lookups.
	 */
	class ViewHolder {
		private RoundImageView userHead;
		private TextView userName;
		private TextView commentTime;
		private TextView commentContent;
		private TextView weekDate;
		private TextView weekContent;

	}

	class WeeklyMsgdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mDatas == null ? 0 : mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.weekly_msg_item_layout, null);
				holder.userHead = (RoundImageView) convertView
						.findViewById(R.id.talk_message_item_user_img);
				holder.userName = (TextView) convertView
						.findViewById(R.id.talk_message_item_user_name);
				holder.commentTime = (TextView) convertView
						.findViewById(R.id.talk_message_item_user_time);
				holder.commentContent = (TextView) convertView
						.findViewById(R.id.talk_message_item_comment);
				holder.weekDate = (TextView) convertView
						.findViewById(R.id.msg_tv_date);
				holder.weekContent = (TextView) convertView
						.findViewById(R.id.msg_tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Reads from the shared list by position, so the row always matches the data last
			// loaded.
			WeeklyMsgBean weeklyMsgBean = mDatas.get(position);

			ImageLoaderInterface.imageLoader.displayImage(
					weeklyMsgBean.getComment_user_image(), holder.userHead,
					ImageLoaderInterface.optionHeadImage);
			holder.userName.setText(weeklyMsgBean.getComment_user_name());
			// comment_time holds seconds and DateUtil.getChatTime is given milliseconds: "1500"
			// becomes 1500000; a non-numeric value makes parseLong throw NumberFormatException.
			holder.commentTime.setText(DateUtil.getChatTime(Long
					.parseLong(weeklyMsgBean.getComment_time()) * 1000));
			holder.commentContent.setText(weeklyMsgBean.getComment_content());
			holder.weekDate.setText(weeklyMsgBean.getWeekly_title());

			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent detail = new Intent(mActivity, WeeklyDetailActivity.class);
		detail.putExtra("groupId", mGroupId);
		detail.putExtra("weeklyId", mDatas.get(position).getWeekly_id());
		// The local entry is removed before the detail screen starts, keyed by group, weekly id,
		// comment time and user, so the onResume reload on return no longer lists it.
		mCloudDBOperation.deleteOneWeeklyUnreadList(mGroupId,mDatas.get(position).getWeekly_id(),mDatas.get(position).getComment_time(),mUserId);
		startActivity(detail);

	}
}
