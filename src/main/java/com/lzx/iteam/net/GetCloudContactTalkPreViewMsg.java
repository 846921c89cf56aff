/*
 * Handles the server reply for a contact's preview images. It turns the data array into a list of
 * URL strings and hands the result to the caller's Message. onReceive and onError are the two
 * endings of one request. Each sets arg1 (0 on success, otherwise the error code) and obj, then
 * sends the Message to its target Handler.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;

import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 获取联系人人脉圈的图片预览
 * 回复: data 为图片地址的数组 ["url", ...]
 */
public class GetCloudContactTalkPreViewMsg extends CcMsgStructure {

    private Context mmContext;
    private Message mmCallback;

    public GetCloudContactTalkPreViewMsg(Context context, Message message) {
        this.mmContext = context;
        this.mmCallback = message;
    }

    @Override
    public void onReceive(JSONObject inData) {
        ArrayList<String> images = new ArrayList<String>();
        // If the data array is missing, the exception is only logged, and an empty list is still
        // sent with arg1 0.
        try {
            JSONArray data = inData.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                images.add(data.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mmCallback != null) {
            mmCallback.arg1 = 0;
            mmCallback.obj = images;
            mmCallback.sendToTarget();
        }
    }

    @Override
    public void onError(int err_code, Object object_info) {
        if (mmCallback != null) {
            mmCallback.arg1 = err_code;
            // 名片页把 obj 当提示文字显示: 服务端的 msg, 否则网络错误
            String msg = null;
            // object_info is read as JSON text through String.valueOf. A null or non-JSON value
            // therefore leaves msg null, and obj falls back to Constants.NETWORK_WRROR.
            try {
                msg = new JSONObject(String.valueOf(object_info)).getString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mmCallback.obj = StringUtil.isEmpty(msg) ? Constants.NETWORK_WRROR : msg;
            mmCallback.sendToTarget();
        }
    }
}
