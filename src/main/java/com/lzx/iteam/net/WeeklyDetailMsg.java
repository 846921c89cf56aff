/*
 * Turns a server response holding one weekly record into a WeeklyDetailListData and hands it to
 * the caller through an Android Message, or hands over an error text on failure. onReceive reads
 * data.detail, copies optional header fields, the required time, id and content, and any comments,
 * and tags the result with the group id given at construction. onError pulls the msg field from
 * the error body. Both paths fill the same Message and send it to its target Handler, with arg1 0
 * for success and the error code otherwise.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.WeeklyDetailListData;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * weekly detail 通知
 *
 */
public class WeeklyDetailMsg extends CcMsgStructure {

	private static final String TAG = "WeeklyMyListMsg";

	/**
	 * Filled in and sent by onReceive or onError; when null, a response is still parsed but
	 * nothing is sent.
	 */
	private Message mmCallback;

	private Context mContext;

	/**
	 * Copied onto the result as groupId; it stays null with the one-argument constructor.
	 */
	private String mGroupId;

	public WeeklyDetailMsg(Message msgCallback) {
		mmCallback = msgCallback;
	}

	public WeeklyDetailMsg(Message msgCallback, Context context, String groupId) {
		mmCallback = msgCallback;
		mContext = context;
		mGroupId = groupId;
	}

	@Override
	public void onReceive(JSONObject jsonObj) {
		WeeklyDetailListData weeklyDetailListData = new WeeklyDetailListData();
		try {
			// 获得json对象中data字段对象
			JSONObject jsonData = jsonObj.getJSONObject("data");
			// If data or detail is missing, getJSONObject throws into the catch below, and the
			// still-empty object is sent.
			JSONObject jsonObject = jsonData.getJSONObject("detail");
			
			weeklyDetailListData.groupId = mGroupId;
			
			if (jsonObject.has("weekly_year")) {
				weeklyDetailListData.weeklyYear = jsonObject.getString("weekly_year");
			}
			if (jsonObject.has("weekly_month")) {
				weeklyDetailListData.weeklyMonth = jsonObject.getString("weekly_month");
			}
			if (jsonObject.has("week_count")) {
				weeklyDetailListData.weeklyCount = jsonObject.getString("week_count");
			}
			if (jsonObject.has("user_id")) {
				weeklyDetailListData.userId = jsonObject.getString("user_id");
			}
			if (jsonObject.has("user_name")) {
				weeklyDetailListData.userName = jsonObject.getString("user_name");
			}
			if (jsonObject.has("user_img")) {
				weeklyDetailListData.userImg = jsonObject.getString("user_img");
			}
			// create_time, _id and content have no has check, so a record lacking one throws here,
			// and fields set before it remain.
			weeklyDetailListData.createTime = jsonObject
					.getString("create_time");
			weeklyDetailListData.weeklyId = jsonObject.getString("_id");
			// The content array is kept as its JSON text, e.g. ["a","b"] is stored as the string
			// ["a","b"].
			weeklyDetailListData.content = jsonObject.getJSONArray("content")
					.toString();

			if (jsonObject.has("comments")) {
				ArrayList<Map<String, String>> commentDatas = new ArrayList<Map<String, String>>();
				JSONArray jsonComments = jsonObject.getJSONArray("comments");
				for (int j = 0; j < jsonComments.length(); j++) {
					JSONObject comment = jsonComments.getJSONObject(j);
					Map<String, String> commentMap = new HashMap<String, String>();
					// Each comment needs all four keys; one missing key throws, and the comments
					// field is left unset.
					commentMap.put("comment_content",
							comment.getString("comment_content"));
					commentMap.put("comment_create_time",
							comment.getString("comment_create_time"));
					commentMap.put("comment_user_id",
							comment.getString("comment_user_id"));
					commentMap.put("comment_user_name",
							comment.getString("comment_user_name"));
					commentDatas.add(commentMap);
				}
				weeklyDetailListData.comments = commentDatas;
			}
		} catch (JSONException e) {
			Log.d(TAG, "JSONException : " + e.toString());
			e.printStackTrace();
		}
		// Reached after a JSONException too, so arg1 0 can arrive with a partly filled object.
		if (mmCallback != null) {
			mmCallback.obj = weeklyDetailListData;
			mmCallback.arg1 = 0;
			mmCallback.sendToTarget();
		}
	}

	@Override
	public void onError(int errCode, Object ret) {
		Log.d(TAG, "onError : " + errCode + " ret: " + ret);
		JSONObject result = null;
		String errMsg = null;
		if (ret != null) {
			try {
				// A body without msg throws just as unparsable text does, so both report the
				// parse-failure text.
				result = new JSONObject(ret.toString());
				// 解析错误返回数据中的msg字段
				errMsg = result.getString("msg");
			} catch (JSONException e) {
				errMsg = "服务端数据解析失败!";
				e.printStackTrace();
			}
		}
		if (mmCallback != null) {
			mmCallback.arg1 = errCode;
			// errMsg is still null when ret was null, and then the network error constant is sent.
			if (!StringUtil.isEmpty(errMsg)) {
				mmCallback.obj = errMsg;
			} else {
				mmCallback.obj = Constants.NETWORK_WRROR;
			}
			mmCallback.sendToTarget();
		}
	}

}
