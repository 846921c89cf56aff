/*
 * Parses per-member salary records and optional salary field definitions from a server reply, and
 * posts them as a map through a callback Message. Gson maps data.members into
 * SalaryMemberSalaryBean objects. The same JSON array is then walked by index to set three base
 * amounts, each taken from the record or from a fixed default when absent. The map holds the
 * member list under "salary" and the field list, or null, under "field". onError posts an error
 * code and text instead.
 */
package com.lzx.iteam.net;

import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzx.iteam.bean.SalaryFieldBean;
import com.lzx.iteam.bean.SalaryMemberSalaryBean;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMemberSalaryMsg extends CcMsgStructure {
    private Message mCallback;

    public GetMemberSalaryMsg(Message callback) {
        this.mCallback = callback;
    }

    @Override
    public void onReceive(JSONObject data) {
        Map<String, Object> mData = new HashMap<>();
        // Starts as an empty list, so "salary" maps to a list rather than null even if "data" or
        // "members" is missing.
        ArrayList<SalaryMemberSalaryBean> mMemberSalary = new ArrayList<SalaryMemberSalaryBean>();
        // Stays null when the reply has no "fields" or parsing fails before that step.
        ArrayList<SalaryFieldBean> mMemberField = null;

        try {
            JSONObject jsonObject = data.getJSONObject("data");
            JSONArray salary = jsonObject.getJSONArray("members");

            // The Gson list and the JSON array have the same order and length, so index i in the
            // loop below addresses the bean built from element i.
            mMemberSalary = new Gson().fromJson(salary.toString(), new TypeToken<ArrayList<SalaryMemberSalaryBean>>() {
            }.getType());

            for (int i = 0; i < salary.length(); i++) {
                JSONObject temp_data = salary.getJSONObject(i);
                // Bases are read as strings; a value that does not parse as a float throws
                // NumberFormatException, which is caught below and stops parsing like a
                // JSONException.
                if(temp_data.has("pension_base")) {
                    mMemberSalary.get(i).setPension_base(Float.parseFloat(temp_data.getString("pension_base")));
                }else {
                    // For example, a member without pension_base gets 2834.0, while one with
                    // "3000" gets 3000.0; the other two bases follow the same rule.
                    mMemberSalary.get(i).setPension_base(2834f);
                }
                if(temp_data.has("medical_base")) {
                    mMemberSalary.get(i).setMedical_base(Float.parseFloat(temp_data.getString("medical_base")));
                }else {
                    mMemberSalary.get(i).setMedical_base(4252f);
                }
                if(temp_data.has("provident_fund_base")) {
                    mMemberSalary.get(i).setProvident_fund_base(Float.parseFloat(temp_data.getString("provident_fund_base")));
                }else {
                    mMemberSalary.get(i).setProvident_fund_base(1955f);
                }
            }

            // fields is optional and is read only after all members, so a failure on any member
            // also leaves the field list null.
            if (jsonObject.has("fields")) {
                JSONArray field = jsonObject.getJSONArray("fields");
                mMemberField = new Gson().fromJson(field.toString(), new TypeToken<ArrayList<SalaryFieldBean>>() {
                }.getType());
            }
        } catch (JSONException | NumberFormatException e) {
            Log.e("My_exception", e.toString());
        }

        // Either caught failure still posts arg1 0. Values Gson already parsed stay in the beans,
        // and any bases set before the failure are kept.
        if (mCallback != null) {
            mData.put("salary", mMemberSalary);
            mData.put("field", mMemberField);
            mCallback.obj = mData;
            mCallback.arg1 = 0;
            mCallback.sendToTarget();
        }
    }

    @Override
    public void onError(int errorCode, Object ret) {
        //表报错信息抛出时的信息
        String msg = null;
        // msg becomes the server's "msg" string, or a fixed fallback text when ret does not parse.
        // A null or empty msg posts Constants.NETWORK_WRROR instead.
        if (ret != null) {
            try {
                JSONObject jsObject = new JSONObject(ret.toString());
                String retMessage = jsObject.getString("msg");
                msg = retMessage;

            } catch (JSONException e1) {
                msg = "\u670d\u52a1\u7aef\u6570\u636e\u89e3\u6790\u5931\u8d25!";
                e1.printStackTrace();
            }
        }

        if (mCallback != null) {
            mCallback.arg1 = errorCode;
            if (StringUtil.isEmpty(msg)) {

                mCallback.obj = Constants.NETWORK_WRROR;
            } else {

                mCallback.obj = msg;
            }
            mCallback.sendToTarget();
        }
    }
}
