/*
 * Turns a reply about a new group chat into a ChatGroup and posts it to the caller's Message, or
 * posts an error code and text from onError. Fields missing from the reply are left at ChatGroup's
 * defaults, and the last-message fields are filled in locally rather than read from the reply.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.ChatGroup;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetChatGroupMsg extends CcMsgStructure{

	private static final String TAG = "GetChatGroupMsg";
	private Context mContext;
	private Message mmCallback;

	public GetChatGroupMsg(Message inCallback, Context inContext){
		mmCallback = inCallback;
		mContext = inContext;
	}
	
	@Override
	public void onReceive(JSONObject inData) {
		try {
			 JSONObject jsonObject = inData.getJSONObject("data");
		
			 ChatGroup chatGroup = new ChatGroup();
			 if (jsonObject.has("chat_group_id")) {
				 chatGroup.id = jsonObject.getString("chat_group_id");//群聊id
			 }
			 if(jsonObject.has("chat_group_img")){
				 chatGroup.img = jsonObject.getString("chat_group_img");
			 }
			 if(jsonObject.has("chat_group_name")){
				 chatGroup.name = jsonObject.getString("chat_group_name");
			 }
			 if(jsonObject.has("ctime")){
				 chatGroup.lastUpdateTime = jsonObject.getString("ctime");
			 }
			 if(jsonObject.has("count")){
				 chatGroup.memberCount = jsonObject.getString("count");
			 }
			 // The sender name is the first element of the list stored under "contact_name_card"
			 // in PreferenceUtil; that list must hold at least one element, because get(0) would
			 // otherwise throw an exception that the JSONException handler below does not catch.
			 chatGroup.lastMsgName = (String) ((ArrayList) PreferenceUtil.getInstance(mContext).getCloudContact("contact_name_card")).get(0);
			 chatGroup.lastMsgContent = "发起了聊天";
			 // userType is fixed at "2" for every chat built here.
			 chatGroup.userType = "2";


			if (mmCallback != null){
				// Without a chat id, the Message goes out with arg1 1 and no ChatGroup in obj;
				// with an id, it goes out with arg1 0 and the group.
				if ("".equals(chatGroup.getId()) || chatGroup.getId() == null) {
					mmCallback.arg1 = 1;
				} else {
					mmCallback.obj = chatGroup;
					mmCallback.arg1 = 0;
				}

				mmCallback.sendToTarget();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}



	@Override
	public void onError(int err_code, Object object_info) {
		Log.d(TAG, "onError : " + err_code + " ret: " + object_info);

		String msg = null;
		if (object_info != null) {
			try {
				msg = new JSONObject(object_info.toString()).getString("msg");
			} catch (JSONException e1) {
				msg = "服务端数据解析失败!";
				e1.printStackTrace();
			}
		}

		if (mmCallback != null){
			mmCallback.arg1 = err_code;

			if (!StringUtil.isEmpty(msg))
				mmCallback.obj = msg;
			else
				mmCallback.obj = Constants.NETWORK_WRROR;

			mmCallback.sendToTarget();
		}


	}



}
