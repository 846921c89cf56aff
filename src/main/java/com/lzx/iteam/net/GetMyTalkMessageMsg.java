/*
 * Parses a list of talk messages, saves each one to the local database and hands the list to the
 * caller through an Android Message. onReceive walks the top-level data array and builds one
 * MyTalkMessageData per entry. It adds the entry to the list and then inserts it through
 * CloudDBOperation before moving to the next. onError sends the error code in arg1 and a message
 * string in obj.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;

import com.lzx.iteam.bean.MyTalkMessageData;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyTalkMessageMsg extends CcMsgStructure {
    private Message mmCallback;
    private Context mContext;
    /**
     * Built once in the constructor from the given context and reused for every insert in
     * onReceive.
     */
    private CloudDBOperation cloudDBOperation;
    public GetMyTalkMessageMsg(Message callBack,Context context) {
        this.mmCallback = callBack;
        this.mContext = context;
        cloudDBOperation = new CloudDBOperation(mContext);
    }

    @Override
    public void onReceive(JSONObject responseData) {
        // Declared outside the try so that entries parsed before a JSON error are still delivered.
        ArrayList<MyTalkMessageData> talkListDatas = new ArrayList<>();
        try {
            JSONArray jsonArray = responseData.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MyTalkMessageData messageData = new MyTalkMessageData();
                messageData.msgUName = jsonObject.getString("msg_uname");
                // msg_comment, talk_thumb and talk.text are optional and left unset when absent.
                // Every other key is required: a missing one throws, the current entry is skipped,
                // and no later entries are read.
                if (jsonObject.has("msg_comment")){
                    messageData.msgComment = jsonObject.getString("msg_comment");
                }
                messageData.msgType = jsonObject.getString("msg_type");
                messageData.msgUImg = jsonObject.getString("msg_uimg");
                messageData.msgUId = jsonObject.getString("msg_uid");
                messageData.msgCTime = jsonObject.getString("msg_ctime");
                messageData.talkId = jsonObject.getString("talk_id");
                if (jsonObject.has("talk_thumb")){
                    messageData.talkThumb = jsonObject.getString("talk_thumb");
                }
                messageData.talkUId = jsonObject.getString("talk_uid");
                messageData.talkUName = jsonObject.getString("talk_uname");
                messageData.talkUImage = jsonObject.getString("talk_uimg");
                // Each entry must carry a talk object; text is the only field read from it.
                JSONObject jsonObject1 = jsonObject.getJSONObject("talk");
                if (jsonObject1.has("text")) {
                    messageData.text = jsonObject1.getString("text");
                }
                talkListDatas.add(messageData);
                // Runs only after the entry is fully parsed. Entries handled before a failure
                // therefore end up both in the list and in the database, and the failing entry
                // ends up in neither.
                cloudDBOperation.insertTalkMyMsgData(messageData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mmCallback != null) {
            mmCallback.obj = talkListDatas;
            // Success is reported with arg1 0 whether or not parsing finished.
            mmCallback.arg1 = 0;
            mmCallback.sendToTarget();
        }
    }

    @Override
    public void onError(int mErrorCode, Object error) {
        String msg = null;
        if (error != null) {
            try {
                // The error payload is expected to be JSON with a "msg" field; otherwise a fixed
                // parse-failure text is used.
                JSONObject jsonObject = new JSONObject(error.toString());
                msg = jsonObject.getString("msg");
            } catch (JSONException e) {
                msg = "服务端数据解析失败!";
                e.printStackTrace();
            }
        }

        if (mmCallback != null) {
            mmCallback.arg1 = mErrorCode;
            // Falls back to Constants.NETWORK_WRROR when no usable message was found.
            if (!StringUtil.isEmpty(msg)) {
                mmCallback.obj = msg;
            } else {
                mmCallback.obj = Constants.NETWORK_WRROR;
            }
            mmCallback.sendToTarget();
        }
    }
}
