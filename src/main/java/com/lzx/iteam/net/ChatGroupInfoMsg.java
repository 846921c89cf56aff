/*
 * Parses a chat group's details from the server reply and syncs each listed member into the local
 * user table before posting the group to the caller. Required fields are read with getString, so a
 * missing key jumps to the catch, and whatever was filled so far is still posted with arg1 0. A
 * member is inserted when unknown locally and updated only when its name or image changed. onError
 * reports failures the same way as the other request classes.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;

import com.lzx.iteam.bean.ChatContact;
import com.lzx.iteam.bean.ChatGroup;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatGroupInfoMsg extends CcMsgStructure {
	
	private Message mmCallback;
	/**
	 * Local store used to look up, insert and update member records while parsing.
	 */
	private CloudDBOperation cloudDBOperation;

	
	public ChatGroupInfoMsg(Message callback, Context context){
		mmCallback = callback;
		cloudDBOperation = new CloudDBOperation(context);
	}

	@Override
	public void onReceive(JSONObject data) {
		ChatGroup chatGroup = new ChatGroup();
		
		
		try {
			JSONObject jsonObject = data.getJSONObject("data");
			chatGroup.name = jsonObject.getString("name");
			chatGroup.userType = jsonObject.getString("user_type");
			chatGroup.isNote = jsonObject.getString("is_note");
			chatGroup.img = jsonObject.getString("image");
			chatGroup.type = jsonObject.getString("type");
			// The raw JSONArray stays on the group as well as being walked below.
			chatGroup.members = jsonObject.getJSONArray("members");
			if (chatGroup.members != null && chatGroup.members.length() > 0) {
	    		for (int i = 0; i < chatGroup.members.length(); i++) {
	    			JSONObject info = chatGroup.members.getJSONObject(i);
	    			ChatContact chatContact = new ChatContact();
	    			chatContact.userName = info.getString("name");
	    			chatContact.userImg = info.getString("image");
	    			chatContact.userId = info.getString("uid");
	    			// A lookup whose result has a null userId means the member is not stored yet.
	    			// Example: uid "7" absent is inserted; present with a new image is updated;
	    			// present and identical is left untouched.
	    			if (cloudDBOperation.findUserMsgById(chatContact.userId).userId == null) {
	    				cloudDBOperation.insertUserMsg(chatContact);
					}else {
						ChatContact chatContact2 = cloudDBOperation.findUserMsgById(chatContact.userId);
						if (!chatContact2.userImg.equals(chatContact.userImg) || !chatContact2.userName.equals(chatContact.userName)) {
							cloudDBOperation.updataUserMsg(chatContact.userId, chatContact);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (mmCallback != null) {
			mmCallback.obj = chatGroup;
			mmCallback.arg1 = 0;
			mmCallback.sendToTarget();
		}
	}

	@Override
	public void onError(int error, Object ret) {
		// errorMsg becomes the "msg" text from ret, or the fixed parse-failure text if ret is not
		// usable JSON; a null ret leaves it null and Constants.NETWORK_WRROR is posted instead.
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
		if (mmCallback != null) {
			mmCallback.arg1 = error;
			if (!StringUtil.isEmpty(errorMsg)) {
				mmCallback.obj = errorMsg;
			} else {
				mmCallback.obj = Constants.NETWORK_WRROR;
			}
			mmCallback.sendToTarget();
		}
	}

}
