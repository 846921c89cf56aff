/*
 * Turns a token response into a map that also carries the caller's upload details, then sends it
 * through an Android Message. The constructors supply either file bytes or a path, plus a file
 * name and optionally a ChatMoreMsg. setParams sets path, fileName and voice afterwards. onReceive
 * recognises three response shapes, and the fixed keys it adds differ by shape.
 */
package com.lzx.iteam.net;

import android.os.Message;

import com.lzx.iteam.bean.aidl.ChatMoreMsg;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetQnTokenMsg extends CcMsgStructure {
    private Message mCallBack;
    /**
     * Each of these stays null unless a constructor or setParams sets it, and is then put into the
     * map as null.
     */
    private byte[] file;
    private String path;
    private String fileName;
    private ChatMoreMsg chatMsg;
    private String voice;

    public GetQnTokenMsg(Message callBack, byte[] file, String fileName) {
        this.mCallBack = callBack;
        this.file = file;
        this.fileName = fileName;
    }

    /**
     * With only a callback, path, fileName and voice are null unless setParams is called before
     * the response arrives.
     */
    public GetQnTokenMsg(Message callBack) {
        this.mCallBack = callBack;
    }

    public GetQnTokenMsg(Message callBack, byte[] file, String fileName, ChatMoreMsg chatMsg) {
        this.mCallBack = callBack;
        this.file = file;
        this.fileName = fileName;
        this.chatMsg = chatMsg;
    }

    public GetQnTokenMsg(Message callBack, String path, String fileName, ChatMoreMsg chatMsg) {
        this.mCallBack = callBack;
        this.path = path;
        this.fileName = fileName;
        this.chatMsg = chatMsg;
    }

    /**
     * Overwrites any path and fileName given to a constructor.
     */
    public void setParams(String path, String fileName, String voice) {
        this.path = path;
        this.fileName = fileName;
        this.voice = voice;
    }

    @Override
    public void onReceive(JSONObject responseData) {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject jsonObject = responseData.getJSONObject("data");
            // Single-token shape: adds the token together with file, fileName and path. chatMsg is
            // added only when it is non-null, and voice is not added at all.
            if (jsonObject.has("token")) {
                map.put("token", jsonObject.getString("token"));
                map.put("file", file);
                map.put("fileName", fileName);
                map.put("path", path);
                if (chatMsg != null) {
                    map.put("chatMsg", chatMsg);
                }
            } else if (jsonObject.has("tokens")) {
                jsonObject = jsonObject.getJSONObject("tokens");
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, jsonObject.get(key));
                }
                map.put("fileName", fileName);
                map.put("path", path);
                map.put("voice", voice);
            } else {
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, jsonObject.get(key));
                }
                map.put("fileName", fileName);
                map.put("path", path);
                map.put("voice", voice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mCallBack != null) {
            mCallBack.arg1 = 0;
            mCallBack.obj = map;
            mCallBack.sendToTarget();
        }
    }

    @Override
    public void onError(int errorCode, Object error) {
        String msg = null;
        if (error != null) {
            try {
                JSONObject jsonObject = new JSONObject(error.toString());
                msg = jsonObject.getString("msg");
            } catch (JSONException e) {
                msg = "服务端数据解析失败!";
                e.printStackTrace();
            }
        }

        if (mCallBack != null) {
            // On error, obj holds a String message instead of a Map, so the receiver must check
            // arg1 before casting.
            mCallBack.arg1 = errorCode;
            if (!StringUtil.isEmpty(msg)) {
                mCallBack.obj = msg;
            } else {
                mCallBack.obj = Constants.NETWORK_WRROR;
            }
            mCallBack.sendToTarget();
        }
    }
}
