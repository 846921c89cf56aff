/*
 * Reads a notice that new work-circle activity exists. The talk id, author name, id and image, and
 * msg_count are each copied from the reply's "data" object into a TalkListData only if present, so
 * absent keys leave their defaults. The object is posted with arg1 0, and onError posts the error
 * code with a server or fallback message.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.TalkListData;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 有新的工作圈消息数据 消息处理类
 */
public class GetTalkNewMsg extends CcMsgStructure {


    private Message mmCallback;
    private Context mContext;

    public GetTalkNewMsg(Message callback, Context context) {

        mmCallback = callback;
        mContext = context;
    }

    /**
     * 解析成功
     *
     * @param data 剩余有用数据
     */
    @Override
    public void onReceive(JSONObject data) {


        TalkListData talkListData = new TalkListData();

        try {

            // Only a missing "data" object is expected to throw, since each later read is guarded
            // by has(). In that case the empty TalkListData is still sent as a success.
            JSONObject jsonObject = data.getJSONObject("data");

            if (jsonObject.has("talk_id")) {
                talkListData.talkId = jsonObject.getString("talk_id");
            }

            if (jsonObject.has("uname")) {
                talkListData.uName = jsonObject.getString("uname");
            }

            if (jsonObject.has("uid")) {
                talkListData.uId = jsonObject.getString("uid");
            }

            if (jsonObject.has("uimg")) {
                talkListData.uImage = jsonObject.getString("uimg");
            }

            // msg_count is kept as a string, and callers must parse it themselves if they need a
            // number.
            if (jsonObject.has("msg_count")) {
                talkListData.msgCount = jsonObject.getString("msg_count");
            }

        } catch (JSONException e) {

            Log.d("talkListData", e.toString());

            e.printStackTrace();
        }

        if (mmCallback != null) {

            mmCallback.obj = talkListData;
            mmCallback.arg1 = 0;
            mmCallback.sendToTarget();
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
                // Non-JSON payloads and payloads without "msg" get the fixed parse-failure text.
                errorMsg = new JSONObject(ret.toString()).getString("msg");
            } catch (JSONException e) {
                errorMsg = "服务端数据解析失败!";
                e.printStackTrace();
            }
        }

        if (mmCallback != null) {

            mmCallback.arg1 = error;
            // A null ret leaves errorMsg null, so the receiver gets Constants.NETWORK_WRROR
            // together with the error code.
            if (!StringUtil.isEmpty(errorMsg)) {
                mmCallback.obj = errorMsg;
            } else {
                mmCallback.obj = Constants.NETWORK_WRROR;
            }
            mmCallback.sendToTarget();
        }

    }
}
