/*
 * Builds a single CRMCommentData from the data object of a server reply and sends it through the
 * caller's Message with arg1 0. onError sends an error text instead, with arg1 set to the error
 * type.
 */
package com.lzx.iteam.net;

import android.os.Message;

import com.lzx.iteam.bean.CRMCommentData;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CRMCommentMsg extends CcMsgStructure{
	private Message mCallBack;
	
	public CRMCommentMsg(Message callBack) {
		mCallBack = callBack;
	}
	
	@Override
	public void onReceive(JSONObject obj) {
		// Created before parsing, so a parse failure still sends this object with whatever fields
		// were set before the failing key.
		CRMCommentData crmCommentData = new CRMCommentData();
		try {
			JSONObject comment = obj.getJSONObject("data");
			crmCommentData.setUserId(comment.getString("uid"));
			crmCommentData.setUserName(comment.getString("user_name"));
			crmCommentData.setUserImage(comment.getString("user_image"));
			crmCommentData.setcTime(comment.getString("ctime"));
			crmCommentData.setType(comment.getInt("type"));
			crmCommentData.setContent(comment.getString("content"));
			// attachment is required here, unlike in the history parsing, and is stored as JSON
			// array text.
			crmCommentData.setAttachments(comment.getJSONArray("attachment").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (mCallBack != null) {
			mCallBack.arg1 = 0;
			mCallBack.obj = crmCommentData;
			mCallBack.sendToTarget();
		}
	}

	@Override
	public void onError(int type, Object msg) {
		String message = null;
		if (msg != null) {
			JSONObject failMessage;
			try {
				failMessage = new JSONObject(msg.toString());
				// msg is read as JSON text with a msg field, falling back to a fixed parse-failure
				// text.
				message = failMessage.getString("msg");
			} catch (JSONException e) {
				message = "服务端数据解析失败!";
				e.printStackTrace();
			}
		}
		if (mCallBack != null) {
			mCallBack.arg1 = type;
			if (StringUtil.isEmpty(message))
				message = Constants.NETWORK_WRROR;
			mCallBack.obj = message;
			mCallBack.sendToTarget();
		}
	}

}
