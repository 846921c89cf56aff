/*
 * Turns the server's reply to an add-members request into a ChatGroup and hands it to the caller
 * through a one-shot Android Message. onReceive fills the group from the "data" object and posts
 * it with arg1 0. onError posts the error code in arg1 and a readable message in obj. The Message
 * is both the output channel and the only state, so each instance serves a single request.
 */
package com.lzx.iteam.net;

import android.os.Message;

import com.lzx.iteam.bean.ChatGroup;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatGroupAddMemberMsg extends CcMsgStructure {

    /**
     * Message that receives the outcome; may be null, in which case both paths return without
     * notifying anyone.
     */
    private Message mCallback;

    public ChatGroupAddMemberMsg(Message callback) {
        mCallback = callback;
    }

    @Override
    public void onReceive(JSONObject data) {
        // Created before parsing, so a partly filled group is still posted if a JSONException
        // stops the copying halfway.
        ChatGroup chatGroup = new ChatGroup();
        try {
            JSONObject jsonObject = data.getJSONObject("data");
            // Each key is optional: a missing one leaves that ChatGroup field at its default
            // instead of throwing.
            if (jsonObject.has("chat_group_id")){
                chatGroup.id = jsonObject.getString("chat_group_id");
            }
            if (jsonObject.has("chat_group_img")){
                chatGroup.img = jsonObject.getString("chat_group_img");
            }
            if (jsonObject.has("chat_group_name")){
                chatGroup.name = jsonObject.getString("chat_group_name");
            }
            if (jsonObject.has("is_new_create")){
                chatGroup.isNewCreate = jsonObject.getString("is_new_create");
            }
            if (jsonObject.has("ctime")) {
                chatGroup.lastUpdateTime = jsonObject.getString("ctime");
            }
            if (jsonObject.has("count")) {
                chatGroup.memberCount = jsonObject.getString("count");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (data != null) {
            if (mCallback != null) {
                // arg1 0 marks success with the group in obj; the other branch uses 2 and leaves
                // obj unset.
                mCallback.arg1 = 0;
                mCallback.obj = chatGroup;
                mCallback.sendToTarget();
            }
        } else {
            if (mCallback != null) {
                mCallback.arg1 = 2;
                mCallback.sendToTarget();
            }
        }
    }

    @Override
    public void onError(int error, Object ret) {
        // errorMsg ends up as the server's "msg" text, as the fixed Chinese parse-failure text
        // when ret is not JSON or has no "msg", or as null when ret is null, which falls through
        // to Constants.NETWORK_WRROR.
        String errorMsg = null;
        if (ret != null) {
            try {
                JSONObject errorObj = new JSONObject(ret.toString());
                errorMsg = errorObj.getString("msg");
            } catch (JSONException e) {
                errorMsg = "服务端数据解析失败!";
                e.printStackTrace();
            }
        }
        if (mCallback != null) {
            mCallback.arg1 = error;
            if (!StringUtil.isEmpty(errorMsg)) {
                mCallback.obj = errorMsg;
            } else {
                mCallback.obj = Constants.NETWORK_WRROR;
            }
            mCallback.sendToTarget();
        }
    }

}
