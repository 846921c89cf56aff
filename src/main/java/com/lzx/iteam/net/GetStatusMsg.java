/*
 * Reads the "status" string from a reply's "data" object and posts it to the caller's Message with
 * arg1 0. onError instead posts the business error code, with text taken from the payload's "msg"
 * field or a fallback.
 */
package com.lzx.iteam.net;

import android.os.Message;
import android.util.Log;

import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 检查通信录状态 消息处理类
 */
public class GetStatusMsg extends CcMsgStructure {

    private Message mCallback;

    public GetStatusMsg(Message callback) {
        mCallback = callback;
    }

    /**
     * 解析成功
     *
     * @param data 剩余有用数据
     * data只要status的值
     */
    @Override
    public void onReceive(JSONObject data) {

        // Starts empty, so a reply lacking data.status still delivers "" rather than null.
        String status = "";

        try {
            JSONObject dataJsonObject = data.getJSONObject("data");
            status = dataJsonObject.getString("status");
        } catch (JSONException e) {
            // Logged under the image loader library's TAG constant, not under a tag of this class.
            Log.d(ImageLoader.TAG, e.toString());
            e.printStackTrace();
        }

        if (data != null) {

            if (mCallback != null) {

                mCallback.arg1 = 0;
                mCallback.obj = status;
                mCallback.sendToTarget();
            }

        } else {

            if (mCallback != null) {
                // Code 2 carries no status, and obj is left as it already was on the Message.
                mCallback.arg1 = 2;
                mCallback.sendToTarget();
            }
        }
    }


    /**
     * @param error 错误业务码
     * @param ret   错误详细信息, 可以由服务端指定该字段
     */
    @Override
    public void onError(int error, Object ret) {

        String errorMsg = null;
        if (ret != null) {
            try {

                // Non-JSON payloads and payloads without "msg" both get the fixed parse-failure
                // text.
                errorMsg = new JSONObject(ret.toString()).getString("msg");
            } catch (JSONException e) {
                errorMsg = "服务端数据解析失败!";
                e.printStackTrace();
            }
        }

        if (mCallback != null) {

            mCallback.arg1 = error;
            // A null or empty errorMsg (ret was null) reports Constants.NETWORK_WRROR instead.
            if (!StringUtil.isEmpty(errorMsg)) {

                mCallback.obj = errorMsg;
            } else {
                mCallback.obj = Constants.NETWORK_WRROR;
            }
            mCallback.sendToTarget();
        }
    }

}
