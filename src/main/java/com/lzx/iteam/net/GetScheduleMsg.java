/*
 * Turns a schedule reply into a ScheduleData and hands it back through the caller's Android
 * Message. onReceive copies the title, event id and publisher id out of the reply's "data" object.
 * onError pulls a "msg" string out of the error payload instead. Both paths set arg1 (0 on
 * success, the business error code otherwise) and then call sendToTarget on the same callback
 * Message.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.ScheduleData;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 日程数据 消息处理类
 */
public class GetScheduleMsg extends CcMsgStructure {

    private static final String TAG = "GetScheduleMsg";

    private Message mmCallback = null;
    private CloudDBOperation cloudDBOperation;
    private Context mContext;

    public GetScheduleMsg(Message callback, Context context) {

        mmCallback = callback;
        mContext = context;
        cloudDBOperation = new CloudDBOperation(mContext);
    }

    /**
     * 解析成功
     *
     * @param data 剩余有用数据
     */
    @Override
    public void onReceive(JSONObject data) {

        ScheduleData scheduleData = new ScheduleData();
        // A missing key is only logged here. The ScheduleData, holding whatever fields were set
        // before the failing key, is still sent below with arg1 0.
        try {

            JSONObject jsonObject = data.getJSONObject("data");
            scheduleData.setTitle(jsonObject.getString("event_title"));
            scheduleData.setId(jsonObject.getString("event_id"));
            scheduleData.setPublishedUId(jsonObject.getString("published_user_id"));

        } catch (JSONException e) {

            Log.d(TAG, e.toString());

            e.printStackTrace();
        }

        if (mmCallback != null) {

            mmCallback.obj = scheduleData;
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

        Log.d(TAG, "onError : " + error + " ret: " + ret);

        String errorMsg = null;
        if (ret != null) {
            try {
                // The payload is reparsed as JSON text through toString(). A payload that is not
                // JSON, or that lacks "msg", falls back to the fixed parse-failure text.
                errorMsg = new JSONObject(ret.toString()).getString("msg");
            } catch (JSONException e) {
                errorMsg = "服务端数据解析失败!";
                e.printStackTrace();
            }
        }

        if (mmCallback != null) {

            mmCallback.arg1 = error;
            // errorMsg stays null when ret is null, and an empty "msg" also fails this test, so
            // both cases report Constants.NETWORK_WRROR.
            if (!StringUtil.isEmpty(errorMsg)) {

                mmCallback.obj = errorMsg;
            } else {

                mmCallback.obj = Constants.NETWORK_WRROR;
            }
            mmCallback.sendToTarget();
        }

    }


}
