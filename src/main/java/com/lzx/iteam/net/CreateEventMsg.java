/*
 * Builds an EventListData for a newly created event and hands it to the caller's Message with arg1
 * 0. It combines fields from the server's data object with the type, name and avatar the caller
 * supplied. The layout of event_content depends on the type: types 7 and 9 carry plain text, type
 * 8 a JSON array encoded as a string, and other types an array of up to three content and title
 * pairs. Errors go through the same Message, with arg1 set to the error number and obj to a
 * message string.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.EventListData;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateEventMsg extends CcMsgStructure {

    private static final String TAG = "CreateEventMsg";

    private String mEventName;

    private String mEventType;

    private Message mmCallback;

    private Context mContext;

    private String mAvatar;

    /**
     * Type, name and avatar are not read from the reply, so they are kept for onReceive; eventType
     * must be non-null because onReceive calls equals on it.
     */
    public CreateEventMsg(Message msg, Context context, String eventType, String eventName, String avatar) {
        mmCallback = msg;
        mContext = context;

        mEventType = eventType;
        mEventName = eventName;
        mAvatar = avatar;
    }

    @Override
    public void onReceive(JSONObject result) {
        EventListData eventListData = new EventListData();
        JSONObject dataObject;
        try {
            dataObject = result.getJSONObject("data");
            // Both the created and the updated time come from published_datetime.
            eventListData.setCreateTime(dataObject.getString("published_datetime"));
            eventListData.setUpdateTime(dataObject.getString("published_datetime"));
            eventListData.setEventType(mEventType);
            eventListData.setEventName(mEventName);
            eventListData.setEventAvatar(mAvatar);
            // A new event is set up with fixed flags: read, not joined, user type 1.
            eventListData.setHasRead("1");
            eventListData.setHasJoin("0");
            eventListData.setUserType("1");
            if (dataObject.has("author"))
                eventListData.setAuthor(dataObject.getString("author"));
            eventListData.setUserName(dataObject.getString("published_user_name"));
            if (dataObject.has("published_user_id"))
                eventListData.setUserId(dataObject.getString("published_user_id"));
            eventListData.setEventId(dataObject.getString("event_id"));
            if (dataObject.has("reply_count")) {
                eventListData.setReplyCount(dataObject.getString("reply_count"));
            }

            eventListData.setEventTitle(dataObject.getString("event_title"));

            if (dataObject.has("event_address"))
                eventListData.setActivitySite(dataObject.getString("event_address"));
            if (dataObject.has("event_date"))
                eventListData.setActivityTime(dataObject.getString("event_date"));
            // event_date and event_time fill the same field; when both are present, event_time is
            // the value kept.
            if (dataObject.has("event_time"))
                eventListData.setActivityTime(dataObject.getString("event_time"));

            if (dataObject.has("qrcode")) {
                String qrcodeString = dataObject.getString("qrcode");
                eventListData.setQrcode(qrcodeString);

                // isQrcode is "1" only for a non-empty code string; without a qrcode key neither
                // field is set.
                if (StringUtil.isEmpty(qrcodeString)) {
                    eventListData.setIsQrcode("0");
                } else {
                    eventListData.setIsQrcode("1");
                }
            }

            if (dataObject.has("member_count")) {
                eventListData.setMemberCount(dataObject.getString("member_count"));
            }

            if (dataObject.has("attachment")) {
                JSONArray imageArray = dataObject.getJSONArray("attachment");
                // Thumb and ori values are gathered into two separate comma-separated lists; an
                // entry missing one key adds nothing to that list, so the two lists can differ in
                // length.
                StringBuilder tu = new StringBuilder();
                StringBuilder daTu = new StringBuilder();
                for (int i = 0; i < imageArray.length(); i++) {
                    JSONObject obj = imageArray.getJSONObject(i);
                    if (obj.has("thumb")) {
                        tu.append(obj.getString("thumb") + ",");
                    }
                    if (obj.has("ori")) {
                        daTu.append(obj.getString("ori") + ",");
                    }
                }
                // Each value was appended with a trailing comma, which is cut here, e.g. thumbs a
                // and b give "a,b," and then "a,b". An empty list leaves the image field unset.
                if (tu.length() > 0) {
                    eventListData.setThumbImage(tu.substring(0, tu.length() - 1));
                }
                if (daTu.length() > 0) {
                    eventListData.setOriImage(daTu.substring(0, daTu.length() - 1));
                }
            }
            if (mEventType.equals("7") || mEventType.equals("9")) {
                eventListData.setContent1(dataObject.getString("event_content"));
            } else if (mEventType.equals("8")) {
                StringBuilder sb = new StringBuilder();
                // For type 8, event_content is a string holding a JSON array, so it is parsed
                // again; entries with content x and y give "x,y," with the trailing comma kept.
                JSONArray temp = new JSONArray(dataObject.getString("event_content"));
                for (int j = 0; j < temp.length(); j++) {
                    String content = temp.getJSONObject(j).getString("content");
                    sb.append(content).append(",");
                }
                eventListData.setContent1(sb.toString());
            } else {
                // Other types need event_content as a JSON array. Lengths 1 to 3 fill that many
                // content and title pairs, and only a single entry may lack init_title. Any other
                // length sets no content.
                JSONArray contentArray = dataObject.getJSONArray("event_content");
                if (contentArray.length() == 3) {
                    eventListData.setContent1(contentArray.getJSONObject(0).getString("content"));
                    eventListData.setInitTitle1(contentArray.getJSONObject(0).getString("init_title"));
                    eventListData.setContent2(contentArray.getJSONObject(1).getString("content"));
                    eventListData.setInitTitle2(contentArray.getJSONObject(1).getString("init_title"));
                    eventListData.setContent3(contentArray.getJSONObject(2).getString("content"));
                    eventListData.setInitTitle3(contentArray.getJSONObject(2).getString("init_title"));
                } else if (contentArray.length() == 2) {
                    eventListData.setContent1(contentArray.getJSONObject(0).getString("content"));
                    eventListData.setInitTitle1(contentArray.getJSONObject(0).getString("init_title"));
                    eventListData.setContent2(contentArray.getJSONObject(1).getString("content"));
                    eventListData.setInitTitle2(contentArray.getJSONObject(1).getString("init_title"));
                } else if (contentArray.length() == 1) {
                    eventListData.setContent1(contentArray.getJSONObject(0).getString("content"));
                    if (contentArray.getJSONObject(0).has("init_title"))
                        eventListData.setInitTitle1(contentArray.getJSONObject(0).getString("init_title"));
                }
            }
        } catch (JSONException e) {
            // A parse failure stops filling at the failing field, but the partly filled object is
            // still delivered below as a success.
            e.printStackTrace();
        }

        if (mmCallback != null) {
            mmCallback.obj = eventListData;
            mmCallback.arg1 = 0;
            mmCallback.sendToTarget();
        }
    }

    @Override
    public void onError(int errno, Object result) {
        Log.d(TAG, "onError : " + errno + " ret: " + result);

        String errString = null;
        JSONObject jData = null;
        if (result != null) {
            try {
                jData = new JSONObject(result.toString());

                // No errno gets special handling here; only msg is used.
                errString = jData.getString("msg");
            } catch (JSONException e) {
                // Fallback when the error body is not JSON or has no msg key.
                errString = "服务端数据解析失败!";
                e.printStackTrace();
            }
        }
        if (mmCallback != null) {
            mmCallback.arg1 = errno;
            if (!StringUtil.isEmpty(errString)) {
                mmCallback.obj = errString;
            } else {
                // Used when result was null or its msg was empty.
                mmCallback.obj = Constants.NETWORK_WRROR;
            }
            mmCallback.sendToTarget();
        }
    }
}
