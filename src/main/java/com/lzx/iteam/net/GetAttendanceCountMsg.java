/*
 * Reads the per-member attendance totals from a server reply into a list of count records and
 * sends that list back through the caller's Message. Failures are reported through onError.
 */
package com.lzx.iteam.net;

import android.os.Message;

import com.lzx.iteam.bean.AttendanceCountData;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAttendanceCountMsg extends CcMsgStructure {

	private Message mCallback;

	/**
	 * The list is created once per instance and never cleared, so calling onReceive twice on one
	 * instance would send members from both replies.
	 */
	private ArrayList<AttendanceCountData> attendanceCountDatas = new ArrayList<AttendanceCountData>();

	public GetAttendanceCountMsg(Message cb) {
		mCallback = cb;
	}

	@Override
	public void onReceive(JSONObject msg) {
		// Any missing required key or bad entry stops the loop, and the members read before it are
		// still sent with arg1 0.
		try {
			JSONObject dataObject = msg.getJSONObject("data");
			JSONArray jsonArray = dataObject.getJSONArray("members");
			for (int i = 0; i < jsonArray.length(); i++) {
				AttendanceCountData attendanceCountData = new AttendanceCountData();
				JSONObject object = jsonArray.getJSONObject(i);
				attendanceCountData.setUserId(object.getString("user_id"));
				attendanceCountData.setUserName(object.getString("user_name"));
				if (object.has("user_image")) {
					attendanceCountData.setUserImage(object.getString("user_image"));
				}
				// The five leave-type totals and the other non-optional fields use getString, so a
				// member lacking any of them ends parsing at that member.
				attendanceCountData.setLeaveType0(object.getString("approval_leave_type_0"));
				attendanceCountData.setLeaveType1(object.getString("approval_leave_type_1"));
				attendanceCountData.setLeaveType2(object.getString("approval_leave_type_2"));
				attendanceCountData.setLeaveType3(object.getString("approval_leave_type_3"));
				attendanceCountData.setLeaveType4(object.getString("approval_leave_type_4"));
				attendanceCountData.setWorkBeLateDay(object.getString("work_be_late"));
				if (object.has("work_be_late_count")) {
					attendanceCountData.setWorkBeLateCount(object.getString("work_be_late_count"));
				}
				attendanceCountData.setWorkLeaveEarlyDay(object.getString("work_leave_early"));
				if (object.has("work_leave_early_count")) {
					attendanceCountData.setWorkLeaveEarlyCount(object.getString("work_leave_early_count"));
				}
				if (object.has("legwork_count")) {
					attendanceCountData.setLegworkCount(object.getString("legwork_count"));
				}
				attendanceCountData.setOutDay(object.getString("approval_out"));
				attendanceCountData.setBusinessDay(object.getString("approval_business"));
				attendanceCountData.setWorkDay(object.getString("work_day"));
				attendanceCountData.setLeaveDay(object.getString("approval_leave"));
				if (object.has("un_work")) {
					attendanceCountData.setUnWorkDay(object.getString("un_work"));
				}
				attendanceCountData.setTotal(object.getString("total"));
				attendanceCountDatas.add(attendanceCountData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A null reply makes getJSONObject throw a NullPointerException, which is caught above, so
		// this branch sends arg1 2 with obj left unset.
		if (msg != null) {
			if (mCallback != null) {
				mCallback.arg1 = 0;
				mCallback.obj = attendanceCountDatas;
				mCallback.sendToTarget();
			}
		} else {
			if (mCallback != null) {
				mCallback.arg1 = 2;
				mCallback.sendToTarget();
			}
		}
	}

	/**
	 * The error text is the reply's "msg" field, the parse-failure text if that can't be read, or
	 * Constants.NETWORK_WRROR when there is no message.
	 */
	@Override
	public void onError(int error, Object msg) {
		String error_msg = null;
		if (msg != null) {
			try {

				error_msg = (new JSONObject(msg.toString())).getString("msg");
			} catch (JSONException e) {
				error_msg = "服务端数据解析失败!";
				e.printStackTrace();
			}
		}
		if (mCallback != null) {
			mCallback.arg1 = error;
			if (!StringUtil.isEmpty(error_msg)) {
				mCallback.obj = error_msg;
			} else {
				mCallback.obj = Constants.NETWORK_WRROR;
			}
			mCallback.sendToTarget();
		}
	}
}
