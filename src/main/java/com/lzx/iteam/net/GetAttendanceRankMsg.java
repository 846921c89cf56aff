/*
 * Parses an attendance ranking reply into a list of AttendanceRankData and posts it to the
 * caller's Message, while onError posts an error code and text instead. The type given to the
 * constructor picks which hour field is read from each entry.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.AttendanceRankData;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAttendanceRankMsg extends CcMsgStructure{

	private static final String TAG = "GetAttendanceRankMsg";
	private Context mContext;
	private Message mmCallback;
	/**
	 * Rebuilt on each onReceive call, so a second reply replaces the earlier list instead of
	 * adding to it.
	 */
	private ArrayList<AttendanceRankData> ranks;
	private int mType;

	public GetAttendanceRankMsg(Message inCallback, Context inContext, int type){
		mmCallback = inCallback;
		mContext = inContext;
		mType = type;
	}

	@Override
	public void onReceive(JSONObject inData) {
		ranks = new ArrayList<AttendanceRankData>();
		try {

			JSONArray jsonArray = inData.getJSONObject("data").getJSONArray("rank");

			for (int i = 0; i < jsonArray.length(); ++i){
				AttendanceRankData rank = new AttendanceRankData();

				JSONObject item = jsonArray.getJSONObject(i);
				rank.setUserId(item.getString("user_id"));
				rank.setUserName(item.getString("user_name"));
				// Type 0 reads "work_hour" and type 1 reads "total_work_hour"; any other type, or
				// a missing field, leaves the hour unset.
				if (mType == 0) {
					if (item.has("work_hour"))
						rank.setWorkHour(item.getString("work_hour"));
				} else if (mType == 1) {
					if (item.has("total_work_hour"))
						rank.setWorkHour(item.getString("total_work_hour"));
				}
				ranks.add(rank);
			}
		} catch (JSONException e) {
			// A malformed entry stops the loop, but the entries parsed before it are still posted
			// below with arg1 0; a reply without data.rank posts an empty list.
			e.printStackTrace();
		}

		if (mmCallback != null){
			mmCallback.obj = ranks;
			mmCallback.arg1 = 0;
			mmCallback.sendToTarget();
		}

	}

	@Override
	public void onError(int err_code, Object object_info) {
		Log.d(TAG, "onError : " + err_code + " ret: " + object_info);

		// msg stays null when no error body was given, which makes the code below send
		// Constants.NETWORK_WRROR.
		String msg = null;
		if (object_info != null) {
			try {
				msg = new JSONObject(object_info.toString()).getString("msg");
			} catch (JSONException e1) {
				msg = "服务端数据解析失败!";
				e1.printStackTrace();
			}
		}

		if (mmCallback != null){
			mmCallback.arg1 = err_code;

			if (!StringUtil.isEmpty(msg))
				mmCallback.obj = msg;
			else
				mmCallback.obj = Constants.NETWORK_WRROR;

			mmCallback.sendToTarget();
		}

	}



}
