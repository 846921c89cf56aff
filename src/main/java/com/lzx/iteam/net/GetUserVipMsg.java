/*
 * Reads the user's VIP level from data.level.level in a server reply and hands it to the caller's
 * Handler through the stored Message. Success sends arg1 0 with an Integer level in obj. Failure
 * sends the error code and a message string.
 */
package com.lzx.iteam.net;

import android.os.Message;

import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserVipMsg extends CcMsgStructure {

	private Message mCallBack;
	
	public GetUserVipMsg(Message callback){
		mCallBack = callback;
	}
	
	@Override
	public void onReceive(JSONObject jsonData) {
		// Stays 0 if any key along data.level.level is missing or not an integer, so a malformed
		// reply is reported as level 0 with arg1 0.
		int level = 0;
		try {
			JSONObject data = jsonData.getJSONObject("data");
			JSONObject vipInfo = data.getJSONObject("level");
			level = vipInfo.getInt("level");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(mCallBack!=null){
			mCallBack.arg1 = 0;
			mCallBack.obj = level;
			mCallBack.sendToTarget();
		}
	}

	@Override
	public void onError(int callBackCode, Object ret) {
		String msg = null;
		if (ret != null) {
			try {
				JSONObject jsonRet = new JSONObject(ret.toString());
				msg = jsonRet.getString("msg");
			} catch (JSONException e) {
				msg = "服务端数据解析失败!";
				e.printStackTrace();
			}
		}
		if (mCallBack != null) {
			mCallBack.arg1 = callBackCode;
			if (!StringUtil.isEmpty(msg)) {
				mCallBack.obj = msg;
			} else {
				mCallBack.obj = Constants.NETWORK_WRROR;
			}
			mCallBack.sendToTarget();
		}
	}

}
