/*
 * Parses the data.result array of a cloud contact search into CloudContact objects and posts the
 * list through the supplied Message. Delivery depends on the static
 * CloudDialerActivity.sCloudSearch flag: 101 suppresses the result, and otherwise the flag is set
 * to 100 before sending. Parse failures post arg1 -1, and onError posts errType with a message
 * string.
 */
package com.lzx.iteam.net;

import android.os.Message;

import com.lzx.iteam.CloudDialerActivity;
import com.lzx.iteam.bean.CloudContact;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudSearchMsg extends CcMsgStructure{
	
	private Message mmCallback;

	public CloudSearchMsg(Message cb) {
		mmCallback = cb;
	}

	@Override
	public void onReceive(JSONObject oMsg) {
		try {
			ArrayList<CloudContact> contactList = new ArrayList<CloudContact>();
			JSONObject data = oMsg.getJSONObject("data");
			JSONArray jContactList = data.getJSONArray("result");
			for (int i = 0; i < jContactList.length(); i++) {
				JSONObject jContact = jContactList.getJSONObject(i);

				CloudContact contact = new CloudContact();
				// group_id is optional; every other field is required, and a missing one aborts
				// the whole result.
				if(jContact.has("group_id")) {
					contact.groupId = jContact.getString("group_id");
				}
				contact.keyStartLocation = jContact
						.getInt("key_startLocation");
				contact.keyCount = jContact.getInt("key_count");
				contact.keyType = jContact.getInt("key_type");
				contact.userId = jContact.getString("user_id");
				contact.contactName = jContact.getString("contact_name");
				contact.contactId = jContact.getString("contact_id");
				contact.contact_image= jContact.getString("contact_image");
				contactList.add(contact);
			}
			// 搜索状态为101时不回调结果
			if (CloudDialerActivity.sCloudSearch == 101) {
				return;
			}
			CloudDialerActivity.sCloudSearch = 100;
			if (mmCallback != null) {
				// arg1 is not set here, so it keeps whatever value the caller's Message already
				// carried.
				mmCallback.obj = contactList;
				mmCallback.sendToTarget();
			}

			return;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException; arg1 -1 marks the failure and obj is left untouched.
		if (mmCallback != null) {
			mmCallback.arg1 = -1;
			mmCallback.sendToTarget();
		}
	}

	@Override
	public void onError(int errType, Object params) {
		// Null params gives Constants.NETWORK_WRROR; params that are not JSON or lack "msg" give
		// the fixed parse-failure text.
		String errMsg = null;
		if (params != null) {
			try {
				JSONObject oMsg = new JSONObject(params.toString());
				errMsg = oMsg.getString("msg");
			} catch (JSONException e) {
				errMsg = "服务端数据解析失败!";
				e.printStackTrace();
			}
		}
		if (mmCallback != null) {
			mmCallback.arg1 = errType;
			if(!StringUtil.isEmpty(errMsg)) {
				mmCallback.obj = errMsg;
			}else{
				mmCallback.obj = Constants.NETWORK_WRROR;
			}
			mmCallback.sendToTarget();
		}
	}

}
