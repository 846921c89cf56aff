/*
 * Reports the outcome of a completion request: any successful response body is ignored and only
 * arg1 0 is posted. onError posts errType with the server's "msg" or a fallback text.
 */
package com.lzx.iteam.net;

import android.os.Message;

import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务完成
 * 
 *
 */
public class CalenderDoneMsg extends CcMsgStructure {

    private Message mmCallback;

    public CalenderDoneMsg(Message msg) {
        mmCallback = msg;
    }
    @Override
    public void onReceive(JSONObject oMsg) {
        // Nothing is read from oMsg, and obj keeps whatever value the caller put in the Message.
        if (mmCallback != null) {
            mmCallback.arg1 = 0;
            mmCallback.sendToTarget();
        }
    }

    @Override
    public void onError(int errType, Object params) {
        // A null params yields Constants.NETWORK_WRROR; a body that cannot be parsed yields the
        // fixed parse-failure text.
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
