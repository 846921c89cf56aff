/*
 * Maps data.salary from a response into a list of SalaryListBean using Gson and sends it to the
 * caller through an Android Message with arg1 0. onError sends the error code in arg1 and a
 * message string in obj.
 */
package com.lzx.iteam.net;

import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzx.iteam.bean.SalaryListBean;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSalaryListDataMsg extends CcMsgStructure {
    private Message mCallback;

    public GetSalaryListDataMsg(Message callBack) {
        this.mCallback = callBack;
    }

    @Override
    public void onReceive(JSONObject responseData) {
        // An empty list is sent if data or salary is missing.
        ArrayList<SalaryListBean> mDatas = new ArrayList<>();
        try {
            JSONObject jsonObject = responseData.getJSONObject("data");
            // getString gives the salary array's JSON text, which Gson reads into the typed list.
            // Only JSONException is caught here.
            mDatas = new Gson().fromJson(jsonObject.getString("salary"),new TypeToken<ArrayList<SalaryListBean>>(){}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mCallback != null) {
            mCallback.obj = mDatas;
            // arg1 0 means success to the receiver.
            mCallback.arg1 = 0;
            mCallback.sendToTarget();
        }
    }



    @Override
    public void onError(int mErrorCode, Object error) {
        String msg = null;
        if (error != null) {
            try {
                JSONObject jsonObject = new JSONObject(error.toString());
                // The message comes from the "msg" key of a JSON error body, or a fixed
                // parse-failure text if the body is not valid JSON.
                msg = jsonObject.getString("msg");
            } catch (JSONException e) {
                msg = "服务端数据解析失败!";
                e.printStackTrace();
            }
        }

        if (mCallback != null) {
            mCallback.arg1 = mErrorCode;
            // Empty or null messages become Constants.NETWORK_WRROR.
            if (!StringUtil.isEmpty(msg)) {
                mCallback.obj = msg;
            } else {
                mCallback.obj = Constants.NETWORK_WRROR;
            }
            mCallback.sendToTarget();
        }
    }
}
