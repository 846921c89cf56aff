/*
 * Reads the history array of a server reply into CRMCommentData records, reverses their order and
 * sends them through the caller's Message with arg1 0. onError sends an error text instead, with
 * arg1 set to the error type.
 */
package com.lzx.iteam.net;

import android.os.Message;

import com.lzx.iteam.bean.CRMCommentData;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CRMChanceUpdateMsg extends CcMsgStructure{
	private Message mCallBack;
	
	public CRMChanceUpdateMsg(Message callBack) {
		this.mCallBack = callBack;
	}
	
	@Override
	public void onReceive(JSONObject obj) {
		ArrayList<CRMCommentData> crmChances = new ArrayList<CRMCommentData>();
		try {
			JSONObject data = obj.getJSONObject("data");
			// A reply without history yields an empty list rather than an error.
			if (data.has("history")) {
				JSONArray histories = data.getJSONArray("history");
				for (int i = 0; i < histories.length(); i++) {
					JSONObject history = histories.getJSONObject(i);
					CRMCommentData crmCommentData = new CRMCommentData();
					// Every field except attachment is required; a missing one stops the loop, and
					// the entries already built are still sent.
					crmCommentData.setContent(history.getString("content"));
					crmCommentData.setType(history.getInt("type"));
					crmCommentData.setcTime(history.getString("ctime"));
					crmCommentData.setUserId(history.getString("uid"));
					crmCommentData.setUserName(history.getString("uname"));
					crmCommentData.setUserImage(history.getString("image"));
					crmCommentData.setFlag(history.getInt("flag"));
					// attachment is kept as its JSON array text, not parsed into objects.
					if (history.has("attachment")) {
						crmCommentData.setAttachments(history.getJSONArray("attachment").toString());
					}
					crmChances.add(crmCommentData);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (mCallBack != null) {
			mCallBack.arg1 = 0;
			// The reversal happens only when a callback exists, just before sending; for server
			// order A, B, C the receiver gets C, B, A.
			Collections.reverse(crmChances);
			mCallBack.obj = crmChances;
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
				message = failMessage.getString("msg");
			} catch (JSONException e) {
				message = "服务端数据解析失败!";
				e.printStackTrace();
			}
		}
		if (mCallBack != null) {
			mCallBack.arg1 = type;
			// Falls back to Constants.NETWORK_WRROR when msg gave no usable text.
			if (StringUtil.isEmpty(message))
				message = Constants.NETWORK_WRROR;
			mCallBack.obj = message;
			mCallBack.sendToTarget();
		}
	}

}
