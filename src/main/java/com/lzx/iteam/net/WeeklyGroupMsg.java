/*
 * Parses a group list response into ApprovalGroupData objects and keeps only the groups that carry
 * a contact_id. It sends the list to the caller's Handler through a Message with arg1 0. onError
 * instead sends the error code with the server's msg text or a fallback.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.ApprovalGroupData;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周志群组通知
 * 
 */
public class WeeklyGroupMsg extends CcMsgStructure {

	private static final String TAG = "WeeklyGroupMsg";
	private Message mmCallback;
	private Context mContext;

	/**
	 * Rebuilt on each onReceive, so each response replaces the earlier list.
	 */
	private ArrayList<ApprovalGroupData> mGroupDatas;

	public WeeklyGroupMsg(Message msgCallback, Context context) {
		mmCallback = msgCallback;
		mContext = context;
	}

	@Override
	public void onReceive(JSONObject jsonObj) {
		mGroupDatas = new ArrayList<ApprovalGroupData>();
		try {
			// 获得json对象中data字段对象
			JSONObject jsonData = jsonObj.getJSONObject("data");
			JSONArray jsonArray = jsonData.getJSONArray("groups");
			for (int i = 0; i < jsonArray.length(); i++) {
				ApprovalGroupData groupData = new ApprovalGroupData();
				// groups数组中的单个群组
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// group_id, group_name and an integer unread_count are required. A group missing
				// one ends the loop, and the list is still sent holding only the earlier groups.
				groupData.setGroup_id(jsonObject.getString("group_id"));
				groupData.setGroup_name(jsonObject.getString("group_name"));

				groupData.setTodo_count(jsonObject.getInt("unread_count"));// 未读信息数目

				// 只保留带contact_id的群组
				if (jsonObject.has("contact_id")) {
					// Only groups with contact_id are added, e.g. groups [A with contact_id, B
					// without] yield a one-element list holding A.
					groupData.setContact_id(jsonObject.getString("contact_id"));
					mGroupDatas.add(groupData);
				}
			}
		} catch (JSONException e) {
			Log.d(TAG, "JSONException : " + e.toString());
			e.printStackTrace();
		}

		if (mmCallback != null) {
			mmCallback.obj = mGroupDatas;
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
			// errMsg is null when ret was null, and then the network error constant is sent.
			if (!StringUtil.isEmpty(errMsg)) {
				mmCallback.obj = errMsg;
			} else {
				mmCallback.obj = Constants.NETWORK_WRROR;
			}
			mmCallback.sendToTarget();
		}

	}
}
