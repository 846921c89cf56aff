package com.lzx.iteam.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lzx.iteam.bean.aidl.ChatMoreMsg;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * @Description: 数据库操作类
 * 
 */
public class MessageDB {
	//数据库名称
	private static final String DB_NAME = "message.db";
//  消息ID	
	private static final String MSG_ID = "msg_id";
//  发送人ID	
	private static final String SENDER_ID = "sender_id";
//	发送人姓名
	private static final String SENDER_NAME = "sender_name";
//  发送人头像
	private static final String SENDER_IMG = "sender_img";
//  消息发送时间	
	private static final String SEND_TIME = "send_time";
//	是否已读
	private static final String IS_READED = "is_readed";
//	是否发送成功
	private static final String IS_SUCCESS = "is_success";
//	消息体（文本） 
	private static final String TEXT_CONTENT = "text_content";
//	消息体（图片）
	private static final String IMG_CONTENT = "img_content";
//	消息体（图片缩略图）
	private static final String IMG_THUMBNAILS = "img_thumbnails";
//	消息体（语音）
	private static final String VOICE_CONTENT = "voice_content";
//	消息体（文件）
	private static final String DOC_CONTENT = "doc_content";
//	消息类型
	private static final String MSG_TYPE = "msg_type";
	//用户ID
	private String mUserId = "";
	
	private SQLiteDatabase mDb;
	

	public MessageDB(Context context) {
		PreferenceUtil mPreferenceUtil = PreferenceUtil.getInstance(context);
		mDb = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		// Read once here, so a later change to the stored user id is not seen by this instance.
		// Unread counts exclude messages whose sender_id equals this value.
		mUserId = mPreferenceUtil.getString("useid","－1");
	}

	public void addChatMessage(ChatMoreMsg chatMsg) {
		String group_id = chatMsg.getChatGroupID();
		createMessageTable(group_id);
		
		int count = 0;
		// The duplicate check is by message id. A message with an empty id skips the check and is
		// always inserted, so such messages can be stored more than once.
		if(!StringUtil.isEmpty(chatMsg.getMsgID())){
		String sql = "select count(*) as count from " + tableName(group_id) + " where "
				+ MSG_ID + " = ?";
		Cursor cursor = mDb.rawQuery(sql, new String[] { chatMsg.getMsgID() });
		if (cursor.moveToNext()) {
			count = cursor.getInt(cursor.getColumnIndex("count"));
		}
		cursor.close();
		}
		// Only a message id not yet in the group's table is inserted; a repeat is dropped without
		// notice.
		if (count == 0) {
			int isReaded = chatMsg.isReaded() ? 1 : 0;
			int isSuccess = chatMsg.isSuccess() ? 1 : 0;
			mDb.execSQL("insert into " + tableName(group_id) + " (" + MSG_ID + ","
					+ SENDER_ID + "," + SENDER_NAME + "," + SENDER_IMG + ","
					+ SEND_TIME + "," + IS_READED + "," 
					+ TEXT_CONTENT + "," + IMG_CONTENT + "," + IMG_THUMBNAILS
					+ "," + VOICE_CONTENT + "," + DOC_CONTENT + "," + MSG_TYPE
					+ "," + IS_SUCCESS
					+ ") values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { chatMsg.getMsgID(), chatMsg.getSenderID(),
							chatMsg.getSenderName(), chatMsg.getSenderImg(),
							chatMsg.getSendTime(), isReaded, chatMsg.getTextContent(),
							chatMsg.getImageContent(), chatMsg.getImageThumbnails(),
							chatMsg.getVoiceContent(), chatMsg.getDocContent(), chatMsg.getMsgType(), isSuccess });
		}
	}

	public ArrayList<ChatMoreMsg> findMessagesByChatGroupId(String chatGroupID,
			String useId, int currentPage, int pageSize) {
		createMessageTable(chatGroupID);
		ArrayList<ChatMoreMsg> chatMsgs = new ArrayList<ChatMoreMsg>();
		// currentPage is 1-based. Page 3 with pageSize 20 gives offset 40, which selects the 41st
		// to 60th newest rows.
		int startPage = (currentPage - 1) * pageSize;
		// LIMIT offset , count
		String sql = "select * from " + tableName(chatGroupID) + " order by "
				+ SEND_TIME + " desc " + " limit " + startPage + " , " + pageSize + "";
		Cursor cursor = mDb.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String msgID = cursor.getString(cursor.getColumnIndex(MSG_ID));
			String senderId = cursor.getString(cursor
					.getColumnIndex(SENDER_ID));
			String senderName = cursor.getString(cursor
					.getColumnIndex(SENDER_NAME));
			String senderImg = cursor.getString(cursor
					.getColumnIndex(SENDER_IMG));
			String sendTime = cursor.getString(cursor.getColumnIndex(SEND_TIME));
			int isReaded = cursor.getInt(cursor.getColumnIndex(IS_READED));
			String textContent = cursor.getString(cursor
					.getColumnIndex(TEXT_CONTENT));
			String imageContent = cursor.getString(cursor
					.getColumnIndex(IMG_CONTENT));
			String imageThumbnails = cursor.getString(cursor
					.getColumnIndex(IMG_THUMBNAILS));
			String voiceContent = cursor.getString(cursor
					.getColumnIndex(VOICE_CONTENT));
			String docContent = cursor.getString(cursor
					.getColumnIndex(DOC_CONTENT));
			int msgType = cursor.getInt(cursor.getColumnIndex(MSG_TYPE));
			int isSuccess = cursor.getInt(cursor.getColumnIndex(IS_SUCCESS));
			ChatMoreMsg chatMsg = new ChatMoreMsg(msgType,
					"", sendTime, msgID, senderId, senderName, senderImg,
					chatGroupID, (isReaded == 1), textContent, imageContent,
					imageThumbnails, voiceContent, docContent, (isSuccess == 1));
			chatMsgs.add(chatMsg);
		}
		// 倒序 使得小时间在顶部
		Collections.reverse(chatMsgs);
		cursor.close();

		return chatMsgs;
	}
	
	/**
	 * 得到一个组的未读消息数
	 * 
	 * @param chatGroupId
	 * @return
	 */
	public int getUnReadCountOfOneGroup(String chatGroupId) {
		createMessageTable(chatGroupId);
		// Messages sent by the current user never count as unread.
		String sql = "select count(*) as count from " + tableName(chatGroupId) + " where "
				+ SENDER_ID + " != ? and " + IS_READED + " = 0";
		Cursor cursor = mDb.rawQuery(sql, new String[] { mUserId });
		int count = 0;
		if (cursor.moveToNext()) {
			count = cursor.getInt(cursor.getColumnIndex("count"));
		}
		cursor.close();
		return count;
	}
	
	/**
	 * 得到所有组的未读消息数
	 * 
	 * @param groupIds
	 * @return
	 */
	public int getUnReadCountOfAllGroup(List<String> groupIds) {
		int allCount = 0;
		for (String groupId : groupIds) {
			allCount += getUnReadCountOfOneGroup(groupId);
		}
		return allCount;
	}
	
	/**
	 * 设置某个组的全部消息为已读
	 * 
	 * @param chatGroupID
	 */
	public void updateAllMsgReaded(String chatGroupID) {
		createMessageTable(chatGroupID);
		// Marks every row, including the user's own messages, which the unread count ignores
		// anyway.
		mDb.execSQL("update " + tableName(chatGroupID) + " set " + IS_READED
				+ " = 1 where " + IS_READED + " = 0 ", new Object[0]);
	}
	
	/**
	 * 更新消息的发送状态
	 * @param chatGroupID
	 * @param msgTime
	 * @param chatMoreMsg
	 */
	public void updateMessageStatus(String chatGroupID, String msgTime, ChatMoreMsg chatMoreMsg){
		int sucess = chatMoreMsg.isSuccess() ? 1 : 0;
		createMessageTable(chatGroupID);
		try {
			// The row is found by a msg_id equal to msgTime and is then given the message's real
			// id. An unsent message must therefore have been stored with its time as its msg_id.
			// Failures are printed and swallowed.
			mDb.execSQL("update " + tableName(chatGroupID) + " set " + MSG_ID
					+ " = ? , " + IS_SUCCESS
					+ " = ? where " + MSG_ID + " = ?",
					new Object[] { chatMoreMsg.getMsgID(), sucess, msgTime });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 删除某群组下消息
	 * @param groupId
	 */
	public int deleteMessagesByGroudID(String groupId) {
		// The table must already exist. Returns the number of rows removed.
		return mDb.delete(tableName(groupId), null, null)	;
	}
	public int deleteOneMsgByGroudID(String groupId, String msgId) {
		// Removes every row with that msg_id, not just the first.
		return mDb.delete(tableName(groupId), MSG_ID + " = ? ", new String[]{ msgId }) ;
	}

	/**
	 * Uses the same naming as EventsMsgDB, so a group id and an equal event id give the same table
	 * name. Each class opens its own database file, so the two tables never collide.
	 */
	private static String tableName(String chatGroupId) {
		return "\"_" + String.valueOf(chatGroupId).replace("\"", "\"\"") + "\"";
	}
	/**
	 * 建立某个群组消息的表
	 * 
	 * @param chatGroupId
	 */
	private void createMessageTable(String chatGroupId) {
		// One table per chat group. IF NOT EXISTS makes repeat calls no-ops, and existing tables
		// keep the columns they were first created with.
		mDb.execSQL("CREATE table IF NOT EXISTS "
				+ tableName(chatGroupId)
				+ " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ MSG_ID
				+ " TEXT, "
				+ SENDER_ID
				+ " TEXT, "
				+ SENDER_NAME
				+ " TEXT, "
				+ SENDER_IMG
				+ " TEXT, "
				+ SEND_TIME
				+ " TEXT, "
				+ IS_READED
				+ " integer, "
				+ IS_SUCCESS
				+ " integer, "
				+ TEXT_CONTENT
				+ " TEXT, "
				+ IMG_CONTENT
				+ " TEXT, "
				+ IMG_THUMBNAILS
				+ " TEXT, "
				+ VOICE_CONTENT
				+ " TEXT, "
				+ DOC_CONTENT
				+ " TEXT, "
				+ MSG_TYPE
				+ " integer "
				+ 
				 "); "
			);
	}
	
}
