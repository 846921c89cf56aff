/*
 * Reports the outcome of a member-removal request to the caller's Message: onReceive forwards the
 * integer data.ok as obj with arg1 0, and onError forwards the error code with a message text.
 */
package com.lzx.iteam.net;

import android.os.Message;

import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveMemberMsg extends CcMsgStructure{
    private static final String TAG = "RemoveMemberMsg";
    private Message mmCallback = null;

    public RemoveMemberMsg(Message CallBack) {
        this.mmCallback = CallBack;
    }

    @Override
    public void onReceive(JSONObject data) {
        // Defaults to 0, so a response without data.ok is still sent and carries 0, which the
        // caller cannot tell apart from an explicit ok of 0.
        int ok=0;
        try {
            data = data.getJSONObject("data");
            ok = data.getInt("ok");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mmCallback != null) {
            mmCallback.obj = ok;
            mmCallback.arg1=0;
            mmCallback.sendToTarget();
        }
    }

    @Override
    public void onError(int error, Object ret) {

        // A null ret leads to the NETWORK_WRROR fallback; a ret that cannot be parsed leads to the
        // fixed parse-failure text.
        String erro_msg = null;
        if (ret != null) {
            try {
                erro_msg = new JSONObject(ret.toString()).getString("msg");
            } catch (JSONException e) {
                erro_msg = "服务端数据解析失败!";
                e.printStackTrace();
            }
        }
        if (mmCallback != null) {
            mmCallback.arg1 = error;
            if (!StringUtil.isEmpty(erro_msg))
                mmCallback.obj = erro_msg;
            else
                mmCallback.obj = Constants.NETWORK_WRROR;
            mmCallback.sendToTarget();
        }
    }

}
