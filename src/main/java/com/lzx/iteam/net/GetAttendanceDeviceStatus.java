/*
 * Passes the server's device-status reply to the caller's Message without unpacking it. A non-null
 * reply is sent whole, and errors go through onError.
 */
package com.lzx.iteam.net;

import android.os.Message;

import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAttendanceDeviceStatus extends CcMsgStructure {

	private Message mCallback;

	public GetAttendanceDeviceStatus(Message cb) {
		mCallback = cb;
	}

	@Override
	public void onReceive(JSONObject msg) {
		try {
			// The returned object is discarded, so a missing "data" key is only logged and never
			// stops the reply from being sent.
			msg.getJSONObject("data");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only a null reply changes the result; it sends arg1 2 with no obj.
		if (msg != null) {
			if (mCallback != null) {
				mCallback.arg1 = 0;
				mCallback.obj = msg;
				mCallback.sendToTarget();
			}
		} else {
			if (mCallback != null) {
				mCallback.arg1 = 2;
				mCallback.sendToTarget();
			}
		}
	}

	/**
	 * The reply's "msg" field becomes obj when readable, else the parse-failure text or
	 * Constants.NETWORK_WRROR.
	 */
	@Override
	public void onError(int error, Object msg) {
		String error_msg = null;
		if (msg != null) {
			try {

				error_msg = (new JSONObject(msg.toString())).getString("msg");
			} catch (JSONException e) {
				error_msg = "服务端数据解析失败!";
				e.printStackTrace();
			}
		}
		if (mCallback != null) {
			mCallback.arg1 = error;
			if (!StringUtil.isEmpty(error_msg)) {
				mCallback.obj = error_msg;
			} else {
				mCallback.obj = Constants.NETWORK_WRROR;
			}
			mCallback.sendToTarget();
		}
	}
}
