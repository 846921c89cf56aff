/*
 * Fetches the weekly summary entries for one group and replaces that group's cached rows through
 * CloudDBOperation. It passes the parsed WeeklyDataBean list to the caller's Message with arg1 0.
 * Each loop step both appends an entry to the returned list and inserts it into the database.
 * onError sends the error code with the server's msg text or a fallback.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.WeeklyDataBean;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周志列表 通知
 *
 */
public class WeeklyListMsg extends CcMsgStructure {

	private static final String TAG = "WeeklyListMsg";

	private Message mmCallback;

	private Context mContext;

	private String mGroupId;
	private CloudDBOperation cloudDBOperation;

	private ArrayList<WeeklyDataBean> weeklyDataBeans;

	public WeeklyListMsg(Message msgCallback, Context context, String groupId) {
		mmCallback = msgCallback;
		mContext = context;
		mGroupId = groupId;
		// Built from the context given here; each response clears and refills the rows for
		// mGroupId.
		cloudDBOperation = new CloudDBOperation(mContext);
	}

	@Override
	public void onReceive(JSONObject jsonObj) {
		weeklyDataBeans = new ArrayList<WeeklyDataBean>();
		try {
			// 获得json对象中data字段对象
			JSONObject jsonData = jsonObj.getJSONObject("data");
			// Rows are cleared only after data.list is found, so a response without it throws
			// first and keeps the cached rows. A failure inside the loop, after clearing, leaves
			// only the entries inserted so far, and that partial list is still sent with arg1 0.
			JSONArray jsonArray = jsonData.getJSONArray("list");
			//重新拉取，清空原数据
			cloudDBOperation.deleteAllWeeklyList(mGroupId);
			for (int i = 0; i < jsonArray.length(); i++) {
				WeeklyDataBean weeklyDataBean = new WeeklyDataBean();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				weeklyDataBean.setGroupId(mGroupId);
				weeklyDataBean.setWeeklyYear(jsonObject
						.getString("weekly_year"));
				weeklyDataBean.setWeeklyMonth(jsonObject
						.getString("weekly_month"));
				weeklyDataBean.setWeekCount(jsonObject.getString("week_count"));
				// The ids array is stored as its JSON text, e.g. ["a","b"] becomes the string
				// ["a","b"].
				weeklyDataBean.setWeeklyIds(jsonObject.getJSONArray("ids")
						.toString());
				weeklyDataBeans.add(weeklyDataBean);
				//插入数据库
				cloudDBOperation.insertWeeklyListData(weeklyDataBean);
			}
		} catch (JSONException e) {
			Log.d(TAG, "JSONException : " + e.toString());
			e.printStackTrace();
		}
		if (mmCallback != null) {
			mmCallback.obj = weeklyDataBeans;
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
