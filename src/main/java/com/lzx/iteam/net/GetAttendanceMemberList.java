/*
 * Reads the member list of an attendance rule from a server reply into ScheduleManager records and
 * sends them through the caller's Message. onReceive always reports success with whatever it
 * parsed, and onError reports the error code with message text.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.ScheduleManager;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAttendanceMemberList extends CcMsgStructure {

	private Message mmCallback;

	private Context mContext;

	private CloudDBOperation cloudDBOperation;

	private static final String TAG = "GetAttendanceList";

	/**
	 * The list is replaced on each onReceive call, so each sent list holds only that reply's
	 * members.
	 */
	ArrayList<ScheduleManager> managers;

	public GetAttendanceMemberList(Message cb, Context context) {
		mmCallback = cb;
		mContext = context;
		cloudDBOperation = new CloudDBOperation(mContext);
	}

	@Override
	public void onReceive(JSONObject msg) {

		managers = new ArrayList<ScheduleManager>();
		try {
			JSONObject dataObject = msg.getJSONObject("data");
			JSONArray array = dataObject.getJSONArray("members");

			for (int i = 0; i < array.length(); i++) {
				ScheduleManager manager = new ScheduleManager();
				JSONObject object = array.getJSONObject(i);
				// "user_id" and "user_name" are required; a member missing either ends parsing at
				// that member.
				manager.setUserId(object.getString("user_id"));
				manager.setUserName(object.getString("user_name"));
				// "user_image" is optional; a member without it is kept with an empty avatar.
				manager.setAvatar(object.optString("user_image"));
				if (object.has("deviation")) {

					manager.setDeviation(object.getString("deviation"));
				}
				if (object.has("_id")) {
					// "_id" and "contact_id" go to two different setters, so both ids are kept
					// side by side when present.
					manager.setContact_id(object.getString("_id"));
				}
				if (object.has("contact_id")) {

					manager.setContactId(object.getString("contact_id"));
				}
				managers.add(manager);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (mmCallback != null) {
			mmCallback.obj = managers;
			mmCallback.arg1 = 0;
			mmCallback.sendToTarget();
		}
	}

	/**
	 * Uses the reply's "msg" field as obj when readable, otherwise the parse-failure text or
	 * Constants.NETWORK_WRROR.
	 */
	@Override
	public void onError(int error, Object msg) {
		Log.d(TAG, "onError : " + error + " ret: " + msg);
		String error_msg = null;
		if (msg != null) {
			try {

				error_msg = (new JSONObject(msg.toString())).getString("msg");
			} catch (JSONException e) {
				error_msg = "服务端数据解析失败!";
				e.printStackTrace();
			}
		}
		if (mmCallback != null) {
			mmCallback.arg1 = error;
			if (!StringUtil.isEmpty(error_msg)) {
				mmCallback.obj = error_msg;
			} else {
				mmCallback.obj = Constants.NETWORK_WRROR;
			}
			mmCallback.sendToTarget();
		}
	}
}
