/*
 * Reads one invited member's contact id, group id, name and phone from a server reply into a
 * CloudContact and posts it through a callback Message. onError posts the error code with a text
 * message instead.
 */
package com.lzx.iteam.net;

import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.CloudContact;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ 获取邀请中的成员详细信息的回调对象
 */
public class GetInviteContactMsg extends CcMsgStructure {

    private final static String TAG = "GetInviteContactMsg";
    private Message mmCallback;

    /**
     * @param callback 服务端返回的信息
     */
    public GetInviteContactMsg(Message callback) {
        this.mmCallback = callback;
    }

    @Override
    public void onReceive(JSONObject data) {
        try {
            JSONObject jsonObject = data.getJSONObject("data");
            CloudContact contact = new CloudContact();

            // Each key is optional, and a missing one leaves that CloudContact field at its
            // default.
            if (jsonObject.has("contact_id")) {
                contact.contactId = jsonObject.getString("contact_id");
            }

            if(jsonObject.has("group_id")){
                contact.groupId = jsonObject.getString("group_id");
            }

            if (jsonObject.has("contact_name")) {
                contact.contactName = jsonObject.getString("contact_name");
            }

            if (jsonObject.has("contact_phone")) {
                contact.contact_phone = jsonObject.getString("contact_phone");
            }

            if (mmCallback != null) {
                // A missing or empty phone counts as failure: arg1 is 1 and obj is not set, so the
                // receiver must not read a contact from it. Otherwise obj carries the contact with
                // arg1 0.
                if ("".equals(contact.contact_phone) || contact.contact_phone == null) {
                    mmCallback.arg1 = 1;
                } else {
                    mmCallback.obj = contact;
                    mmCallback.arg1 = 0;
                }
                mmCallback.sendToTarget();
            }

        } catch (JSONException e) {
            // If "data" is missing or is not an object, the exception is only logged and no
            // Message is posted, so the receiver is never notified.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int errorCode, Object ret) {
        Log.d(TAG, "onError : " + errorCode + " ret: " + ret);
        // msg becomes the server's "msg" string, or a fixed fallback text when ret does not parse.
        // A null or empty msg posts Constants.NETWORK_WRROR instead.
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
            if (StringUtil.isEmpty(msg)) {
                mmCallback.obj = Constants.NETWORK_WRROR;
            } else {
                mmCallback.obj = msg;
            }
            mmCallback.sendToTarget();
        }
    }

}
