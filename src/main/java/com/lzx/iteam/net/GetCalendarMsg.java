/*
 * Refreshes the local calendar cache for one user and one day from a server reply, then posts the
 * parsed results to the caller's Message. The constructor opens CloudDBOperation and ScheduleDB
 * and builds the day key. onReceive first deletes that user's cached month summaries and cached
 * day entries, then walks every day in the reply: it saves a summary for each day that has items,
 * and full schedule or event rows only for the requested day. The caller gets a map holding both
 * lists, and onError sends an error code and text instead.
 */
package com.lzx.iteam.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.bean.EventListData;
import com.lzx.iteam.bean.ScheduleData;
import com.lzx.iteam.bean.ScheduleListData;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.provider.ScheduleDB;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCalendarMsg extends CcMsgStructure{

	private static final String TAG = "GetCalendarMsg";

	private Context mContext;
	private Message mmCallback;
    private ScheduleDB mScheduleDb;
    /**
     * Day key of the form year_month_day, so year Y, month M and day D give "Y_M_D"; every row
     * written to ScheduleDB is tagged with it.
     */
    private String mDate;
    /**
     * User whose calendar is loaded, taken from the fatherid argument; it scopes both deletions
     * and is stamped as owner on summaries and hidden entries.
     */
    private String bossUid = "";
    private CloudDBOperation mCloudDBOperation;

	private String mYear = "";
	private String mMonth = "";
    private String mDay = "";
	
	public GetCalendarMsg(Message inCallback, Context inContext, String mYear, String
            mMonth,String mDay,String fatherid){
		mmCallback = inCallback;
		mContext = inContext;
        this.mYear = mYear;
        this.mMonth = mMonth;
        this.mDay = mDay;
        this.bossUid = fatherid;
        mScheduleDb = new ScheduleDB(mContext);
        mCloudDBOperation = new CloudDBOperation(mContext);
        // Built from the raw strings, so "5" and "05" give different keys.
        mDate = this.mYear + "_" + this.mMonth + "_" + this.mDay;

	}
	
	@Override
	public void onReceive(JSONObject inData) {
        List<ScheduleListData> listData = new ArrayList<ScheduleListData>();
        List<Object> calendarList = new ArrayList<Object>();

		try {
            // Deletion runs before the reply is checked, so a reply without data still clears the
            // cached month and day and then reports two empty lists with arg1 0.
            mCloudDBOperation.deleteCalendarByDate(bossUid, mYear, mMonth);
            mScheduleDb.deleteScheduleByDate(mDate, bossUid);

            if (!inData.isNull("data")) {
                JSONObject jsonObject = inData.getJSONObject("data");
                JSONObject mdata=jsonObject.getJSONObject("calendar");
                // The calendar object's keys are the days; they are copied to a list first and
                // processed in the iterator's order, which also sets the order of the summary
                // list.
                Iterator it = mdata.keys();
                List<String> keyListstr = new ArrayList<String>();
                while (it.hasNext()) {
                    keyListstr.add(it.next().toString());
                }

                for (String key : keyListstr) {
                    ScheduleListData scheduleListData = new ScheduleListData();
                    JSONObject schedule = mdata.getJSONObject(key);
                    // A day without an items array gets no summary, and even when it is the
                    // requested day it yields no detail rows.
                    if (schedule.has("items")) {
                        JSONArray items = schedule.getJSONArray("items");
                        // Only days with at least one item get a summary; its state is fixed at
                        // "1", and its year and month come from the request, not from the reply.
                        if (items.length() > 0) {
                            scheduleListData.setState("1");// 有items
                            scheduleListData.setStatus(schedule.getString("status"));
                            scheduleListData.setYear(mYear);
                            scheduleListData.setMonth(mMonth);
                            scheduleListData.setDay(key+"");
                            scheduleListData.setUserId(bossUid);
                            listData.add(scheduleListData);
                            mCloudDBOperation.insertCalendarListData(scheduleListData);
                        }
                        // Detail rows are built only for the key equal to mDay by exact string
                        // comparison, so the day must be passed in the same form as the server's
                        // keys.
                        if(key.equals(mDay)){
                            for (int j = 0; j < items.length(); j++) {
                                JSONObject calendar = items.getJSONObject(j);
                                String type = calendar.getString("type");
                                // Items of type "1" become ScheduleData saved under type "1";
                                // every other type becomes an EventListData saved under type "9".
                                if ("1".equals(type)) {// 1为日程
                                    ScheduleData scheduleData = new ScheduleData();
                                    scheduleData.setType("1");
                                    // 有type事件为1的时候就添加这是一个日程
                                    // 得到hidden的值
                                    // 为1的话只编辑时间
                                    if (calendar.has("hidden")
                                            && "1".equals(calendar.getString("hidden"))
                                            && !calendar.has("event_title")) {
                                        // For a hidden entry without a title only the times are
                                        // kept, and the owner is set to bossUid rather than read
                                        // from the item; continue skips the full field reads
                                        // below, which would throw on the missing event_title.
                                        scheduleData.setStartTime(calendar.getString("start_datetime"));
                                        if (calendar.has("end_datetime")) {
                                            scheduleData.setEndTime(calendar.getString("end_datetime"));
                                        }
                                        scheduleData.setHidden("1");
                                        calendarList.add(scheduleData);
                                        scheduleData.setBossUid(bossUid);
                                        mScheduleDb.addSchedule("1", mDate, scheduleData);
                                        continue;
                                    }
                                    if (calendar.has("hidden")) {
                                        scheduleData.setHidden(calendar.getString("hidden"));
                                    } else {
                                        scheduleData.setHidden("0");// 不为1
                                    }

                                    // These fields are read with getString, so an item missing any
                                    // of them throws, which abandons the rest of the reply and
                                    // skips the callback.
                                    scheduleData.setId(calendar.getString("ID"));
                                    scheduleData.setStartTime(calendar.getString("start_datetime"));
                                    scheduleData.setTitle(calendar.getString("event_title"));
                                    scheduleData.setPublishedUName(calendar.getString("delegater_username"));
                                    scheduleData.setAlertTime(calendar.getString("alert_datetime"));
                                    if (calendar.has("done")) {
                                        scheduleData.setDone(calendar.getString("done"));
                                    } else {
                                        scheduleData.setDone("0");
                                    }
                                    scheduleData.setRemark(calendar.getString("remark"));
                                    scheduleData.setNotice(calendar.getString("update"));
                                    scheduleData.setUpdateTime(calendar.getString("update_time"));
                                    scheduleData.setCreateTime(calendar.getString("create_time"));
                                    scheduleData.setPublishedUId(calendar.getString("delegate_user"));
                                    scheduleData.setEndTime(calendar.getString("end_datetime"));
                                    scheduleData.setAddress(calendar.getString("address"));
                                    scheduleData.setHasRead(calendar.getString("has_read"));
                                    scheduleData.setBossUid(calendar.getString("user_id"));
                                    calendarList.add(scheduleData);
                                    mScheduleDb.addSchedule("1", mDate, scheduleData);
                                    // An alarm row is written only when an alert time is set (not
                                    // "0") and the item's user_id equals bossUid, so items owned
                                    // by another user raise no local alarm.
                                    if (!"0".equals(scheduleData.getAlertTime())
                                            && scheduleData.getBossUid().equals(bossUid)) {
                                        mCloudDBOperation.insertAlarmWarnData(scheduleData);
                                    }
                                } else {// 事件外的其他活动
                                    EventListData eventListData = new EventListData();
                                    eventListData.setEventId(calendar.getString("ID"));
                                    eventListData.setUpdateTime(calendar.getString("update_time"));
                                    eventListData.setContent1(calendar.getString("event_content"));
                                    eventListData.setUserId(calendar.getString("user_id"));
                                    // The event type is fixed at "9", matching the type under
                                    // which the row is saved to ScheduleDB below.
                                    eventListData.setEventType("9");
                                    eventListData.setMemberCount(calendar.getString("member_count"));
                                    eventListData.setEventAvatar(calendar.getString("user_img"));
                                    eventListData.setEventTitle(calendar.getString("event_title"));
                                    eventListData.setActivitySite(calendar.getString("event_address"));
                                    eventListData.setActivityTime(calendar.getString("event_time"));
                                    eventListData.setUserType(calendar.getString("user_type"));
                                    // has_read_count, has_read and qrcode are optional here; every
                                    // other field is required and throws if absent.
                                    if (calendar.has("has_read_count")) {
                                        eventListData.setHasReadCount(calendar
                                                .getString("has_read_count"));
                                    }
                                    if (calendar.has("has_read")) {
                                        eventListData.setHasRead(calendar.getString("has_read"));
                                    }
                                    eventListData.setCreateTime(calendar.getString("create_time"));
                                    eventListData.setIsQrcode(calendar.getString("is_qrcode"));
                                    eventListData.setEndTime(calendar.getString("end_datetime"));
                                    eventListData.setUserName(calendar.getString("user_name"));
                                    if (calendar.has("qrcode")) {
                                        eventListData.setQrcode(calendar.getString("qrcode"));
                                    }
                                    calendarList.add(eventListData);
                                    // myUserId records whose calendar the event was loaded for,
                                    // which may differ from the event's own user_id.
                                    eventListData.setMyUserId(bossUid);
                                    mScheduleDb.addSchedule("9", mDate, eventListData);
                                }
                            }
                            Log.d("key + day", " 数据 ==== " + calendarList.size());
                        }
                    }
                }
            }
            // "schedule" holds the summaries for every day in the reply; "calendar" holds the
            // detail items for the requested day only, mixing ScheduleData and EventListData.
            HashMap<String,Object> map = new HashMap<String,Object>();
            map.put("schedule",listData);
            map.put("calendar",calendarList);

            if (mmCallback != null){
				mmCallback.arg1 = 0;
                mmCallback.obj = map;
				mmCallback.sendToTarget();
			}
		} catch (Exception e) {
            // Any exception ends here: rows saved before the failure stay in the cache, and no
            // message is sent to the caller.
            Log.e("GetCalendarMsg", "error:   " + e.toString());
            e.printStackTrace();
		}

	}

	@Override
	public void onError(int err_code, Object object_info) {
		Log.d(TAG, "onError : " + err_code + " ret: " + object_info);
		
		// Text sent as obj is the server's "msg" field when object_info is JSON that has one, a
		// fixed parse-failure text when it is not JSON, or Constants.NETWORK_WRROR when there is
		// no body.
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
