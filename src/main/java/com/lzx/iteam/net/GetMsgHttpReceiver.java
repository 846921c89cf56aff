/*
 * Forwards a server reply unparsed. onReceive posts the whole JSON object in the callback
 * Message's obj with arg1 0, and onError posts the error code with a text message.
 */
package com.lzx.iteam.net;

import android.os.Message;

import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMsgHttpReceiver extends CcMsgStructure {

    private Message mCallback;

    public GetMsgHttpReceiver(Message callback) {
        this.mCallback = callback;
    }

    @Override
    public void onReceive(JSONObject data) {

        // A null reply is posted with arg1 2 and no obj, so the receiver can tell it apart from a
        // success with arg1 0.
        if(data!= null) {

            if (mCallback != null) {
                mCallback.arg1 = 0;
                mCallback.obj = data;
                mCallback.sendToTarget();
            }
        }else {

            if (mCallback != null) {
                mCallback.arg1 = 2;
                mCallback.sendToTarget();
            }
        }
    }

    @Override
    public void onError(int errorCode, Object ret) {

        //表报错信息抛出时的信息
        String msg = null;
        // msg becomes the server's "msg" string, or a fixed fallback text when ret does not parse.
        // It stays null when ret is null, in which case Constants.NETWORK_WRROR is posted.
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
