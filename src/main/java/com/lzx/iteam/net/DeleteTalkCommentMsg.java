/*
 * Handles the server's reply to a comment deletion. On success, the Message carries back the same
 * comment map given to the constructor, with arg1 0. On error, it carries the error number in arg1
 * and a message string in obj.
 */
package com.lzx.iteam.net;

import android.os.Message;

import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * delete the comment that user added.
 */
public class DeleteTalkCommentMsg extends CcMsgStructure {

	private Message mCallBack;
	private Map<String, String> comment;

	public DeleteTalkCommentMsg(Message callBack, Map<String, String> data) {
		this.mCallBack = callBack;
		this.comment = data;
	}

	@Override
	public void onReceive(JSONObject result) {
		String data = "";
		try {
			data = (String) result.getString("data");

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only a data value of exactly "success" notifies the caller; any other value, or a
		// missing key, sends nothing at all.
		if (mCallBack != null && "success".equals(data)) {
			mCallBack.obj = comment;
			mCallBack.arg1 = 0;
			mCallBack.sendToTarget();

		}
	}

	@Override
	public void onError(int errno, Object result) {
		String errString = null;
		JSONObject jData = null;
		if (result != null) {
			try {
				jData = new JSONObject(result.toString());

				errString = jData.getString("msg");
			} catch (JSONException e) {
				// Fallback when the error body is not JSON or lacks msg; a null result leads to
				// Constants.NETWORK_WRROR below.
				errString = "服务端数据解析失败!";
				e.printStackTrace();
			}
		}

		if (mCallBack != null) {
			mCallBack.arg1 = errno;
			if (!StringUtil.isEmpty(errString)) {
				mCallBack.obj = errString;
			} else {
				mCallBack.obj = Constants.NETWORK_WRROR;
			}
			mCallBack.sendToTarget();
		}
	}

}
