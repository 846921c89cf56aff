/*
 * Reads a contact's permission flags from a reply into a map and posts it to the caller's Message;
 * onError posts only the error code.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 获取联系人的相关权限
 */
public class GetCloudContactAuthMsg extends CcMsgStructure {

    private Context mmContext;
    private Message mmCallback;

    public GetCloudContactAuthMsg(Context context,Message message){
        this.mmContext = context;
        this.mmCallback = message;
    }

    @Override
    public void onReceive(JSONObject inData) {
        // Only keys present in the reply are put, so a missing "access", "shield" or "set_type"
        // shows up as an absent key, not as zero.
        Map<String, Integer> map = new HashMap<String, Integer>();
        try {
            JSONObject data = inData.getJSONObject("data");
            if (data.has("access")) {
                map.put("access", data.getInt("access"));
            }
            if(data.has("shield")){
                map.put("shield",data.getInt("shield"));
            }
            if(data.has("set_type")){
                map.put("set_type",data.getInt("set_type"));
            }
        } catch (JSONException e) {
            // A parse failure still posts the map with whatever keys were read, and with arg1 0.
            e.printStackTrace();
        }
        if(mmCallback != null){
            mmCallback.arg1 = 0;
            mmCallback.obj = map;
            mmCallback.sendToTarget();
        }
    }

    @Override
    public void onError(int err_code, Object object_info) {
        if (mmCallback != null){
            // obj is not set here, so no error text reaches the caller.
            mmCallback.arg1 = err_code;
            mmCallback.sendToTarget();
        }

    }
}
