/*
 * Turns a sub-attendance response into a list of AttendanceClassData and hands it, or an error
 * text, to the caller through an Android Message. onReceive reads data.sub_attendances and builds
 * one object per entry. It sends the list with arg1 set to 0. onError instead puts the error code
 * in arg1 and a message string in obj.
 */
package com.lzx.iteam.net;

import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.AttendanceClassData;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMySubList extends CcMsgStructure {
    /**
     * Log tag used only by onError; onReceive logs under its own tag.
     */
    private static final String TAG = "GetAttendanceList";
    private Message mmCallback;

    public GetMySubList(Message callback) {
        this.mmCallback = callback;
    }

    @Override
    public void onReceive(JSONObject responseData) {
        // Created before the try so that a parse failure part-way through still delivers the
        // entries already built, or an empty list.
        ArrayList<AttendanceClassData> classDatas = new ArrayList<AttendanceClassData>();
        try {
            JSONArray jsonArray = responseData.getJSONObject("data").getJSONArray("sub_attendances");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                AttendanceClassData classData = new AttendanceClassData();
                classData.setSub_name(obj.getString("sub_name"));
                classData.setDate(obj.getLong("date"));
                classData.setStart_work_time(obj.getString("start_work_time"));
                classData.setEnd_work_time(obj.getString("end_work_time"));

                // Only entries carrying noon_end_time are flagged with is_quartic 1 and given noon
                // times; other entries keep the bean's initial values. If noon_start_time is then
                // absent, getString throws, that entry is dropped and the loop stops.
                if (obj.has("noon_end_time")) {
                    classData.setIs_quartic(1);
                    classData.setNoon_end_time(obj.getString("noon_end_time"));
                    classData.setNoon_start_time(obj.getString("noon_start_time"));
                }
                classDatas.add(classData);
            }

        } catch (JSONException e) {
            Log.e("My_JSONException",e.toString());
        }

        if (mmCallback != null) {
            mmCallback.obj = classDatas;
            // arg1 is 0 even when parsing failed, so the caller cannot tell a parse failure from
            // an empty result.
            mmCallback.arg1 = 0;
            mmCallback.sendToTarget();
        }
    }

    @Override
    public void onError(int mErrorCode, Object error) {
        Log.d(TAG, "onError : " + mErrorCode + " ret: " + error);
        String msg = null;
        if (error != null) {
            try {
                // The error body is read as JSON; if that fails or has no "msg" key, a fixed
                // parse-failure text is used instead.
                JSONObject jsonObject = new JSONObject(error.toString());
                msg = jsonObject.getString("msg");
            } catch (JSONException e) {
                msg = "服务端数据解析失败!";
                e.printStackTrace();
            }
        }

        if (mmCallback != null) {
            mmCallback.arg1 = mErrorCode;
            // A null or empty message, for example when error itself was null, falls back to
            // Constants.NETWORK_WRROR.
            if (!StringUtil.isEmpty(msg)) {
                mmCallback.obj = msg;
            } else {
                mmCallback.obj = Constants.NETWORK_WRROR;
            }
            mmCallback.sendToTarget();
        }
    }
}
