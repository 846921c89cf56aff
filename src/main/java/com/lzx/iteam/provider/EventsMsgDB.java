package com.lzx.iteam.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lzx.iteam.EventsFragment;
import com.lzx.iteam.bean.aidl.EventReplyNewData;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 事项回复数据库操作类
 * 
 */
public class EventsMsgDB {
	private static final String DB_NAME = "event.db";

	private static final String EVENT_REPLY_ID = "event_reply_id";
	private static final String EVENT_USER_NAME = "event_user_name";
	private static final String EVENT_USER_ID = "event_user_id";
	private static final String EVENT_UPDATE_TIME = "event_update_time";
	private static final String EVENT_CONTENT = "event_reply_content";
	private static final String EVENT_AVATAR = "event_avatar";
	private static final String EVENT_ID = "event_id";
	private static final String IS_READED = "is_readed";
	private static final String EVENT_ATTACHMENT = "attachment";

	private SQLiteDatabase mDb;

	public EventsMsgDB(Context context) {
		mDb = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	/**
	 * Each event gets its own table. The name is the id with an underscore in front, wrapped in
	 * double quotes, with any embedded quote doubled. For example, 42 gives "_42" and a null id
	 * gives "_null".
	 */
	private static String tableName(String eventId) {
		return "\"_" + String.valueOf(eventId).replace("\"", "\"\"") + "\"";
	}

	/**
	 * Called before every read and write except delete, so an event with no replies reads as empty
	 * instead of failing on a missing table. IF NOT EXISTS keeps the columns from the first
	 * creation, so a column added here never reaches existing tables.
	 */
	private void createEventTable(String eventId) {
		mDb.execSQL("CREATE table IF NOT EXISTS " + tableName(eventId) + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + EVENT_REPLY_ID
				+ " TEXT, " + EVENT_USER_NAME + " TEXT, " + EVENT_USER_ID
				+ " TEXT, " + EVENT_UPDATE_TIME + " TEXT, " + EVENT_CONTENT + " TEXT, " 
				+ EVENT_AVATAR + " TEXT, " + EVENT_ATTACHMENT + " TEXT, " 
				+ IS_READED + " integer " + "); ");
	}

	/**
	 * 插入事项回复
	 * 
	 * @param eventReplyData
	 */
	public void insertEventReply(EventReplyNewData eventReplyData) {
		String eventId = eventReplyData.getEventId();
		createEventTable(eventId);
		// Stored as 1 or 0; readers treat only 1 as read.
		int isReaded = eventReplyData.isReaded() ? 1 : 0;
		mDb.execSQL("insert into "
				+ tableName(eventId)
				+ " ("
				+ EVENT_USER_NAME
				+ ","
				+ EVENT_USER_ID
				+ ","
				+ EVENT_UPDATE_TIME
				+ ","
				+ EVENT_CONTENT
				+ ","
				+ EVENT_AVATAR
				+ ","
				+ EVENT_ATTACHMENT
				+ ","
				+ IS_READED
				+ ") values(?,?,?,?,?,?,?)",
				new Object[] { eventReplyData.getUserName(),
						eventReplyData.getUserId(), eventReplyData.getUpdateTime(),
						eventReplyData.getContent(), eventReplyData.getAvatar(),
						eventReplyData.getAttachments(), isReaded });
	}

	public ArrayList<EventReplyNewData> findEventReplyByEventId(String eventID,
			int currentPage, int pageSize) {
		createEventTable(eventID);
		ArrayList<EventReplyNewData> eventReplyDatas = new ArrayList<EventReplyNewData>();
		int startPage = (currentPage - 1) * pageSize;
		int endPage = startPage + pageSize;
		// update_time is TEXT, so rows sort by string comparison. Times must be written in a
		// format whose text order matches time order.
		String sql = "select * from " + tableName(eventID) + " order by "
				+ EVENT_UPDATE_TIME + " desc ";
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				EventReplyNewData eventReplyData = new EventReplyNewData();
				String userName = cursor.getString(cursor
						.getColumnIndex(EVENT_USER_NAME));
				String userId = cursor.getString(cursor
						.getColumnIndex(EVENT_USER_ID));
				String updateTime = cursor.getString(cursor
						.getColumnIndex(EVENT_UPDATE_TIME));
				String content = cursor.getString(cursor
						.getColumnIndex(EVENT_CONTENT));
				String avatar = cursor.getString(cursor
						.getColumnIndex(EVENT_AVATAR));
				int isReaded = cursor.getInt(cursor.getColumnIndex(IS_READED));
				String attachments = cursor.getString(cursor
						.getColumnIndex(EVENT_ATTACHMENT));
				eventReplyData.setUserName(userName);
				eventReplyData.setUserId(userId);
				eventReplyData.setUpdateTime(updateTime);
				eventReplyData.setContent(content);
				eventReplyData.setAvatar(avatar);
				eventReplyData.setIsReaded(isReaded == 1);
				eventReplyData.setAttachments(attachments);
				eventReplyDatas.add(eventReplyData);

			}
		} catch (Exception e) {
			// Any failure is only logged, and the rows collected before it are still returned.
			Log.d("EventsMsgDB", "error___findEventReplyByEventId");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return eventReplyDatas;
	}

	/**
	 * 得到某个事项的未读回复数
	 * 
	 * @param eventId
	 * @return
	 */
	public int getUnReadCountOfOneEvent(String eventId) {
		Cursor cursor = null;
		int count = 0;
		try {
			createEventTable(eventId);
			String sql = "select count(*) as count from " + tableName(eventId)
					+ " where " + IS_READED + " = 0";
			cursor = mDb.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				count = cursor.getInt(cursor.getColumnIndex("count"));
			}
		} catch (Exception e) {
			// On any failure the count stays 0.
			Log.d("EventsMsgDB", "error___getUnReadCountOfOneEvent");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;

	}

	/**
	 * Each id creates its table if needed; an empty list gives 0.
	 */
	public int getUnReadCountOfAllEvent(List<String> eventIds) {
		int allCount = 0;
		for (String eventId : eventIds) {
			allCount += getUnReadCountOfOneEvent(eventId);
		}
		return allCount;
	}

	/**
	 * 设置某个事项全部已读
	 * 
	 */
	public void updateAllMsgReaded(String eventID) {
		createEventTable(eventID);
		mDb.execSQL("update " + tableName(eventID) + " set " + IS_READED
				+ " = 1 where " + IS_READED + " = 0 ", new Object[0]);
		// Set after every call, even when no row was unread.
		EventsFragment.isUpDate = true;
	}
	
	/**
	 * Does not create the table first, so the event must already have one. Returns the number of
	 * rows removed.
	 */
	public int deleteMessagesByEventID(String eventId) {
		return mDb.delete(tableName(eventId), null, null)	;
	}
}
