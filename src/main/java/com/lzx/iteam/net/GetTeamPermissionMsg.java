/*
 * Parses a team's plan limits and module statuses from a server reply and hands them to the
 * caller's Handler through the Message given at construction. onReceive takes the parsed JSON body
 * and sends arg1 0 with a PayToolsGroupData in obj. onError takes a code and the raw body, and
 * sends that code in arg1 with a message string in obj. Both paths fill arg1 and obj before
 * calling sendToTarget.
 */
package com.lzx.iteam.net;

import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.PayToolsGroupData;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTeamPermissionMsg extends CcMsgStructure {
	private static String TAG = "GetTeamPermissionMsg";
	Message mCallBack;

	public GetTeamPermissionMsg(Message callBack) {
		this.mCallBack = callBack;
	}

	@Override
	public void onReceive(JSONObject jsonObject) {
		Log.d(TAG, "OnRecive --->" + jsonObject.toString());
		if (mCallBack != null) {
			PayToolsGroupData datas = new PayToolsGroupData();
			try {
				// All values are read from data.info. A missing key or a non-integer value throws
				// and skips the remaining setters. Fields after the failing one keep whatever
				// PayToolsGroupData starts with, and the object is still sent with arg1 0.
				JSONObject item = jsonObject.getJSONObject("data")
						.getJSONObject("info");
				datas.setApproval_admin_limit(item
						.getInt("approval_admin_limit"));
				datas.setAttendance_count_limit(item
						.getInt("attendance_count_limit"));
				datas.setMember_limit(item.getInt("member_limit"));
				datas.setAttendance_member_limit(item
						.getInt("attendance_member_limit"));
				datas.setCrm_member_limit(item.getInt("crm_member_limit"));
				datas.setWeekly_templ_limit(item.getInt("weekly_templ_limit"));
				datas.setWeekly_member_limit(item.getInt("weekly_member_limit"));
				datas.setCrm_status(item.getInt("crm_status"));
				datas.setLegwork_status(item.getInt("legwork_status"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (mCallBack != null) {
				mCallBack.arg1 = 0;
				mCallBack.obj = datas;
				mCallBack.sendToTarget();
			}
		}
	}

	@Override
	public void onError(int arg, Object ret) {
		Log.d(TAG, "OnErrorCode ---> " + arg);
		// The message text falls back to Constants.NETWORK_WRROR when ret is null or its msg is
		// empty. When ret is not JSON or has no msg key, the fixed parse-failure text is used
		// instead.
		String requestFailedMsg = null;
		if (ret != null) {
			try {
				JSONObject jsonRet = new JSONObject(ret.toString());
				requestFailedMsg = jsonRet.getString("msg");
			} catch (JSONException e) {
				requestFailedMsg = "服务端数据解析失败!";
				e.printStackTrace();
			}
		}
		if (mCallBack != null) {
			mCallBack.arg1 = arg;
			if (!StringUtil.isEmpty(requestFailedMsg)) {
				mCallBack.obj = requestFailedMsg;
			} else {
				mCallBack.obj = Constants.NETWORK_WRROR;
			}
			mCallBack.sendToTarget();
		}
	}
}
