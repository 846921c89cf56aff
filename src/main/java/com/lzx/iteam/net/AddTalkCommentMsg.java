/*
 * Sends the id from the reply to a posted talk comment through the caller's Message, or an error
 * text on failure, with arg1 set to 0 for success and to the error type otherwise.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;

import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTalkCommentMsg extends CcMsgStructure{
	private Message mmCallback;
	private Context mContext;
	
	public AddTalkCommentMsg(Message callback,Context context) {
		mmCallback = callback;
		mContext =context;
	}

	@Override
	public void onReceive(JSONObject obj) {
		// Defaults to empty, so the callback still fires with "" when the reply has neither key or
		// fails to parse.
		String talk_about_id = "";
		try {
			JSONObject data = obj.getJSONObject("data");
			// talk_about_id wins when both keys are present; type is read only as a fallback.
			if(data.has("talk_about_id")){
				talk_about_id = data.getString("talk_about_id");
			}else if (data.has("type")) {
				talk_about_id = data.getString("type");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		if (mmCallback != null) {
			mmCallback.obj = talk_about_id;
			mmCallback.arg1 = 0;
			mmCallback.sendToTarget();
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
		if (mmCallback != null) {
			mmCallback.arg1 = type;
			// Falls back to Constants.NETWORK_WRROR when no usable text came from msg.
			if(StringUtil.isEmpty(message)) message = Constants.NETWORK_WRROR;
			mmCallback.obj = message;
			mmCallback.sendToTarget();
		}
	}

}
