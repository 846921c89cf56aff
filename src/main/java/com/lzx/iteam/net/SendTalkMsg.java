/*
 * Parses the server's reply to a posted talk into a TalkListData and delivers it to the caller's
 * Message. onReceive copies create time, id and text, records the new talk id in the shared static
 * Constants.NEW_TALK_ID, and joins any image URLs from the content array into comma-separated
 * thumbnail and original strings. onError reports the error code with a message string.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;

import com.lzx.iteam.bean.TalkListData;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendTalkMsg extends CcMsgStructure {
    private Message mmCallback = null;
    private Context mContext;

    public SendTalkMsg(Message CallBack, Context context) {
        this.mmCallback = CallBack;
        this.mContext = context;
    }

    @Override
    public void onReceive(JSONObject data) {
        // Sent even when parsing fails partway, carrying whatever fields were set before the
        // exception.
        TalkListData getTalkListData = new TalkListData();
        try {
            JSONObject jsonObject = data.getJSONObject("data");
            getTalkListData.createTime = jsonObject.getString("create_time");
            getTalkListData.talkId = jsonObject.getString("talk_id");
            getTalkListData.text = jsonObject.getString("text");
            // Written before content is parsed, so the static id is updated even if the image list
            // later fails to parse.
            Constants.NEW_TALK_ID = getTalkListData.talkId;
            if (jsonObject.has("content")) {
                StringBuilder thumb = new StringBuilder();
                StringBuilder ori= new StringBuilder();
                JSONArray objectA = jsonObject.getJSONArray("content");
                // Each element may carry thumb, ori, both or neither; the output strings are
                // rebuilt after every element with the trailing comma cut, e.g. thumbs a and b
                // fill the buffer as "a,b," and give thumbImage "a,b".
                for (int i =0;i<objectA.length();i++){
                    JSONObject object = objectA.getJSONObject(i);
                    if (object.has("thumb")){
                        thumb.append(object.getString("thumb")+",");
                    }
                    if (object.has("ori")){
                        ori.append(object.getString("ori")+",");
                    }
                    if (thumb.length() > 0)
                        getTalkListData.thumbImage = thumb.substring(0, thumb.length() - 1);
                    if (ori.length() > 0)
                        getTalkListData.oriImage = ori.substring(0, ori.length() - 1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mmCallback != null) {
            mmCallback.obj = getTalkListData;
            mmCallback.arg1 = 0;
            mmCallback.sendToTarget();
        }
    }

    @Override
    public void onError(int error, Object ret) {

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
