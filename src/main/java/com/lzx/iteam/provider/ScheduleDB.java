/*
 * Stores schedule items and event-list items in a private local SQLite file, with one table per
 * day named as an underscore followed by the caller's time string. Every public method first runs
 * the idempotent CREATE TABLE for that day, so reads, updates and deletes on a day never written
 * work against an empty table instead of failing. Rows are split by the type column: "1" maps to
 * ScheduleData, and any other value maps to EventListData, both on insert and on read. All columns
 * are TEXT, so every value is bound and read back as a string, and one database handle opened in
 * the constructor serves every call.
 */
package com.lzx.iteam.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lzx.iteam.bean.EventListData;
import com.lzx.iteam.bean.ScheduleData;
import com.lzx.iteam.util.PreferenceUtil;

import java.util.ArrayList;

/**
 * 
 * @ClassName: ScheduleDB
 * @Description: 日程建表操作
 */
public class ScheduleDB {
	private SQLiteDatabase mDb;

	private static final String DB_NAME = "schedule.db";
	/**
	 * Cursor reads look these names up with getColumnIndex, so each value must match the column
	 * spelled in createScheduleTable's SQL string, for example "delegater_username".
	 */
	private static final String ID = "event_id";
	private static final String TYPE = "type";
	private static final String USER_TYPE = "user_type";
	private static final String EVENT_TITLE = "event_title";
	private static final String MEMBER_COUNT = "member_count";
	private static final String USER_IMG = "user_img";
	private static final String ALERT_DATETIME = "alert_datetime";
	private static final String START_DATETIME = "start_datetime";
	private static final String END_DATETIME = "end_datetime";
	private static final String CREATE_TIME = "create_time";
	private static final String REMARK = "remark";
	private static final String DONE = "done";
	private static final String HIDDEN = "hidden";
	private static final String BOSS_UID = "boss_uid";
	private static final String DELEGATE_USERNAME = "delegater_username";
	private static final String DELEGATE_USER = "delegate_user";
	private static final String ADDRESS = "address";
	private static final String UPDATE_TIME = "update_time";
	private static final String NOTICE = "notice";
	private static final String HAS_READ = "has_read";
	private static final String HAS_READ_COUNT = "has_read_count";
	private static final String IS_QRCODE = "is_qrcode";
	private static final String QRCODE = "qrcode";

	/**
	 * The database file is opened once per instance in MODE_PRIVATE and reused by every method.
	 */
	public ScheduleDB(Context context){
		PreferenceUtil.getInstance(context);
		//创建数据库。如果不存在就创建，存在就打开
		mDb = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}
	
	// 创建一张按天存日程的表
	private void createScheduleTable(String time) {
		// The day string cannot be a bound parameter because it is part of an identifier, so it is
		// concatenated, and the underscore keeps an all-digit value such as "20160301" a legal
		// name (_20160301). The _id AUTOINCREMENT key records insertion order, which
		// findScheduleByDate sorts by. No column is unique, so adding the same event twice stores
		// two rows.
		String sql = "CREATE table IF NOT EXISTS _" + time + " " +
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT, " +
				"type TEXT, user_type TEXT, event_title TEXT, notice TEXT, " +
				"alert_datetime TEXT, start_datetime TEXT, end_datetime TEXT, " +
				"create_time TEXT, remark TEXT, boss_uid TEXT, " +
				"done TEXT, hidden TEXT, delegate_user TEXT, delegater_username TEXT, " +
				"address TEXT, update_time TEXT, member_count TEXT, user_img TEXT, " +
				"has_read TEXT, has_read_count TEXT, is_qrcode TEXT, qrcode TEXT " +
				"); ";
		mDb.execSQL(sql);
	}
	
	// 存日程
	public void addSchedule(String eventType, String time, Object data) {
		createScheduleTable(time);
		// The eventType argument only picks which cast and column list to use. Any value other
		// than "1", including null, treats data as EventListData, and a mismatched object throws
		// ClassCastException.
		if("1".equals(eventType)) {
			ScheduleData scheduleData = (ScheduleData) data;
			// The 17 values are bound in the same order as the column list. member_count,
			// user_img, has_read_count, is_qrcode, qrcode and user_type stay NULL for these rows.
			// The stored type is scheduleData.getType(), not eventType, and that stored value
			// decides how the row is read back.
			mDb.execSQL("insert into _" + time + " " +
			"(event_id,type,event_title,notice,has_read,alert_datetime," +
			"start_datetime,end_datetime,create_time,remark," +
			"done,hidden,boss_uid,delegate_user," +
			"delegater_username,address,update_time) " +
			"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
			new Object[]{scheduleData.getId(),
						 scheduleData.getType(),
						 scheduleData.getTitle(),
						 scheduleData.getNotice(),
			             scheduleData.getHasRead(),
						 scheduleData.getAlertTime(),
						 scheduleData.getStartTime(),
						 scheduleData.getEndTime(),
						 scheduleData.getCreateTime(),
						 scheduleData.getRemark(),
                         scheduleData.getDone(),
						 scheduleData.getHidden(),
						 scheduleData.getBossUid(),
						 scheduleData.getPublishedUId(),
						 scheduleData.getPublishedUName(),
						 scheduleData.getAddress(),
						 scheduleData.getUpdateTime()
             });
		} else {
			EventListData eventListData = (EventListData) data;
			// The 19 values are bound in column order, and alert_datetime, notice, done and hidden
			// stay NULL. boss_uid takes getMyUserId(), which is the value findScheduleByDate and
			// deleteScheduleByDate filter on.
			mDb.execSQL("insert into _" + time + " " +
				"(event_id,type,event_title,member_count,user_img," +
				"start_datetime,end_datetime,create_time,remark," +
				"boss_uid,delegate_user,delegater_username," +
				"address,update_time,has_read_count,has_read,is_qrcode," +
				"qrcode,user_type) " +
				"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[]{eventListData.getEventId(),
					eventListData.getEventType(),
					eventListData.getEventTitle(),
					eventListData.getMemberCount(),
					eventListData.getEventAvatar(),
					eventListData.getActivityTime(),
					eventListData.getEndTime(),
					eventListData.getCreateTime(),
					eventListData.getContent1(),
					eventListData.getMyUserId(),
					eventListData.getUserId(),
					eventListData.getUserName(),
					eventListData.getActivitySite(),
					eventListData.getUpdateTime(),
					eventListData.getHasReadCount(),
					eventListData.getHasRead(),
					eventListData.getIsQrcode(),
					eventListData.getQrcode(),
					eventListData.getUserType()
	             });
		}
	}
	// 查某天日程表
	public ArrayList<Object> findScheduleByDate(String time, String uid){
		// Querying a day that has no table creates an empty one, so the method returns an empty
		// list instead of throwing on a missing table.
		createScheduleTable(time);
		ArrayList<Object> list = new ArrayList<Object>();
		ScheduleData scheduleData;
		EventListData eventListData;
		// Several users' rows can share one day table, so only rows whose boss_uid equals uid come
		// back, in the order they were inserted.
		String sql = "select * from _" + time + " where boss_uid = ?" +
				" order by _id  asc ";
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(sql, new String[] { uid });
            while(cursor.moveToNext()){
            	// This mirrors the split in addSchedule but reads the stored type column. A row
            	// whose bean type was "1" becomes ScheduleData, and every other row, including one
            	// with a NULL type, becomes EventListData.
            	if ("1".equals(cursor.getString(cursor.getColumnIndex("type")))) {
            		scheduleData = new ScheduleData();
            		scheduleData.setPublishedUName(cursor.getString(cursor.getColumnIndex(DELEGATE_USERNAME)));
            		scheduleData.setPublishedUId(cursor.getString(cursor.getColumnIndex(DELEGATE_USER)));
            		scheduleData.setUpdateTime(cursor.getString(cursor.getColumnIndex(UPDATE_TIME)));
            		scheduleData.setRemark(cursor.getString(cursor.getColumnIndex(REMARK)));
            		scheduleData.setType(cursor.getString(cursor.getColumnIndex(TYPE)));
            		scheduleData.setStartTime(cursor.getString(cursor.getColumnIndex(START_DATETIME)));
            		scheduleData.setEndTime(cursor.getString(cursor.getColumnIndex(END_DATETIME)));
            		scheduleData.setAlertTime(cursor.getString(cursor.getColumnIndex(ALERT_DATETIME)));
            		scheduleData.setUpdateTime(cursor.getString(cursor.getColumnIndex(UPDATE_TIME)));
            		scheduleData.setHasRead(cursor.getString(cursor.getColumnIndex(HAS_READ)));
            		scheduleData.setDone(cursor.getString(cursor.getColumnIndex(DONE)));
            		scheduleData.setHidden(cursor.getString(cursor.getColumnIndex(HIDDEN)));
            		scheduleData.setId(cursor.getString(cursor.getColumnIndex(ID)));
            		scheduleData.setTitle(cursor.getString(cursor.getColumnIndex(EVENT_TITLE)));
            		scheduleData.setAddress(cursor.getString(cursor.getColumnIndex(ADDRESS)));
            		scheduleData.setNotice(cursor.getString(cursor.getColumnIndex(NOTICE)));
            		list.add(scheduleData);
				} else {
					// Columns that addSchedule never filled for this kind of row come back as null
					// strings.
					eventListData = new EventListData();
					eventListData.setUserName(cursor.getString(cursor.getColumnIndex(DELEGATE_USERNAME)));
					eventListData.setUserId(cursor.getString(cursor.getColumnIndex(DELEGATE_USER)));
					eventListData.setUpdateTime(cursor.getString(cursor.getColumnIndex(UPDATE_TIME)));
					eventListData.setContent1(cursor.getString(cursor.getColumnIndex(REMARK)));
					eventListData.setEventType(cursor.getString(cursor.getColumnIndex(TYPE)));
					eventListData.setActivityTime(cursor.getString(cursor.getColumnIndex(START_DATETIME)));
					eventListData.setEndTime(cursor.getString(cursor.getColumnIndex(END_DATETIME)));
					eventListData.setUpdateTime(cursor.getString(cursor.getColumnIndex(UPDATE_TIME)));
					eventListData.setEventId(cursor.getString(cursor.getColumnIndex(ID)));
					eventListData.setEventTitle(cursor.getString(cursor.getColumnIndex(EVENT_TITLE)));
					eventListData.setActivitySite(cursor.getString(cursor.getColumnIndex(ADDRESS)));
					eventListData.setMemberCount(cursor.getString(cursor.getColumnIndex(MEMBER_COUNT)));
					eventListData.setEventAvatar(cursor.getString(cursor.getColumnIndex(USER_IMG)));
					eventListData.setHasReadCount(cursor.getString(cursor.getColumnIndex(HAS_READ_COUNT)));
					eventListData.setHasRead(cursor.getString(cursor.getColumnIndex(HAS_READ)));
					eventListData.setIsQrcode(cursor.getString(cursor.getColumnIndex(IS_QRCODE)));
					eventListData.setQrcode(cursor.getString(cursor.getColumnIndex(QRCODE)));
					eventListData.setUserType(cursor.getString(cursor.getColumnIndex(USER_TYPE)));
					list.add(eventListData);
				}
            }
        } catch (Exception e) {
			// Any failure partway through is only logged, and the rows already built are still
			// returned, so the caller may receive a partial list.
			Log.d("schedule", "Exception" + e.toString());
        } finally {
            // Closing in finally releases the cursor on both the normal path and the exception
            // path.
            if (cursor != null)
                cursor.close();
        }
        return list;
	}

	/**
	 * The ScheduleData is always non-null. When no row matches, its fields stay at their defaults,
	 * so a caller cannot detect absence by a null check. If duplicate rows exist, only the first
	 * is used, whatever its type column holds.
	 */
	public ScheduleData findScheduleById(String time, String uid, String scheduleId){
		createScheduleTable(time);
		ScheduleData scheduleData = new ScheduleData();
		String sql = "select * from _" + time + " where boss_uid = ? and event_id = ?";
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(sql, new String[] { uid, scheduleId });
            if(cursor.moveToNext()){
            	scheduleData.setPublishedUName(cursor.getString(cursor.getColumnIndex(DELEGATE_USERNAME)));
            	scheduleData.setPublishedUId(cursor.getString(cursor.getColumnIndex(DELEGATE_USER)));
            	// The query already requires boss_uid to equal uid, so the argument is copied
            	// instead of being read from the cursor.
            	scheduleData.setBossUid(uid);
            	scheduleData.setUpdateTime(cursor.getString(cursor.getColumnIndex(UPDATE_TIME)));
            	scheduleData.setRemark(cursor.getString(cursor.getColumnIndex(REMARK)));
            	scheduleData.setType(cursor.getString(cursor.getColumnIndex(TYPE)));
            	scheduleData.setStartTime(cursor.getString(cursor.getColumnIndex(START_DATETIME)));
            	scheduleData.setEndTime(cursor.getString(cursor.getColumnIndex(END_DATETIME)));
            	scheduleData.setAlertTime(cursor.getString(cursor.getColumnIndex(ALERT_DATETIME)));
            	scheduleData.setUpdateTime(cursor.getString(cursor.getColumnIndex(UPDATE_TIME)));
            	scheduleData.setHasRead(cursor.getString(cursor.getColumnIndex(HAS_READ)));
            	scheduleData.setDone(cursor.getString(cursor.getColumnIndex(DONE)));
            	scheduleData.setHidden(cursor.getString(cursor.getColumnIndex(HIDDEN)));
        		scheduleData.setId(cursor.getString(cursor.getColumnIndex(ID)));
        		scheduleData.setTitle(cursor.getString(cursor.getColumnIndex(EVENT_TITLE)));
        		scheduleData.setAddress(cursor.getString(cursor.getColumnIndex(ADDRESS)));
        		scheduleData.setNotice(cursor.getString(cursor.getColumnIndex(NOTICE)));
            }
        } catch (Exception e) {
			// Errors are logged, and the object is returned with whatever fields were set before
			// the failure.
			Log.d("schedule", "Exception" + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return scheduleData;
	}
	
	// 删除一个日程
	public int deleteOneSchedule(String time,String id) {

		createScheduleTable(time);
		// Rows are matched by event_id alone, so a matching row of any boss_uid in that day's
		// table is removed. The return value is the number of rows deleted, which is 0 when
		// nothing matched.
		return mDb.delete("_" + time , "event_id = ? " , new String[] { id });
	}
	
	// 删除当天的日程表
	public int deleteScheduleByDate(String time,String bossUid) {

		createScheduleTable(time);
		// Only this user's rows are removed. The day table itself stays, so a later add or find
		// reuses it.
		return mDb.delete("_" + time , "boss_uid = ? " , new String[] { bossUid });
	}
	
	// 更新当天的日程表
	public void updateSchedule(String time, String eventType, Object data) {
		createScheduleTable(time);
		// Only "1" updates anything, and other event types return without touching the table. The
		// WHERE clause uses event_id alone, so every row with that id in the day's table is
		// changed, for any user.
		if("1".equals(eventType)) {
			ScheduleData scheduleData = (ScheduleData) data;
			mDb.execSQL("update _" + 
				time + 
				" set event_title = ?" +
				" , address = ?" +
				" , start_datetime = ?" +
				" , end_datetime = ?" +
				" , alert_datetime = ?" +
				" , notice = ?" +
				" , remark = ?" +
				" where event_id = ?",
				new Object[]{scheduleData.getTitle(),
					scheduleData.getAddress(),
					scheduleData.getStartTime(),
					scheduleData.getEndTime(),
					scheduleData.getAlertTime(),
					scheduleData.getNotice(),
					scheduleData.getRemark(),
					scheduleData.getId()
            });
		}
	}

	// 更新待办
	public void updateScheduleDone(String time, String done, String scheduleId, String uid) {
		createScheduleTable(time);
		// done is bound from the argument, while has_read is set to the literal 1, which the TEXT
		// column stores as "1". Matching on both boss_uid and event_id limits the change to this
		// user's copy of the item.
		mDb.execSQL("update _" + 
			time + 
			" set done = ?" +
		    " , has_read = 1" +
		    " where boss_uid = ? and event_id = ?",
			new Object[]{done, uid, scheduleId}
        );
	}
}
