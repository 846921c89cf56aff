/*
 * Parses a server reply that lists attendance forms into AttendanceData objects and sends the list
 * through the caller's Message with arg1 0. onError sends an error text instead, with arg1 set to
 * the error type. Each entry of data.attendances is mapped field by field, and form_type decides
 * which extra fields are read: 0 reads work times and sign records, 1 reads sub_forms. The list is
 * rebuilt on each onReceive call and held in a field.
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

public class AttendanceFaceMsg extends CcMsgStructure {
	private Message mmCallback;
	private Context mContext;
	private static final String TAG = "AttendanceFaceMsg";
	private ArrayList<AttendanceData> attendanceDatas;
	private CloudDBOperation cloudDBOperation;

	public AttendanceFaceMsg(Message CallBack, Context mContext) {
		this.mmCallback = CallBack;
		this.mContext = mContext;
		this.cloudDBOperation = new CloudDBOperation(this.mContext);
	}

	@Override
	public void onReceive(JSONObject obj) {
		// A fresh list on each call, so a reply replaces what an earlier reply produced rather
		// than adding to it.
		attendanceDatas = new ArrayList<AttendanceData>();
		// 这里对数据进行解析
		try {
			JSONObject data = obj.getJSONObject("data");
			JSONArray contactsData = data.getJSONArray("attendances");
			for (int i = 0; i < contactsData.length(); i++) {
				AttendanceData attendanceData = new AttendanceData();

				JSONObject personObject = contactsData.getJSONObject(i);

				// deviation, name, longitude, latitude, address, group_id, group_name, form_id,
				// is_alert and is_admin are required keys; a missing one throws and ends the loop.
				attendanceData.setDeviation(personObject
						.getString("deviation"));
				attendanceData.setName(personObject.getString("name"));
				if (personObject.has("member_count")) {
					attendanceData.setMemberCount(personObject.getString("member_count"));
				}
				attendanceData
						.setLongitude(personObject.getString("longitude"));
				attendanceData.setLatitude(personObject.getString("latitude"));
				attendanceData.setAddress(personObject.getString("address"));
				attendanceData.setGroupId(personObject.getString("group_id"));
				attendanceData.setGroupName(personObject
						.getString("group_name"));
				if (personObject.has("work_date")) {
					// Square brackets are stripped, so a value such as [1,2,3] is stored as 1,2,3.
					attendanceData.setWorkDate(personObject.getString(
							"work_date").replace("[", "").replace("]", ""));
				}
				// form_id becomes the object's id.
				attendanceData.set_id(personObject.getString("form_id"));
				attendanceData.setIsAlert(personObject.getString("is_alert"));
				attendanceData.setIsAdmin(personObject.getString("is_admin"));
				if (personObject.has("wifi")) {
					attendanceData.setWifiMsg(personObject.getString("wifi"));
				}

				if (personObject.has("is_legwork")) {
					attendanceData.setIs_legwork(personObject.getInt("is_legwork"));
				}
				
				if(personObject.has("rest")){
					int rest = personObject.getInt("rest");
					attendanceData.setRest(rest);
				}
				// With no form_type key the entry is treated as type 0.
				int type = 0;
				if (personObject.has("form_type")) {
					type = personObject.getInt("form_type");
					attendanceData.setFormType(type);
				}
				
				if(type == 0){
					attendanceData.setEndWorkTime(personObject
							.getString("end_work_time"));
					attendanceData.setStartWorkTime(personObject
							.getString("start_work_time"));

					// For type 0, records 1 and 2 are required; 3 and 4 are stored, as the noon
					// sign-out and sign-in, only when both exist.
					JSONObject records = personObject.getJSONObject("records");
					attendanceData.setSignInTime(records.getString("1"));
					attendanceData.setSignOutTime(records.getString("2"));
					
					if (records.has("3") && records.has("4")) {
						attendanceData.setNoonSignOutTime(records.getString("3"));
						attendanceData.setNoonSignInTime(records.getString("4"));
					}
					
					if(personObject.has("noon_end_time")){
						attendanceData.setNoonEndTime(personObject.getString("noon_end_time"));
					}
					if (personObject.has("noon_start_time")) {
						attendanceData.setNoonStartTime(personObject.getString("noon_start_time"));
					}
				}else if (type == 1) {
					if(personObject.has("sub_forms")){
						attendanceData.setSubForms(personObject.getString("sub_forms"));
					}
				}
				
				attendanceDatas.add(attendanceData);
			}

		} catch (JSONException e) {
			// Parsing stops at the failing entry, but the callback below still runs with the
			// entries added before it, or with an empty list.
			Log.d(TAG, "JSONException : " + e.toString());
		}

		if (mmCallback != null) {
			mmCallback.obj = attendanceDatas;
			mmCallback.arg1 = 0;
			mmCallback.sendToTarget();
		}
	}

	@Override
	public void onError(int type, Object msg) {
		Log.d(TAG, "onError : " + type + " ret: " + msg);
		String message = null;
		if (msg != null) {
			JSONObject failMessage;
			try {
				failMessage = new JSONObject(msg.toString());
				message = failMessage.getString("msg");
			} catch (JSONException e) {
				message = "服务端数据解析失败!";
				e.printStackTrace();
			}
		}
		if (mmCallback != null) {
			mmCallback.arg1 = type;
			if (StringUtil.isEmpty(message))
				message = Constants.NETWORK_WRROR;
			mmCallback.obj = message;
			mmCallback.sendToTarget();
		}
	}

}
