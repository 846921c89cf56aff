/*
 * Keeps attendance-calendar entries and legwork records in a private SQLite database, with a
 * separate table for each date. Callers write rows with addAttendanceCalendar, read them back as
 * one mixed list with findAttendanceByDate, and clear a user's rows for a group with
 * deleteAttendanceByDate. Each of these first makes sure the date's table exists, so they can be
 * called in any order, even for a date never seen before. Every column is TEXT, and on read a
 * row's type column decides which bean it becomes. The methods are synchronized on the instance
 * because they share one database handle.
 */
package com.lzx.iteam.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lzx.iteam.bean.AttendanceCalendarMsgData;
import com.lzx.iteam.bean.LegworkRecordData;
import com.lzx.iteam.util.PreferenceUtil;

import java.util.ArrayList;

public class AttendanceCalendarDB {

	private static final String DB_NAME = "attendanceCalendar.db";
	/**
	 * Column names shared by the CREATE, INSERT and SELECT statements. ID maps to "a_id", which is
	 * separate from the autoincrement "_id" key used for ordering.
	 */
	private static final String ID = "a_id";
	private static final String TYPE = "type";
	private static final String USER_ID = "user_id";
	private static final String DAY = "day";
	private static final String DATE = "date";
	private static final String FORM_ID = "form_id";
	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE = "longitude";
	private static final String PART = "part";
	private static final String STATUS = "status";
	private static final String TIME = "time";
	private static final String CHEAT = "cheat";
	private static final String CHEAT_DEVICE_ID = "cheat_device_id";
	private static final String ATTEN_CALENDAR_ID = "atten_calendar_id";
	private static final String GROUP_ID = "group_id";
	private static final String APPROVAL_END_PART = "approval_end_part";
	private static final String APPROVAL_STATUS = "approval_status";
	private static final String APPROVAL_REASON = "approval_reason";
	private static final String APPROVAL_TYPE = "approval_type";
	private static final String APPROVAL_DONE_TIME = "approval_done_time";
	private static final String APPROVAL_ADDRESS = "approval_address";
	private static final String APPROVAL_LEAVE_TYPE = "approval_leave_type";
	private static final String APPROVAL_END_TIME = "approval_end_time";
	/**
	 * The stored column name is "approve_admin", not "approval_admin", so raw SQL elsewhere must
	 * use that spelling.
	 */
	private static final String APPROVAL_ADMIN = "approve_admin";
	private static final String APPROVAL_DAY = "approval_day";
	private static final String APPROVAL_TIME = "approval_time";
	private static final String APPROVAL_START_TIME = "approval_start_time";
	private static final String APPROVAL_START_PART = "approval_start_part";


	/**
	 * These three columns are filled only by the legwork branch of addAttendanceCalendar.
	 */
	private static final String ADDRESS = "address";
	private static final String REMARK = "remark";
	private static final String ATTACHMENT = "attachment";

	/**
	 * The one handle opened in the constructor and used by every method.
	 */
	private SQLiteDatabase mDb;

	/**
	 * Opens the database file, or creates it if absent, in app-private storage; no table exists
	 * until a method names a date.
	 */
	public AttendanceCalendarDB(Context mContext) {

		PreferenceUtil.getInstance(mContext);

		mDb = mContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);

	}

	// One table per date, named "_" + date
	private void createScheduleTable(String day) {
		// IF NOT EXISTS makes this safe to repeat, which is why every method calls it first; a
		// query or delete on a date with no table would otherwise fail with "no such table". The
		// table name is built by concatenation because SQL cannot bind identifiers.
		mDb.execSQL("CREATE table IF NOT EXISTS " + "_" + day + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + ID + " TEXT, " + TYPE + " TEXT, " + USER_ID + " TEXT, " + DAY + " TEXT, " + DATE + " TEXT, " + FORM_ID + " TEXT, " + LATITUDE + " TEXT, " +LONGITUDE + " TEXT, " + PART + " TEXT, " + STATUS + " TEXT, " + TIME + " TEXT, " + CHEAT + " TEXT, " + CHEAT_DEVICE_ID + " TEXT, " + ATTEN_CALENDAR_ID + " TEXT, " + GROUP_ID + " TEXT, " +APPROVAL_END_PART+" TEXT, "+APPROVAL_STATUS+" TEXT, "+APPROVAL_REASON+" TEXT, "+APPROVAL_TYPE+" TEXT, "+APPROVAL_DONE_TIME+" TEXT, "+APPROVAL_ADDRESS+" TEXT, "+APPROVAL_LEAVE_TYPE+" TEXT, "+APPROVAL_END_TIME+" TEXT, "+APPROVAL_ADMIN+" TEXT, "+APPROVAL_DAY+" TEXT, "+APPROVAL_TIME+" TEXT, "+APPROVAL_START_TIME+" TEXT, "+APPROVAL_START_PART+" TEXT, " + ADDRESS + " TEXT, " + ATTACHMENT + " TEXT, " + REMARK + " TEXT ); ");
	}

	/**
	 * The type argument only picks the branch and the bean class. Object must match it, or the
	 * cast throws ClassCastException to the caller. The row goes into date's table, and day is
	 * written to the DAY column.
	 */
	public synchronized void addAttendanceCalendar(String type, String date, String day, Object object) {

		AttendanceCalendarMsgData attendCalendarData;
		LegworkRecordData legworkRecordData;

		createScheduleTable(date);

		if("0".equals(type)) {
			attendCalendarData = (AttendanceCalendarMsgData) object;
			// There are 28 columns and 28 placeholders, and the values array must follow the
			// column list position by position. The TYPE stored is the bean's getType(), not the
			// "0" argument, so findAttendanceByDate returns the row only if that value is "1" or
			// "2".
			mDb.execSQL("insert into _" + date + " ("
							+ ID + "," + TYPE + "," + DAY + "," + DATE + "," + USER_ID + "," + FORM_ID + "," + LATITUDE + "," + LONGITUDE + "," + PART + "," + STATUS + "," + TIME + "," + CHEAT + "," + CHEAT_DEVICE_ID + "," + GROUP_ID + "," + ATTEN_CALENDAR_ID + "," + APPROVAL_END_PART + "," + APPROVAL_STATUS + "," + APPROVAL_REASON + "," + APPROVAL_TYPE + "," + APPROVAL_DONE_TIME + "," + APPROVAL_ADDRESS + "," + APPROVAL_LEAVE_TYPE + "," + APPROVAL_END_TIME + "," + APPROVAL_ADMIN + "," + APPROVAL_DAY + "," + APPROVAL_START_TIME + "," + APPROVAL_START_PART + "," + APPROVAL_TIME
							+ ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[]{
							attendCalendarData.get_id(), attendCalendarData.getType(), day, attendCalendarData.getDate(), attendCalendarData.getUser_id(), attendCalendarData.getForm_id(), attendCalendarData.getLatitude(), attendCalendarData.getLongitude(), attendCalendarData.getPart(), attendCalendarData.getStatus(), attendCalendarData.getTime(), attendCalendarData.getCheat(), attendCalendarData.getCheat_device_id(), attendCalendarData.getGroup_id(), attendCalendarData.getAtten_calendar_id(), attendCalendarData.getApproval_end_part(), attendCalendarData.getApproval_status(), attendCalendarData.getApproval_reason(), attendCalendarData.getApproval_type(), attendCalendarData.getApproval_done_time(), attendCalendarData.getApproval_address(), attendCalendarData.getApproval_leave_type(), attendCalendarData.getApproval_end_time(), attendCalendarData.getApprove_admin(), attendCalendarData.getApproval_day(), attendCalendarData.getApproval_start_time(), attendCalendarData.getApproval_start_part(), attendCalendarData.getApproval_time()
					});
		}else {
			// Fills 12 columns. DATE, PART, STATUS, the cheat columns and every approval column
			// stay NULL for these rows.
			legworkRecordData = (LegworkRecordData) object;
			// Legwork records are stored with type "-1"
			mDb.execSQL("insert into _" + date + " ("
							+ ID + "," + TYPE + "," + DAY + "," + USER_ID + "," + FORM_ID + "," + LATITUDE + "," + LONGITUDE + "," + GROUP_ID + "," + ADDRESS + "," + REMARK + "," + TIME + "," + ATTACHMENT
							+ ") values(?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[]{
							legworkRecordData.getId(), "-1", day, legworkRecordData.getUserId(), legworkRecordData.getFormId(), legworkRecordData.getLatitude(), legworkRecordData.getLongitude(), legworkRecordData.getGroupId(), legworkRecordData.getAddress(), legworkRecordData.getRemark(), legworkRecordData.getTime(), legworkRecordData.getAttachment()
					});

		}

	}

	public synchronized void addAttendanceCalendar() {

	}

	public synchronized ArrayList<Object> findAttendanceByDate(String date, String day, String userId, String groupId) {

		createScheduleTable(date);

		ArrayList<Object> attendanceDatas = new ArrayList<Object>();
		// Matches user, day and group together; ordering by the autoincrement _id returns rows in
		// insertion order.
		String sql = "select * from _" + date + " where user_id = ? and day = ? and group_id = ? order by _id  asc ";
		Cursor cursor = null;
		try {
			// Values are passed as bound arguments. Only the table name is concatenated.
			cursor = mDb.rawQuery(sql, new String[]{userId, day, groupId});
			while (cursor.moveToNext()) {
				// Routes by stored type. For example, a row with type "1" or "2" becomes
				// AttendanceCalendarMsgData, a row with "-1" becomes LegworkRecordData, and a row
				// with "0" or any other value is skipped and not returned.
				if("1".equals(cursor.getString(cursor.getColumnIndex(TYPE))) || "2".equals(cursor.getString(cursor.getColumnIndex(TYPE)))) {
					AttendanceCalendarMsgData data = new AttendanceCalendarMsgData();
					data.set_id(cursor.getString(cursor.getColumnIndex(ID)));
					data.setType(cursor.getString(cursor.getColumnIndex(TYPE)));
					data.setForm_id(cursor.getString(cursor.getColumnIndex(FORM_ID)));
					data.setUser_id(cursor.getString(cursor.getColumnIndex(USER_ID)));
					data.setLatitude(cursor.getString(cursor.getColumnIndex(LATITUDE)));
					data.setLongitude(cursor.getString(cursor.getColumnIndex(LONGITUDE)));
					data.setPart(cursor.getString(cursor.getColumnIndex(PART)));
					data.setStatus(cursor.getString(cursor.getColumnIndex(STATUS)));
					data.setTime(cursor.getString(cursor.getColumnIndex(TIME)));
					data.setCheat(cursor.getString(cursor.getColumnIndex(CHEAT)));
					data.setCheat_device_id(cursor.getString(cursor.getColumnIndex(CHEAT_DEVICE_ID)));
					data.setDate(cursor.getString(cursor.getColumnIndex(DATE)));
					data.setGroup_id(cursor.getString(cursor.getColumnIndex(GROUP_ID)));
					data.setAtten_calendar_id(cursor.getString(cursor.getColumnIndex(ATTEN_CALENDAR_ID)));
					data.setApproval_end_part(cursor.getString(cursor.getColumnIndex(APPROVAL_END_PART)));
					data.setApproval_status(cursor.getString(cursor.getColumnIndex(APPROVAL_STATUS)));
					data.setApproval_reason(cursor.getString(cursor.getColumnIndex(APPROVAL_REASON)));
					data.setApproval_type(cursor.getString(cursor.getColumnIndex(APPROVAL_TYPE)));
					data.setApproval_done_time(cursor.getString(cursor.getColumnIndex(APPROVAL_DONE_TIME)));
					data.setApproval_address(cursor.getString(cursor.getColumnIndex(APPROVAL_ADDRESS)));
					data.setApproval_leave_type(cursor.getString(cursor.getColumnIndex(APPROVAL_LEAVE_TYPE)));
					data.setApproval_end_time(cursor.getString(cursor.getColumnIndex(APPROVAL_END_TIME)));
					data.setApprove_admin(cursor.getString(cursor.getColumnIndex(APPROVAL_ADMIN)));
					data.setApproval_day(cursor.getString(cursor.getColumnIndex(APPROVAL_DAY)));
					data.setApproval_start_time(cursor.getString(cursor.getColumnIndex(APPROVAL_START_TIME)));
					data.setApproval_time(cursor.getString(cursor.getColumnIndex(APPROVAL_TIME)));
					data.setApproval_start_part(cursor.getString(cursor.getColumnIndex(APPROVAL_START_PART)));

					attendanceDatas.add(data);
				}else if("-1".equals(cursor.getString(cursor.getColumnIndex(TYPE)))) {
					LegworkRecordData legworkRecordData = new LegworkRecordData();
					legworkRecordData.setId(cursor.getString(cursor.getColumnIndex(ID)));
					legworkRecordData.setUserId(cursor.getString(cursor.getColumnIndex(USER_ID)));
					// Latitude and longitude are read as doubles even though the columns are TEXT,
					// so SQLite converts the stored text as it reads.
					legworkRecordData.setLatitude(cursor.getDouble(cursor.getColumnIndex(LATITUDE)));
					legworkRecordData.setLongitude(cursor.getDouble(cursor.getColumnIndex(LONGITUDE)));
					legworkRecordData.setAddress(cursor.getString(cursor.getColumnIndex(ADDRESS)));
					legworkRecordData.setRemark(cursor.getString(cursor.getColumnIndex(REMARK)));
					legworkRecordData.setTime(cursor.getString(cursor.getColumnIndex(TIME)));
					legworkRecordData.setAttachment(cursor.getString(cursor.getColumnIndex(ATTACHMENT)));

					attendanceDatas.add(legworkRecordData);
				}
			}
		}catch (Exception exception) {
			// Exceptions are logged and swallowed, so the caller gets whatever rows were collected
			// before the failure, which may be a partial list.
			Log.d("attendance","Exception"+exception.toString());
		}
		finally {
			// The cursor is still null if rawQuery itself threw.
			if (cursor != null) {
				cursor.close();
			}
		}
		// Never null; when nothing matches, the list is empty.
		return attendanceDatas;

	}

	/**
	 * The argument named day is used as the table suffix, like date in the other methods. Within
	 * that table it deletes every row for the user and group, whatever their DAY value, and
	 * returns the number of rows removed.
	 */
	public synchronized int deleteAttendanceByDate(String day, String userId, String groupId) {

		// Creating the table first means a date with no data returns 0 instead of throwing.
		createScheduleTable(day);
				String whereClause = "user_id = ?"+" and group_id = ? ";
				String[] whereArgs = {userId, groupId};
		return mDb.delete("_" + day, whereClause, whereArgs);

	}


}
