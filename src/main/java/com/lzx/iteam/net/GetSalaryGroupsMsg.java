/*
 * Loads salary groups from data.groups with Gson, then walks the same raw JSON array to mark
 * absent group-rule fields with -1. Gson leaves a field that is absent from the JSON at the bean's
 * initial value, and the second pass replaces that value with -1. The resulting list goes to the
 * caller through an Android Message with arg1 0. onError sends the error code in arg1 and a
 * message string in obj.
 */
package com.lzx.iteam.net;

import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzx.iteam.bean.SalaryGroupBean;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSalaryGroupsMsg extends CcMsgStructure {
    private Message mCallback;

    public GetSalaryGroupsMsg(Message callBack) {
        this.mCallback = callBack;
    }

    @Override
    public void onReceive(JSONObject responseData) {
        // Stays an empty list if data or groups is missing.
        ArrayList<SalaryGroupBean> mGroups = new ArrayList<>();
        try {
            JSONObject jsonObject = responseData.getJSONObject("data");
            // getString yields the groups array as JSON text for Gson; the same array is then read
            // again as a JSONArray.
            mGroups = new Gson().fromJson(jsonObject.getString("groups"),new TypeToken<ArrayList<SalaryGroupBean>>(){}.getType());
            JSONArray jsonArray = jsonObject.getJSONArray("groups");
            // Fields missing from a group's rule are marked with -1
            for (int i = 0; i < jsonArray.length() ; i++){
                // Every group must carry a group_rule object. If one does not, JSONException ends
                // the loop, and the groups after it keep Gson's values with no -1 marks.
                JSONObject obj = jsonArray.getJSONObject(i).getJSONObject("group_rule");
                if (!obj.has("p_pension_pc")){
                    mGroups.get(i).getGroup_rule().setP_pension_pc(-1);
                }
                if (!obj.has("p_medical_pc")){
                    mGroups.get(i).getGroup_rule().setP_medical_pc(-1);
                }
                if (!obj.has("p_medical_count")){
                    mGroups.get(i).getGroup_rule().setP_medical_count(-1);
                }
                if (!obj.has("p_provident_fund_pc")){
                    mGroups.get(i).getGroup_rule().setP_provident_fund_pc(-1);
                }
                if (!obj.has("p_unemployment_pc")){
                    mGroups.get(i).getGroup_rule().setP_unemployment_pc(-1);
                }
                if (!obj.has("c_pension_pc")){
                    mGroups.get(i).getGroup_rule().setC_pension_pc(-1);
                }
                if (!obj.has("c_medical_pc")){
                    mGroups.get(i).getGroup_rule().setC_medical_pc(-1);
                }
                if (!obj.has("c_provident_fund_pc")){
                    mGroups.get(i).getGroup_rule().setC_provident_fund_pc(-1);
                }
                if (!obj.has("c_unemployment_pc")){
                    mGroups.get(i).getGroup_rule().setC_unemployment_pc(-1);
                }
                if (!obj.has("c_injury_pc")){
                    mGroups.get(i).getGroup_rule().setC_injury_pc(-1);
                }
                if (!obj.has("c_birth_pc")){
                    mGroups.get(i).getGroup_rule().setC_birth_pc(-1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mCallback != null) {
            mCallback.obj = mGroups;
            // mGroups is sent even after a caught exception, still with arg1 0.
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
                // Reads "msg" from the JSON error body; a body that is not JSON gives the fixed
                // parse-failure text.
                msg = jsonObject.getString("msg");
            } catch (JSONException e) {
                msg = "服务端数据解析失败!";
                e.printStackTrace();
            }
        }

        if (mCallback != null) {
            mCallback.arg1 = mErrorCode;
            // Falls back to Constants.NETWORK_WRROR for a null or empty message.
            if (!StringUtil.isEmpty(msg)) {
                mCallback.obj = msg;
            } else {
                mCallback.obj = Constants.NETWORK_WRROR;
            }
            mCallback.sendToTarget();
        }
    }
}
