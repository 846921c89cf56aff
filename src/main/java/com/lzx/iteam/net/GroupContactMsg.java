/*
 * Reads a group's contacts from a server reply, keeps those whose has_tag is true, and sends them
 * as ChatContact objects to the caller's Handler. For each kept contact, the cloud id is looked up
 * in the contact-id to cloud-id map that PreferenceUtil stores under contact_id_2_cloud_id, using
 * the Context given at construction. Errors follow the same msg-or-fallback rule as the other
 * message classes in this package.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.ChatContact;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupContactMsg extends CcMsgStructure {

	private Message mmCallback;
	private static final String TAG = "GetStructureMsg";
	private Context mContext;

	public GroupContactMsg(Message callback, Context context) {
		this.mmCallback = callback;
		mContext = context;
	}

	@Override
	public void onReceive(JSONObject jsonData) {
		try {
			ArrayList<ChatContact> datas = new ArrayList<ChatContact>();
			JSONObject data = jsonData.getJSONObject("data");
			JSONArray contacts = data.getJSONArray("contacts");
			for (int i = 0; i < contacts.length(); i++) {
				JSONObject contact = contacts.getJSONObject(i);
				if (contact.has("has_tag") && contact.getBoolean("has_tag")) {
					// The cloud id stays 0 in three cases: the stored map is null, it has no entry
					// for this contact_id, or the set is empty. Each of these throws inside the
					// inner try and is swallowed, so the contact is still added with cloud id "0".
					long cloudId = 0;
					try {
						@SuppressWarnings("unchecked")
						HashMap<Long, HashSet<Long>> contactId2CloudId = (HashMap<Long, HashSet<Long>>) PreferenceUtil
								.getInstance(mContext).getCloudContact(
										"contact_id_2_cloud_id");
						HashSet<Long> contact_ids = contactId2CloudId
								.get(contact.getLong("contact_id"));
						// When a contact id maps to several cloud ids, the first one the HashSet
						// iterator yields is used, and that order is not defined.
						cloudId = contact_ids.iterator().next();
					} catch (Exception e) {
						e.printStackTrace();
					}

					ChatContact chatContact = new ChatContact("" + cloudId,
							contact.getString("contact_name"),
							contact.getString("contact_id"),
							contact.getString("contact_image"));
					datas.add(chatContact);
				}
			}
			if (mmCallback != null) {
				mmCallback.obj = datas;
				mmCallback.arg1 = 0;
				mmCallback.sendToTarget();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int callBackCode, Object ret) {
		Log.d(TAG, "onError : " + callBackCode + " ret: " + ret);
		String requestFailedMsg = null;
		if (ret != null) {
			try {
				JSONObject jsonRet = new JSONObject(ret.toString());
				requestFailedMsg = jsonRet.getString("msg");
			} catch (JSONException e1) {
				requestFailedMsg = "服务端数据解析失败!";
				e1.printStackTrace();
			}
		}
		if (mmCallback != null) {
			mmCallback.arg1 = callBackCode;
			if (!StringUtil.isEmpty(requestFailedMsg)) {
				mmCallback.obj = requestFailedMsg;
			} else {
				mmCallback.obj = Constants.NETWORK_WRROR;
			}
			mmCallback.sendToTarget();
		}
	}

}
