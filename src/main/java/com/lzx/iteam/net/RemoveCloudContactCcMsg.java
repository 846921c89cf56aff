/*
 * Hands the whole JSON reply of a cloud-contact removal back as obj, leaving arg1 untouched on
 * success. onError sets arg1 to the error code and obj to a text.
 */
package com.lzx.iteam.net;

import android.os.Message;

import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveCloudContactCcMsg extends CcMsgStructure {

	private static String TAG="RemoveCloudContactCcMsg";
	private Message mmCallback;
	
	public RemoveCloudContactCcMsg(Message callback){
		mmCallback=callback;
	}

	@Override
	public void onReceive(JSONObject data) {
		if(mmCallback!=null){
			mmCallback.obj=data;
			mmCallback.sendToTarget();
		}
	}

	@Override
	public void onError(int error, Object ret) {
		// If ret cannot be parsed, obj gets a fixed parse-failure text. A null ret or an empty msg
		// gives Constants.NETWORK_WRROR.
		String obj = null;
		if (ret != null) {
			try {
				obj = new JSONObject(ret.toString()).getString("msg");
			} catch (JSONException e) {
				obj = "服务端数据解析失败!";
				e.printStackTrace();
			}
		}

		if (mmCallback != null) {
			mmCallback.arg1 = error;
			if (!StringUtil.isEmpty(obj)) {
				mmCallback.obj = obj;
			} else {
				mmCallback.obj = Constants.NETWORK_WRROR;
			}

			mmCallback.sendToTarget();
		}
	}
}
