/*
 * Turns the server's month of attendance calendar data for one user and group into local records
 * and a result for the caller. The constructor fixes the year, month, day, user and group, and
 * builds the year_month key used by the local calendar store. onReceive first clears the cached
 * month from both stores and then parses each day. Each day's record goes to the cloud store right
 * away, while its items and legwork entries are gathered per day and written to the calendar store
 * after every day has been parsed. The Message passed in is filled with either the parsed data or
 * an error and then sent.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.AttendanceCalendarData;
import com.lzx.iteam.bean.AttendanceCalendarMsgData;
import com.lzx.iteam.bean.LegworkRecordData;
import com.lzx.iteam.provider.AttendanceCalendarDB;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAttendanceCalendarMsg extends CcMsgStructure {

	private Message mmCallback;

	private Context mContext;

	private static final String TAG = "GetAttendanceCalendarMsg";

	private String mYear;
	private String mMonth;
	private String mDay;
	private String mUserId;
	private String mGroupId;
	private AttendanceCalendarDB mAttendanceCalendarDB;
	private CloudDBOperation mCloudDBOperation;

	private String mDate;

	/**
	 * The Message is only filled in and sent from onReceive or onError, so each instance reports
	 * at most one of them per server reply.
	 */
	public GetAttendanceCalendarMsg(Message cb, Context context, String year,
			String month, String day, String userId, String groupId) {
		mmCallback = cb;
		mContext = context;
		mYear = year;
		mMonth = month;
		mDay = day;
		mUserId = userId;
		mGroupId = groupId;
		mAttendanceCalendarDB = new AttendanceCalendarDB(mContext);
		mCloudDBOperation = new CloudDBOperation(mContext);

		// The key is the year string, an underscore, then the month string, with no padding, so
		// deleting and inserting only match rows written with the same month format.
		mDate = mYear + "_" + mMonth;
	}

	/**
	 * Runs one JSON reply through both stores and builds a map with the whole month's day records
	 * under "calendar" and the requested day's entries under "attendance".
	 */
	@Override
	public void onReceive(JSONObject msg) {

		List<AttendanceCalendarData> attendanceCalendarDatas = new ArrayList<AttendanceCalendarData>();
		HashMap<String, List<Object>> atDatas = new HashMap<String, List<Object>>();
		try {
			// Both deletes run before any parsing, so the month is replaced as a whole rather than
			// merged; a reply with a null "data" leaves the month empty in both stores.
			mCloudDBOperation.deleteAttendanceCalendarByDate(mUserId, mYear,
					mMonth, mGroupId);
			mAttendanceCalendarDB.deleteAttendanceByDate(mDate, mUserId,
					mGroupId);
			if (!msg.isNull("data")) {
				JSONObject dataObject = msg.getJSONObject("data");
				JSONArray array = dataObject.getJSONArray("attendance_calendars");
				for (int i = 0; i < array.length(); i++) {
					List<Object> datas = new ArrayList<Object>();
					AttendanceCalendarData attendanceCalendarData = new AttendanceCalendarData();
					JSONObject jObjectData = array.getJSONObject(i);
					attendanceCalendarData.setStatus(jObjectData
							.getString("status"));
					if (jObjectData.has("cheat")) {
						attendanceCalendarData.setCheat(jObjectData
								.getString("cheat"));
					}
					attendanceCalendarData
							.setDay(jObjectData.getString("day"));
					// The year, month, user and group come from this request, not from the reply,
					// so each stored row is tied to the keys that the delete above cleared.
					attendanceCalendarData.setYear(mYear);
					attendanceCalendarData.setMonth(mMonth);
					attendanceCalendarData.setUserId(mUserId);
					attendanceCalendarData.setGroupId(mGroupId);
					if (jObjectData.has("is_legwork")) {
						attendanceCalendarData.setIsLegwork(jObjectData
								.getString("is_legwork"));
					}
					attendanceCalendarDatas.add(attendanceCalendarData);
					// Each day record is written to the cloud store as soon as it is parsed, while
					// that day's detail entries are held back until the loop ends.
					mCloudDBOperation
							.insertAttendanceCalendarListData(attendanceCalendarData);
					if (jObjectData.has("items")) {
						JSONArray jsonArray = jObjectData.getJSONArray("items");
						if (jsonArray.length() > 0) {
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject item = jsonArray.getJSONObject(j);
								AttendanceCalendarMsgData msgData = new AttendanceCalendarMsgData();
								msgData.setType(item.getString("type"));
								// Each item takes its day and calendar id from the enclosing day
								// object, not from the item, so items stay linked to the day
								// record they were nested in.
								msgData.setDay(jObjectData.getString("day"));

								msgData.setGroup_id(mGroupId);
								msgData.setUser_id(mUserId);
								if (item.has("part")) {
									msgData.setPart(item.getString("part"));
								}

								JSONObject itemDetail = item.getJSONObject("detail");
								msgData.set_id(itemDetail.getString("_id"));
								msgData.setAtten_calendar_id(jObjectData.getString("_id"));
								// Type "1" items read their status, coordinates and time from
								// "detail"; every other type is read as an approval, takes the
								// day-level status and stores "approval_form_id" as its form id.
								if ("1".equals(item.getString("type"))) {
									msgData.setStatus(itemDetail.getString("status"));
									msgData.setForm_id(itemDetail.getString("form_id"));
									msgData.setLongitude(itemDetail.getString("longitude"));
									msgData.setLatitude(itemDetail.getString("latitude"));
									msgData.setDate(itemDetail.getString("date"));
									// When "part" is present in both the item and its detail, this
									// value from the detail overwrites the one set above.
									msgData.setPart(itemDetail.getString("part"));
									msgData.setTime(itemDetail.getString("time"));
									if (itemDetail.has("cheat")) {
										msgData.setCheat(itemDetail.getString("cheat"));
									}
									if (itemDetail.has("cheat_device_id")) {
										msgData.setCheat_device_id(itemDetail.getString("cheat_device_id"));
									}
								} else {
									msgData.setStatus(jObjectData.getString("status"));
									if (itemDetail.has("approval_end_part")) {
										msgData.setApproval_end_part(itemDetail.getString("approval_end_part"));
									}
									if (itemDetail.has("approval_end_time")) {
										msgData.setApproval_end_time(itemDetail.getString("approval_end_time"));
									}
									msgData.setApproval_status(itemDetail.getString("approval_status"));
									msgData.setApproval_reason(itemDetail.getString("approval_reason"));
									msgData.setApproval_type(itemDetail.getString("approval_type"));
									msgData.setApproval_done_time(itemDetail.getString("approval_done_time"));
									if (itemDetail.has("approval_address")) {
										msgData.setApproval_address(itemDetail.getString("approval_address"));
									}
									msgData.setForm_id(itemDetail.getString("approval_form_id"));
									if (itemDetail.has("approval_leave_type")) {
										msgData.setApproval_leave_type(itemDetail.getString("approval_leave_type"));
									}
									msgData.setApprove_admin(itemDetail.getString("approve_admin"));
									if (itemDetail.has("approval_day")) {
										msgData.setApproval_day(itemDetail.getString("approval_day"));
									}
									msgData.setApproval_start_time(itemDetail.getString("approval_start_time"));
									msgData.setApproval_time(itemDetail.getString("approval_time"));
									msgData.setApproval_start_part(itemDetail.getString("approval_start_part"));
								}
								datas.add(msgData);
							}
						}
					}
					if (jObjectData.has("legwork")) {
						JSONArray jsonArray = jObjectData.getJSONArray("legwork");
						if (jsonArray.length() > 0) {
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject item = jsonArray.getJSONObject(j);
								LegworkRecordData msgData = new LegworkRecordData();
								msgData.setTime(item.getString("time"));
								msgData.setRemark(item.getString("remark"));
								// getDouble needs a number or a numeric string here; any other
								// value throws and ends the whole parse.
								msgData.setLongitude(item.getDouble("longitude"));
								msgData.setLatitude(item.getDouble("latitude"));
								msgData.setAddress(item.getString("address"));
								msgData.setDay(item.getString("day"));
								msgData.setGroupId(mGroupId);
								msgData.setUserId(mUserId);
								/**********解析附件*************/
								if (item.has("attachment")) {
									JSONArray array2 = item.getJSONArray("attachment");
									// The attachment array is kept as its JSON text rather than
									// parsed into objects.
									msgData.setAttachment(array2.toString());
								}
								datas.add(msgData);
							}
						}
					}
					// Days are keyed by their "day" string; if the same day occurs twice, put
					// keeps only the later list, but both day records stay in the calendar list.
					atDatas.put(jObjectData.getString("day"), datas);
				}
				Iterator<String> iterator = atDatas.keySet().iterator();
				while(iterator.hasNext()){
					String key = iterator.next();
					List<Object> at = atDatas.get(key);
					for (int i = 0; i < at.size(); i++) {
						Object object = at.get(i);
						if (object instanceof AttendanceCalendarMsgData) {
							// Items are stored with marker "0" and legwork entries with "-1", so
							// rows from both lists share one table for the same date key and day.
							mAttendanceCalendarDB.addAttendanceCalendar("0", mDate, key, object);
						}else if (object instanceof LegworkRecordData) {
							mAttendanceCalendarDB.addAttendanceCalendar("-1", mDate, key, object);
						}
					}
				}
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("calendar", attendanceCalendarDatas);
			// If the requested day is not in the reply, the "attendance" value is null, because
			// HashMap.get returns null for a missing key.
			map.put("attendance", atDatas.get(mDay));
			if (mmCallback != null) {
				mmCallback.arg1 = 0;
				mmCallback.obj = map;
				mmCallback.sendToTarget();
			}
		} catch (Exception e) {
			// Any exception, including a missing required key, ends here after logging, and the
			// Message is never sent; stores keep whatever was deleted or inserted before the
			// failure.
			Log.e(TAG, "error:   " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Sets arg1 to the error code and obj to text: the reply's "msg" field, or the parse-failure
	 * text if msg is not JSON or has no "msg", or Constants.NETWORK_WRROR when msg is null or
	 * "msg" is empty.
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
