/*
 * Builds SalaryBaseBean entries for each member in data.members, converting the pension, medical
 * and provident fund bases to floats, and sends the list through an Android Message. Each base is
 * parsed by hand, not through Gson, so that a missing or blank value can be marked with -1.
 * onError sends the error code in arg1 and a message string in obj.
 */
package com.lzx.iteam.net;

import android.os.Message;

import com.lzx.iteam.bean.SalaryBaseBean;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSalaryDataMsg extends CcMsgStructure {
    private Message mCallback;

    public GetSalaryDataMsg(Message callBack) {
        this.mCallback = callBack;
    }

    @Override
    public void onReceive(JSONObject responseData) {
        // Created before the try so that members parsed before a failure are still sent.
        ArrayList<SalaryBaseBean> mDatas = new ArrayList<>();
        try {
            JSONObject jsonObject = responseData.getJSONObject("data");

            JSONArray jsonArray = jsonObject.getJSONArray("members");
            for (int i = 0; i < jsonArray.length(); i++) {
                SalaryBaseBean bean = new SalaryBaseBean();
                JSONObject obj = jsonArray.getJSONObject(i);
                // _id and user_name are required; a missing one throws, and this and all later
                // members are skipped.
                bean.set_id(obj.getString("_id"));
                bean.setUser_name(obj.getString("user_name"));
                // A missing, null or empty base is stored as -1 so that it differs from a real 0. A
                // present value is read as text, so 3000 becomes "3000" and then 3000.0f.
                if (!obj.isNull("pension_base") && !StringUtil.isEmpty(obj.getString("pension_base"))){
                    bean.setPension_base(Float.parseFloat(obj.getString("pension_base")));
                }else {
                    bean.setPension_base(-1);
                }
                if (!obj.isNull("medical_base") && !StringUtil.isEmpty(obj.getString("medical_base"))){
                    bean.setMedical_base(Float.parseFloat(obj.getString("medical_base")));
                }else {
                    bean.setMedical_base(-1);
                }
                if (!obj.isNull("provident_fund_base") && !StringUtil.isEmpty(obj.getString("provident_fund_base"))){
                    bean.setProvident_fund_base(Float.parseFloat(obj.getString("provident_fund_base")));
                }else {
                    bean.setProvident_fund_base(-1);
                }
                mDatas.add(bean);
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        if (mCallback != null) {
            mCallback.obj = mDatas;
            // arg1 is 0 even after a caught exception, so a partial list looks like a full
            // success.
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
                // Takes the "msg" field from a JSON error body, or a fixed parse-failure text if
                // the body cannot be parsed.
                msg = jsonObject.getString("msg");
            } catch (JSONException e) {
                msg = "服务端数据解析失败!";
                e.printStackTrace();
            }
        }

        if (mCallback != null) {
            mCallback.arg1 = mErrorCode;
            // Uses Constants.NETWORK_WRROR when there is no usable message, including when error
            // was null.
            if (!StringUtil.isEmpty(msg)) {
                mCallback.obj = msg;
            } else {
                mCallback.obj = Constants.NETWORK_WRROR;
            }
            mCallback.sendToTarget();
        }
    }
}
