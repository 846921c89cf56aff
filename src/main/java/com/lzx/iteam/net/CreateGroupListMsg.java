/*
 * Forwards the server reply for a group-list request unchanged to the caller with arg1 0, logging
 * replies and errors; failures carry the error code and a message as in the sibling request
 * classes.
 */
package com.lzx.iteam.net;

import android.os.Message;
import android.util.Log;

import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupListMsg extends CcMsgStructure {

    private static String TAG = "CreateGroupListMsg";
    private Message mmCallback;

    public CreateGroupListMsg(Message callback) {
        mmCallback = callback;
    }

    @Override
    public void onReceive(JSONObject data) {
        // The reply is logged before the callback is checked.
        Log.d(TAG, "onReceive --> " + data.toString());
        if (mmCallback != null) {
            mmCallback.arg1 = 0;
            // The caller gets the whole response object and must extract the list itself.
            mmCallback.obj = data;
            mmCallback.sendToTarget();
        }
    }

    @Override
    public void onError(int error, Object ret) {
        Log.d(TAG, "onError : " + error + " ret: " + ret);
        // A null ret leaves errorMsg null and selects Constants.NETWORK_WRROR; a ret that is not
        // JSON or lacks "msg" selects the fixed Chinese parse-failure text.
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
