/*
 * Completes a sent group chat message: onReceive takes the ChatMoreMsg the caller stored in the
 * callback Message's obj, stamps it with the server's ids value as its message id, and sends it
 * back with arg1 0. onError sends the error code and a message text instead.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.aidl.ChatMoreMsg;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SendGroupMsg extends CcMsgStructure{
    private static String TAG = "SendGroupMsg";
	private Message mmCallback = null;
	private Context mContext;
	public SendGroupMsg(Message CallBack,Context context) {
		this.mmCallback =  CallBack;
		this.mContext = context;
	}

	@Override
	public void onReceive(JSONObject data) {
		Log.d(TAG, "onReceive --> " + data.toString());
		// Stays null when the response has no ids, so obj is then overwritten with null and the
		// caller gets no message object back.
		ChatMoreMsg content = null;
		try {
			JSONObject object = data.getJSONObject("data");
			// ids is the only field read; its string becomes the message id of the instance the
			// caller left in mmCallback.obj, and the same Message carries that instance back.
			if (object.has("ids")){
				//获取消息实例
				content = (ChatMoreMsg) mmCallback.obj;
				content.setMsgID(object.getString("ids"));
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (mmCallback != null) {
			mmCallback.arg1= 0;
			mmCallback.obj = content;
			mmCallback.sendToTarget();
		}
		
	}

	@Override
	public void onError(int error, Object ret) {
		Log.d(TAG, "onError : " + error + " ret: " + ret);
		
        String erro_msg =null;
        if (ret!=null) {
            try {
                erro_msg = new JSONObject(ret.toString()).getString("msg");
            } catch (JSONException e) {
                erro_msg ="服务端数据解析失败!";
                e.printStackTrace();
            }
        }
        if (mmCallback != null) {
            mmCallback.arg1 = error;
            if(!StringUtil.isEmpty(erro_msg))
                mmCallback.obj = erro_msg;
            else
                mmCallback.obj = Constants.NETWORK_WRROR;
            mmCallback.sendToTarget();
        }
		
	}
}
