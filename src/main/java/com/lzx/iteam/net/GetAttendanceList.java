/*
 * Parses the list of attendance rules from a server reply into AttendanceData records and sends
 * them through the caller's Message. Each rule's work times come from its form type or from plain
 * fields when there is none, and then pending values under "cached" override them. onError turns a
 * failed reply into an error code and message text.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.AttendanceData;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAttendanceList extends CcMsgStructure {

	private Message mmCallback;

	private Context mContext;

	private CloudDBOperation cloudDBOperation;

	private static final String TAG = "GetAttendanceList";

	public GetAttendanceList(Message cb, Context context) {
		mmCallback = cb;
		mContext = context;
		cloudDBOperation = new CloudDBOperation(mContext);
	}

	/**
	 * The list is always sent with arg1 0, even when parsing stops early, so the caller can get a
	 * partial or empty list as a success.
	 */
	@Override
	public void onReceive(JSONObject msg) {

		ArrayList<AttendanceData> attendanceDatas = new ArrayList<AttendanceData>();
		try {
			JSONObject dataObject = msg.getJSONObject("data");
			JSONArray array = dataObject.getJSONArray("attendances");

			for (int i = 0; i < array.length(); i++) {
				AttendanceData attendanceData = new AttendanceData();
				JSONObject object = array.getJSONObject(i);
				attendanceData.set_id(object.getString("_id"));
				attendanceData.setDeviation(object.getString("deviation"));
				attendanceData.setName(object.getString("name"));
				attendanceData.setMemberCount(object.getString("member_count"));
				attendanceData.setLongitude(object.getString("longitude"));
				attendanceData.setLatitude(object.getString("latitude"));
				attendanceData.setAddress(object.getString("address"));
				// Brackets are only stripped, not parsed, so "[1,2,5]" is stored as the text
				// "1,2,5".
				attendanceData.setWorkDate(object.getString("work_date").replace("[", "").replace("]", ""));
				if (object.has("form_type")) {
					int formType = object.getInt("form_type");
					attendanceData.setFormType(formType);
					// Form type 0 has fixed start and end times and sets the quartic flag only
					// when a noon start exists; form type 1 keeps its sub-forms as JSON text, and
					// any other form type records only the type.
					if (formType == 0) {
						attendanceData.setEndWorkTime(object.getString("end_work_time"));
						attendanceData.setStartWorkTime(object.getString("start_work_time"));
						if (object.has("noon_start_time")) {
							attendanceData.setIsQuartic(1);
							attendanceData.setNoonStartTime(object.getString("noon_start_time"));
						}
						if (object.has("noon_end_time")) {
							attendanceData.setNoonEndTime(object.getString("noon_end_time"));
						}
					} else if (formType == 1) {
						if (object.has("sub_forms")) {
							attendanceData.setSubForms(object.getJSONArray("sub_forms").toString());
						}
					}
				}else {
					// With no "form_type", the quartic flag starts at 0 and becomes 1 only when
					// "noon_start_time" is present.
					attendanceData.setIsQuartic(0);
					attendanceData.setEndWorkTime(object.getString("end_work_time"));
					attendanceData.setStartWorkTime(object.getString("start_work_time"));
					
					if (object.has("noon_start_time")) {
						attendanceData.setNoonStartTime(object.getString("noon_start_time"));
						attendanceData.setIsQuartic(1);
					}
					if (object.has("noon_end_time")) {
						attendanceData.setNoonEndTime(object.getString("noon_end_time"));
					}
				}
				/********************** 显示已修改的时间 ***************************/
				if (object.has("cached")) {
					// These values are applied after the base times, so any field present under
					// "cached" replaces the one read above.
					JSONObject object2 = object.getJSONObject("cached");
					if (object2.has("start_work_time")) {
						attendanceData.setStartWorkTime(object2.getString("start_work_time"));
					}
					if (object2.has("end_work_time")) {
						attendanceData.setEndWorkTime(object2.getString("end_work_time"));
					}
					if (object2.has("noon_start_time")) {
						attendanceData.setNoonStartTime(object2.getString("noon_start_time"));
					}
					if (object2.has("noon_end_time")) {
						attendanceData.setNoonEndTime(object2.getString("noon_end_time"));
					}
					if (object2.has("work_date")) {
						String workDate = object2.getString("work_date").replace("[", "").replace("]", "");
						attendanceData.setWorkDate(workDate);
					}
					if (object2.has("is_quartic")) {
						// A cached "is_quartic" overrides the flag derived from the noon times.
						attendanceData.setIsQuartic(object2.getInt("is_quartic"));
					}
				}
				/********************** wifi字段 ***************************/
				if (object.has("wifi")) {
					attendanceData.setWifiMsg(object.getString("wifi"));
				}
				attendanceDatas.add(attendanceData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (mmCallback != null) {
			mmCallback.obj = attendanceDatas;
			mmCallback.arg1 = 0;
			mmCallback.sendToTarget();
		}
	}

	/**
	 * The message text is the reply's "msg" field, the parse-failure text if that can't be read,
	 * or Constants.NETWORK_WRROR when there is none.
	 */
	@Override
	public void onError(int error, Object msg) {
		Log.d(TAG, "onError : " + error + " ret: " + msg);
		String error_msg = null;
		if (msg != null) {
			try {

				error_msg = (new JSONObject(msg.toString())).getString("msg");
			} catch (JSONException e) {
				error_msg = "服务端数据解析失败!";
				e.printStackTrace();
			}
		}
		if (mmCallback != null) {
			mmCallback.arg1 = error;
			if (!StringUtil.isEmpty(error_msg)) {
				mmCallback.obj = error_msg;
			} else {
				mmCallback.obj = Constants.NETWORK_WRROR;
			}
			mmCallback.sendToTarget();
		}
	}
}
