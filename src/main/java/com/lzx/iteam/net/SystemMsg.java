package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.ChatGroup;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rebuilds the local chat group with id "0" from the unread summary and reports the unread count.
 */
public class SystemMsg extends CcMsgStructure {
	private static final String TAG = "SystemListMsg";
	private Message mmCallback;
	private Context mContext;
	private CloudDBOperation cloudDBOperation;

	public SystemMsg(Message callback, Context context) {
		mmCallback = callback;
		mContext = context;
		cloudDBOperation = new CloudDBOperation(mContext);
	}

	@Override
	public void onReceive(JSONObject data) {
		int count=0;
		try {
//			更新小秘书会话列表
			cloudDBOperation.deleteChatGroup("0");
			JSONObject jsonObject = data.getJSONObject("data");
			ChatGroup chatGroup=new ChatGroup();
			chatGroup.id= "0";
			chatGroup.name="小秘书";
			chatGroup.img="";
			// Without msg_time a placeholder row with zero unread is written.
			if(jsonObject.has("msg_time")){
				chatGroup.lastUpdateTime=jsonObject.getString("msg_time");
				chatGroup.lastMsgContent=jsonObject.getString("msg_title");
				chatGroup.unreadCount=jsonObject.getString("msg_count");
			}else{
				chatGroup.lastUpdateTime = "0";
				chatGroup.lastMsgContent ="没有新消息";
				chatGroup.unreadCount="0";
			}
			cloudDBOperation.insertChatGroup(chatGroup);
			// msg_count is read again as an int; if it throws after the insert, the callback still
			// gets count 0.
			count = jsonObject.getInt("msg_count");
			PreferenceUtil.getInstance(mContext).save("system_un_read", count);
		} catch (JSONException e) {
			Log.e("JSONException", " system_msg  error = "+e.toString());
		}
		if (mmCallback == null) {
			return;
		}
		// obj carries an Integer here, not a list.
		mmCallback.obj = count;
		mmCallback.arg1 = 0;
		mmCallback.sendToTarget();
	}

	@Override
	public void onError(int error, Object ret) {
		Log.d(TAG, "onError : " + error + " ret: " + ret);
		String errorMsg = null;
		if (ret != null) {
			try {
				JSONObject errorJson = new JSONObject(ret.toString());
				errorMsg = errorJson.getString("msg");
			} catch (JSONException e) {
				errorMsg = "服务端数据解析失败!";
				e.printStackTrace();
			}
		}
		if (mmCallback == null) {
			return;
		}
		mmCallback.arg1 = error;
		if (!StringUtil.isEmpty(errorMsg)) {
			mmCallback.obj = errorMsg;
		} else {
			mmCallback.obj = Constants.NETWORK_WRROR;
		}
		mmCallback.sendToTarget();
	}

}
