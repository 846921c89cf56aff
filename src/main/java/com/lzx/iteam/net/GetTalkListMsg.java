/*
 * Parses a page of work-circle posts from "data.talks" into a list of TalkListData, one per entry.
 * Each post is built the same way: author fields, text and times, comma-joined image URLs, and
 * comments split into praises and replies. Each item also carries the page's overall "counts"
 * value. isPraise turns "1" when the user id loaded through PreferenceUtil in the constructor
 * appears among that post's praises. The list is posted with arg1 0, and onError posts the error
 * code and a message instead.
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
public class GetTalkListMsg extends CcMsgStructure {


    private Message mmCallback;
    private Context mContext;
    private PreferenceUtil mPreferenceUtil;
    private String userId;

    public GetTalkListMsg(Message callback, Context context) {

        mmCallback = callback;
        mContext = context;
        mPreferenceUtil = PreferenceUtil.getInstance(mContext);
        // The fallback "－1" uses a full-width minus sign, not an ASCII "-1".
        userId = mPreferenceUtil.getString("useid", "－1");
    }

    /**
     * 解析成功
     *
     * @param data 剩余有用数据
     */
    @Override
    public void onReceive(JSONObject data) {


        // Created outside the try, so posts parsed before a JSONException are still delivered. The
        // failing post and all posts after it are dropped.
        ArrayList<TalkListData> talkListDatas = new ArrayList<TalkListData>();
        try {

            JSONObject jsonObject = data.getJSONObject("data");
            JSONArray jsonArray = jsonObject.getJSONArray("talks");
            for (int k = 0; k < jsonArray.length(); k++) {
                TalkListData talkListData = new TalkListData();

                // counts is read from the outer object on every pass, so all items hold the same
                // total. A missing counts fails on the first item and yields an empty list.
                talkListData.allCounts = jsonObject.getString("counts");

                JSONObject object = jsonArray.getJSONObject(k);

                talkListData.talkId = object.getString("talk_id");
                talkListData.uName = object.getString("uname");
                talkListData.uId = object.getString("uid");
                talkListData.uImage = object.getString("uimg");
                // Stays "0" unless the current user is found among this post's praises below.
                talkListData.isPraise = "0";


                if (object.has("talk")) {

                    JSONObject talkJsonObject = object.getJSONObject("talk");
                    talkListData.text = talkJsonObject.getString("text");
                    talkListData.updateTime = talkJsonObject.getString("update_time");
                    talkListData.createTime = talkJsonObject.getString("create_time");

                    if (talkJsonObject.has("content")) {
                        StringBuilder thumbStringBuilder = new StringBuilder();
                        StringBuilder oriStringBuilder = new StringBuilder();

                        JSONArray jsonArray1 = talkJsonObject.getJSONArray("content");
                        for (int i = 0; i < jsonArray1.length(); i++) {

                            JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                            if (jsonObject1.has("thumb")) {
                                thumbStringBuilder.append(jsonObject1.getString("thumb") + ",");
                            }

                            if (jsonObject1.has("ori")) {
                                oriStringBuilder.append(jsonObject1.getString("ori") + ",");
                            }
                        }

                        // Each URL carried a trailing comma, which is cut here: "t1,t2," becomes
                        // "t1,t2". With no URLs, the field keeps its default.
                        if (thumbStringBuilder.length() > 0) {
                            talkListData.thumbImage = thumbStringBuilder.substring(0, thumbStringBuilder.length() - 1);
                        }
                        if (oriStringBuilder.length() > 0) {
                            talkListData.oriImage = oriStringBuilder.substring(0, oriStringBuilder.length() - 1);
                        }
                    }
                }

                if (object.has("comments")) {

                    ArrayList<Map<String, String>> praisesDatas = new ArrayList<Map<String, String>>();
                    ArrayList<Map<String, String>> commentsDatas = new ArrayList<Map<String, String>>();


                    JSONArray jsonArray1 = object.getJSONArray("comments");
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(j);

                        // Keys carry a talk_ prefix. reply and comment keys exist only when the
                        // server sent them.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("talk_id", jsonObject1.getString("talk_id"));
                        map.put("talk_about_id", jsonObject1.getString("_id"));
                        map.put("talk_user_id", jsonObject1.getString("user_id"));
                        map.put("talk_user_name", jsonObject1.getString("user_name"));
                        map.put("talk_user_img", jsonObject1.getString("user_img"));
                        if (jsonObject1.has("reply_uid")) {
                            map.put("talk_reply_id", jsonObject1.getString("reply_uid"));
                        }
                        if (jsonObject1.has("reply_name")) {
                            map.put("talk_reply_name", jsonObject1.getString("reply_name"));
                        }
                        map.put("talk_type", jsonObject1.getString("type"));
                        if (jsonObject1.has("comment")) {
                            map.put("talk_comment", jsonObject1.getString("comment"));

                        }
                        map.put("talk_create_time", jsonObject1.getString("create_time"));

                        // type "1" marks a praise, and any other type value is treated as a
                        // comment.
                        if ("1".equals(jsonObject1.getString("type"))) {
                            praisesDatas.add(map);

                            // talk_user_id was always put above, so get returns a value here. A
                            // match flags this post as praised by the current user.
                            if(map.get("talk_user_id").equals(userId)){
                                talkListData.isPraise = "1";
                                Log.d("get_talk_list_msg",talkListData.talkId+"    &&&&   "+talkListData.isPraise);
                            }

                        } else {
                            commentsDatas.add(map);
                        }
                    }
                    // Assigned only when the post has "comments". Otherwise both fields keep their
                    // TalkListData defaults.
                    talkListData.comments = commentsDatas;
                    talkListData.praises = praisesDatas;

                }

                // Reached only after every field parsed, so a half-built post never enters the
                // list.
                talkListDatas.add(talkListData);
            }


        } catch (JSONException e) {

            // The exception is logged and swallowed. The callback below still reports success with
            // the posts gathered so far.
            Log.e("JSONException", e.toString());

            e.printStackTrace();
        }

        if (mmCallback != null) {

            mmCallback.obj = talkListDatas;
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
                // Payloads that are not JSON or lack "msg" get the fixed parse-failure text. A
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
