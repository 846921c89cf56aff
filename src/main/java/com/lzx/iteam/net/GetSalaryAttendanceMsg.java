/*
 * Reads data.members from a response into a list of SalaryAttendanceBean using Gson and sends it
 * to the caller through an Android Message. On success arg1 is 0 and obj holds the list. onError
 * sends the error code in arg1 and a message string in obj.
 */
package com.lzx.iteam.net;

import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzx.iteam.bean.SalaryAttendanceBean;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSalaryAttendanceMsg extends CcMsgStructure {
    private Message mCallback;

    public GetSalaryAttendanceMsg(Message callBack) {
        this.mCallback = callBack;
    }

    @Override
    public void onReceive(JSONObject responseData) {
        Map<String, String> map = new HashMap<>();
        // Kept as an empty list if data or members is missing, so the receiver never gets the list
        // from an earlier call.
        ArrayList<SalaryAttendanceBean> attendances = new ArrayList<>();
        try {
            JSONArray jsonArray = responseData.getJSONObject("data").getJSONArray("members");
            // The org.json array is turned back into text with toString so that Gson can map it to
            // the typed list.
            attendances = new Gson().fromJson(jsonArray.toString(),new TypeToken<ArrayList<SalaryAttendanceBean>>(){}.getType());
        } catch (JSONException e) {
            // The failure is only logged, and the empty list is still sent as a success.
            Log.e("My_exception",e.toString());
        }
        if (mCallback != null) {
            mCallback.obj = attendances;
            mCallback.arg1 = 0;
            mCallback.sendToTarget();
        }
    }

    @Override
    public void onError(int mErrorCode, Object error) {
        String msg = null;
        if (error != null) {
            try {
                // The error text must be a JSON object with "msg"; any other shape yields the
                // fixed parse-failure text.
                JSONObject jsonObject = new JSONObject(error.toString());
                msg = jsonObject.getString("msg");
            } catch (JSONException e) {
                msg = "服务端数据解析失败!";
                e.printStackTrace();
            }
        }

        if (mCallback != null) {
            mCallback.arg1 = mErrorCode;
            // Null or empty messages fall back to Constants.NETWORK_WRROR.
            if (!StringUtil.isEmpty(msg)) {
                mCallback.obj = msg;
            } else {
                mCallback.obj = Constants.NETWORK_WRROR;
            }
            mCallback.sendToTarget();
        }
    }

}
