/*
 * Reads a single salary rule from data.group_rule with Gson and then checks the raw JSON to set
 * every absent rate field to -1. The bean is sent to the caller through an Android Message with
 * arg1 0. onError sends the error code in arg1 and a message string in obj.
 */
package com.lzx.iteam.net;

import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.lzx.iteam.bean.SalaryRuleBean;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSalaryRuleMsg extends CcMsgStructure {
    private Message mCallback;

    public GetSalaryRuleMsg(Message callBack) {
        this.mCallback = callBack;
    }

    @Override
    public void onReceive(JSONObject responseData) {
        // Stays null if data or group_rule is missing, and in that case null is sent as obj with
        // arg1 0, so the receiver must handle a null rule.
        SalaryRuleBean bean = null;
        try {
            JSONObject jsonObject = responseData.getJSONObject("data");
            // Gson maps the rule's JSON text into the bean; any field absent from that text keeps
            // the bean's initial value.
            bean = new Gson().fromJson(jsonObject.getString("group_rule"), SalaryRuleBean.class);
            // The raw object is read again only to test which keys are present. A key that is
            // present with any value is left as Gson set it.
            JSONObject obj = jsonObject.getJSONObject("group_rule");
            // Fields missing from the rule are marked with -1
            if (!obj.has("p_pension_pc")){
                bean.setP_pension_pc(-1);
            }
            if (!obj.has("p_medical_pc")){
                bean.setP_medical_pc(-1);
            }
            if (!obj.has("p_medical_count")){
                bean.setP_medical_count(-1);
            }
            if (!obj.has("p_provident_fund_pc")){
                bean.setP_provident_fund_pc(-1);
            }
            if (!obj.has("p_unemployment_pc")){
                bean.setP_unemployment_pc(-1);
            }
            if (!obj.has("c_pension_pc")){
                bean.setC_pension_pc(-1);
            }
            if (!obj.has("c_medical_pc")){
                bean.setC_medical_pc(-1);
            }
            if (!obj.has("c_provident_fund_pc")){
                bean.setC_provident_fund_pc(-1);
            }
            if (!obj.has("c_unemployment_pc")){
                bean.setC_unemployment_pc(-1);
            }
            if (!obj.has("c_injury_pc")){
                bean.setC_injury_pc(-1);
            }
            if (!obj.has("c_birth_pc")){
                bean.setC_birth_pc(-1);
            }
        } catch (JSONException e) {
            // The failure is only logged, and whatever bean exists by then is still sent as a
            // success.
            Log.d("My_Exception",e.toString());
        }
        if (mCallback != null) {
            mCallback.obj = bean;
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
                // Uses the "msg" field of the JSON error body; if the body cannot be parsed, a
                // fixed parse-failure text is used.
                msg = jsonObject.getString("msg");
            } catch (JSONException e) {
                msg = "服务端数据解析失败!";
                e.printStackTrace();
            }
        }

        if (mCallback != null) {
            mCallback.arg1 = mErrorCode;
            // With no usable message, obj is set to Constants.NETWORK_WRROR.
            if (!StringUtil.isEmpty(msg)) {
                mCallback.obj = msg;
            } else {
                mCallback.obj = Constants.NETWORK_WRROR;
            }
            mCallback.sendToTarget();
        }
    }
}
