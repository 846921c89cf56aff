/*
 * Parses one work-circle post from a reply's "data" object into a TalkListData. It fills in the
 * author fields, the post text and times, image URLs joined into comma-separated strings, and
 * comments split into praise and reply lists. The user id read through PreferenceUtil at
 * construction decides isPraise, which becomes "1" when that user appears among the praises.
 * onReceive posts the result with arg1 0 even after a parse failure, while onError posts the error
 * code and a message.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.TalkListData;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 工作圈 消息处理类
 */
public class GetTalkDetailMsg extends CcMsgStructure {


    private Message mmCallback;
    private Context mContext;
    private PreferenceUtil mPreferenceUtil;
    private String userId;

    public GetTalkDetailMsg(Message callback, Context context) {

        mmCallback = callback;
        mContext = context;
        mPreferenceUtil = PreferenceUtil.getInstance(mContext);
        // The fallback "－1" is written with a full-width minus sign, not an ASCII "-1".
        userId = mPreferenceUtil.getString("useid", "－1");
    }

    /**
     * 解析成功
     *
     * @param data 剩余有用数据
     */
    @Override
    public void onReceive(JSONObject data) {


        TalkListData talkListData = new TalkListData();
        try {

            JSONObject jsonObject = data.getJSONObject("data");

            talkListData.talkId = jsonObject.getString("talk_id");
            talkListData.uName = jsonObject.getString("uname");
            talkListData.uId = jsonObject.getString("uid");
            talkListData.uImage = jsonObject.getString("uimg");
            // Defaults to "0" and changes to "1" only in the comments loop below.
            talkListData.isPraise ="0";

            if (jsonObject.has("talk")) {

                JSONObject talkJsonObject = jsonObject.getJSONObject("talk");
                talkListData.text = talkJsonObject.getString("text");
                talkListData.updateTime = talkJsonObject.getString("update_time");
                talkListData.createTime = talkJsonObject.getString("create_time");

                if (talkJsonObject.has("content")) {
                    // URLs are collected in content order, thumbnails and originals separately,
                    // and each is appended with a trailing comma.
                    StringBuilder thumbStringBuilder = new StringBuilder();
                    StringBuilder oriStringBuilder = new StringBuilder();

                    JSONArray jsonArray = talkJsonObject.getJSONArray("content");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        if (jsonObject1.has("thumb")) {
                            thumbStringBuilder.append(jsonObject1.getString("thumb") + ",");
                        }

                        if (jsonObject1.has("ori")) {
                            oriStringBuilder.append(jsonObject1.getString("ori") + ",");
                        }
                    }

                    // Cuts the last comma: "a.jpg,b.jpg," becomes "a.jpg,b.jpg". With no URLs, the
                    // image fields keep their default.
                    if (thumbStringBuilder.length() > 0) {
                        talkListData.thumbImage = thumbStringBuilder.substring(0, thumbStringBuilder.length() - 1);
                    }
                    if (oriStringBuilder.length() > 0) {
                        talkListData.oriImage = oriStringBuilder.substring(0, oriStringBuilder.length() - 1);
                    }
                }
            }

            if (jsonObject.has("comments")) {

                ArrayList<Map<String, String>> praisesDatas = new ArrayList<Map<String, String>>();
                ArrayList<Map<String, String>> commentsDatas = new ArrayList<Map<String, String>>();


                JSONArray jsonArray1 = jsonObject.getJSONArray("comments");
                for (int j = 0; j < jsonArray1.length(); j++) {
                    JSONObject object = jsonArray1.getJSONObject(j);

                    // Each comment becomes a flat map of talk_-prefixed keys. The reply and
                    // comment keys are present only when the server sent them.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("talk_id", object.getString("talk_id"));
                    map.put("talk_about_id", object.getString("_id"));
                    map.put("talk_user_id", object.getString("user_id"));
                    map.put("talk_user_name", object.getString("user_name"));
                    map.put("talk_user_img", object.getString("user_img"));
                    if (object.has("reply_uid")) {
                        map.put("talk_reply_id", object.getString("reply_uid"));
                    }
                    if (object.has("reply_name")) {
                        map.put("talk_reply_name", object.getString("reply_name"));
                    }
                    map.put("talk_type", object.getString("type"));
                    if (object.has("comment")) {
                        map.put("talk_comment", object.getString("comment"));

                    }
                    map.put("talk_create_time", object.getString("create_time"));

                    // Entries whose type is "1" are praises, and every other type value goes to
                    // the comment list.
                    if ("1".equals(object.getString("type"))) {
                        praisesDatas.add(map);

                        // talk_user_id was filled from user_id above, so it is present. A match
                        // with the stored user marks the post as praised by them.
                        if(map.get("talk_user_id").equals(userId)){
                            talkListData.isPraise = "1";
                        }
                    } else {
                        commentsDatas.add(map);
                    }
                }
                // Both lists are assigned only when "comments" exists. Without it, the fields keep
                // the TalkListData defaults.
                talkListData.comments = commentsDatas;
                talkListData.praises = praisesDatas;

            }
        } catch (JSONException e) {

            // A missing required key stops parsing midway, but the partly filled object is still
            // sent as a success.
            Log.d("talkListData", e.toString());

            e.printStackTrace();
        }

        if (mmCallback != null) {

            mmCallback.obj = talkListData;
            mmCallback.arg1 = 0;
            mmCallback.sendToTarget();
        }

    }

    /**
     * @param error 错误业务码
     * @param ret   错误详细信息, 可以由服务端指定该字段
     */
    @Override
    public void onError(int error, Object ret) {

        String errorMsg = null;
        if (ret != null) {
            try {
                // Non-JSON payloads and payloads without "msg" get the fixed parse-failure text. A
                // null ret leads to Constants.NETWORK_WRROR below.
                errorMsg = new JSONObject(ret.toString()).getString("msg");
            } catch (JSONException e) {
                errorMsg = "服务端数据解析失败!";
                e.printStackTrace();
            }
        }

        if (mmCallback != null) {

            mmCallback.arg1 = error;
            if (!StringUtil.isEmpty(errorMsg)) {
                mmCallback.obj = errorMsg;
            } else {
                mmCallback.obj = Constants.NETWORK_WRROR;
            }
            mmCallback.sendToTarget();
        }

    }
}
