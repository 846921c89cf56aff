/*
 * Parses one person's card from a reply into a CloudContact and posts it to the caller's Message,
 * or posts an error code and text from onError. Permission fields get defaults when absent, and
 * the single phone field becomes a phone list with at most one item.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;

import com.lzx.iteam.bean.CloudContact;
import com.lzx.iteam.bean.PhoneNumItem;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PhoneNumberArea;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: GetCloudContactMsg
 * @Description:获取个人名片的详细信息 
 */
public class GetCloudContactMsg extends CcMsgStructure{

	private Context mmContext;
	private Message mmCallback;
	private PhoneNumberArea mPhoneNumberArea;
	
	public GetCloudContactMsg(Context context,Message message){
		this.mmContext = context;
		this.mmCallback = message;
		mPhoneNumberArea = PhoneNumberArea.getInstance(mmContext);
	}
	
	@Override
	public void onReceive(JSONObject inData) {
		CloudContact cloudContact = new CloudContact();// 个人名片
		try {
			JSONObject jContact = inData.getJSONObject("data");
			// Required fields are read with getString and getInt, so any missing one stops
			// parsing; the partly filled contact is still posted with arg1 0.
			cloudContact.groupId = jContact.getString("group_id");
			cloudContact.userId = jContact.getString("user_id");
			cloudContact.userType = jContact.getString("user_type");
			cloudContact.contactName = jContact.getString("contact_name");
			cloudContact.contact_image = jContact.getString("contact_image");
			// The name card is kept as the JSON text of the nested object and is not parsed
			// further.
			cloudContact.contact_card = jContact.getJSONObject("contact_namecard").toString();
			cloudContact.contactRemarks = jContact.getString("contact_remarks");
			cloudContact.contact_sex = jContact.getInt("sex");
			// Phone permission defaults to "1" and calendar permission to "0" when the reply omits
			// them.
			if (jContact.has("phone_purview")) {
				cloudContact.phone_purview = jContact.getString("phone_purview");
			} else {
                cloudContact.phone_purview = "1";
            }
			if (jContact.has("calendar_purview")) {
				cloudContact.calendar_purview = jContact.getString("calendar_purview");
			} else {
                cloudContact.calendar_purview = "0";
            }
			cloudContact.contactPhoneNum = new ArrayList<PhoneNumItem>();
			cloudContact.contactId = jContact.getString("contact_id");
			cloudContact.contact_phone = jContact.getString("contact_phone");
			// The phone list gets one entry with an empty label only when contact_phone is
			// non-empty; otherwise it stays empty.
			if (!StringUtil.isEmpty(cloudContact.contact_phone)) {
				PhoneNumItem phoneItem = new PhoneNumItem();
				phoneItem.phoneNum = cloudContact.contact_phone;
				phoneItem.label = "";
				cloudContact.contactPhoneNum.add(phoneItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(mmCallback != null){
			mmCallback.arg1 = 0;
			mmCallback.obj = cloudContact;
			mmCallback.sendToTarget();
		}

	}

	@Override
	public void onError(int err_code, Object object_info) {
		
		// Uses the server's "msg" when the body parses as JSON, a fixed parse-failure text when it
		// does not, and Constants.NETWORK_WRROR when there is no body.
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
