/*
 * Parses a contact list reply for one group tag, caches it in two places, and posts it to the
 * caller's Message with arg1 1; onError posts an error code and text. The list is placed on
 * CloudDialerActivity.instance, either as its root list or on its chosen element. The raw JSON
 * array is also saved in the "structure" preferences under a key built from the group and tag.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;

import com.lzx.iteam.CloudDialerActivity;
import com.lzx.iteam.DialerApp;
import com.lzx.iteam.bean.CloudContact;
import com.lzx.iteam.bean.PhoneNumItem;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PhoneNumberUtils;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * get contactList by tagId message
 */
public class GetContactListMsg extends CcMsgStructure{


	private Message mmCallback;

	
	public GetContactListMsg(Message inCallback){
		mmCallback = inCallback;
	}
	
	@Override
	public void onReceive(JSONObject inData) {
        ArrayList<CloudContact> contactList = new ArrayList<CloudContact>();

		try {
			// Both ids end up holding the last contact's values; with an empty array they stay "",
			// which sends the list to the chosen element and gives the preference key
			// "groupidtagid".
			String groupid = "";
			String tagid = "";

			JSONArray jContactList = inData.getJSONArray("data");
			
			for(int i = 0; i < jContactList.length(); i++){
				JSONObject jContact = jContactList.getJSONObject(i);
				CloudContact contact = new CloudContact();
				contact.groupId = jContact.getString("group_id");
				contact.userId = jContact.getString("user_id");			
				contact.contactName = jContact.getString("contact_name");
				contact.contactWork = "";	
				if (jContact.has("jobtitle"))
					contact.contactWork = jContact.getString("jobtitle");
				contact.contact_image = jContact.getString("contact_image");		
				// contact_phoneNumber is a string holding a JSON array whose element 0 is the
				// label and element 1 is the number; any further elements are ignored.
				String jNumListStr = jContact.getString("contact_phoneNumber");
				contact.contactPhoneNum = new ArrayList<PhoneNumItem>();
				if (!TextUtils.isEmpty(jNumListStr) && !jContact.isNull("contact_phoneNumber")) {
					JSONArray jNumListArr = new JSONArray(jNumListStr);
					PhoneNumItem phoneItem = new PhoneNumItem();
					phoneItem.label = jNumListArr.getString(0);
					phoneItem.phoneNum = PhoneNumberUtils.cutPlus86Formatter(jNumListArr.getString(1));
					contact.contactPhoneNum.add(phoneItem);
				}
				contact.contactId =jContact.getString("contact_id");
				contact.userType = jContact.getString("user_type");
				contactList.add(contact);
                groupid = contact.groupId;
                tagid = jContact.getString("tag_id");
			}

			//contactList cache
			if (tagid.equals("0")){
				CloudDialerActivity.instance.rootcontactList = contactList;
			}
			else{
				if (CloudDialerActivity.instance.chooseelement != null){
					CloudDialerActivity.instance.chooseelement.contactList = contactList;
				}
			}
			SharedPreferences sp = DialerApp.mContext.getSharedPreferences("structure", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// For group "12" and tag "3", the array is stored under "groupid12tagid3" and a true
			// flag under "groupid12tagid3tag".
			editor.putString("groupid" + groupid + "tagid" +tagid, jContactList.toString());
			editor.putBoolean("groupid" + groupid + "tagid" +tagid + "tag" , true);
			editor.commit();
			
			if (mmCallback != null){
				// Success is reported here with arg1 1.
				mmCallback.arg1 = 1;
				mmCallback.obj = contactList;
				mmCallback.sendToTarget();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onError(int err_code, Object object_info) {
		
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
