/*
 * Fetches the user's name card: the data fields go into a fixed-order string list that is cached
 * through PreferenceUtil, together with the avatar on its own, and then sent to the caller. Errors
 * map to arg1 and a message string in the same way as the event handlers.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;

import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取个人信息名片信息
 */
public class NameCardMessage extends CcMsgStructure {
    private Message mmCallback;

    private Context mContext;

    public NameCardMessage(Message msg, Context mContext) {
        this.mmCallback = msg;
        this.mContext = mContext;
    }

    @Override
    public void onReceive(JSONObject jsonObj) {
        // Positions are fixed: 0 name, 1 phone, 2 landline, 3 company, 4 job, 5 email, 6 address,
        // 7 avatar, 8 sex.
        ArrayList<String> contactDatas = new ArrayList<String>();
        try {
            JSONObject obj = jsonObj.getJSONObject("data");
            contactDatas.add(obj.getString("name"));
            contactDatas.add(obj.getString("phone"));
            if (obj.has("landline"))
                contactDatas.add(obj.getString("landline"));
            else
                contactDatas.add("");
            contactDatas.add(obj.getString("company"));
            contactDatas.add(obj.getString("job"));
            contactDatas.add(obj.getString("email"));
            contactDatas.add(obj.getString("address"));
            contactDatas.add(obj.getString("avatar"));
            contactDatas.add(obj.getString("sex"));
            // Both saves run only if every required field parsed; otherwise nothing is cached, yet
            // the callback still gets the partial list with arg1 0.
            PreferenceUtil.getInstance(mContext).saveCloudContact("contact_name_card", contactDatas);
            PreferenceUtil.getInstance(mContext).save("avatar", obj.getString("avatar"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (null != mmCallback) {
            mmCallback.arg1 = 0;
            mmCallback.obj = contactDatas;
            mmCallback.sendToTarget();
        }
    }

    @Override
    public void onError(int err, Object reqData) {
        // reqData's "msg" is used when present; a parse failure gives a fixed text, and null or
        // empty falls back to Constants.NETWORK_WRROR.
        String msg = null;
        if (null != reqData) {
            try {
                msg = new JSONObject(reqData.toString()).getString("msg");
            } catch (JSONException e) {
                msg = "服务端数据解析失败!";
                e.printStackTrace();
            }
        }
        if (null != mmCallback) {
            mmCallback.arg1 = err;
            if (!StringUtil.isEmpty(msg)) {
                mmCallback.obj = msg;
            } else {
                mmCallback.obj = Constants.NETWORK_WRROR;
            }
            mmCallback.sendToTarget();
        }
    }
}
