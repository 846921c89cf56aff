/*
 * Builds an organisation tree from a reply's "data.tags" array. Each tag becomes an ElementData
 * whose depth is taken from its slash-separated path. onReceive caches the raw reply in the
 * "structure" SharedPreferences, under the group id plus a "<gid>tag" flag, then posts a map
 * holding "top" (depth-1 nodes) and "all" lists to the callback. getElementMsg rebuilds the same
 * map from a cached string without touching preferences. onError posts the error code with a
 * server-supplied or fallback message.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.ElementData;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 组织结构 消息处理类
 */
public class GetStructureMsg extends CcMsgStructure {

    private static final String TAG = "GetStructureMsg";

    private Message mmCallback;
    private Context mContext;
    private String mGid;

    public GetStructureMsg(Message callback, Context context, String gid) {

        mmCallback = callback;
        mContext = context;
        mGid = gid;
    }

    /**
     * 解析成功
     *
     * @param data 剩余有用数据
     */
    @Override
    public void onReceive(JSONObject data) {

        try {

            SharedPreferences sp = mContext.getSharedPreferences(
                    "structure", Context.MODE_PRIVATE);

            ArrayList<ElementData> elementList = new ArrayList<ElementData>();
            ArrayList<ElementData> elementListTop = new ArrayList<ElementData>();

            JSONObject jsonObject = data.getJSONObject("data");

            JSONArray jsonArray = jsonObject.getJSONArray("tags");
            // Ends up holding the group_id of the last tag read. It stays 0 when the tag array is
            // empty, so the cache is then written under key "0".
            int groupid = 0;
            for (int j = 0; j < jsonArray.length(); j++) {

                JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                ElementData elementData = new ElementData();
                elementData.contentText = jsonObject2.getString("name");
                elementData.id = jsonObject2.getInt("id");
                elementData.contactCount = jsonObject2.getInt("contact_count");
                elementData.groupId = jsonObject2.getInt("group_id");
                // type is read from the outer data object, so every node in one reply shares the
                // same value.
                elementData.type = jsonObject.getString("type");
                groupid = jsonObject2.getInt("group_id");
                // A JSON null pid comes back from getString as the text "null". Such tags are
                // treated as roots with parendId 0.
                if ((null == jsonObject2.getString("pid")) ||
                        jsonObject2.getString("pid").equals("null")) {
                    elementData.parendId = 0;
                } else {
                    elementData.parendId = jsonObject2.getInt("pid");
                }
                String stringPath = jsonObject2.getString("path");
                // Depth is the count of segments after splitting on "/": "3" gives level 1 and
                // "3/7/12" gives level 3. split keeps a leading empty segment, so "/3" would give
                // 2.
                String[] pathArray = stringPath.split("/");

                elementData.level = pathArray.length;
                if (jsonObject2.getInt("child_count") == 0) {

                    elementData.hasChildren = false;
                } else {

                    elementData.hasChildren = true;
                }
                // Every node starts collapsed, and only level-1 nodes also go into the top list.
                elementData.isExpanded = false;
                elementList.add(elementData);

                if (elementData.level == 1) {
                    elementListTop.add(elementData);
                }
            }

            // An empty tag list still yields one placeholder element carrying only type, so "all"
            // is never empty while "top" stays empty.
            if (elementList.size() < 1) {
                ElementData elementData = new ElementData();
                elementData.type = jsonObject.getString("type");
                elementList.add(elementData);
            }

            SharedPreferences.Editor editor = sp.edit();
            // The whole reply is stored, not the parsed lists, so getElementMsg can parse it again
            // later. The key is the last tag's group_id as a string.
            editor.putString("" + groupid, data.toString());

            // The flag is keyed by the gid given to the constructor, which may differ from the
            // group_id key used above.
            editor.putBoolean(mGid + "tag", true);
            // commit() writes synchronously on the calling thread before the callback is sent.
            editor.commit();

            if (mmCallback != null) {

                Map<String, ArrayList<ElementData>> map = new HashMap<String,
                        ArrayList<ElementData>>();

                map.put("top", elementListTop);
                map.put("all", elementList);

                mmCallback.obj = map;
                mmCallback.arg1 = 0;
                mmCallback.sendToTarget();
            }

        } catch (JSONException e) {
            // Any missing key aborts the method, so neither the cache nor the callback is touched
            // and the caller receives no message at all.
            e.printStackTrace();
        }

    }

    /**
     * 从本地获取数据
     */
    public static Map<String, ArrayList<ElementData>>
    getElementMsg(String data) {

        // Parses the same shape as onReceive, but adds no placeholder when the tag list is empty.
        // It returns null instead of a map when the string is not valid JSON or a key is missing.
        try {
            JSONObject dateJson = new JSONObject(data);
            ArrayList<ElementData> elementList = new ArrayList<ElementData>();
            ArrayList<ElementData> elementListTop = new ArrayList<ElementData>();

            JSONObject jsonObject = dateJson.getJSONObject("data");

            JSONArray jsonArray = jsonObject.getJSONArray("tags");
            for (int j = 0; j < jsonArray.length(); j++) {

                JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                ElementData elementData = new ElementData();
                elementData.contentText = jsonObject2.getString("name");
                elementData.id = jsonObject2.getInt("id");
                elementData.contactCount = jsonObject2.getInt("contact_count");
                elementData.groupId = jsonObject2.getInt("group_id");
                elementData.type = jsonObject.getString("type");

                if ((null == jsonObject2.getString("pid")) ||
                        jsonObject2.getString("pid").equals("null")) {
                    elementData.parendId = 0;
                } else {
                    elementData.parendId = jsonObject2.getInt("pid");
                }
                String stringPath = jsonObject2.getString("path");
                String[] pathArray = stringPath.split("/");

                elementData.level = pathArray.length;
                if (jsonObject2.getInt("child_count") == 0) {

                    elementData.hasChildren = false;
                } else {

                    elementData.hasChildren = true;
                }
                elementData.isExpanded = false;
                elementList.add(elementData);

                if (elementData.level == 1) {
                    elementListTop.add(elementData);
                }
            }

            Map<String, ArrayList<ElementData>> map = new HashMap<String,
                    ArrayList<ElementData>>();

            map.put("top", elementListTop);
            map.put("all", elementList);

            return map;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * @param error 错误业务码
     * @param ret   错误详细信息, 可以由服务端指定该字段
     */
    @Override
    public void onError(int error, Object ret) {

        // Unlike success, every error is delivered. Without a usable "msg" the text falls back to
        // the parse-failure message or Constants.NETWORK_WRROR.
        Log.d(TAG, "onError : " + error + " ret: " + ret);

        String errorMsg = null;
        if (ret != null) {
            try {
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
