/*
 * Turns the server reply to a contact-list add into a result map and sends it through the caller's
 * Android Message. onReceive and onError both fill the same callback Message and call
 * sendToTarget, setting arg1 to 0 on success and to the error type on failure.
 */
package com.lzx.iteam.net;

import android.os.Message;

import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddContactListMsg extends CcMsgStructure{
	private Message mmCallback;
	/**
	 * Sent back unchanged in arg2 on success; it stays 0 when the one-argument constructor is
	 * used.
	 */
	private int mTotalSize;
	
	public AddContactListMsg(Message callback){
		mmCallback = callback;
	}

	public AddContactListMsg(Message callback,int totalMsg){
		mmCallback = callback;
		mTotalSize = totalMsg;
	}
	
	@Override
	public void onReceive(JSONObject obj) {
		try {
			JSONObject data = obj.getJSONObject("data");
			// Only keys present in the reply are put, each as a string, so a consumer must treat
			// every entry as possibly absent.
			Map<String, Object> result = new HashMap<String, Object>();
			if(data.has("contact_id")){
				result.put("contact_id", data.getString("contact_id"));
			}
			if (data.has("err_num")) {
				result.put("err_num", data.getString("err_num"));
			}
			if (data.has("contacts_list_num")) {
				result.put("contacts_list_num", data.getString("contacts_list_num"));
			}
			if (data.has("success_num")) {
				result.put("success_num", data.getString("success_num"));
			}
			if (data.has("err_contact_names")) {
				result.put("err_contact_names",data.getString("err_contact_names"));
			}
			
			if (mmCallback!= null) {
				mmCallback.arg1 = 0;
				mmCallback.obj = result;
				mmCallback.arg2 = mTotalSize;
				mmCallback.sendToTarget();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int type, Object msg) {
		// When msg is null, message stays null and the StringUtil.isEmpty check below replaces it
		// with Constants.NETWORK_WRROR.
		String message = null;
		if(msg != null){
			JSONObject failMessage;
			try {
				// msg is read as JSON text with a msg field; if it is not such text or lacks that
				// field, a fixed parse-failure text is used instead.
				failMessage = new JSONObject(msg.toString());
				message = failMessage.getString("msg");
			} catch (JSONException e) {
				message = "服务端数据解析失败!";
				e.printStackTrace();
			}
		}
		if (mmCallback != null) {
			mmCallback.arg1 = type;
			if(StringUtil.isEmpty(message)) message = Constants.NETWORK_WRROR;
			mmCallback.obj = message;
			mmCallback.sendToTarget();
		}
	}
}
