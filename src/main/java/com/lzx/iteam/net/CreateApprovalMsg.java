/*
 * Posts the result of a create-approval request to the caller: the raw response JSON with arg1 0
 * on success, or the error code and a message on failure.
 */
package com.lzx.iteam.net;

import android.os.Message;

import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateApprovalMsg extends CcMsgStructure {

    private Message mCallback;

    public CreateApprovalMsg(Message callback) {
        mCallback = callback;
    }

    @Override
    public void onReceive(JSONObject data) {
        // A null response posts nothing, so the caller gets no reply in that case.
        if (data != null) {
            if (mCallback != null) {
                mCallback.arg1 = 0;
                mCallback.obj = data;
                mCallback.sendToTarget();
            }
        }
    }

    @Override
    public void onError(int error, Object ret) {
        // errorMsg becomes the server's "msg", the fixed parse-failure text for unreadable ret, or
        // stays null for a null ret, which selects Constants.NETWORK_WRROR.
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
        if (mCallback != null) {
            mCallback.arg1 = error;
            if (!StringUtil.isEmpty(errorMsg)) {
                mCallback.obj = errorMsg;
            } else {
                mCallback.obj = Constants.NETWORK_WRROR;
            }
            mCallback.sendToTarget();
        }
    }

}
