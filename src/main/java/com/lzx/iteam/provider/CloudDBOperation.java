/*
 * Wraps the app's local SQLite store, reached through one CloudContactsDBHelper, with insert,
 * query, update and delete helpers for many separate tables: moods, contact groups, the chat list,
 * events with their templates and drafts, contacts, users, talk messages, reminders, calendars,
 * approvals, system notices, weekly reports and CRM filter options. Almost every method fetches a
 * database handle, runs one statement or one cursor pass, copies columns to or from a bean, and
 * closes what it opened before returning. Errors are mostly caught and logged, so callers see 0,
 * -1, false or an empty result rather than an exception. The user id read at construction stamps
 * and filters event rows, and several event writes raise the static EventsFragment.isUpDate flag.
 */
package com.lzx.iteam.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lzx.iteam.EventsFragment;
import com.lzx.iteam.bean.ApprovalData;
import com.lzx.iteam.bean.AttendanceCalendarData;
import com.lzx.iteam.bean.CRMFilterFirstData;
import com.lzx.iteam.bean.CRMFilterSecondData;
import com.lzx.iteam.bean.ChatContact;
import com.lzx.iteam.bean.ChatGroup;
import com.lzx.iteam.bean.CloudGroup;
import com.lzx.iteam.bean.EventListData;
import com.lzx.iteam.bean.MyTalkMessageData;
import com.lzx.iteam.bean.ScheduleData;
import com.lzx.iteam.bean.ScheduleListData;
import com.lzx.iteam.bean.SecretaryBean;
import com.lzx.iteam.bean.WeeklyDataBean;
import com.lzx.iteam.bean.WeeklyDetailListData;
import com.lzx.iteam.bean.WeeklyMsgBean;
import com.lzx.iteam.bean.aidl.ChatMoreMsg;
import com.lzx.iteam.bean.aidl.EventReplyNewData;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * No connection is cached between calls: each method asks helper for a handle when it runs. The
 * synchronized methods serialize on this instance; the methods without the keyword do not take
 * that lock at all, so the two kinds can run at the same time from different threads.
 */
public class CloudDBOperation {
    private static String TAG = CloudDBOperation.class.getSimpleName();

    /**
     * Source of every SQLiteDatabase used below. Methods fetch a readable or writable handle from
     * it per call instead of keeping one in a field, and most close that handle in a finally block
     * before returning.
     */
    CloudContactsDBHelper helper;

    /**
     * Current user's id, read once in the constructor. insertEvent writes it into my_userid and
     * the paged findEventsByType filters on it, so a user change after construction is not seen by
     * this instance; a new instance reads the new value.
     */
    private String mUserId;
    /**
     * Kept as a field, but only the constructor reads from it.
     */
    private PreferenceUtil mPreferenceUtil;

    /**
     * Builds the helper from the given Context and reads the stored user id under the key "useid",
     * falling back to the literal default given here when nothing is stored.
     */
    public CloudDBOperation(Context c) {
        helper = new CloudContactsDBHelper(c);
        mPreferenceUtil = PreferenceUtil.getInstance(c);
        mUserId = mPreferenceUtil.getString("useid", "－1");
    }

    /**
     * 添加员工心情
     */

    public long insertStateData(String str) {
        // Adds one state_table row holding only the text; state_id is not supplied here, yet it is
        // the column deleteStateData and updateState match on. Returns insert's row id, -1 when
        // insert itself fails, or 0 when getting the database throws before insert runs.
        long i = 0;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("state_text", str);
            i = db.insert("state_table", null, cv);
        } catch (SQLException e) {
            Log.e(TAG, "Error inserting " + e);
        } finally {
            // The null check covers the case where getWritableDatabase threw and db was never
            // assigned; the same guard recurs in most finally blocks below.
            if (db != null) {
                db.close();
            }
        }

        return i;
    }

    /**
     * 删除所有状态
     */
    public void deleteAllStatusData() {
        // A null where clause deletes every row in state_table; the number of rows removed is
        // discarded, so callers cannot tell an empty table from a cleared one.
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();

            db.delete("state_table", null, null);
        } catch (SQLException e) {
            Log.e(TAG, "Error inserting " + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 按ID删除员工心情
     */
    public void deleteStateData(Integer id) {
        // id is turned into a string because selection arguments are strings. A null id throws
        // NullPointerException at toString, which the SQLException catch does not handle, so it
        // reaches the caller after the finally block.
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();

            db.delete("state_table", "state_id=?", new String[]{id.toString()});
        } catch (SQLException e) {
            Log.e(TAG, "Error delete Data: " + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 更新心情
     */
    public void updateState(Integer id, String str) {
        // Rewrites state_text for the row whose state_id equals id. When no row matches, the table
        // is unchanged and nothing reports it, because the affected count from update is
        // discarded.
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();

            ContentValues v = new ContentValues();
            v.put("state_text", str);
            db.update("state_table", v, "state_id=?", new String[]{id.toString()});
        } catch (SQLException e) {
            Log.e(TAG, "Error update: " + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 获取心情数量
     */
    public int getCount() {
        // count(*) always yields exactly one row, so moving to the first row and reading column 0
        // gives the total. 0 is returned when the query throws.
        int count = 0;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();

            cursor = db.rawQuery("select count(*) from state_table", null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (SQLException e) {
            Log.e(TAG, "Error getCount: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return count;

    }

    /**
     * -----------------------------
     * 通讯录中群组信息插入——cloud_group表
     */
    public synchronized long insertCloudGroup(CloudGroup item, String... uid) {
        // Only the first extra argument is used as the creator id, and only when it is non-empty;
        // otherwise creator_uid is left out of the row. Example: insertCloudGroup(g) and
        // insertCloudGroup(g, "") both omit it, while insertCloudGroup(g, "42", "7") stores "42"
        // and ignores "7". getLocalGroupList selects on creator_uid, so this value decides whose
        // list the group appears in. No existing row is checked, so the same group_id can be
        // inserted twice.
        long flag = 0;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("group_id", item.groupId);
            values.put("group_name", item.groupName);
            values.put("group_type", item.groupType);
            values.put("contact_id", item.contactId);
            values.put("contact_count", item.contactCount);
            values.put("member_count", item.memberCount);
            values.put("update_time", item.updateTime);
            values.put("group_img", item.groupImg);
            values.put("user_type", item.userType);
            values.put("is_new", item.isNew);
            values.put("has_tags", item.hasTags);
            if (uid != null && uid.length > 0 && !StringUtil.isEmpty(uid[0])) {
                values.put("creator_uid", uid[0]);
            }
            flag = db.insert("cloud_group", null, values);
        } catch (SQLException e) {
            Log.e(TAG, "Error insertChatGroup: " + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return flag;
    }

    /**
     * 读取某用户的本地群组列表
     */

    public ArrayList<CloudGroup> getLocalGroupList(String uid) {
        // Returns every cloud_group row whose creator_uid equals uid, in the order the query
        // yields them. group_id and update_time are read as long, group_type and the two counts as
        // int, the rest as strings, matching the CloudGroup field types. Any exception ends the
        // loop and the rows already added are still returned.
        ArrayList<CloudGroup> groupList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.query("cloud_group", null, "creator_uid = ? ", new String[]{uid}, null, null, null);

            while (cursor.moveToNext()) {
                CloudGroup groupItem = new CloudGroup();

                groupItem.groupId = cursor.getLong(cursor.getColumnIndex("group_id"));
                groupItem.groupName = cursor.getString(cursor.getColumnIndex("group_name"));
                groupItem.groupType = cursor.getInt(cursor.getColumnIndex("group_type"));
                groupItem.contactId = cursor.getString(cursor.getColumnIndex("contact_id"));
                groupItem.contactCount = cursor.getInt(cursor.getColumnIndex("contact_count"));
                groupItem.memberCount = cursor.getInt(cursor.getColumnIndex("member_count"));
                groupItem.updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
                groupItem.groupImg = cursor.getString(cursor.getColumnIndex("group_img"));
                groupItem.userType = cursor.getString(cursor.getColumnIndex("user_type"));
                groupItem.isNew = cursor.getString(cursor.getColumnIndex("is_new"));
                groupItem.hasTags = cursor.getString(cursor.getColumnIndex("has_tags"));
                groupList.add(groupItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        Log.d("GetGroupList", "GetGroupList");
        return groupList;
    }

    /**
     * 拿到一条数据
     */

    public CloudGroup getOneLocalGroupList(String groupId) {
        // Always returns a CloudGroup: a fresh, unfilled one when no row has this group_id or the
        // query throws. Only the first matching row is read and only seven columns are copied;
        // update_time, group_img, is_new and has_tags keep the bean's defaults, while
        // getLocalGroupList does fill them.
        CloudGroup groupItem = new CloudGroup();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.query("cloud_group", null, "group_id = ?", new String[]{groupId}, null, null, null);

            if (cursor.moveToNext()) {

                groupItem.groupId = cursor.getLong(cursor.getColumnIndex("group_id"));
                groupItem.groupName = cursor.getString(cursor.getColumnIndex("group_name"));
                groupItem.groupType = cursor.getInt(cursor.getColumnIndex("group_type"));
                groupItem.contactId = cursor.getString(cursor.getColumnIndex("contact_id"));
                groupItem.contactCount = cursor.getInt(cursor.getColumnIndex("contact_count"));
                groupItem.memberCount = cursor.getInt(cursor.getColumnIndex("member_count"));
                groupItem.userType = cursor.getString(cursor.getColumnIndex("user_type"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        Log.d("GetgroupItem", "groupItem");
        return groupItem;
    }

    /**
     * 更新
     */
    public long updateCloudGroupItem(CloudGroup item) {
        // Rewrites every stored column except group_id and creator_uid for the row matching
        // item.groupId, so ownership set at insert time is kept. Returns the number of rows
        // updated, which is 0 when none matched or when an exception was caught.
        long flag = 0;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("group_name", item.groupName);
            values.put("group_type", item.groupType);
            values.put("contact_id", item.contactId);
            values.put("contact_count", item.contactCount);
            values.put("member_count", item.memberCount);
            values.put("update_time", item.updateTime);
            values.put("group_img", item.groupImg);
            values.put("user_type", item.userType);
            values.put("is_new", item.isNew);
            values.put("has_tags", item.hasTags);
            // item.groupId + "" turns the long id into its decimal string, e.g. 1024 becomes
            // "1024", to serve as the selection argument.
            flag = db.update("cloud_group", values, " group_id = ? ", new String[]{item.groupId + ""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return flag;
    }

    //群改名

    public void updateCloudGrupName(String groupID, String newName) {
        // Changes only group_name. The affected row count is logged, not returned, so a groupID
        // with no stored row is silent to callers.
        int updateResult = 0;
        SQLiteDatabase db = null;
        try {
            ContentValues values = new ContentValues();
            db = helper.getWritableDatabase();

            values.put("group_name", newName);
            String whereClause = "group_id = ? ";
            String[] whereArgs = new String[]{groupID};

            updateResult = db.update("cloud_group", values, whereClause, whereArgs);
        } catch (Exception e) {
            Log.d("updateCloudGrupName", e.toString());
        } finally {
            if (db != null) db.close();
        }
        Log.d("updateCloudGrupName", "updateCloudGrupName" + "   " + updateResult);
    }


    /**
     * 删除所有群组
     */
    public synchronized boolean deleteAllGroup() {
        // getWritableDatabase is called before the try, so a failure to open propagates to the
        // caller instead of being logged.
        SQLiteDatabase db = helper.getWritableDatabase();

        int result = 0;
        try {
            result = db.delete("cloud_group", null, null);
        } catch (SQLException e) {
            Log.e(TAG, " error deleteAllEvents" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("delete", "结果 " + (result != 0));
        // True only when at least one row was removed, so clearing an already empty table returns
        // false.
        return result != 0;
    }

    /***
     * 根据每个数据的ID删除对应的表数据
     */
    public int deleteGroupByGroupId(String groupId) {
        // Returns how many cloud_group rows had this group_id; 0 means none matched or the delete
        // threw. Opening the database sits outside the try, so an open failure is thrown to the
        // caller.
        SQLiteDatabase db = helper.getWritableDatabase();
        int i = 0;
        try {
            i = db.delete("cloud_group", "group_id = ?", new String[]{groupId});
        } catch (SQLException e) {
            Log.e(TAG, "error deleteGroupByGroupId" + e);
        } finally {
            if (db != null) db.close();
        }
        Log.i("delete", i + "删除");
        return i;
    }

    //---------------------聊天------------------------------------->

    // 插入聊天列表

    public synchronized long insertChatGroup(ChatGroup chatGroup) {
        // No duplicate check is done here, unlike insertEvent; getChatGroupCount reports how many
        // rows already carry an id. Returns insert's row id, -1 when insert fails, or 0 when
        // opening the database throws.
        long flag = 0;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("chatgroup_id", chatGroup.getId());
            values.put("chatgroup_name", chatGroup.getName());
            values.put("lastupdate_time", chatGroup.getLastUpdateTime());
            values.put("chatgroup_img", chatGroup.getImg());
            values.put("last_msg_name", chatGroup.getLastMsgName());
            values.put("last_msg_content", chatGroup.getLastMsgContent());
            values.put("user_type", chatGroup.getUserType());
            values.put("member_count", chatGroup.getMemberCount());
            values.put("is_new", chatGroup.getIsNew());
            values.put("unread_count", chatGroup.getUnreadCount());
            values.put("type", chatGroup.getType());
            values.put("is_active", chatGroup.getIsActive());
            flag = db.insert("chatgroup_table", null, values);

        } catch (SQLException e) {
            Log.e(TAG, "Error insertChatGroup: " + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return flag;
    }

    /**
     * 删除聊天列表
     */
    public synchronized boolean deleteChatGroup(String chatGroupID) {
        // Has no try block, so an SQLException from opening or deleting reaches the caller.
        // Returns true when at least one row had this chat group id.
        SQLiteDatabase db = helper.getWritableDatabase();

        int result = db.delete("chatgroup_table", "chatgroup_id = ?", new String[]{
                chatGroupID});

        db.close();
        return result != 0;
    }

    /**
     * Empties chatgroup_table; true only when it held at least one row. Like deleteChatGroup, it
     * does not catch exceptions.
     */
    public synchronized boolean deleteAllChatGroup() {
        SQLiteDatabase db = helper.getWritableDatabase();

        int result = db.delete("chatgroup_table", null, null);
        db.close();
        return result != 0;

    }

    /**
     * 更新聊天列表的最后一条信息时间
     */
    public synchronized void updateLastTimeOfChatGroup(String chatGroupID, String lastUpdateTime) {
        // Sets a conversation's lastupdate_time, the column findAllChatGroup sorts on, so this
        // changes where the conversation appears in that list. Exceptions are not caught and the
        // result of update is not returned.
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("lastupdate_time", lastUpdateTime);

        String whereClause = "chatgroup_id = ?";
        String[] whereArgs = new String[]{chatGroupID};

        db.update("chatgroup_table", values, whereClause, whereArgs);

        db.close();
    }

    /**
     * 更新聊天列表的群名字或群成员
     */
    public void updateChatGrupNameOrMembers(String chatGroupID, String newName, String chatMembers) {
        // Updates exactly one column: the name when newName is non-empty, otherwise member_count
        // is set to chatMembers even when that is empty or null. Example: ("g1", "Team", "5")
        // renames g1 and leaves member_count alone; ("g1", "", "5") sets member_count to 5 and
        // keeps the name. The affected row count is only logged.
        int updateResult = 0;
        SQLiteDatabase db = null;
        try {
            ContentValues values = new ContentValues();

            db = helper.getWritableDatabase();

            String whereClause = "chatgroup_id = ? ";
            String[] whereArgs = new String[]{chatGroupID};

            if (!StringUtil.isEmpty(newName)) {
                values.put("chatgroup_name", newName);
            } else {
                values.put("member_count", chatMembers);
            }

            updateResult = db.update("chatgroup_table", values, whereClause, whereArgs);

        } catch (Exception e) {
            Log.d("updateChatGrupName", e.toString());
        } finally {
            if (db != null) db.close();
        }

        Log.d("updateChatGrupName", "updateChatGrupName" + "   " + updateResult);
    }


    /**
     * 按ID获取聊天列表数量
     */

    public synchronized int getChatGroupCount(String chatGroupId) {
        // Counts chatgroup_table rows with this id. Because insertChatGroup never checks, a
        // non-zero result is the only signal here that a row already exists. Returns 0 when the
        // query throws.
        int count = 0;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();

            String[] whereArgs = new String[]{chatGroupId};
            cursor = db.rawQuery("select count(*) from chatgroup_table where chatgroup_id = ?", whereArgs);
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (SQLException e) {
            Log.e(TAG, "Error getCount: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return count;
    }

    /**
     * 更新未读数量
     */
    public synchronized void updateChatUnReadCount(String chatGroupID, String unReadCount) {
        // Stores unReadCount as given into unread_count for the matching conversation. Nothing is
        // returned and exceptions are not caught.
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("unread_count", unReadCount);

        String whereClause = "chatgroup_id = ? ";
        String[] whereArgs = new String[]{chatGroupID};
        db.update("chatgroup_table", values, whereClause, whereArgs);

        db.close();
    }

    // 查询所有聊天列表
    public synchronized ArrayList<ChatGroup> findAllChatGroup() {
        // Reads the whole chat list and fills the ChatGroup fields directly rather than through
        // setters. On an SQLException the rows read so far are returned; other exception types
        // propagate after the finally block has closed the cursor and database.
        ArrayList<ChatGroup> infos = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            // lastupdate_time descending puts the most recently touched conversation first;
            // updateChatMessage and updateLastTimeOfChatGroup change this column and so reorder
            // the list.
            cursor = db.query("chatgroup_table", null, null, null, null, null, "lastupdate_time desc");
            while (cursor.moveToNext()) {
                ChatGroup chatGroup = new ChatGroup();

                chatGroup.id = cursor.getString(cursor.getColumnIndex("chatgroup_id"));
                chatGroup.name = cursor.getString(cursor.getColumnIndex("chatgroup_name"));
                chatGroup.lastUpdateTime = cursor.getString(cursor.getColumnIndex("lastupdate_time"));
                chatGroup.img = cursor.getString(cursor.getColumnIndex("chatgroup_img"));
                chatGroup.lastMsgName = cursor.getString(cursor.getColumnIndex("last_msg_name"));
                chatGroup.lastMsgContent = cursor.getString(cursor.getColumnIndex("last_msg_content"));
                chatGroup.userType = cursor.getString(cursor.getColumnIndex("user_type"));
                chatGroup.isNew = cursor.getString(cursor.getColumnIndex("is_new"));
                chatGroup.unreadCount = cursor.getString(cursor.getColumnIndex("unread_count"));
                chatGroup.memberCount = cursor.getString(cursor.getColumnIndex("member_count"));
                chatGroup.type = cursor.getString(cursor.getColumnIndex("type"));
                chatGroup.isActive = cursor.getString(cursor.getColumnIndex("is_active"));
                infos.add(chatGroup);
            }
        } catch (SQLException e) {
            Log.e(TAG, "error findAllChatGroup " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        Log.d("GetChatList", "GetChatList");
        return infos;
    }

    //更新聊天列表内容

    public synchronized void updateChatMessage(ChatMoreMsg chatMsg, String chatGroupId) {
        // Writes a conversation's last-message preview. The sender name and the send time are
        // always stored, the send time going into lastupdate_time, so a new message also moves the
        // conversation in findAllChatGroup's order.
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("last_msg_name", chatMsg.getSenderName());

        // Message types 103 and 102 each store a fixed bracketed label instead of any message
        // text. For any other type, msgContent is used when non-empty and textContent otherwise;
        // e.g. an empty msgContent with textContent "hi" stores "hi".
        if (chatMsg.getMsgType() == 103) {
            values.put("last_msg_content", "[图片]");
        } else if (chatMsg.getMsgType() == 102) {
            values.put("last_msg_content", "[语音]");
        } else if (StringUtil.isEmpty(chatMsg.getMsgContent())) {
            values.put("last_msg_content", chatMsg.getTextContent());
        } else {
            values.put("last_msg_content", chatMsg.getMsgContent());
        }
        values.put("lastupdate_time", chatMsg.getSendTime());

        String whereClause = "chatgroup_id = ? ";
        String[] whereArgs = new String[]{chatGroupId};
        db.update("chatgroup_table", values, whereClause, whereArgs);
        db.close();
    }


    /**
     * 外部通知消息表
     */

    /**
     * 通知列表——插入数据
     */

    public synchronized long insertEvent(EventListData eventsListData) {
        SQLiteDatabase db = null;
        long flag = -1;
        try {
            // Inserts only when no event_table row has this event id; otherwise nothing is written
            // and -1 is returned, the same value insert gives on failure. getEventCount opens and
            // closes its own database, so the writable handle is fetched only after that check.
            // Example: inserting event "e7" twice returns a row id the first time and -1 the
            // second.
            if (getEventCount(eventsListData.getEventId()) == 0) {
                db = helper.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("event_id", eventsListData.getEventId());
                values.put("update_time", eventsListData.getUpdateTime());
                values.put("event_type", eventsListData.getEventType());
                values.put("event_name", eventsListData.getEventName());
                values.put("user_type", eventsListData.getUserType());
                values.put("has_read", eventsListData.getHasRead());
                values.put("create_time", eventsListData.getCreateTime());
                values.put("user_id", eventsListData.getUserId());
                values.put("user_name", eventsListData.getUserName());
                values.put("member_count", eventsListData.getMemberCount());
                values.put("event_title", eventsListData.getEventTitle());
                values.put("content1", eventsListData.getContent1());
                values.put("content2", eventsListData.getContent2());
                values.put("content3", eventsListData.getContent3());
                values.put("init_title1", eventsListData.getInitTitle1());
                values.put("init_title2", eventsListData.getInitTitle2());
                values.put("init_title3", eventsListData.getInitTitle3());
                values.put("url1", eventsListData.getUrl1());
                values.put("url2", eventsListData.getUrl2());
                values.put("url3", eventsListData.getUrl3());
                values.put("init_title2", eventsListData.getInitTitle2());
                values.put("init_title3", eventsListData.getInitTitle3());
                values.put("has_read_count", eventsListData.getHasReadCount());
                values.put("reply_count", eventsListData.getReplyCount());
                values.put("reply_last_name", eventsListData.getReplyLastName());
                values.put("reply_last_content", eventsListData.getReplyLastContent());
                values.put("attachment_thumb_image", eventsListData.getThumbImage());
                values.put("attachment_ori_image", eventsListData.getOriImage());
                values.put("unread_count", eventsListData.getUnReadCount());
                values.put("author", eventsListData.getAuthor());
                values.put("event_avatar", eventsListData.getEventAvatar());
                values.put("receiver", eventsListData.getReceiver());
                values.put("activity_time", eventsListData.getActivityTime());
                values.put("activity_site", eventsListData.getActivitySite());
                values.put("join_count", eventsListData.getJoinCount());
                values.put("has_join", eventsListData.getHasJoin());
                values.put("votes", eventsListData.getVotes());
                values.put("vote_number", eventsListData.getVoteMaxNumber());
                values.put("end_time", eventsListData.getEndTime());
                values.put("is_qrcode", eventsListData.getIsQrcode());
                values.put("qrcode", eventsListData.getQrcode());
                // Stamps the row with the user id read at construction; the paged findEventsByType
                // selects on this column, so rows stored while a different user id was in effect
                // are not returned to the current one by that method.
                values.put("my_userid", mUserId);
                // The flag starts at -1, so -1 is returned both for a skipped duplicate and when
                // an SQLException is caught before insert runs.
                flag = db.insert("event_table", null, values);
            }
        } catch (SQLException e) {
            Log.e(TAG, "error insertEvent" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        // Set after the finally block, so EventsFragment.isUpDate is raised even when the event
        // already existed and nothing was inserted.
        EventsFragment.isUpDate = true;
        return flag;
    }

    /**
     * 根据EventID获取event_table数量
     */
    public synchronized int getEventCount(String eventId) {
        // Returns how many event_table rows carry this event id; insertEvent treats 0 as absent
        // and anything else as present. 0 is also returned when the query throws.
        int count = 0;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();

            String[] whereArgs = new String[]{eventId};
            cursor = db.rawQuery("select count(*) from event_table where event_id = ?", whereArgs);
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (SQLException e) {
            Log.e(TAG, "Error getCount: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return count;
    }

    /**
     * 按照类型分页查找当前用户的数据
     */

    public synchronized ArrayList<EventListData> findEventsByType(String type, int currentPage, int pageSize) {
        ArrayList<EventListData> infos = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Pages are counted from 1. Example: currentPage 3 with pageSize 20 gives start 40, so the
        // limit string "40,20" skips the first 40 rows and returns up to the next 20.
        int start = (currentPage - 1) * pageSize;
        try {
            db = helper.getReadableDatabase();

            // limit 的格式为 "偏移量,条数"
            if ("0".equals(type)) {
                // Type "0" drops the event_type condition, so every type for the current user is
                // paged; any other value must equal a stored event_type. Both branches sort by
                // update_time descending before the limit is applied, so page 1 holds the newest
                // events.
                cursor = db.query("event_table", null, "my_userid = ? ", new String[]{mUserId}, null, null, "update_time desc", start + "," + pageSize);
            } else {
                cursor = db.query("event_table", null, "event_type = ? and my_userid= ?", new String[]{type, mUserId}, null, null, "update_time desc", start + "," + pageSize);
            }

            // This overload copies neither vote_number, end_time nor is_qrcode into the bean,
            // while the two shorter overloads do. has_read_count is written on insert and update
            // but none of the readers here copy it back.
            while (cursor.moveToNext()) {
                EventListData eventsListData = new EventListData();
                eventsListData.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                eventsListData.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_time")));
                eventsListData.setEventType(cursor.getString(cursor.getColumnIndex("event_type")));
                eventsListData.setEventName(cursor.getString(cursor.getColumnIndex("event_name")));
                eventsListData.setUserType(cursor.getString(cursor.getColumnIndex("user_type")));
                eventsListData.setHasRead(cursor.getString(cursor.getColumnIndex("has_read")));
                eventsListData.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
                eventsListData.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                eventsListData.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                eventsListData.setMemberCount(cursor.getString(cursor.getColumnIndex("member_count")));
                eventsListData.setEventTitle(cursor.getString(cursor.getColumnIndex("event_title")));
                eventsListData.setContent1(cursor.getString(cursor.getColumnIndex("content1")));
                eventsListData.setContent2(cursor.getString(cursor.getColumnIndex("content2")));
                eventsListData.setContent3(cursor.getString(cursor.getColumnIndex("content3")));
                eventsListData.setInitTitle1(cursor.getString(cursor.getColumnIndex("init_title1")));
                eventsListData.setInitTitle2(cursor.getString(cursor.getColumnIndex("init_title2")));
                eventsListData.setInitTitle3(cursor.getString(cursor.getColumnIndex("init_title3")));
                eventsListData.setUrl1(cursor.getString(cursor.getColumnIndex("url1")));
                eventsListData.setUrl2(cursor.getString(cursor.getColumnIndex("url2")));
                eventsListData.setUrl3(cursor.getString(cursor.getColumnIndex("url3")));
                eventsListData.setReplyCount(cursor.getString(cursor.getColumnIndex("reply_count")));
                eventsListData.setReplyLastName(cursor.getString(cursor.getColumnIndex("reply_last_name")));
                eventsListData.setReplyLastContent(cursor.getString(cursor.getColumnIndex("reply_last_content")));
                eventsListData.setThumbImage(cursor.getString(cursor.getColumnIndex("attachment_thumb_image")));
                eventsListData.setOriImage(cursor.getString(cursor.getColumnIndex("attachment_ori_image")));
                eventsListData.setUnReadCount(cursor.getString(cursor.getColumnIndex("unread_count")));
                eventsListData.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                eventsListData.setEventAvatar(cursor.getString(cursor.getColumnIndex("event_avatar")));
                eventsListData.setReceiver(cursor.getString(cursor.getColumnIndex("receiver")));
                eventsListData.setActivityTime(cursor.getString(cursor.getColumnIndex("activity_time")));
                eventsListData.setActivitySite(cursor.getString(cursor.getColumnIndex("activity_site")));
                eventsListData.setJoinCount(cursor.getString(cursor.getColumnIndex("join_count")));
                eventsListData.setHasJoin(cursor.getString(cursor.getColumnIndex("has_join")));
                eventsListData.setVotes(cursor.getString(cursor.getColumnIndex("votes")));
                eventsListData.setQrcode(cursor.getString(cursor.getColumnIndex("qrcode")));
                infos.add(eventsListData);
            }
        } catch (Exception e) {
            Log.e(TAG, " error  findEvents" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        Log.i("EventList", "--所有size--" + infos.size());
        return infos;
    }

    /**
     * 按照类型查找最新的 pageSize 条数据
     */

    public synchronized ArrayList<EventListData> findEventsByType(String type, int pageSize) {
        // Returns the newest pageSize events as a single first page: the limit is always
        // "0,pageSize", so pageSize 10 gives "0,10". Unlike the paged overload it has no my_userid
        // condition, so rows stamped with any user id are included.
        ArrayList<EventListData> infos = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int start = 0;
        int end = pageSize;
        try {
            db = helper.getReadableDatabase();

            // As in the paged overload, type "0" means no event_type condition at all; any other
            // value is matched against event_type.
            if ("0".equals(type)) {
                cursor = db.query("event_table", null, null, null, null, null, "update_time desc", start + "," + end);
            } else {
                cursor = db.query("event_table", null, "event_type = ? ", new String[]{type}, null, null, "update_time desc", start + "," + end);
            }

            while (cursor.moveToNext()) {
                EventListData eventsListData = new EventListData();
                eventsListData.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                eventsListData.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_time")));
                eventsListData.setEventType(cursor.getString(cursor.getColumnIndex("event_type")));
                eventsListData.setEventName(cursor.getString(cursor.getColumnIndex("event_name")));
                eventsListData.setUserType(cursor.getString(cursor.getColumnIndex("user_type")));
                eventsListData.setHasRead(cursor.getString(cursor.getColumnIndex("has_read")));
                eventsListData.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
                eventsListData.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                eventsListData.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                eventsListData.setMemberCount(cursor.getString(cursor.getColumnIndex("member_count")));
                eventsListData.setEventTitle(cursor.getString(cursor.getColumnIndex("event_title")));
                eventsListData.setContent1(cursor.getString(cursor.getColumnIndex("content1")));
                eventsListData.setContent2(cursor.getString(cursor.getColumnIndex("content2")));
                eventsListData.setContent3(cursor.getString(cursor.getColumnIndex("content3")));
                eventsListData.setInitTitle1(cursor.getString(cursor.getColumnIndex("init_title1")));
                eventsListData.setInitTitle2(cursor.getString(cursor.getColumnIndex("init_title2")));
                eventsListData.setInitTitle3(cursor.getString(cursor.getColumnIndex("init_title3")));
                eventsListData.setUrl1(cursor.getString(cursor.getColumnIndex("url1")));
                eventsListData.setUrl2(cursor.getString(cursor.getColumnIndex("url2")));
                eventsListData.setUrl3(cursor.getString(cursor.getColumnIndex("url3")));
                eventsListData.setReplyCount(cursor.getString(cursor.getColumnIndex("reply_count")));
                eventsListData.setReplyLastName(cursor.getString(cursor.getColumnIndex("reply_last_name")));
                eventsListData.setReplyLastContent(cursor.getString(cursor.getColumnIndex("reply_last_content")));
                eventsListData.setThumbImage(cursor.getString(cursor.getColumnIndex("attachment_thumb_image")));
                eventsListData.setOriImage(cursor.getString(cursor.getColumnIndex("attachment_ori_image")));
                eventsListData.setUnReadCount(cursor.getString(cursor.getColumnIndex("unread_count")));
                eventsListData.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                eventsListData.setEventAvatar(cursor.getString(cursor.getColumnIndex("event_avatar")));
                eventsListData.setReceiver(cursor.getString(cursor.getColumnIndex("receiver")));
                eventsListData.setActivityTime(cursor.getString(cursor.getColumnIndex("activity_time")));
                eventsListData.setActivitySite(cursor.getString(cursor.getColumnIndex("activity_site")));
                eventsListData.setJoinCount(cursor.getString(cursor.getColumnIndex("join_count")));
                eventsListData.setHasJoin(cursor.getString(cursor.getColumnIndex("has_join")));
                eventsListData.setVotes(cursor.getString(cursor.getColumnIndex("votes")));
                eventsListData.setVoteMaxNumber(cursor.getString(cursor.getColumnIndex("vote_number")));
                eventsListData.setEndTime(cursor.getString(cursor.getColumnIndex("end_time")));
                eventsListData.setIsQrcode(cursor.getString(cursor.getColumnIndex("is_qrcode")));
                eventsListData.setQrcode(cursor.getString(cursor.getColumnIndex("qrcode")));
                infos.add(eventsListData);
            }
        } catch (Exception e) {
            Log.e(TAG, " error  findEvents" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        Log.i("EventList", "--所有size--" + infos.size());
        return infos;
    }

    /**
     * Same selection as the two-argument overload without a limit: every matching row, newest
     * update_time first, across all stored user ids. Only SQLException is caught here, so other
     * exceptions propagate after cleanup instead of returning a partial list.
     */
    public synchronized ArrayList<EventListData> findEventsByType(String type) {
        ArrayList<EventListData> infos = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            if ("0".equals(type)) {
                cursor = db.query("event_table", null, null, null, null, null, "update_time desc");
            } else {
                cursor = db.query("event_table", null, "event_type = ? ", new String[]{type}, null, null, "update_time desc");
            }

            while (cursor.moveToNext()) {
                EventListData eventsListData = new EventListData();
                eventsListData.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                eventsListData.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_time")));
                eventsListData.setEventType(cursor.getString(cursor.getColumnIndex("event_type")));
                eventsListData.setEventName(cursor.getString(cursor.getColumnIndex("event_name")));
                eventsListData.setUserType(cursor.getString(cursor.getColumnIndex("user_type")));
                eventsListData.setHasRead(cursor.getString(cursor.getColumnIndex("has_read")));
                eventsListData.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
                eventsListData.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                eventsListData.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                eventsListData.setMemberCount(cursor.getString(cursor.getColumnIndex("member_count")));
                eventsListData.setEventTitle(cursor.getString(cursor.getColumnIndex("event_title")));
                eventsListData.setContent1(cursor.getString(cursor.getColumnIndex("content1")));
                eventsListData.setContent2(cursor.getString(cursor.getColumnIndex("content2")));
                eventsListData.setContent3(cursor.getString(cursor.getColumnIndex("content3")));
                eventsListData.setInitTitle1(cursor.getString(cursor.getColumnIndex("init_title1")));
                eventsListData.setInitTitle2(cursor.getString(cursor.getColumnIndex("init_title2")));
                eventsListData.setInitTitle3(cursor.getString(cursor.getColumnIndex("init_title3")));
                eventsListData.setUrl1(cursor.getString(cursor.getColumnIndex("url1")));
                eventsListData.setUrl2(cursor.getString(cursor.getColumnIndex("url2")));
                eventsListData.setUrl3(cursor.getString(cursor.getColumnIndex("url3")));
                eventsListData.setReplyCount(cursor.getString(cursor.getColumnIndex("reply_count")));
                eventsListData.setReplyLastName(cursor.getString(cursor.getColumnIndex("reply_last_name")));
                eventsListData.setReplyLastContent(cursor.getString(cursor.getColumnIndex("reply_last_content")));
                eventsListData.setUnReadCount(cursor.getString(cursor.getColumnIndex("unread_count")));
                eventsListData.setThumbImage(cursor.getString(cursor.getColumnIndex("attachment_thumb_image")));
                eventsListData.setOriImage(cursor.getString(cursor.getColumnIndex("attachment_ori_image")));
                eventsListData.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                eventsListData.setEventAvatar(cursor.getString(cursor.getColumnIndex("event_avatar")));
                eventsListData.setReceiver(cursor.getString(cursor.getColumnIndex("receiver")));
                eventsListData.setActivityTime(cursor.getString(cursor.getColumnIndex("activity_time")));
                eventsListData.setActivitySite(cursor.getString(cursor.getColumnIndex("activity_site")));
                eventsListData.setJoinCount(cursor.getString(cursor.getColumnIndex("join_count")));
                eventsListData.setHasJoin(cursor.getString(cursor.getColumnIndex("has_join")));
                eventsListData.setVotes(cursor.getString(cursor.getColumnIndex("votes")));
                eventsListData.setVoteMaxNumber(cursor.getString(cursor.getColumnIndex("vote_number")));
                eventsListData.setEndTime(cursor.getString(cursor.getColumnIndex("end_time")));
                eventsListData.setIsQrcode(cursor.getString(cursor.getColumnIndex("is_qrcode")));
                eventsListData.setQrcode(cursor.getString(cursor.getColumnIndex("qrcode")));
                infos.add(eventsListData);
            }
        } catch (SQLException e) {
            Log.e(TAG, "error findEventsByType " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        Log.i("EventList_query", "--type=" + type + "size--" + infos.size());
        return infos;
    }

    /**
     * Returns a bean that is never null: empty when no row matches. If several rows share the id,
     * each overwrites the same bean and the last row read wins. reply_last_name,
     * reply_last_content, unread_count, end_time, is_qrcode and qrcode are not copied.
     */
    public synchronized EventListData findOneEventById(String eventId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        EventListData eventsListData = new EventListData();
        try {
            db = helper.getReadableDatabase();
            cursor = db.query("event_table", null, "event_id = ? ", new String[]{eventId}, null, null, null);
            while (cursor.moveToNext()) {
                eventsListData.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                eventsListData.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_time")));
                eventsListData.setEventType(cursor.getString(cursor.getColumnIndex("event_type")));
                eventsListData.setEventName(cursor.getString(cursor.getColumnIndex("event_name")));
                eventsListData.setUserType(cursor.getString(cursor.getColumnIndex("user_type")));
                eventsListData.setHasRead(cursor.getString(cursor.getColumnIndex("has_read")));
                eventsListData.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
                eventsListData.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                eventsListData.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                eventsListData.setMemberCount(cursor.getString(cursor.getColumnIndex("member_count")));
                eventsListData.setEventTitle(cursor.getString(cursor.getColumnIndex("event_title")));
                eventsListData.setContent1(cursor.getString(cursor.getColumnIndex("content1")));
                eventsListData.setContent2(cursor.getString(cursor.getColumnIndex("content2")));
                eventsListData.setContent3(cursor.getString(cursor.getColumnIndex("content3")));
                eventsListData.setInitTitle1(cursor.getString(cursor.getColumnIndex("init_title1")));
                eventsListData.setInitTitle2(cursor.getString(cursor.getColumnIndex("init_title2")));
                eventsListData.setInitTitle3(cursor.getString(cursor.getColumnIndex("init_title3")));
                eventsListData.setUrl1(cursor.getString(cursor.getColumnIndex("url1")));
                eventsListData.setUrl2(cursor.getString(cursor.getColumnIndex("url2")));
                eventsListData.setUrl3(cursor.getString(cursor.getColumnIndex("url3")));
                eventsListData.setReplyCount(cursor.getString(cursor.getColumnIndex("reply_count")));
                eventsListData.setThumbImage(cursor.getString(cursor.getColumnIndex("attachment_thumb_image")));
                eventsListData.setOriImage(cursor.getString(cursor.getColumnIndex("attachment_ori_image")));
                eventsListData.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                eventsListData.setEventAvatar(cursor.getString(cursor.getColumnIndex("event_avatar")));
                eventsListData.setReceiver(cursor.getString(cursor.getColumnIndex("receiver")));
                eventsListData.setActivityTime(cursor.getString(cursor.getColumnIndex("activity_time")));
                eventsListData.setActivitySite(cursor.getString(cursor.getColumnIndex("activity_site")));
                eventsListData.setJoinCount(cursor.getString(cursor.getColumnIndex("join_count")));
                eventsListData.setHasJoin(cursor.getString(cursor.getColumnIndex("has_join")));
                eventsListData.setVotes(cursor.getString(cursor.getColumnIndex("votes")));
                eventsListData.setVoteMaxNumber(cursor.getString(cursor.getColumnIndex("vote_number")));
            }
        } catch (SQLException e) {
            Log.e(TAG, "error findOneEventById" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return eventsListData;
    }

    /**
     * Only the row count matters. The return inside the try still runs the finally block, so the
     * cursor and database are closed on the true path too; false is also returned when the query
     * throws.
     */
    public synchronized boolean isHaveEventById(String eventId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            cursor = db.query("event_table", null, "event_id = ? ", new String[]{eventId}, null, null, null);
            int count = cursor.getCount();
            if (count != 0) {
                return true;
            }
        } catch (SQLException e) {
            Log.e(TAG, "error isHaveEventById" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return false;
    }

    /**
     * 更新表数据
     */

    public synchronized long updateEventData(String eventId, EventListData eventListData) {
        // Matches the row by the eventId argument but also writes event_id from the bean, so a
        // bean with a different id re-keys the row. Columns not listed, including unread_count,
        // vote_number, end_time, is_qrcode, qrcode and my_userid, keep their stored values.
        // Returns the updated row count and does not raise EventsFragment.isUpDate.
        SQLiteDatabase db = null;
        long flag = 0;
        ContentValues values = new ContentValues();
        try {
            db = helper.getWritableDatabase();
            values.put("event_id", eventListData.getEventId());
            values.put("update_time", eventListData.getUpdateTime());
            values.put("event_type", eventListData.getEventType());
            values.put("event_name", eventListData.getEventName());
            values.put("user_type", eventListData.getUserType());
            values.put("has_read", eventListData.getHasRead());
            values.put("create_time", eventListData.getCreateTime());
            values.put("user_id", eventListData.getUserId());
            values.put("user_name", eventListData.getUserName());
            values.put("member_count", eventListData.getMemberCount());
            values.put("event_title", eventListData.getEventTitle());
            values.put("content1", eventListData.getContent1());
            values.put("content2", eventListData.getContent2());
            values.put("content3", eventListData.getContent3());
            values.put("init_title1", eventListData.getInitTitle1());
            values.put("init_title2", eventListData.getInitTitle2());
            values.put("init_title3", eventListData.getInitTitle3());
            values.put("url1", eventListData.getUrl1());
            values.put("url2", eventListData.getUrl2());
            values.put("url3", eventListData.getUrl3());
            values.put("init_title2", eventListData.getInitTitle2());
            values.put("init_title3", eventListData.getInitTitle3());
            values.put("has_read_count", eventListData.getHasReadCount());
            values.put("reply_count", eventListData.getReplyCount());
            values.put("reply_last_name", eventListData.getReplyLastName());
            values.put("reply_last_content", eventListData.getReplyLastContent());
            values.put("attachment_thumb_image", eventListData.getThumbImage());
            values.put("attachment_ori_image", eventListData.getOriImage());
            values.put("author", eventListData.getAuthor());
            values.put("event_avatar", eventListData.getEventAvatar());
            values.put("receiver", eventListData.getReceiver());
            values.put("activity_time", eventListData.getActivityTime());
            values.put("activity_site", eventListData.getActivitySite());
            values.put("join_count", eventListData.getJoinCount());
            values.put("has_join", eventListData.getHasJoin());
            values.put("votes", eventListData.getVotes());
            flag = db.update("event_table", values, " event_id = ? ", new String[]{eventId});
        } catch (Exception e) {
            Log.e(TAG, "update_error" + e.toString());
        } finally {
            db.close();
        }
        Log.i(TAG, "--update_result--" + flag);
        return flag;
    }

    /**
     * 删除所有事件
     */
    public synchronized boolean deleteAllEvents() {

        // Clears events for every user, not only rows stamped with mUserId; true only when
        // something was deleted. Opening the database is outside the try, so an open failure
        // reaches the caller.
        SQLiteDatabase db = helper.getWritableDatabase();

        int result = 0;
        try {
            result = db.delete("event_table", null, null);
        } catch (SQLException e) {
            Log.e(TAG, " error deleteAllEvents" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return result != 0;
    }

    /***
     * 根据每个数据的ID删除对应的表数据
     */
    public synchronized int deleteEventByEventId(String eventId) {
        // Removes every row with this event id whatever its my_userid and returns how many went; 0
        // when none matched or the delete threw.
        int i = 0;
        SQLiteDatabase db = helper.getWritableDatabase();

        try {
            i = db.delete("event_table", "event_id = ?", new String[]{eventId});
        } catch (SQLException e) {
            Log.e(TAG, "error deleteEventByEventId" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.i("delete", i + "删除");
        return i;
    }

    /**
     * 更新事件表中是否为已读
     */
    public synchronized void updateEventNotNew(String eventId) {
        // Stores "1" in has_read for the event and then raises EventsFragment.isUpDate. No
        // exception is caught, so a failed update skips the flag.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("has_read", "1");
        String whereClause = "event_id = ? ";
        String[] whereArgs = new String[]{eventId};
        db.update("event_table", values, whereClause, whereArgs);
        db.close();
        EventsFragment.isUpDate = true;
    }

    /***
     * 更新事件的最新回复信息
     */
    public synchronized void updateEventReply(EventReplyNewData eventReply, String eventId) {
        // Updates the event's latest-reply preview together with update_time, the column every
        // event list here sorts on, so a new reply moves the event towards the top of those lists.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("reply_last_name", eventReply.getUserName());

        // reply_last_content comes from the reply text when non-empty. Otherwise the attachments
        // string is parsed as a JSON array and the first element's "type" picks one of two fixed
        // labels, "1" choosing the first and any other value the second; e.g. [{"type":"2"}]
        // stores the second label. If both are empty, or the JSON fails to parse or has no
        // element, reply_last_content is left out and keeps its old value while the name and time
        // are still written.
        if (!StringUtil.isEmpty(eventReply.getContent())) {
            values.put("reply_last_content", eventReply.getContent());
        } else if (!StringUtil.isEmpty(eventReply.getAttachments()) && eventReply.getAttachments() != null) {
            try {
                if ("1".equals(new JSONArray(eventReply.getAttachments()).getJSONObject(0).getString("type"))) {
                    values.put("reply_last_content", "[图片]");
                } else {
                    values.put("reply_last_content", "[语音]");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        values.put("update_time", eventReply.getUpdateTime());
        String whereClause = "event_id = ? ";
        String[] whereArgs = new String[]{eventId};
        db.update("event_table", values, whereClause, whereArgs);
        db.close();
        EventsFragment.isUpDate = true;
    }

    /**
     * 查找所有事件模板
     */
    public synchronized List<EventListData> findAllEventsModel() {
        // Reads every template row regardless of user. Template columns have their own names, so
        // event_type_name fills eventName, event_receiver fills receiver and event_time fills
        // updateTime, mirroring how insertEventModel stores them.
        List<EventListData> infos = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            cursor = db.query("event_model_table", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                EventListData eventsListData = new EventListData();
                eventsListData.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                eventsListData.setEventType(cursor.getString(cursor.getColumnIndex("event_type")));
                eventsListData.setEventName(cursor.getString(cursor.getColumnIndex("event_type_name")));
                eventsListData.setEventTitle(cursor.getString(cursor.getColumnIndex("event_title")));
                eventsListData.setReceiver(cursor.getString(cursor.getColumnIndex("event_receiver")));
                eventsListData.setUpdateTime(cursor.getString(cursor.getColumnIndex("event_time")));
                eventsListData.setContent1(cursor.getString(cursor.getColumnIndex("content1")));
                eventsListData.setContent2(cursor.getString(cursor.getColumnIndex("content2")));
                eventsListData.setContent3(cursor.getString(cursor.getColumnIndex("content3")));
                eventsListData.setInitTitle1(cursor.getString(cursor.getColumnIndex("init_title1")));
                eventsListData.setInitTitle2(cursor.getString(cursor.getColumnIndex("init_title2")));
                eventsListData.setInitTitle3(cursor.getString(cursor.getColumnIndex("init_title3")));
                eventsListData.setThumbImage(cursor.getString(cursor.getColumnIndex("attachment_thumb_image")));
                eventsListData.setOriImage(cursor.getString(cursor.getColumnIndex("attachment_ori_image")));
                infos.add(eventsListData);
            }
        } catch (Exception e) {
            Log.e(TAG, "error findAllEventsByWhere " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            // Logging sits in the finally block, so the count is logged even after an error,
            // showing how many rows were read before it.
            Log.i("find_event", "查找到：  " + infos.size());
        }
        return infos;
    }

    /***
     * 按ID查找事件模板
     */
    public synchronized EventListData findEventModeByEventId(String eventId) {
        // Same column mapping as findAllEventsModel, for one id. Returns an empty bean when absent
        // and the last matching row when several share the id.
        EventListData eventsListData = new EventListData();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            cursor = db.query("event_model_table", null, "event_id = ? ", new String[]{eventId}, null, null, null);

            while (cursor.moveToNext()) {
                eventsListData.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                eventsListData.setEventType(cursor.getString(cursor.getColumnIndex("event_type")));
                eventsListData.setEventName(cursor.getString(cursor.getColumnIndex("event_type_name")));
                eventsListData.setEventTitle(cursor.getString(cursor.getColumnIndex("event_title")));
                eventsListData.setReceiver(cursor.getString(cursor.getColumnIndex("event_receiver")));
                eventsListData.setUpdateTime(cursor.getString(cursor.getColumnIndex("event_time")));
                eventsListData.setContent1(cursor.getString(cursor.getColumnIndex("content1")));
                eventsListData.setContent2(cursor.getString(cursor.getColumnIndex("content2")));
                eventsListData.setContent3(cursor.getString(cursor.getColumnIndex("content3")));
                eventsListData.setInitTitle1(cursor.getString(cursor.getColumnIndex("init_title1")));
                eventsListData.setInitTitle2(cursor.getString(cursor.getColumnIndex("init_title2")));
                eventsListData.setInitTitle3(cursor.getString(cursor.getColumnIndex("init_title3")));
                eventsListData.setThumbImage(cursor.getString(cursor.getColumnIndex("attachment_thumb_image")));
                eventsListData.setOriImage(cursor.getString(cursor.getColumnIndex("attachment_ori_image")));
            }
        } catch (SQLException e) {
            Log.e(TAG, "error findEventModeByEventId" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return eventsListData;
    }

    /***
     * 删除事件模板表中的某一项数据
     */
    public int deleteEventModelByEventId(String eventId) {
        // Returns the number of template rows removed for this id; 0 also when the delete throws.
        int i = 0;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            i = db.delete("event_model_table", "event_id = ?", new String[]{eventId});
        } catch (SQLException e) {
            Log.e(TAG, " error deleteEventModelByEventId " + e);
        } finally {
            if (db != null) db.close();
        }
        Log.i("delete_model", i + "删除");
        return i;
    }

    /**
     * Empties event_model_table for every user and returns the number of rows removed; exceptions
     * are not caught.
     */
    public int deleteEventModel() {
        SQLiteDatabase db = helper.getWritableDatabase();
        int i = db.delete("event_model_table", null, null);
        db.close();
        Log.i("delete_model", i + "删除");
        return i;
    }

    /**
     * Stores a template from an EventListData under the template column names (eventName into
     * event_type_name, receiver into event_receiver, updateTime into event_time) and records the
     * owner in user_id. No existing event_id is checked; queryEventModelById tells whether one is
     * already stored. The database is opened before the try, so an open failure reaches the
     * caller.
     */
    public synchronized long insertEventModel(EventListData eventsListData) {
        long flag = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("event_id", eventsListData.getEventId());
            values.put("event_type", eventsListData.getEventType());
            values.put("event_type_name", eventsListData.getEventName());
            values.put("event_title", eventsListData.getEventTitle());
            values.put("event_receiver", eventsListData.getReceiver());
            values.put("event_time", eventsListData.getUpdateTime());
            values.put("content1", eventsListData.getContent1());
            values.put("content2", eventsListData.getContent2());
            values.put("content3", eventsListData.getContent3());
            values.put("init_title1", eventsListData.getInitTitle1());
            values.put("init_title2", eventsListData.getInitTitle2());
            values.put("init_title3", eventsListData.getInitTitle3());
            values.put("attachment_thumb_image", eventsListData.getThumbImage());
            values.put("attachment_ori_image", eventsListData.getOriImage());
            values.put("user_id", eventsListData.getUserId());
            flag = db.insert("event_model_table", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return flag;
    }

    /**
     * Rewrites a template matched by eventId, including event_id itself from the bean. user_id is
     * not written, so the template keeps the owner set by insertEventModel. Returns the number of
     * rows updated.
     */
    public synchronized long updataEventModel(String eventId, EventListData eventsListData) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("event_id", eventsListData.getEventId());
        values.put("event_type", eventsListData.getEventType());
        values.put("event_type_name", eventsListData.getEventName());
        values.put("event_title", eventsListData.getEventTitle());
        values.put("event_receiver", eventsListData.getReceiver());
        values.put("event_time", eventsListData.getUpdateTime());
        values.put("content1", eventsListData.getContent1());
        values.put("content2", eventsListData.getContent2());
        values.put("content3", eventsListData.getContent3());
        values.put("init_title1", eventsListData.getInitTitle1());
        values.put("init_title2", eventsListData.getInitTitle2());
        values.put("init_title3", eventsListData.getInitTitle3());
        values.put("attachment_thumb_image", eventsListData.getThumbImage());
        values.put("attachment_ori_image", eventsListData.getOriImage());
        int flag = db.update("event_model_table", values, " event_id = ? ", new String[]{eventId});
        db.close();
        Log.i("updata_result", "" + flag);
        return flag;

    }

    /**
     * True when at least one template row has this id. Only the cursor's row count is read; no
     * column values are copied.
     */
    public synchronized boolean queryEventModelById(String eventId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("event_model_table", null, "event_id = ? ", new String[]{eventId}, null, null, null);
        boolean isHave = false;
        if (cursor.getCount() != 0) {
            isHave = true;
            db.close();
        } else {
            db.close();
        }
        return isHave;
    }


    /**
     * The argument is compared with event_type_name, the column insertEventModel fills from
     * getEventName(), not with event_type. True when any template row has that value.
     */
    public synchronized boolean queryEventByType(String eventType) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("event_model_table", null, "event_type_name = ? ", new String[]{eventType}, null, null, null);
        boolean isHave = false;
        if (cursor.getCount() != 0) {
            isHave = true;
            db.close();
        } else {
            db.close();
        }
        return isHave;
    }

    /**
     * 草稿箱
     */
    public synchronized long insertEventDrafts(EventListData eventsListData) {

        // Drafts use the template column names plus author, activity_site, activity_time, end_time
        // and is_qrcode, and record user_id, which findAllEventsDrafts filters on. No existing
        // draft is checked; queryEventDraftsById can tell whether one exists.
        long flag = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("event_id", eventsListData.getEventId());
            values.put("event_type", eventsListData.getEventType());
            values.put("event_type_name", eventsListData.getEventName());
            values.put("event_title", eventsListData.getEventTitle());
            values.put("event_receiver", eventsListData.getReceiver());
            values.put("event_time", eventsListData.getUpdateTime());
            values.put("content1", eventsListData.getContent1());
            values.put("content2", eventsListData.getContent2());
            values.put("content3", eventsListData.getContent3());
            values.put("init_title1", eventsListData.getInitTitle1());
            values.put("init_title2", eventsListData.getInitTitle2());
            values.put("init_title3", eventsListData.getInitTitle3());
            values.put("attachment_thumb_image", eventsListData.getThumbImage());
            values.put("attachment_ori_image", eventsListData.getOriImage());
            values.put("user_id", eventsListData.getUserId());
            values.put("author", eventsListData.getAuthor());
            values.put("activity_site", eventsListData.getActivitySite());
            values.put("activity_time", eventsListData.getActivityTime());
            values.put("end_time", eventsListData.getEndTime());
            values.put("is_qrcode", eventsListData.getIsQrcode());
            flag = db.insert("event_drafts_table", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return flag;
    }

    /***
     * 删除草稿箱某一项数据
     */
    public int deleteEventDraftsByEventId(String eventId) {
        // Deletes drafts by event id alone, whatever their user_id, and returns the number
        // removed.
        int i = 0;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            i = db.delete("event_drafts_table", "event_id = ?", new String[]{eventId});
        } catch (SQLException e) {
            Log.e(TAG, " error deleteEventDraftsByEventId " + e);
        } finally {
            if (db != null) db.close();
        }
        Log.i("delete_drafts", i + "删除");
        return i;
    }

    /**
     * 修改草稿箱
     */
    public synchronized long updataEventDrafts(String eventId, EventListData eventsListData) {
        // Works like updataEventModel with the extra draft columns. user_id is not rewritten, so a
        // draft stays listed under the user who first saved it; event_id is rewritten from the
        // bean.
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("event_id", eventsListData.getEventId());
        values.put("event_type", eventsListData.getEventType());
        values.put("event_type_name", eventsListData.getEventName());
        values.put("event_title", eventsListData.getEventTitle());
        values.put("event_receiver", eventsListData.getReceiver());
        values.put("event_time", eventsListData.getUpdateTime());
        values.put("content1", eventsListData.getContent1());
        values.put("content2", eventsListData.getContent2());
        values.put("content3", eventsListData.getContent3());
        values.put("init_title1", eventsListData.getInitTitle1());
        values.put("init_title2", eventsListData.getInitTitle2());
        values.put("init_title3", eventsListData.getInitTitle3());
        values.put("attachment_thumb_image", eventsListData.getThumbImage());
        values.put("attachment_ori_image", eventsListData.getOriImage());
        values.put("author", eventsListData.getAuthor());
        values.put("activity_site", eventsListData.getActivitySite());
        values.put("activity_time", eventsListData.getActivityTime());
        values.put("end_time", eventsListData.getEndTime());
        values.put("is_qrcode", eventsListData.getIsQrcode());
        int flag = db.update("event_drafts_table", values, " event_id = ? ", new String[]{eventId});
        db.close();
        Log.i("updata_result", "" + flag);
        return flag;

    }

    /**
     * 获取草稿箱数据
     */
    public synchronized List<EventListData> findAllEventsDrafts(String userId) {
        // Filters on the userId argument rather than the id read at construction. There is no
        // ORDER BY, so drafts come back in whatever order the query yields.
        List<EventListData> infos = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            cursor = db.query("event_drafts_table", null, " user_id = ? ", new String[]{userId}, null, null, null);
            while (cursor.moveToNext()) {
                EventListData eventsListData = new EventListData();
                eventsListData.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                eventsListData.setEventType(cursor.getString(cursor.getColumnIndex("event_type")));
                eventsListData.setEventName(cursor.getString(cursor.getColumnIndex("event_type_name")));
                eventsListData.setEventTitle(cursor.getString(cursor.getColumnIndex("event_title")));
                eventsListData.setReceiver(cursor.getString(cursor.getColumnIndex("event_receiver")));
                eventsListData.setUpdateTime(cursor.getString(cursor.getColumnIndex("event_time")));
                eventsListData.setContent1(cursor.getString(cursor.getColumnIndex("content1")));
                eventsListData.setContent2(cursor.getString(cursor.getColumnIndex("content2")));
                eventsListData.setContent3(cursor.getString(cursor.getColumnIndex("content3")));
                eventsListData.setInitTitle1(cursor.getString(cursor.getColumnIndex("init_title1")));
                eventsListData.setInitTitle2(cursor.getString(cursor.getColumnIndex("init_title2")));
                eventsListData.setInitTitle3(cursor.getString(cursor.getColumnIndex("init_title3")));
                eventsListData.setThumbImage(cursor.getString(cursor.getColumnIndex("attachment_thumb_image")));
                eventsListData.setOriImage(cursor.getString(cursor.getColumnIndex("attachment_ori_image")));
                eventsListData.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                eventsListData.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                eventsListData.setActivityTime(cursor.getString(cursor.getColumnIndex("activity_time")));
                eventsListData.setEndTime(cursor.getString(cursor.getColumnIndex("end_time")));
                eventsListData.setIsQrcode(cursor.getString(cursor.getColumnIndex("is_qrcode")));
                eventsListData.setActivitySite(cursor.getString(cursor.getColumnIndex("activity_site")));
                infos.add(eventsListData);
            }
        } catch (SQLException e) {
            Log.e(TAG, "error findAllEventsDrafts" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        Log.i("find_event", "查找到：  " + infos.size());
        return infos;
    }

    /***
     * 查询草稿箱
     */

    public synchronized boolean queryEventDraftsById(String eventId) {
        // True when at least one draft row has this id, regardless of which user saved it.
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("event_drafts_table", null, "event_id = ? ", new String[]{eventId}, null, null, null);
        boolean isHave = false;
        if (cursor.getCount() != 0) {
            isHave = true;
            db.close();
        } else {
            db.close();
        }
        return isHave;
    }

    /**
     * 更新未读数量
     */
    public synchronized void updateEventUnReadCount(String eventID, String unReadCount) {
        // Stores the unread count as given. Unlike the neighbouring event writers that change read
        // state, replies, joins or votes, it does not raise EventsFragment.isUpDate.
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("unread_count", unReadCount);

        String whereClause = "event_id = ? ";
        String[] whereArgs = new String[]{eventID};
        db.update("event_table", values, whereClause, whereArgs);
        db.close();
    }

    /**
     * 活动报名人数
     **/

    public synchronized void updateEventApplyCount(String eventID, String applyCount, String hasJoin) {
        // Writes the join count and the has_join value together for one event, logs the affected
        // row count and raises EventsFragment.isUpDate; exceptions are not caught.
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("join_count", applyCount);
        values.put("has_join", hasJoin);
        String whereClause = "event_id = ? ";
        String[] whereArgs = new String[]{eventID};
        int updateResult = db.update("event_table", values, whereClause, whereArgs);
        Log.d("activity", "" + updateResult);
        db.close();
        EventsFragment.isUpDate = true;
    }

    /**
     * 投票
     **/

    public synchronized void updateEventVote(String eventID, String vote) {
        // Replaces the whole votes value with the given string, logs the affected row count and
        // raises EventsFragment.isUpDate.
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("votes", vote);
        String whereClause = "event_id = ? ";
        String[] whereArgs = new String[]{eventID};
        int updateResult = db.update("event_table", values, whereClause, whereArgs);
        Log.d("activity", "" + updateResult);
        db.close();
        EventsFragment.isUpDate = true;
    }

    //------------通讯录信息存储-------------

    public synchronized long insertContact(String uid, String phone, String job, String groupName, String contactName, String groupId) {
        // Each row is one phone in one group for one owner uid; that triple is what updateContact
        // and the three-argument findOneContact match on. Nothing prevents inserting the same
        // triple twice. Returns insert's row id, or 0 when an exception was caught before insert.
        long flag = 0;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("my_user_id", uid);
            values.put("contact_name", contactName);
            values.put("contact_phone", phone);
            values.put("contact_job", job);
            values.put("contact_group", groupName);
            values.put("contact_group_id", groupId);

            flag = db.insert("contact_table", null, values);
        } catch (Exception e) {
            Log.e("insertContact", " insertContact  失败");
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("Contact_msg", "--insert_result--" + flag + " " + contactName + phone + groupName + groupId);
        return flag;
    }

    /**
     * Returns at most three strings in fixed order: group name, contact name, job; empty when no
     * row matches or the query throws. A phone saved under several groups yields only the first
     * row the query returns.
     */
    public synchronized List<String> findOneContact(String uid, String phone) {
        List<String> contact = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();

            cursor = db.query("contact_table", null, "contact_phone = ? and my_user_id = ? ", new String[]{phone, uid}, null, null, null);
            if (cursor.moveToNext()) {
                contact.add(cursor.getString(cursor.getColumnIndex("contact_group")));
                contact.add(cursor.getString(cursor.getColumnIndex("contact_name")));
                contact.add(cursor.getString(cursor.getColumnIndex("contact_job")));
            }
        } catch (Exception e) {
            Log.e("findOneContact", e.toString());
        } finally {
            if (db != null) {
                db.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }
        return contact;
    }

    /**
     * Narrows the lookup to one group id: with the same phone stored in groups A and B, passing
     * A's id returns A's row. The result has the same three-element layout.
     */
    public synchronized List<String> findOneContact(String uid, String phone, String groupId) {
        List<String> contact = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = helper.getReadableDatabase();
            cursor = db.query("contact_table", null, "contact_phone = ? and my_user_id = ? and contact_group_id = ? ",
                    new String[]{phone, uid, groupId}, null, null, null);
            if (cursor.moveToNext()) {
                contact.add(cursor.getString(cursor.getColumnIndex("contact_group")));
                contact.add(cursor.getString(cursor.getColumnIndex("contact_name")));
                contact.add(cursor.getString(cursor.getColumnIndex("contact_job")));
            }
        } catch (Exception e) {
            Log.e("findOneContact", e.toString());
        } finally {
            if (db != null) {
                db.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }
        return contact;
    }

    /**
     * Updates name, group name and job for the uid, phone and group id triple. Returns false when
     * no row matched or the update threw, true when at least one row changed.
     */
    public synchronized boolean updateContact(String uid, String phone, String job, String groupName, String contactName, String groupId) {
        int newId = 0;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("contact_group", groupName);
            values.put("contact_name", contactName);
            values.put("contact_job", job);

            newId = db.update("contact_table", values, " contact_phone = ? and my_user_id = ? and contact_group_id = ? ", new String[]{phone, uid, groupId});
        } catch (Exception e) {
            Log.e("updateContact", e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return newId != 0;
    }

    /**
     * Drops all of one owner's contacts in one group; true when any row was removed.
     */
    public synchronized boolean deleteContactByGroupId(String uid, String groupId) {
        int delete = 0;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();

            delete = db.delete("contact_table", " my_user_id = ? and contact_group_id = ? ", new String[]{uid, groupId});
        } catch (Exception e) {
            Log.e("deleteContactByGroupId", e.toString());
        } finally {
            if (db != null) {
                db.close();
            }

        }
        return delete != 0;
    }

    /**
     * Drops this phone from every group of the owner at once, unlike the group-scoped lookup and
     * update; true when any row was removed.
     */
    public synchronized boolean deleteContactByPhone(String uid, String phone) {
        int delete = 0;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();

            delete = db.delete("contact_table", " my_user_id = ? and contact_phone = ? ", new String[]{uid, phone});
        } catch (Exception e) {
            Log.e("deleteContactByPhone", e.toString());
        } finally {
            if (db != null) {
                db.close();
            }

        }
        Log.d("deleteContactByPhone", delete + "删除我的contact");
        return delete != 0;
    }

    /**
     * 支持聊天功能的-----用户信息
     **/

    // 按ID查询用户信息
    public synchronized ChatContact findUserMsgById(String userId) {
        // Has no try block, so errors propagate. Returns an empty ChatContact when the user id is
        // unknown, so callers always get an object; with duplicate rows the last one read wins.
        SQLiteDatabase db = helper.getReadableDatabase();
        ChatContact chatContact = new ChatContact();
        Cursor cursor = db.query("user_table", null, "user_id = ? ", new String[]{userId}, null, null, null);
        while (cursor.moveToNext()) {
            chatContact.userId = cursor.getString(cursor.getColumnIndex("user_id"));
            chatContact.userName = cursor.getString(cursor.getColumnIndex("user_name"));
            chatContact.userImg = cursor.getString(cursor.getColumnIndex("user_img"));
        }
        cursor.close();
        db.close();
        Log.i("User", "--findUserMsg--userId=" + userId + "cloudContact--" + chatContact.userName);
        return chatContact;
    }

    public synchronized long insertUserMsg(ChatContact chatContact) {

        // Adds a user row without checking for an existing user_id. updataUserMsg returns 0 when
        // the id is missing, which is how the two cases can be told apart.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_id", chatContact.userId);
        values.put("user_name", chatContact.userName);
        values.put("user_img", chatContact.userImg);
        long flag = db.insert("user_table", null, values);
        db.close();
        Log.i("User", "--insert_result--" + flag);
        return flag;
    }

    public synchronized long updataUserMsg(String userId, ChatContact chatContact) {
        // Changes name and image for userId; the int row count is widened to long on return and is
        // 0 when no row has that id.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_name", chatContact.userName);
        values.put("user_img", chatContact.userImg);
        int flag = db.update("user_table", values, " user_id = ? ", new String[]{userId});
        db.close();
        Log.i("User", "--updata_result--" + flag);
        return flag;
    }


    //---------我的消息--------------------------------------》
    //----------查找我的所有消息
    public ArrayList<MyTalkMessageData> getTalkMyMsgData() {

        // Reads every stored talk message, newest msg_ctime first, with no user filter. _id is
        // copied so a message can later be removed with deleteOneTalkMyMsg. Any exception stops
        // the loop and the rows read so far are returned.
        ArrayList<MyTalkMessageData> localData = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = helper.getReadableDatabase();
            cursor = db.query("talk_my_msg_table", null, null, null, null, null, "msg_ctime desc");
            while (cursor.moveToNext()) {
                MyTalkMessageData talkMessageData = new MyTalkMessageData();
                talkMessageData._id = cursor.getString(cursor.getColumnIndex("_id"));
                talkMessageData.talkId = cursor.getString(cursor.getColumnIndex("talk_id"));
                talkMessageData.msgType = cursor.getString(cursor.getColumnIndex("msg_type"));
                talkMessageData.msgUId = cursor.getString(cursor.getColumnIndex("msg_uid"));
                talkMessageData.msgUName = cursor.getString(cursor.getColumnIndex("msg_uname"));
                talkMessageData.msgUImg = cursor.getString(cursor.getColumnIndex("msg_uimg"));
                talkMessageData.msgRecvUId = cursor.getString(cursor.getColumnIndex("msg_recv_uid"));
                talkMessageData.msgRecvUName = cursor.getString(cursor.getColumnIndex("msg_recv_umane"));
                talkMessageData.msgComment = cursor.getString(cursor.getColumnIndex("msg_comment"));
                talkMessageData.msgCTime = cursor.getString(cursor.getColumnIndex("msg_ctime"));
                talkMessageData.talkThumb = cursor.getString(cursor.getColumnIndex("talk_thumb"));
                talkMessageData.talkUId = cursor.getString(cursor.getColumnIndex("talk_uid"));
                talkMessageData.talkUName = cursor.getString(cursor.getColumnIndex("talk_uname"));
                talkMessageData.talkUImage = cursor.getString(cursor.getColumnIndex("talk_uimg"));
                talkMessageData.text = cursor.getString(cursor.getColumnIndex("talk_text"));
                localData.add(talkMessageData);
            }
        } catch (Exception e) {
            Log.e(TAG, "findTalk  error" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return localData;
    }

    //---插入我的消息
    public synchronized long insertTalkMyMsgData(MyTalkMessageData talkMessageData) {
        // _id is not written here. Column names follow the table exactly, including msg_recv_umane
        // for the receiver name, which getTalkMyMsgData reads under the same name.
        long flag = 0;
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();

        try {
            db = helper.getWritableDatabase();
            values.put("talk_id", talkMessageData.talkId);
            values.put("msg_type", talkMessageData.msgType);
            values.put("msg_uid", talkMessageData.msgUId);
            values.put("msg_uname", talkMessageData.msgUName);
            values.put("msg_uimg", talkMessageData.msgUImg);
            values.put("msg_recv_uid", talkMessageData.msgRecvUId);
            values.put("msg_recv_umane", talkMessageData.msgRecvUName);
            values.put("msg_comment", talkMessageData.msgComment);
            values.put("msg_ctime", talkMessageData.msgCTime);
            values.put("talk_thumb", talkMessageData.talkThumb);
            values.put("talk_uid", talkMessageData.talkUId);
            values.put("talk_uname", talkMessageData.talkUName);
            values.put("talk_uimg", talkMessageData.talkUImage);
            values.put("talk_text", talkMessageData.text);

            flag = db.insert("talk_my_msg_table", null, values);
        } catch (Exception e) {
            Log.e(TAG, "insert_error" + e.toString());
        } finally {
            db.close();
        }
        Log.i("Talk", "--insert_result--" + flag);
        return flag;
    }


    //删除我的消息表所有数据
    public int deleteAllTalkMyMsg() {
        // Clears all talk messages for every user and returns the count; exceptions are not
        // caught.
        SQLiteDatabase db = helper.getWritableDatabase();
        int i = db.delete("talk_my_msg_table", null, null);
        db.close();
        Log.i("delete", i + "删除我的消息");
        return i;
    }

    //删除我的消息表一条
    public int deleteOneTalkMyMsg(String id) {
        // id is the _id value that getTalkMyMsgData copied into the bean; returns the number of
        // rows removed.
        SQLiteDatabase db = null;
        int i = 0;
        try {
            db = helper.getWritableDatabase();
            i = db.delete("talk_my_msg_table", "_id = ?", new String[]{id});
        } catch (SQLException e) {
            Log.i("delete", i + "删除我的消息" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.i("delete_model", i + "删除");
        return i;
    }


    /**
     * 消息提醒
     */
    //插入消息表

    public synchronized long insertAlarmWarnData(ScheduleData scheduleData) {
        // One reminder per ScheduleData, keyed by event_id taken from getId(); the published
        // user's id and name go into delegate_user and delegater_username. No duplicate check is
        // made.
        long flag = 0;
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();

        try {
            db = helper.getWritableDatabase();
            values.put("event_id", scheduleData.getId());
            values.put("event_title", scheduleData.getTitle());
            values.put("address", scheduleData.getAddress());
            values.put("remark", scheduleData.getRemark());
            values.put("start_datetime", scheduleData.getStartTime());
            values.put("end_datetime", scheduleData.getEndTime());
            values.put("alert_datetime", scheduleData.getAlertTime());
            values.put("create_time", scheduleData.getCreateTime());
            values.put("update_time", scheduleData.getUpdateTime());
            values.put("boss_uid", scheduleData.getBossUid());
            values.put("delegate_user", scheduleData.getPublishedUId());
            values.put("delegater_username", scheduleData.getPublishedUName());
            values.put("notice", scheduleData.getNotice());

            flag = db.insert("alarm_warn_table", null, values);
        } catch (Exception e) {
            Log.e(TAG, "insert_error" + e.toString());
        } finally {
            db.close();
        }
        Log.i("Talk", "--insert_result--" + flag);
        return flag;
    }

    //查找所有消息
    public ArrayList<ScheduleData> getAlarmWarnData() {

        // Returns all reminders, unsorted and unfiltered, mapping each column back through the
        // same setters the insert read from.
        ArrayList<ScheduleData> localData = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = helper.getReadableDatabase();
            cursor = db.query("alarm_warn_table", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                ScheduleData scheduleData = new ScheduleData();
                scheduleData.setId(cursor.getString(cursor.getColumnIndex("event_id")));
                scheduleData.setTitle(cursor.getString(cursor.getColumnIndex("event_title")));
                scheduleData.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                scheduleData.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                scheduleData.setStartTime(cursor.getString(cursor.getColumnIndex("start_datetime")));
                scheduleData.setEndTime(cursor.getString(cursor.getColumnIndex("end_datetime")));
                scheduleData.setAlertTime(cursor.getString(cursor.getColumnIndex("alert_datetime")));
                scheduleData.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
                scheduleData.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_time")));
                scheduleData.setBossUid(cursor.getString(cursor.getColumnIndex("boss_uid")));
                scheduleData.setPublishedUId(cursor.getString(cursor.getColumnIndex("delegate_user")));
                scheduleData.setPublishedUName(cursor.getString(cursor.getColumnIndex("delegater_username")));
                scheduleData.setNotice(cursor.getString(cursor.getColumnIndex("notice")));
                localData.add(scheduleData);
            }
        } catch (Exception e) {
            Log.e(TAG, "findTalk  error" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return localData;
    }

    // 更新某一条数据
    public synchronized long updataAlarmWarn(String eventId, ScheduleData scheduleData) {
        // Matched on the eventId argument, but event_id is rewritten from the bean as well, so the
        // row takes the bean's id. Exceptions are not caught; returns the updated row count.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("event_id", scheduleData.getId());
        values.put("event_title", scheduleData.getTitle());
        values.put("address", scheduleData.getAddress());
        values.put("remark", scheduleData.getRemark());
        values.put("start_datetime", scheduleData.getStartTime());
        values.put("end_datetime", scheduleData.getEndTime());
        values.put("alert_datetime", scheduleData.getAlertTime());
        values.put("create_time", scheduleData.getCreateTime());
        values.put("update_time", scheduleData.getUpdateTime());
        values.put("boss_uid", scheduleData.getBossUid());
        values.put("delegate_user", scheduleData.getPublishedUId());
        values.put("delegater_username", scheduleData.getPublishedUName());
        values.put("notice", scheduleData.getNotice());


        int flag = db.update("alarm_warn_table", values, " event_id = ? ", new String[]{eventId});
        db.close();
        Log.i("updata_result", "" + flag);
        return flag;
    }

    //删除一条消息记录
    public int deleteOneAlarmWarn(String eventId) {
        // Removes reminders by event id and returns how many went; 0 when none matched or the
        // delete threw.
        SQLiteDatabase db = null;
        int i = 0;
        try {
            db = helper.getWritableDatabase();
            i = db.delete("alarm_warn_table", "event_id = ?", new String[]{eventId});
        } catch (SQLException e) {
            Log.i("delete", i + "删除" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.i("delete", i + "删除");
        return i;
    }

    //------------------日历信息存储-----------------

    public synchronized long insertCalendarListData(ScheduleListData scheduleListData) {

        // Stores one day's calendar entry for a user: year, month and day plus the status and
        // state values, all exactly as given.
        long flag = 0;
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();

        try {
            db = helper.getWritableDatabase();
            values.put("user_id", scheduleListData.getUserId());
            values.put("year", scheduleListData.getYear());
            values.put("month", scheduleListData.getMonth());
            values.put("day", scheduleListData.getDay());
            values.put("status", scheduleListData.getStatus());
            values.put("state", scheduleListData.getState());
            flag = db.insert("calendar_table", null, values);
        } catch (Exception e) {
            Log.e(TAG, "insert_error" + e.toString());
        } finally {
            db.close();
        }
        Log.i("Calendar", "--insert_result--" + flag);
        return flag;
    }

    //删除某一个月的数据
    public int deleteCalendarByDate(String uid, String year, String month) {
        // Uses the same user, year and month key as findCalendarData, so it removes exactly the
        // rows that call would return for the same arguments.
        SQLiteDatabase db = null;
        int i = 0;
        try {
            db = helper.getWritableDatabase();
            i = db.delete("calendar_table", " user_id = ? and year = ? and month = ? ", new String[]{uid, year, month});
        } catch (SQLException e) {
            Log.i("delete", i + "删除" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.i("delete", i + "删除");
        return i;
    }


    //查找某一个月的日历数据
    public ArrayList<ScheduleListData> findCalendarData(String uid, String year, String month) {

        // user_id is part of the filter but is not copied into the returned beans; only year,
        // month, day, status and state are set.
        ArrayList<ScheduleListData> localData = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = helper.getReadableDatabase();
            cursor = db.query("calendar_table", null, " user_id = ? and year = ? and month = ? ", new String[]{uid, year, month}, null, null, null);
            while (cursor.moveToNext()) {
                ScheduleListData scheduleListData = new ScheduleListData();
                scheduleListData.setYear(cursor.getString(cursor.getColumnIndex("year")));
                scheduleListData.setMonth(cursor.getString(cursor.getColumnIndex("month")));
                scheduleListData.setDay(cursor.getString(cursor.getColumnIndex("day")));
                scheduleListData.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                scheduleListData.setState(cursor.getString(cursor.getColumnIndex("state")));
                localData.add(scheduleListData);
            }
        } catch (Exception e) {
            Log.e(TAG, "findTalk  error" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return localData;
    }

    /**
     * 考勤日历
     */
    public synchronized long insertAttendanceCalendarListData(AttendanceCalendarData attendanceCalendarData) {

        // Like insertCalendarListData, but each row also carries cheat, group_id and is_legwork,
        // and rows live in attendance_calendar_table.
        long flag = 0;
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();

        try {
            db = helper.getWritableDatabase();
            values.put("user_id", attendanceCalendarData.getUserId());
            values.put("year", attendanceCalendarData.getYear());
            values.put("month", attendanceCalendarData.getMonth());
            values.put("day", attendanceCalendarData.getDay());
            values.put("status", attendanceCalendarData.getStatus());
            values.put("cheat", attendanceCalendarData.getCheat());
            values.put("group_id", attendanceCalendarData.getGroupId());
            values.put("is_legwork", attendanceCalendarData.getIsLegwork());
            flag = db.insert("attendance_calendar_table", null, values);
        } catch (Exception e) {
            Log.e(TAG, "insert_error" + e.toString());
        } finally {
            db.close();
        }
        Log.i(TAG, "--insertAttendanceCalendarListData--" + flag);
        return flag;
    }

    //删除某一个月的数据
    public int deleteAttendanceCalendarByDate(String uid, String year, String month, String groupId) {
        // Key adds group_id to the user, year and month, so one user's month in one group is
        // cleared while other groups stay.
        SQLiteDatabase db = null;
        int i = 0;
        try {
            db = helper.getWritableDatabase();
            i = db.delete("attendance_calendar_table", " user_id = ? and year = ? and month = ? and group_id = ? ", new String[]{uid, year, month, groupId});
        } catch (SQLException e) {
            Log.i("delete", i + "删除" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.i("delete", i + "删除");
        return i;
    }


    //查找某一个月的考勤日历数据
    public ArrayList<AttendanceCalendarData> findAttendanceCalendarData(String uid, String year, String month, String groupId) {

        // Same four-column key as deleteAttendanceCalendarByDate. user_id is not copied back into
        // the beans, but group_id is.
        ArrayList<AttendanceCalendarData> localData = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = helper.getReadableDatabase();
            cursor = db.query("attendance_calendar_table", null, " user_id = ? and year = ? and month = ? and group_id = ? ", new String[]{uid, year, month, groupId}, null, null, null);
            while (cursor.moveToNext()) {
                AttendanceCalendarData attendanceCalendarData = new AttendanceCalendarData();
                attendanceCalendarData.setYear(cursor.getString(cursor.getColumnIndex("year")));
                attendanceCalendarData.setMonth(cursor.getString(cursor.getColumnIndex("month")));
                attendanceCalendarData.setDay(cursor.getString(cursor.getColumnIndex("day")));
                attendanceCalendarData.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                attendanceCalendarData.setCheat(cursor.getString(cursor.getColumnIndex("cheat")));
                attendanceCalendarData.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
                attendanceCalendarData.setIsLegwork(cursor.getString(cursor.getColumnIndex("is_legwork")));
                localData.add(attendanceCalendarData);
            }
        } catch (Exception e) {
            Log.e(TAG, "findAttendanceCalendarData  error" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return localData;
    }

    //------------------------------审批-------------------------------------------》


    public synchronized long insertApprovalListData(ApprovalData approvalData, int listType, String uid) {

        // Stores one approval as seen by owner uid in list listType; the update and delete methods
        // below always match on owner, list type, group id and approval id together. The bean's
        // month and year go into approval_month and approval_year.
        long flag = 0;
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();

        try {
            db = helper.getWritableDatabase();
            values.put("my_user_id", uid);
            values.put("user_id", approvalData.getUser_id());
            values.put("user_name", approvalData.getUser_name());
            values.put("user_image", approvalData.getUser_image());
            values.put("list_type", listType);

            values.put("approval_id", approvalData.getApproval_id());
            values.put("approval_group_id", approvalData.getApproval_group_id());
            values.put("approval_type", approvalData.getApproval_type());
            values.put("approval_leave_type", approvalData.getApproval_leave_type());
            values.put("approval_address", approvalData.getApproval_address());
            values.put("approval_start_time", approvalData.getApproval_start_time());
            values.put("approval_end_time", approvalData.getApproval_end_time());
            values.put("approval_start_part", approvalData.getApproval_start_part());
            values.put("approval_end_part", approvalData.getApproval_end_part());
            values.put("approval_day", approvalData.getApproval_day());
            values.put("approval_reason", approvalData.getApproval_reason());
            values.put("approve_admin", approvalData.getApprove_admin());
            values.put("approve_admin_name", approvalData.getApprove_admin_name());
            values.put("approve_admin_image", approvalData.getApprove_admin_image());
            values.put("approval_done_time", approvalData.getApproval_done_time());
            values.put("approval_time", approvalData.getApproval_time());
            values.put("approval_month", approvalData.getMonth());
            values.put("approval_year", approvalData.getYear());
            values.put("approval_status", approvalData.getApproval_status());
            values.put("approval_refuse_reason", approvalData.getApproval_refuse_reason());
            values.put("approval_cancel", approvalData.getApproval_cancel());
            values.put("approval_cancel_reason", approvalData.getApproval_cancel_reason());
            values.put("approval_cancel_time", approvalData.getApproval_cancel_time());
            values.put("approval_cancel_done_time", approvalData.getApproval_cancel_done_time());
            values.put("approval_dates", approvalData.getApproval_dates());

            flag = db.insert("approval_table", null, values);
        } catch (Exception e) {
            Log.e(TAG, "insert_error" + e.toString());
        } finally {
            db.close();
        }
        Log.i(TAG, "--insertApprovalDataListData--" + flag);
        return flag;
    }

    //查找审批数据，screen 为附加的筛选条件
    public ArrayList<ApprovalData> findApprovalData(String uid, int listType, String groupId, String screen, ArrayList<String> args) {

        ArrayList<ApprovalData> localData = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // The base clause ends in a space so that screen can be appended directly after it.
        String search = " my_user_id = ? and list_type = ? and approval_group_id = ? ";

        try {
            db = helper.getReadableDatabase();
            // screen is appended only when it is non-empty and args has elements; it must bring
            // its own leading connective, and its placeholders are filled from args after the
            // three base values. A non-empty screen with empty args is ignored; a null args with
            // non-empty screen throws, which the catch turns into an empty list.
            if (!StringUtil.isEmpty(screen) && args.size() != 0) {
                // The array has args.size() + 3 slots. Example: listType 2, screen "and
                // approval_status = ? " and args ["1"] give {uid, "2", groupId, "1"}.
                String[] selectionArgs = new String[args.size() + 3];
                selectionArgs[0] = uid;
                selectionArgs[1] = "" + listType;
                selectionArgs[2] = groupId;
                for (int i = 0; i < args.size(); i++) {
                    selectionArgs[i + 3] = args.get(i);
                }
                cursor = db.query("approval_table", null, search + screen, selectionArgs, null, null, null);
            } else {
                cursor = db.query("approval_table", null, search, new String[]{uid, "" + listType, groupId}, null, null, null);
            }
            while (cursor.moveToNext()) {
                ApprovalData approvalData = new ApprovalData();
                approvalData.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
                approvalData.setUser_image(cursor.getString(cursor.getColumnIndex("user_image")));
                approvalData.setUser_name(cursor.getString(cursor.getColumnIndex("user_name")));
                approvalData.setApproval_id(cursor.getString(cursor.getColumnIndex("approval_id")));
                approvalData.setApproval_group_id(cursor.getString(cursor.getColumnIndex("approval_group_id")));
                // Numeric columns are read back with getInt, and approval_day with getFloat,
                // matching the bean's field types.
                approvalData.setApproval_type(cursor.getInt(cursor.getColumnIndex("approval_type")));
                approvalData.setApproval_leave_type(cursor.getInt(cursor.getColumnIndex("approval_leave_type")));
                approvalData.setApproval_address(cursor.getString(cursor.getColumnIndex("approval_address")));
                approvalData.setApproval_start_time(cursor.getString(cursor.getColumnIndex("approval_start_time")));
                approvalData.setApproval_end_time(cursor.getString(cursor.getColumnIndex("approval_end_time")));
                approvalData.setApproval_start_part(cursor.getInt(cursor.getColumnIndex("approval_start_part")));
                approvalData.setApproval_end_part(cursor.getInt(cursor.getColumnIndex("approval_end_part")));
                approvalData.setApproval_day(cursor.getFloat(cursor.getColumnIndex("approval_day")));
                approvalData.setApproval_reason(cursor.getString(cursor.getColumnIndex("approval_reason")));
                approvalData.setApprove_admin(cursor.getString(cursor.getColumnIndex("approve_admin")));
                approvalData.setApprove_admin_name(cursor.getString(cursor.getColumnIndex("approve_admin_name")));
                approvalData.setApprove_admin_image(cursor.getString(cursor.getColumnIndex("approve_admin_image")));
                approvalData.setApproval_done_time(cursor.getString(cursor.getColumnIndex("approval_done_time")));
                approvalData.setApproval_time(cursor.getString(cursor.getColumnIndex("approval_time")));
                approvalData.setApproval_status(cursor.getInt(cursor.getColumnIndex("approval_status")));
                approvalData.setMonth(cursor.getInt(cursor.getColumnIndex("approval_month")));
                approvalData.setYear(cursor.getInt(cursor.getColumnIndex("approval_year")));
                approvalData.setApproval_refuse_reason(cursor.getString(cursor.getColumnIndex("approval_refuse_reason")));
                approvalData.setApproval_cancel(cursor.getInt(cursor.getColumnIndex("approval_cancel")));
                approvalData.setApproval_cancel_reason(cursor.getString(cursor.getColumnIndex("approval_cancel_reason")));
                approvalData.setApproval_cancel_time(cursor.getString(cursor.getColumnIndex("approval_cancel_time")));
                approvalData.setApproval_cancel_done_time(cursor.getString(cursor.getColumnIndex("approval_cancel_done_time")));
                approvalData.setApproval_dates(cursor.getString(cursor.getColumnIndex("approval_dates")));
                localData.add(approvalData);
            }
            Log.d("approval_fragment", "   findApprovalData  " + localData.size());
        } catch (Exception e) {
            Log.e(TAG, "findAttendanceCalendarData  error" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return localData;
    }

    //更改某一条数据，审批和出差
    public int upDateOneApproval(String uid, int listType, ApprovalData approvalData) {
        // Records the outcome of an approval: done time, status and refusal reason, for the row
        // identified by owner, list type and the bean's own group and approval ids. Returns the
        // row count, 0 when nothing matched or the update threw.
        SQLiteDatabase db = null;
        int i = 0;
        ContentValues values = new ContentValues();
        try {
            db = helper.getWritableDatabase();

            values.put("approval_done_time", approvalData.getApproval_done_time());
            values.put("approval_status", approvalData.getApproval_status());
            values.put("approval_refuse_reason", approvalData.getApproval_refuse_reason());
            i = db.update("approval_table", values, " my_user_id = ? and list_type = ? and approval_group_id = ? and approval_id = ? ", new String[]{uid, "" + listType, approvalData.getApproval_group_id(), approvalData.getApproval_id()});
        } catch (SQLException e) {
            Log.i("upDateOneApproval", i + "更新" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.i("upDateOneApproval", i + "更新");
        return i;
    }

    //更改某一条数据，审批和出差形式的撤销
    public int upDateCancelApproval(String uid, int listType, ApprovalData approvalData) {
        // Same key as upDateOneApproval, but writes the cancel completion time instead of the done
        // time; approval_cancel and approval_cancel_reason are not changed here.
        SQLiteDatabase db = null;
        int i = 0;
        ContentValues values = new ContentValues();
        try {
            db = helper.getWritableDatabase();

            values.put("approval_cancel_done_time", approvalData.getApproval_cancel_done_time());
            values.put("approval_status", approvalData.getApproval_status());
            values.put("approval_refuse_reason", approvalData.getApproval_refuse_reason());
            i = db.update("approval_table", values, " my_user_id = ? and list_type = ? and approval_group_id = ? and approval_id = ? ", new String[]{uid, "" + listType, approvalData.getApproval_group_id(), approvalData.getApproval_id()});
        } catch (SQLException e) {
            Log.i("upDateOneApproval", i + "更新" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.i("upDateOneApproval", i + "更新");
        return i;
    }


    //删除某一条数据
    public int deleteOneApproval(String uid, int listType, String groupId, String approvalId) {
        // Removes one approval identified by all four key columns; the same approval id under
        // another list type or owner stays.
        SQLiteDatabase db = null;
        int i = 0;
        try {
            db = helper.getWritableDatabase();
            i = db.delete("approval_table", " my_user_id = ? and list_type = ? and approval_group_id = ? and approval_id = ? ", new String[]{uid, "" + listType, groupId, approvalId});
        } catch (SQLException e) {
            Log.i("deleteOneApproval", i + "删除" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.i("deleteOneApproval", i + "删除");
        return i;
    }

    //删除所有同一类型数据
    public int deleteAllApproval(String uid, int listType, String groupId) {
        // Clears every approval of one list type for one owner and group; rows of other list types
        // stay.
        SQLiteDatabase db = null;
        int i = 0;
        try {
            db = helper.getWritableDatabase();
            i = db.delete("approval_table", " my_user_id = ? and list_type = ? and approval_group_id = ? ", new String[]{uid, "" + listType, groupId});
        } catch (SQLException e) {
            Log.i("delete", i + "删除" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.i("delete", i + "删除");
        return i;
    }


    //------------------------------系统通知-------------------------------------------》


    public synchronized long insertSystemListData(SecretaryBean secretaryBean, String uid) {

        // Stores one system notice under owner uid with its push id, title, type, creation time
        // and extra value; no duplicate check.
        long flag = 0;
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();

        try {
            db = helper.getWritableDatabase();
            values.put("user_id", uid);
            values.put("push_id", secretaryBean.getPush_id());
            values.put("push_title", secretaryBean.getPush_title());
            values.put("push_type", secretaryBean.getPush_type());
            values.put("create_time", secretaryBean.getCreate_time());
            values.put("extra", secretaryBean.getExtra());

            flag = db.insert("system_list_table", null, values);
        } catch (Exception e) {
            Log.e(TAG, "insert_error" + e.toString());
        } finally {
            db.close();
        }
        Log.i(TAG, "--insertSystemListData--" + flag);
        return flag;
    }


    //查找某用户的所有系统通知
    public ArrayList<SecretaryBean> findSystemListData(String uid) {

        // Returns the owner's notices in the order the query yields them, with no sorting; the uid
        // is not copied into the beans.
        ArrayList<SecretaryBean> localData = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = helper.getReadableDatabase();
            cursor = db.query("system_list_table", null, " user_id = ? ", new String[]{uid}, null, null, null);
            while (cursor.moveToNext()) {
                SecretaryBean secretaryBean = new SecretaryBean();
                secretaryBean.setPush_id(cursor.getString(cursor.getColumnIndex("push_id")));
                secretaryBean.setPush_type(cursor.getString(cursor.getColumnIndex("push_type")));
                secretaryBean.setPush_title(cursor.getString(cursor.getColumnIndex("push_title")));
                secretaryBean.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
                secretaryBean.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
                localData.add(secretaryBean);
            }
            Log.d(TAG, "   findSystemListData  " + localData.size());
        } catch (Exception e) {
            Log.e(TAG, "findSystemListData  error" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return localData;
    }

    //删除某用户的所有系统通知
    public int deleteAllSystemData(String uid) {
        // Removes all notices for one owner and returns how many went.
        SQLiteDatabase db = null;
        int i = 0;
        try {
            db = helper.getWritableDatabase();
            i = db.delete("system_list_table", " user_id = ? ", new String[]{uid});
        } catch (SQLException e) {
            Log.i("delete", i + "删除" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.i("delete", i + "删除");
        return i;
    }


    //-----------------------------周报--------------------------------------》

    public synchronized long insertWeeklyListData(WeeklyDataBean weeklyDataBean) {
        // Stores one week summary row for a group: its ids string, week count, year and month. No
        // duplicate check.
        long flag = 0;
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();
        try {
            db = helper.getWritableDatabase();
            values.put("ids", weeklyDataBean.getWeeklyIds());
            values.put("week_count", weeklyDataBean.getWeekCount());
            values.put("year", weeklyDataBean.getWeeklyYear());
            values.put("month", weeklyDataBean.getWeeklyMonth());
            values.put("group_id", weeklyDataBean.getGroupId());

            flag = db.insert("weekly_list_table", null, values);

        } catch (Exception e) {
            Log.e(TAG, "insert_error" + e.toString());
        } finally {
            db.close();
        }
        Log.i(TAG, "--weekly_list_table  insert--" + flag);
        return flag;
    }

    //按 type 查找周报列表：0 全部，1 按年，2 按月，3 按年和月
    public ArrayList<WeeklyDataBean> findWeeklyListData(int type, String year, String month, String groupId) {

        ArrayList<WeeklyDataBean> localData = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = helper.getReadableDatabase();
            // group_id is part of every branch. Any type outside 0 to 3 leaves cursor null, so
            // moveToNext throws NullPointerException, which the catch turns into an empty list.
            if (type == 0) {
                cursor = db.query("weekly_list_table", null, " group_id = ? ", new String[]{groupId}, null, null, null);
            } else if (type == 1) {
                cursor = db.query("weekly_list_table", null, " year = ? and group_id = ? ", new String[]{year, groupId}, null, null, null);
            } else if (type == 2) {
                cursor = db.query("weekly_list_table", null, " month = ? and group_id = ? ", new String[]{month, groupId}, null, null, null);
            } else if (type == 3) {
                cursor = db.query("weekly_list_table", null, " year = ? and month = ? and group_id = ? ", new String[]{year, month, groupId}, null, null, null);
            }
            while (cursor.moveToNext()) {
                WeeklyDataBean weeklyDataBean = new WeeklyDataBean();
                weeklyDataBean.setWeeklyYear(cursor.getString(cursor.getColumnIndex("year")));
                weeklyDataBean.setWeeklyMonth(cursor.getString(cursor.getColumnIndex("month")));
                weeklyDataBean.setWeekCount(cursor.getString(cursor.getColumnIndex("week_count")));
                weeklyDataBean.setWeeklyIds(cursor.getString(cursor.getColumnIndex("ids")));
                weeklyDataBean.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));

                localData.add(weeklyDataBean);
            }
        } catch (Exception e) {
            Log.e(TAG, "findWeeklyListData  error" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return localData;
    }

    //删除某组的所有数据
    public int deleteAllWeeklyList(String groupId) {

        // Clears one group's week summaries; other groups keep theirs.
        SQLiteDatabase db = null;
        int i = 0;
        try {
            db = helper.getWritableDatabase();
            i = db.delete("weekly_list_table", " group_id = ? ", new String[]{groupId});
        } catch (SQLException e) {
            Log.i("delete", i + "删除" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.i("delete", i + "删除");
        return i;
    }

    //删除所有数据
    public int deleteAllWeeklyList() {
        // Clears week summaries for every group.
        SQLiteDatabase db = null;
        int i = 0;
        try {
            db = helper.getWritableDatabase();
            i = db.delete("weekly_list_table", null, null);
        } catch (SQLException e) {
            Log.i("delete", i + "删除" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.i("delete", i + "删除");
        return i;
    }


    /**
     * comments are turned into one string by StringUtil.stringWithObject and restored by
     * objectWithString in findWeeklyDetailListData. action tags the row, so the "my_weekly" and
     * "weekly_list" kinds queried below share one table.
     */
    public synchronized long insertWeeklyDetailListData(String action, WeeklyDetailListData weeklyDetailListData) {
        long flag = 0;
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();
        try {
            db = helper.getWritableDatabase();
            values.put("weekly_id", weeklyDetailListData.weeklyId);
            values.put("week_count", weeklyDetailListData.weeklyCount);
            values.put("year", weeklyDetailListData.weeklyYear);
            values.put("month", weeklyDetailListData.weeklyMonth);
            values.put("user_id", weeklyDetailListData.userId);
            values.put("user_name", weeklyDetailListData.userName);
            values.put("user_img", weeklyDetailListData.userImg);
            values.put("create_time", weeklyDetailListData.createTime);
            values.put("content", weeklyDetailListData.content);
            values.put("comment", StringUtil.stringWithObject(weeklyDetailListData.comments));
            values.put("group_id", weeklyDetailListData.groupId);
            values.put("action", action);
            flag = db.insert("weekly_detail_table", null, values);
        } catch (Exception e) {
            Log.e(TAG, "insert_error" + e.toString());
        } finally {
            db.close();
        }
        Log.i(TAG, "--weekly_detail_table  insert--" + flag);
        return flag;
    }

    /**
     * Opens and closes the database once per message. Returns the result of the last insert only,
     * so an earlier failure does not show in the return value, and an empty list returns 0. Every
     * row gets the userId argument as owner.
     */
    public synchronized long insertWeeklyUnreadListData(String userId, ArrayList<WeeklyMsgBean> msgDatas) {
        long flag = 0;
        SQLiteDatabase db = null;
        for (int i = 0; i < msgDatas.size(); i++) {
            WeeklyMsgBean weeklyMsgBean = msgDatas.get(i);
            ContentValues values = new ContentValues();
            try {
                db = helper.getWritableDatabase();
                values.put("weekly_id", weeklyMsgBean.getWeekly_id());
                values.put("group_id", weeklyMsgBean.getGroup_id());
                values.put("user_id", userId);
                values.put("comment_user_id", weeklyMsgBean.getComment_user_id());
                values.put("comment_user_image", weeklyMsgBean.getComment_user_image());
                values.put("comment_user_name", weeklyMsgBean.getComment_user_name());
                values.put("comment_content", weeklyMsgBean.getComment_content());
                values.put("comment_time", weeklyMsgBean.getComment_time());
                values.put("weekly_title", weeklyMsgBean.getWeekly_title());
                values.put("weekly_content", weeklyMsgBean.getWeekly_content());
                flag = db.insert("weekly_un_read_table", null, values);
            } catch (Exception e) {
                Log.e(TAG, "insert_error" + e.toString());
            } finally {
                db.close();
            }
            Log.i(TAG, "--weekly_unread_table  insert--" + flag);
        }
        return flag;
    }

    //查找所有数据
    public ArrayList<WeeklyDetailListData> findWeeklyDetailListData(int type, String year, String month, String action, String groupId, String weekCount) {

        ArrayList<WeeklyDetailListData> localData = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = helper.getReadableDatabase();
            // For action "my_weekly", type filters like findWeeklyListData, always within the
            // group. For "weekly_list" the type is ignored and the rows are one group's one week,
            // keyed by year, month and week_count.
            if ("my_weekly".equals(action)) {

                if (type == 0) {
                    cursor = db.query("weekly_detail_table", null, "action = ? and group_id = ? ", new String[]{action, groupId}, null, null, null);
                } else if (type == 1) {
                    cursor = db.query("weekly_detail_table", null, "action = ? and year = ? and group_id = ? ", new String[]{action, year, groupId}, null, null, null);
                } else if (type == 2) {
                    cursor = db.query("weekly_detail_table", null, "action = ? and month = ? and group_id = ? ", new String[]{action, month, groupId}, null, null, null);
                } else if (type == 3) {
                    cursor = db.query("weekly_detail_table", null, "action = ? and year = ? and month = ? and group_id = ? ", new String[]{action, year, month, groupId}, null, null, null);
                }
            } else if ("weekly_list".equals(action)) {
                cursor = db.query("weekly_detail_table", null, " action = ? and year = ? and month = ? and week_count = ? and group_id = ? ", new String[]{action, year, month, weekCount, groupId}, null, null, null);
            }
            // Any other action, or a "my_weekly" type outside 0 to 3, leaves cursor null;
            // moveToNext then throws and the catch returns an empty list.
            while (cursor.moveToNext()) {
                WeeklyDetailListData weeklyDetailListData = new WeeklyDetailListData();
                weeklyDetailListData.weeklyYear = cursor.getString(cursor.getColumnIndex("year"));
                weeklyDetailListData.weeklyMonth = cursor.getString(cursor.getColumnIndex("month"));
                weeklyDetailListData.weeklyCount = cursor.getString(cursor.getColumnIndex("week_count"));
                weeklyDetailListData.weeklyId = cursor.getString(cursor.getColumnIndex("weekly_id"));
                weeklyDetailListData.userId = cursor.getString(cursor.getColumnIndex("user_id"));
                weeklyDetailListData.userName = cursor.getString(cursor.getColumnIndex("user_name"));
                weeklyDetailListData.userImg = cursor.getString(cursor.getColumnIndex("user_img"));
                weeklyDetailListData.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
                weeklyDetailListData.content = cursor.getString(cursor.getColumnIndex("content"));
                // The stored comment string is restored with StringUtil.objectWithString and cast
                // to ArrayList; a value that does not come back as an ArrayList throws, ending the
                // loop with the rows read so far.
                weeklyDetailListData.comments = (ArrayList) StringUtil.objectWithString(cursor.getString(cursor.getColumnIndex("comment")));
                weeklyDetailListData.groupId = cursor.getString(cursor.getColumnIndex("group_id"));
                localData.add(weeklyDetailListData);
            }
        } catch (Exception e) {
            Log.e(TAG, "findWeeklyDetailData  error" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return localData;
    }

    //查找所有数据
    public ArrayList<WeeklyMsgBean> findWeeklyUnreadListData(String userId, String groupId) {

        // Returns one owner's unread comments in one group, newest comment_time first.
        ArrayList<WeeklyMsgBean> localData = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = helper.getReadableDatabase();
            cursor = db.query("weekly_un_read_table", null, " user_id = ? and group_id = ? ", new String[]{userId, groupId}, null, null, "comment_time desc");
            while (cursor.moveToNext()) {
                WeeklyMsgBean weeklyMsgBean = new WeeklyMsgBean();
                weeklyMsgBean.setWeekly_id(cursor.getString(cursor.getColumnIndex("weekly_id")));
                weeklyMsgBean.setGroup_id(cursor.getString(cursor.getColumnIndex("group_id")));
                weeklyMsgBean.setComment_user_id(cursor.getString(cursor.getColumnIndex("comment_user_id")));
                weeklyMsgBean.setComment_user_image(cursor.getString(cursor.getColumnIndex("comment_user_image")));
                weeklyMsgBean.setComment_user_name(cursor.getString(cursor.getColumnIndex("comment_user_name")));
                weeklyMsgBean.setComment_content(cursor.getString(cursor.getColumnIndex("comment_content")));
                weeklyMsgBean.setComment_time(cursor.getString(cursor.getColumnIndex("comment_time")));
                weeklyMsgBean.setWeekly_title(cursor.getString(cursor.getColumnIndex("weekly_title")));
                weeklyMsgBean.setWeekly_content(cursor.getString(cursor.getColumnIndex("weekly_content")));
                localData.add(weeklyMsgBean);
            }
        } catch (Exception e) {
            Log.e(TAG, " findWeeklyUnreadListData  error" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return localData;
    }

    //删除某组某类型的所有数据
    public int deleteAllWeeklyDetailList(String groupId, String action) {

        // Clears one kind of weekly detail rows for one group; the other action's rows stay.
        SQLiteDatabase db = null;
        int i = 0;
        try {
            db = helper.getWritableDatabase();
            i = db.delete("weekly_detail_table", " group_id = ? and action = ? ", new String[]{groupId, action});
        } catch (SQLException e) {
            Log.i("delete", i + "删除" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.i("delete", i + "删除");
        return i;
    }

    //删除所有数据
    public int deleteAllWeeklyDetailList() {

        // Clears weekly detail rows of every group and kind.
        SQLiteDatabase db = null;
        int i = 0;
        try {
            db = helper.getWritableDatabase();
            i = db.delete("weekly_detail_table", null, null);
        } catch (SQLException e) {
            Log.i("delete", i + "删除" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.i("delete", i + "删除");
        return i;
    }

    //删除当前周的所有数据
    public int deleteAllThisWeeklyDetailList(String groupId, String year, String month, String weekCount, String action) {

        // Same week key as the "weekly_list" query in findWeeklyDetailListData plus action, so it
        // removes exactly one week's rows of one kind in one group.
        SQLiteDatabase db = null;
        int i = 0;
        try {
            db = helper.getWritableDatabase();
            i = db.delete("weekly_detail_table", " group_id = ? and action = ? and year = ? and month = ? and week_count = ? ", new String[]{groupId, action, year, month, weekCount});
        } catch (SQLException e) {
            Log.i("delete", i + "删除" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.i("delete", i + "删除");
        return i;
    }

    //删除某组某人周报评论
    public int deleteAllWeeklyUnreadList(String groupId, String userId) {
        // Clears every unread comment one owner has in one group.
        SQLiteDatabase db = null;
        int i = 0;
        try {
            db = helper.getWritableDatabase();
            i = db.delete("weekly_un_read_table", " group_id = ? and user_id = ? ", new String[]{groupId, userId});
        } catch (SQLException e) {
            Log.i("delete", i + "删除" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.i("delete", i + "删除");
        return i;
    }

    //删除某组某人某条周报评论
    public int deleteOneWeeklyUnreadList(String groupId, String weeklyId, String time, String userId) {
        // comment_time is matched as an exact value together with group, weekly id and owner, so
        // the time must be passed exactly as stored for the row to go.
        SQLiteDatabase db = null;
        int i = 0;
        try {
            db = helper.getWritableDatabase();
            i = db.delete("weekly_un_read_table", " group_id = ? and weekly_id = ? and comment_time = ? and user_id = ? ", new String[]{groupId, weeklyId, time, userId});
        } catch (SQLException e) {
            Log.i("delete", i + "删除" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.i("delete", i + "删除");
        return i;
    }


    //--------------------------------------crm线索库筛选数据存储操作-------------------------------------->

    public synchronized long insertCRMClueFilter(int type, String parentId, String parentName, int parentSelected,
                                                 CRMFilterSecondData secondData) {

        // Stores one child option per row, repeating the parent's id, name and selected state on
        // each; type separates independent filter sets. findCRMClueFilter regroups these rows by
        // parent.
        long flag = 0;
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();

        try {
            db = helper.getWritableDatabase();
            values.put("parent_id", parentId);
            values.put("parent_name", parentName);
            values.put("parent_selected", parentSelected);
            values.put("child_id", secondData.getId());
            values.put("child_name", secondData.getName());
            values.put("child_selected", secondData.getState());
            values.put("if_checkbox", secondData.getType());
            values.put("type", type);
            flag = db.insert("crm_clue_library_filter", null, values);
        } catch (Exception e) {
            Log.e(TAG, "insert_error" + e.toString());
        } finally {
            db.close();
        }
        Log.i(TAG, "--insertCRMClueLibraryFilterData--" + flag);
        return flag;
    }


    //查找crm线索库筛选数据，按 parent_id 把连续的行归成一组
    public ArrayList<CRMFilterFirstData> findCRMClueFilter(int type) {

        ArrayList<CRMFilterFirstData> filterFirstDatas = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = helper.getReadableDatabase();

            // There is no ORDER BY, so the grouping below depends on each parent's children coming
            // back adjacent; a parent whose rows are split appears twice in the result.
            cursor = db.query("crm_clue_library_filter", null, "type = ? ", new String[]{"" + type}, null, null, null);
            // parentId starts empty as the no-group-yet marker, and firstData and secondDatas stay
            // null until the first row opens a group.
            String parentId = "";
            CRMFilterFirstData firstData = null;
            ArrayList<CRMFilterSecondData> secondDatas = null;

            // Example: rows (p1,c1), (p1,c2), (p2,c3) give p1 with [c1, c2] and p2 with [c3]; the
            // first row opens p1, the second matches and appends, the third flushes p1 and opens
            // p2, and the block after the loop flushes p2.
            while (cursor.moveToNext()) {
                if (parentId.equals(cursor.getString(cursor.getColumnIndex("parent_id")))) {
                    CRMFilterSecondData secondData = new CRMFilterSecondData();
                    secondData.setName(cursor.getString(cursor.getColumnIndex("child_name")));
                    secondData.setId(cursor.getString(cursor.getColumnIndex("child_id")));
                    secondData.setState(cursor.getInt(cursor.getColumnIndex("child_selected")));
                    secondData.setType(cursor.getInt(cursor.getColumnIndex("if_checkbox")));
                    secondDatas.add(secondData);
                } else {
                    // A finished group is flushed only when a row with a new parent arrives; this
                    // check skips the flush on the very first row, when no group is open yet.
                    if (!parentId.equals("")) {
                        firstData.setSecondDatas(secondDatas);
                        filterFirstDatas.add(firstData);
                    }
                    parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
                    firstData = new CRMFilterFirstData();
                    firstData.setName(cursor.getString(cursor.getColumnIndex("parent_name")));
                    firstData.setId(cursor.getString(cursor.getColumnIndex("parent_id")));
                    firstData.setState(cursor.getInt(cursor.getColumnIndex("parent_selected")));

                    secondDatas = new ArrayList<>();
                    CRMFilterSecondData secondData = new CRMFilterSecondData();
                    secondData.setName(cursor.getString(cursor.getColumnIndex("child_name")));
                    secondData.setId(cursor.getString(cursor.getColumnIndex("child_id")));
                    secondData.setState(cursor.getInt(cursor.getColumnIndex("child_selected")));
                    secondData.setType(cursor.getInt(cursor.getColumnIndex("if_checkbox")));
                    secondDatas.add(secondData);
                }

            }

            // Flushes the last open group, which no later row triggered. With no rows both are
            // still null and the result stays empty.
            if (secondDatas != null && firstData != null) {
                firstData.setSecondDatas(secondDatas);
                filterFirstDatas.add(firstData);
            }

            Log.d(TAG, "   findCRMClueLibraryFilterData  " + filterFirstDatas.size());
        } catch (Exception e) {
            Log.e(TAG, "findCRMClueLibraryFilterData  error" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return filterFirstDatas;
    }


    //删除所有crm线索库筛选数据
    public int deleteAllCRMClueFilter(int type) {

        // Removes one filter set by type; the int goes through "" + type because selection
        // arguments are strings.
        SQLiteDatabase db = null;
        int i = 0;
        try {
            db = helper.getWritableDatabase();
            i = db.delete("crm_clue_library_filter", "type = ? ", new String[]{"" + type});
        } catch (SQLException e) {
            Log.i("delete", i + "删除" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.i("delete", i + "删除");

        return i;
    }
}
