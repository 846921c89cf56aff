/*
 * Parses a list of weekly records for one group, replaces the matching cached rows through
 * CloudDBOperation and sends the WeeklyDetailListData list to the caller's Message with arg1 0.
 * mAction chooses which rows are cleared first and is passed to each insert. For "my_weekly", each
 * record first gets user fields from stored preferences, and the response fields can override
 * them. The year, month and week count from the longer constructor are used only in the
 * "weekly_list" clear. onError sends the error code with the server's msg text or a fallback.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.WeeklyDetailListData;
import com.lzx.iteam.provider.CloudDBOperation;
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
 * weekly 列表通知
 *
 */
public class WeeklyMyListMsg extends CcMsgStructure {

	private static final String TAG = "WeeklyMyListMsg";

	private Message mmCallback;

	private Context mContext;

	private String mGroupId;

	/**
	 * Chooses the clearing rule and is passed with every insert; a value other than "my_weekly" or
	 * "weekly_list" clears nothing.
	 */
	private String mAction;

	private CloudDBOperation cloudDBOperation;
	
	/**
	 * Set, like mMonth and mWeekCount, only by the seven-argument constructor; otherwise null is
	 * what reaches the "weekly_list" clear.
	 */
	private String mYear;

	private String mMonth;

	private String mWeekCount;
	
	private ArrayList<WeeklyDetailListData> weeklyDetailListDatas;

	public WeeklyMyListMsg(Message msgCallback, Context context, String groupId, String action) {
		mmCallback = msgCallback;
		mContext = context;
		mGroupId = groupId;
		mAction = action;
		cloudDBOperation = new CloudDBOperation(mContext);
	}
	
	public WeeklyMyListMsg(Message msgCallback, Context context, String groupId, String action, String year, String month, String weekCount) {
		mmCallback = msgCallback;
		mContext = context;
		mGroupId = groupId;
		mAction = action;
		mYear = year;
		mMonth = month;
		mWeekCount = weekCount;
		cloudDBOperation = new CloudDBOperation(mContext);
	}

	@Override
	public void onReceive(JSONObject jsonObj) {
		weeklyDetailListDatas = new ArrayList<WeeklyDetailListData>();
		try {
			// 获得json对象中data字段对象
			JSONObject jsonData = jsonObj.getJSONObject("data");
			// Records may come under list or details. With neither, jsonArray stays null, the loop
			// never runs and an empty list is sent, but the clear below still runs.
			JSONArray jsonArray = null;
			if(jsonData.has("list")){
				jsonArray = jsonData.getJSONArray("list");
			}else if(jsonData.has("details")){
				jsonArray = jsonData.getJSONArray("details");
			}
			
			//重新拉取，需要清空相应的数据库
			if("my_weekly".equals(mAction)){
				cloudDBOperation.deleteAllWeeklyDetailList(mGroupId, mAction);
			} else if("weekly_list".equals(mAction)){
				// Clears only the rows for this group that match the year, month and week count
				// given at construction.
				cloudDBOperation.deleteAllThisWeeklyDetailList(mGroupId, mYear, mMonth, mWeekCount, mAction);
			}
			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
				WeeklyDetailListData weeklyDetailListData = new WeeklyDetailListData();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				
				weeklyDetailListData.groupId = mGroupId;
				if("my_weekly".equals(mAction)){
					// For my_weekly, the defaults are the stored user id plus entries 0 and 7 of
					// the stored contact name card as name and image. The has checks below replace
					// them when the record carries user_id, user_name or user_img.
					weeklyDetailListData.userId = PreferenceUtil.getInstance(mContext).getString("useid", "－1");
					ArrayList<String> user_info_list = (ArrayList<String>) PreferenceUtil.getInstance(mContext).getCloudContact("contact_name_card");
					if(user_info_list != null && user_info_list.size()>0){
						weeklyDetailListData.userName = user_info_list.get(0);
						weeklyDetailListData.userImg=user_info_list.get(7);
					}
				}
				if(jsonObject.has("weekly_year")){
					weeklyDetailListData.weeklyYear = jsonObject.getString("weekly_year");
				}
				if(jsonObject.has("weekly_month")){
					weeklyDetailListData.weeklyMonth = jsonObject.getString("weekly_month");
				}
				if(jsonObject.has("week_count")){
					weeklyDetailListData.weeklyCount = jsonObject.getString("week_count");
				}
				if(jsonObject.has("user_id")){
					weeklyDetailListData.userId = jsonObject.getString("user_id");
				}
				if(jsonObject.has("user_name")){
					weeklyDetailListData.userName = jsonObject.getString("user_name");
				}
				if(jsonObject.has("user_img")){
					weeklyDetailListData.userImg = jsonObject.getString("user_img");
				}
				// create_time, _id and content are required. A record lacking one throws and ends
				// the loop, after the clear and with only the earlier records inserted.
				weeklyDetailListData.createTime = jsonObject.getString("create_time");
				weeklyDetailListData.weeklyId = jsonObject.getString("_id");
				// The content array is kept as its JSON text rather than parsed.
				weeklyDetailListData.content = jsonObject.getJSONArray("content").toString();
				
				if(jsonObject.has("comments")){
					ArrayList<Map<String,String>> commentDatas = new ArrayList<Map<String,String>>();
					JSONArray jsonComments = jsonObject.getJSONArray("comments");
					for (int j = 0; j < jsonComments.length(); j++) {
						JSONObject comment = jsonComments.getJSONObject(j);
						Map<String, String> commentMap = new HashMap<String,String>();
						// Each comment needs all four keys; one missing key throws and ends the
						// whole loop.
						commentMap.put("comment_content", comment.getString("comment_content"));
						commentMap.put("comment_create_time", comment.getString("comment_create_time"));
						commentMap.put("comment_user_id", comment.getString("comment_user_id"));
						commentMap.put("comment_user_name", comment.getString("comment_user_name"));
						commentDatas.add(commentMap);
					}
					weeklyDetailListData.comments = commentDatas;
				}
				weeklyDetailListDatas.add(weeklyDetailListData);
				//插入数据库
				cloudDBOperation.insertWeeklyDetailListData(mAction,weeklyDetailListData);
			}
		} catch (JSONException e) {
			Log.d(TAG, "JSONException : " + e.toString());
			e.printStackTrace();
		}
		// Reached after a JSONException too, so arg1 0 can carry a partial list.
		if (mmCallback != null) {
			mmCallback.obj = weeklyDetailListDatas;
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
