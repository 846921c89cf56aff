/*
 * Shows who received an event, split into two grids (such as read and unread, or voted and not
 * voted), with a count label over each. onCreate binds the views, reads the event id and type from
 * the launching intent, then sends a member request whose reply comes back on mHandler. The
 * handler chooses map keys and labels by event type and builds one adapter per grid. For some
 * types it also passes a placeholder label to the second grid's adapter through bindData. Tapping
 * the "添加" placeholder in that grid opens the contact chooser to add receivers to this event.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.EventMemberAdapter;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.EventMemberMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.widget.gridimg.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EventReceiveMemberActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Value of Message.what for the member request, which handleMessage switches on to recognise
	 * the reply.
	 */
	private final int EVENT_MEMBER_MSG = 0x65;
	private String mEventId;
	private String mUserType;
	private String mEventType;
	private LinearLayout mBack;
	private GridView mNormalGrid;
	private ScrollView mMemberForCreatorLayout;
	private MyGridView mReadedGrid;
	private MyGridView mUnReadGrid;
	private EventMemberAdapter mReadedAdapter;
	private EventMemberAdapter mUnReadAdapter;
	private TextView mReadedCount;
	private TextView mUnReadCount;
	private TextView mMemberCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_receive_member_layout);
		initViews();
		getIntentData();
		// getIntentData must run before this call, because the request sends mEventId and the
		// reply handling reads mEventType.
		getEventMember();
	}

	private void initViews() {
		mBack = (LinearLayout) findViewById(R.id.event_member_back);
		mNormalGrid = (GridView) findViewById(R.id.event_member_for_user);
		mMemberForCreatorLayout = (ScrollView) findViewById(R.id.event_member_for_creator);
		mReadedGrid = (MyGridView) findViewById(R.id.event_readed_member);
		mUnReadGrid = (MyGridView) findViewById(R.id.event_unread_member);
		mReadedCount = (TextView) findViewById(R.id.event_readed_count);
		mUnReadCount = (TextView) findViewById(R.id.event_unread_count);
		mMemberCount = (TextView) findViewById(R.id.event_member_count);
		mBack.setOnClickListener(this);
		
		mUnReadGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the placeholder item whose user name is "添加" reacts; real members in this
				// grid do nothing on tap. The chooser gets the "event_add_receiver" action plus
				// the event id and type. Before the reply arrives the grid has no adapter, so no
				// clicks reach this point.
				if ("添加".equals(((EventMemberMsg)mUnReadAdapter.getItem(position)).getUserName())) {
					Intent intent = new Intent(EventReceiveMemberActivity.this, ChooseContactByTeamActivity.class);
					intent.setAction("event_add_receiver");
					intent.putExtra("event_id", mEventId);
					intent.putExtra("event_type", mEventType);
					startActivity(intent);
				}
			}
		});
	}

	private void getIntentData() {
		Intent intent = getIntent();
		mEventId = intent.getStringExtra("event_id");
		mUserType = "1";
		mEventType = intent.getStringExtra("event_type");
	}

	/**
	 * Sends the session key and event id to "/api/event/get_members". The EventMemberMsg carries a
	 * Message taken from mHandler with what set to EVENT_MEMBER_MSG, together with the event type.
	 */
	public void getEventMember() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("event_id", mEventId));
		EventMemberMsg message = new EventMemberMsg(mHandler.obtainMessage(EVENT_MEMBER_MSG), mEventType);
		message.mApi = "/api/event/get_members";
		message.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.event_member_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Created on the main thread during construction of the activity, so handleMessage runs there
	 * and may touch the views directly.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case EVENT_MEMBER_MSG:
				// An arg1 of 0 means success, with obj holding a map from status key to member
				// list; any other value is an error code.
				if (msg.arg1 == 0) {

					@SuppressWarnings("unchecked")
					Map<String,ArrayList<EventMemberMsg>> map = (HashMap<String,ArrayList<EventMemberMsg>>)msg.obj;
					if(map != null){
						// Each type reads its own pair of keys. "7" uses join/unJoin with sign-up
						// labels, "1" and the fallback use readed/unRead, "8" uses vote/unVote,
						// and "9" uses join/unJoin with check-in labels. For example, a type "8"
						// reply with 3 voters and no non-voters shows "3人已投票" and "0人未投票", with a
						// "暂无" entry in the second grid.
						if(mEventType.equals("7")){
							ArrayList<EventMemberMsg> unRead = map.get("unJoin");
							ArrayList<EventMemberMsg> readed = map.get("join");
							mReadedCount.setText(readed.size()+"人已报名");
							mUnReadCount.setText(unRead.size()+"人未报名");
							mReadedAdapter = new EventMemberAdapter(EventReceiveMemberActivity.this, readed);
							mUnReadAdapter = new EventMemberAdapter(EventReceiveMemberActivity.this, unRead);
							mReadedGrid.setAdapter(mReadedAdapter);
							mUnReadGrid.setAdapter(mUnReadAdapter);
						} else if(mEventType.equals("1")){
							ArrayList<EventMemberMsg> unRead = map.get("unRead");
							ArrayList<EventMemberMsg> readed = map.get("readed");
							mReadedCount.setText(readed.size()+"人已读");
							mUnReadCount.setText(unRead.size()+"人未读");
							mReadedAdapter = new EventMemberAdapter(EventReceiveMemberActivity.this, readed);
							mUnReadAdapter = new EventMemberAdapter(EventReceiveMemberActivity.this, unRead);
							// When the second list is empty, "暂无" is bound as a filler entry
							// instead of leaving the grid blank; type "7" above never does this.
							if(unRead.size() == 0)
								mUnReadAdapter.bindData("暂无");
							mReadedGrid.setAdapter(mReadedAdapter);
							mUnReadGrid.setAdapter(mUnReadAdapter);
						} else if (mEventType.equals("8")) {
							ArrayList<EventMemberMsg> unRead = map.get("unVote");
							ArrayList<EventMemberMsg> readed = map.get("vote");
							mReadedCount.setText(readed.size() + "人已投票");
							mUnReadCount.setText(unRead.size() + "人未投票");
							mReadedAdapter = new EventMemberAdapter(EventReceiveMemberActivity.this, readed);
							mUnReadAdapter = new EventMemberAdapter(EventReceiveMemberActivity.this, unRead);
							if (unRead.size() == 0)
								mUnReadAdapter.bindData("暂无");
							mReadedGrid.setAdapter(mReadedAdapter);
							mUnReadGrid.setAdapter(mUnReadAdapter);
						} else if(mEventType.equals("9")){
							ArrayList<EventMemberMsg> unReadList = map.get("unJoin");
							ArrayList<EventMemberMsg> readedList = map.get("join");
							mReadedCount.setText(readedList.size() + "人已签到");
							mUnReadCount.setText(unReadList.size() + "人未签到");
							mReadedAdapter = new EventMemberAdapter(EventReceiveMemberActivity.this, readedList);
							mUnReadAdapter = new EventMemberAdapter(EventReceiveMemberActivity.this, unReadList);
							if(unReadList.size() == 0)
								mUnReadAdapter.bindData("暂无");
							mReadedGrid.setAdapter(mReadedAdapter);
							mUnReadGrid.setAdapter(mUnReadAdapter);
						}else{
							ArrayList<EventMemberMsg> unRead = map.get("unRead");
							ArrayList<EventMemberMsg> readed = map.get("readed");
							mReadedCount.setText(readed.size()+"人已读");
							mUnReadCount.setText(unRead.size()+"人未读");
							mReadedAdapter = new EventMemberAdapter(EventReceiveMemberActivity.this, readed);
							mUnReadAdapter = new EventMemberAdapter(EventReceiveMemberActivity.this, unRead);
							// Every fallback type except "9.5" gets the "添加" entry, which the item
							// click listener in initViews turns into the add-receiver screen.
							// "9.5" gets neither "添加" nor "暂无".
							if (!mEventType.equals("9.5")) {
								mUnReadAdapter.bindData("添加");
							}
							mReadedGrid.setAdapter(mReadedAdapter);
							mUnReadGrid.setAdapter(mUnReadAdapter);
						}
					}
				} else {
					// Code 8001 shows the fixed no-network string; for any other failure, obj is
					// cast to String and shown as the message.
					if (msg.arg1 == 8001) {
						Toast.makeText(EventReceiveMemberActivity.this,
								R.string.active_failure_no_network, 1).show();

					} else
						Toast.makeText(EventReceiveMemberActivity.this, (String) msg.obj, 1).show();
				}
				break;
			default:
				break;
			}
		}

	};
}
