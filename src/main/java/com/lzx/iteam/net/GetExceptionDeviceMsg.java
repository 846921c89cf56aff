/*
 * Parses a list of devices from a server reply into DeviceMsgData objects and posts them through a
 * callback Message. Success is signalled by arg1 0, with the list in obj and arg2 0. onError posts
 * the error code in arg1 and a text message in obj instead.
 */
package com.lzx.iteam.net;

import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.DeviceMsgData;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetExceptionDeviceMsg extends CcMsgStructure {
    private final static String TAG = "GetExceptionDeviceMsg";
    private Message mmCallback;
    /**
     * This list is a field, not a local, so each onReceive on the same instance appends to the
     * entries already held. That same list object is handed out in obj.
     */
    private ArrayList<DeviceMsgData> deviceMsgDatas = new ArrayList<DeviceMsgData>();

    public GetExceptionDeviceMsg(Message callback) {
        this.mmCallback = callback;
    }
    @Override
    public void onReceive(JSONObject data) {
        int mDeviceCode = 0;
        try {
            JSONObject jsonObject = data.getJSONObject("data");
            // A reply without "devices" is not treated as an error; an empty list is posted.
            if (jsonObject.has("devices")){
                JSONArray jsonArray=jsonObject.getJSONArray("devices");
                for (int i = 0; i <jsonArray.length() ; i++) {
                    DeviceMsgData deviceMsgData=new DeviceMsgData();
                    JSONObject jsonObject1=jsonArray.getJSONObject(i);
                    deviceMsgData.setId(jsonObject1.getString("id"));
                    deviceMsgData.setDeviceName(jsonObject1.getString("device_name"));
                    deviceMsgData.setDeviceType(jsonObject1.getString("device_type"));
                    // device_number is stored through setDeviceId, while the server's "id" goes to
                    // setId.
                    deviceMsgData.setDeviceId(jsonObject1.getString("device_number"));
                    deviceMsgData.setGroupDefault(jsonObject1.getString("is_default")+"");
                    deviceMsgDatas.add(deviceMsgData);
                }
            }
        } catch (JSONException e) {
            // A JSONException part-way through keeps the devices read so far, and they are still
            // posted with arg1 0.
            e.printStackTrace();
        }
        if (mmCallback != null) {
            mmCallback.obj = deviceMsgDatas;
            // mDeviceCode is not changed after its declaration, so arg2 is 0 on every successful
            // post.
            mmCallback.arg2 = mDeviceCode;
            mmCallback.arg1 = 0;
            mmCallback.sendToTarget();
        }
    }

    @Override
    public void onError(int errorCode, Object ret) {
        Log.d(TAG, "onError : " + errorCode + " ret: " + ret);
        // msg becomes the server's "msg" string, or a fixed fallback text when ret is not parsable
        // JSON. It stays null when ret is null, and then NETWORK_WRROR is posted.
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
