/*
 * Reports whether a create-weekly request succeeded; the reply passes no data to the caller, only
 * arg1 0, while failures carry the error code and a message.
 */
package com.lzx.iteam.net;

import android.os.Message;
import android.util.Log;

import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateWeeklyMsg extends CcMsgStructure {
	
	private Message mCallBack;
	
	public CreateWeeklyMsg(Message callback){
		mCallBack = callback;
	}

	@Override
	public void onReceive(JSONObject data) {
		// The "data" lookup only serves to log a malformed reply; success is posted either way.
		try {
			data.getJSONObject("data");
		} catch (JSONException e) {
			Log.d("CreateWeeklyMsg", " error  === " + e.toString());
		}
		
		if (mCallBack != null) {
			mCallBack.arg1 = 0;
			// obj stays unset on success.
			mCallBack.sendToTarget();
		}
	}

	@Override
	public void onError(int error, Object ret) {
		// Server "msg" text, the parse-failure text, or Constants.NETWORK_WRROR when ret is null.
		String errorMsg = null;
		if (ret != null) {
			try {
				JSONObject errorObj = new JSONObject(ret.toString());
				errorMsg = errorObj.getString("msg");
			} catch (JSONException e) {
				errorMsg = "服务端数据解析失败!";
				e.printStackTrace();
			}
		}
		if (mCallBack != null) {
			mCallBack.arg1 = error;
			if (!StringUtil.isEmpty(errorMsg)) {
				mCallBack.obj = errorMsg;
			} else {
				mCallBack.obj = Constants.NETWORK_WRROR;
			}
			mCallBack.sendToTarget();
		}
	}

}
