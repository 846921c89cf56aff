/*
 * Reports the result of a request whose reply body is not needed. arg1 is 0 when a JSON reply
 * arrives, 2 when it is null, or the error code from onError.
 */
package com.lzx.iteam.net;

import android.os.Message;

import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NoDataBackMsg extends CcMsgStructure {
	private Message mCallback;

	public NoDataBackMsg(Message callback) {
		mCallback = callback;
	}

	@Override
	public void onReceive(JSONObject data) {

		if(data!=null){
			if (mCallback != null) {
				mCallback.arg1 = 0;
				mCallback.sendToTarget();
			}
		}else{
			if (mCallback != null) {
				mCallback.arg1 = 2;
				mCallback.sendToTarget();
			}
		}
	}

	@Override
	public void onError(int error, Object ret) {
		// The text comes from the msg field of ret. Unparseable ret gives a fixed parse-failure
		// text, and a null ret or empty msg falls back to Constants.NETWORK_WRROR.
		String obj = null;
		if (ret != null) {
			try {
				obj = new JSONObject(ret.toString()).getString("msg");
			} catch (JSONException e) {
				obj = "服务端数据解析失败!";
				e.printStackTrace();
			}
		}

		if (mCallback != null) {
			mCallback.arg1 = error;
			if (!StringUtil.isEmpty(obj)) {
				mCallback.obj = obj;
			} else {
				mCallback.obj = Constants.NETWORK_WRROR;
			}

			mCallback.sendToTarget();
		}
	}
}
