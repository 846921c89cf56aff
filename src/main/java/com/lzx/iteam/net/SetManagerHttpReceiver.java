/*
 * Reports the result of a set-manager request to the caller's Message. onReceive sends a map whose
 * err_name entry comes from the data object, with arg1 0, or sends arg1 2 with no new obj when the
 * response itself is null. onError sends the error code with a message text.
 */
package com.lzx.iteam.net;

import android.os.Message;

import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetManagerHttpReceiver extends CcMsgStructure {
    private Message mCallback1 = null;

    public SetManagerHttpReceiver(Message CallBack) {
        this.mCallback1 = CallBack;
    }

    @Override
    public void onReceive(JSONObject data) {
        if (data != null) {
            // A JSONException leaves the map without err_name, but the map is still sent.
            Map<String,String> map = new HashMap<String ,String>();
            try {
                JSONObject object = data.getJSONObject("data");
                if (object.has("err_name")) {
                    map.put("err_name", object.getString("err_name"));
                }
                else
                    map.put("err_name", object.getString(""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mCallback1 != null) {
                mCallback1.arg1 = 0;
                mCallback1.obj = map;
                mCallback1.sendToTarget();
            }
        } else {
            if (mCallback1 != null) {
                // arg1 2 marks a null response apart from the 0 success code; obj keeps whatever
                // the caller set.
                mCallback1.arg1 = 2;
                mCallback1.sendToTarget();
            }
        }
    }

    @Override
    public void onError(int error, Object ret) {
        String erro_msg =null;
        if (ret!=null) {
            try {
                erro_msg = new JSONObject(ret.toString()).getString("msg");
            } catch (JSONException e) {
                erro_msg ="服务端数据解析失败!";
                e.printStackTrace();
            }
        }
        if (mCallback1 != null) {
            mCallback1.arg1 = error;
            if(!StringUtil.isEmpty(erro_msg))
                mCallback1.obj = erro_msg;
            else
                mCallback1.obj = Constants.NETWORK_WRROR;
            mCallback1.sendToTarget();
        }
    }

}
