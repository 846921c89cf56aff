/*
 * Reports a newly created CRM entry through the caller's Message. onReceive combines the name and
 * phone given to the constructor with the _id from the server reply, and onError sends an error
 * text with arg1 set to the error type.
 */
package com.lzx.iteam.net;

import android.os.Message;

import com.lzx.iteam.bean.CRMLibraryListData;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CRMCreateMsg extends CcMsgStructure{
	private Message mCallBack;
	private String name;
	private String phone;
	
	public CRMCreateMsg(Message callBack, String name, String phone){
		mCallBack = callBack;
		this.name = name;
		this.phone = phone;
	}

	/**
	 * With this constructor, name and phone stay null, so the sent object gets only the _id.
	 */
	public CRMCreateMsg(Message callBack){
		mCallBack = callBack;
	}
	@Override
	public void onReceive(JSONObject obj) {
		CRMLibraryListData crmLibraryListData = new CRMLibraryListData();
		// Empty values are not copied, which leaves those fields unset on the result.
		if(!StringUtil.isEmpty(name))
			crmLibraryListData.setName(name);
		if(!StringUtil.isEmpty(phone))
			crmLibraryListData.setPhone(phone);
		try {
			JSONObject data = obj.getJSONObject("data");
			if (data.has("_id")) {
				crmLibraryListData.set_id(data.getString("_id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mCallBack != null) {
			mCallBack.arg1 = 0;
			mCallBack.obj = crmLibraryListData;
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
