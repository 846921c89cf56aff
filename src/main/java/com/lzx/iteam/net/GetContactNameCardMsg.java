/*
 * Turns a server reply into a ContactNameCard and posts it through the Android Message given at
 * construction. onReceive reads the user's name, avatar and sex from data.user_info. It then
 * builds one CloudContact for each entry of data.groups and adds it to the card's groups. onError
 * derives a text message from the error payload and posts it with the error code in arg1. Both
 * methods post only when a callback Message was supplied, and each posts it at most once.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;

import com.lzx.iteam.bean.CloudContact;
import com.lzx.iteam.bean.ContactNameCard;
import com.lzx.iteam.bean.PhoneNumItem;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PhoneNumberArea;
import com.lzx.iteam.util.PhoneNumberUtils;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ 请求成员名片的回调对象
 */
public class GetContactNameCardMsg extends CcMsgStructure {

    private Context mmContext;
    private Message mmCallback;
    private PhoneNumberArea mPhoneNumberArea;

    public GetContactNameCardMsg(Context context, Message callback) {
        mmContext = context;
        mmCallback = callback;
        mPhoneNumberArea = PhoneNumberArea.getInstance(mmContext);
    }

    @Override
    public void onReceive(JSONObject data) {

        ContactNameCard contactNameCard = new ContactNameCard();

        // Any missing required key throws JSONException, and the catch only logs it. The card is
        // still posted with arg1 0 and holds whatever was parsed before the failure, e.g. a name
        // and avatar but no groups.
        try {
            JSONObject jsonObject = data.getJSONObject("data");

            JSONObject user_infoObject = jsonObject.getJSONObject("user_info");

            contactNameCard.userName = user_infoObject.getString("user_name");
            contactNameCard.avatar = user_infoObject.getString("avatar");
            contactNameCard.sex = user_infoObject.getInt("sex");

            JSONArray groups_JSONArray = jsonObject.getJSONArray("groups");
            for (int i = 0; i < groups_JSONArray.length(); i++) {

                CloudContact contact = new CloudContact();

                JSONObject temp = groups_JSONArray.getJSONObject(i);
                contact.contactId = temp.getString("contact_id");
                contact.groupId = temp.getString("group_id");
                contact.groupName = temp.getString("group_name");
                contact.contactName = temp.getString("contact_name");
                // contact_phone is optional; when present it is passed through
                // PhoneNumberUtils.cutPlus86Formatter before being stored.
                if (temp.has("contact_phone")) {
                    contact.contact_phone = PhoneNumberUtils.
                            cutPlus86Formatter(temp.getString("contact_phone"));
                }
                // contact_namecard is required and is kept as its JSON text rather than as parsed
                // fields.
                contact.contact_card = temp.getJSONObject("contact_namecard").toString();

                if (temp.has("phone_purview")) {
                    contact.phone_purview = temp.getString("phone_purview");
                } else {
                    // A reply without phone_purview gets the default "1".
                    contact.phone_purview = "1";
                }

                contact.contactPhoneNum = new ArrayList<>();

                // A non-empty phone becomes the only PhoneNumItem, with an empty label; otherwise
                // contactPhoneNum stays an empty list.
                if (!StringUtil.isEmpty(contact.contact_phone)) {
                    PhoneNumItem phoneNumItem = new PhoneNumItem();
                    phoneNumItem.phoneNum = contact.contact_phone;
                    phoneNumItem.label = "";
                    contact.contactPhoneNum.add(phoneNumItem);
                }

                contactNameCard.groups.add(contact);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mmCallback != null) {
            mmCallback.arg1 = 0;
            mmCallback.obj = contactNameCard;
            mmCallback.sendToTarget();
        }

    }

    @Override
    public void onError(int errorCode, Object ret) {
        // msg becomes the server's "msg" string when ret parses as a JSON object that has it. It
        // becomes a fixed fallback text when parsing fails, and stays null when ret is null.
        String msg = null;
        if (ret != null) {
            try {
                JSONObject jsObject = new JSONObject(ret.toString());
                String retMessage = jsObject.getString("msg");
                msg = retMessage;
            } catch (JSONException e1) {
                msg = "\u670d\u52a1\u7aef\u6570\u636e\u89e3\u6790\u5931\u8d25!";
                e1.printStackTrace();
            }
        }

        if (mmCallback != null) {
            mmCallback.arg1 = errorCode;
            // A null or empty msg, e.g. when ret is null or is {"msg":""}, falls back to
            // Constants.NETWORK_WRROR, so obj always carries some text.
            if (StringUtil.isEmpty(msg)) {
                mmCallback.obj = Constants.NETWORK_WRROR;
            } else {
                mmCallback.obj = msg;
            }
            mmCallback.sendToTarget();
        }
    }

}
