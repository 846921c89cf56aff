/*
 * Reports only whether a request succeeded, through a Message. Success sends arg1 0 and ignores
 * the body; failure sends the error code with the server's msg text or a fallback.
 */
package com.lzx.iteam.net;

import android.os.Message;

import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 不带返回数据的通知
 *
 */
public class WithoutObjMsg extends CcMsgStructure {

	private Message mCallBack;

	public WithoutObjMsg(Message callBack) {
		mCallBack = callBack;
	}

	@Override
	public void onReceive(JSONObject jsonObj) {
		if(mCallBack != null){
			// obj is left as the caller set it, because the response body is never read.
			mCallBack.arg1 = 0;
			mCallBack.sendToTarget();
		}
		
	}

	@Override
	public void onError(int errCode, Object ret) {
		JSONObject result = null;
		String errMsg = null;
		if (ret != null) {
			try {
				result = new JSONObject(ret.toString());
				// 解析错误返回数据中的msg字段
				errMsg = result.getString("msg");
			} catch (JSONException e) {
				errMsg = "服务端数据解析失败!";
				e.printStackTrace();
			}
		}
		if (mCallBack != null) {
			mCallBack.arg1 = errCode;
			// errMsg is null when ret was null, and then the network error constant is sent.
			if (!StringUtil.isEmpty(errMsg)) {
				mCallBack.obj = errMsg;
			} else {
				mCallBack.obj = Constants.NETWORK_WRROR;
			}
			mCallBack.sendToTarget();
		}

	}
}
