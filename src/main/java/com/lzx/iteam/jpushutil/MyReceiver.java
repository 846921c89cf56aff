package com.lzx.iteam.jpushutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.lzx.iteam.ApprovalDetailActivity;
import com.lzx.iteam.AttendanceMainActivity;
import com.lzx.iteam.MainActivity;
import com.lzx.iteam.ScheduleCalendarActivity;
import com.lzx.iteam.WeeklyDetailActivity;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Handles JPush broadcasts. It counts unread system pushes, opens the screen that matches a tapped
 * notification, and sends the registration id to the server.
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	private Context mContext;
	private String sid;
	private String mPushType;
	private String mApprovalId;
	private String mUid;
	private String mGroupId;
	private String mGroupName;
	private String mWeeklyId;

	private final int MSG_SET_REGISTRATION_ID = 1000;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver]" + intent.getAction() + ", extras: " + printBundle(bundle));
		// Every action except a tap on a notification comes through here. A broadcast without an
		// extra makes the JSONObject constructor throw, and the catch skips counting.
		if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			try {
				JSONObject pushData = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
				if (pushData.has("push_type")) {
					String type = pushData.getString("push_type");
					// Every push_type except "02" adds one to the stored system unread count.
					if (!"02".equals(type)) {
						int systemCount = PreferenceUtil.getInstance(mContext).getInt("system_un_read", 0) + 1;
						PreferenceUtil.getInstance(mContext).save("system_un_read", systemCount);
						// The new count is saved before this refresh, so it is kept even if the
						// refresh throws.
						MainActivity.mActivity.initChatGroupUnRead();
					}

				}
				JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!StringUtil.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {

			Log.d(TAG, "[MyReceiver]接收到的EXTRA_EXTRA" + bundle.getString(JPushInterface.EXTRA_EXTRA));
		}
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			// Only a non-empty id is sent to the server.
			if (!StringUtil.isEmpty(regId)) {
				setRegistrationId(regId);
			}

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			try {
				JSONObject jsonObject = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
				JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction());
				if (jsonObject.has("push_type")) {
					mPushType = jsonObject.getString("push_type");
					Log.d(TAG, " push_type : " + mPushType);
					// "01" carries the approval id, "02" the group id and name, and "05" the group
					// and weekly ids. "03" and "04" carry no fields.
					if ("01".equals(mPushType)) {
						mApprovalId = jsonObject.getString("_id");
						mUid = jsonObject.getString("approve_admin");
					} else if ("02".equals(mPushType)) {
						mGroupId = jsonObject.getString("group_id");
						mGroupName = jsonObject.getString("group_name");
					} else if ("03".equals(mPushType) || "04".equals(mPushType)) {

					} else if ("05".equals(mPushType)) {
						mGroupId = jsonObject.getString("group_id");
						mWeeklyId = jsonObject.getString("weekly_id");
					}
				}
			} catch (Exception e) {
				Log.d(TAG, " push_type : " + e.toString());
				e.printStackTrace();

			}
			// If parsing failed, mPushType keeps whatever it already held. If that is empty,
			// MainActivity is opened instead.
			Log.d(TAG, " push_type open : " + mPushType);

			Intent turnIntent = new Intent();
			// A non-empty type outside "01" to "05" sets no target class.
			if (!StringUtil.isEmpty(mPushType)) {
				if ("01".equals(mPushType)) {
					turnIntent.setClass(context, ApprovalDetailActivity.class);
					turnIntent.putExtra("approval_id", mApprovalId);
					turnIntent.setAction("my_receiver"); // 表明从通知栏过来
				} else if ("02".equals(mPushType)) {
					turnIntent.setClass(context, AttendanceMainActivity.class);
					turnIntent.putExtra("groupId", mGroupId);
					turnIntent.putExtra("groupName", mGroupName);
					turnIntent.setAction("my_receiver");
				} else if ("03".equals(mPushType)) {
					turnIntent.setClass(context, MainActivity.class);
				} else if ("04".equals(mPushType)) {
					turnIntent.setClass(context, ScheduleCalendarActivity.class);
				} else if ("05".equals(mPushType)) {
					turnIntent.setClass(context, WeeklyDetailActivity.class);
					turnIntent.putExtra("weeklyId", mWeeklyId);
					turnIntent.putExtra("groupId", mGroupId);
				}
			} else {
				turnIntent.setClass(context, MainActivity.class);
			}
			// Login runs before the target screen starts.
			LocalLogin.getInstance().login(mContext);

			// A receiver's context is not an Activity, so NEW_TASK is required. CLEAR_TOP brings
			// an existing instance forward and removes the screens above it.
			turnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(turnIntent);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * The notification id is read as an int and the connection flag as a boolean. Bundle.getString
	 * returns null for values of other types.
	 */
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * Posts the login sid (as api_key) and the registration id to /api/app/android_push. The reply arrives in
	 * mHandler as MSG_SET_REGISTRATION_ID, which has no case there, so it changes nothing.
	 */
	private void setRegistrationId(String registrationId) {

		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		mList.add(new BasicNameValuePair("registration_id", registrationId));
		GetMsgHttpReceiver message = new GetMsgHttpReceiver(mHandler
				.obtainMessage(MSG_SET_REGISTRATION_ID));
		message.mApi = "/api/app/android_push";
		message.mParams = mList;
		AsynHttpClient.getInstance(mContext).execUserHttp(message);
	}

}
