/*
 * Stores and reads message rows through the content provider at
 * CloudContactsDB.MsgItem.CONTENT_URI, turning each row into a MsgDataItem and back. Every write
 * (add, update, mark read, delete) calls each registered OnContentChange listener once the
 * resolver call returns, so views can reload. Reads are sorted by date_time newest first, so
 * writing a new date_time moves a row up the list. One shared instance holds the Context from the
 * first getInstance call, and every query and write goes through that Context's ContentResolver.
 */
package com.lzx.iteam.net;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lzx.iteam.provider.CloudContactsDB;

import java.util.ArrayList;

public class MsgCenter {

    /**
     * Created lazily by the first getInstance call and never reset, so it lasts for the life of
     * the process.
     */
    private static MsgCenter sMsgCenter = null;

    private Context mContext;

    /**
     * Listeners are called in the order they were added; a listener added twice is called twice,
     * and one remove call drops only one of its entries.
     */
    private ArrayList<OnContentChange> mListenerList = new ArrayList<OnContentChange>();

    private MsgCenter(Context context) {
        mContext = context;
    }

    /**
     * Once the instance exists, later calls return it and ignore their own context argument.
     */
    public static MsgCenter getInstance(Context context) {
        if (null == sMsgCenter) {
            sMsgCenter = new MsgCenter(context);
        }
        return sMsgCenter;
    }

    public void addContentChangeListener(OnContentChange listener) {
        mListenerList.add(listener);
    }

    public void removeContentChangeListener(OnContentChange listener) {
        mListenerList.remove(listener);
    }

    /**
     * Runs on the caller's thread right after the write; a listener must not add or remove
     * listeners from inside onContentChange, because the ArrayList iterator would then throw
     * ConcurrentModificationException.
     */
    private void notifyUi() {
        for (OnContentChange listener : mListenerList) {
            listener.onContentChange();
        }
    }

    /**
     * Copies every field except msgId into a new row, because the provider assigns _id itself; the
     * listeners are called only after the insert returns.
     */
    public void addNewMsg(MsgDataItem data) {
        ContentValues values = new ContentValues();

        values.put("cloud_id", data.cloudId);
        values.put("phone_num", data.phoneNum);
        values.put("is_readed", data.isReaded);
        values.put("execcode", data.execCode);
        values.put("arg_list", data.argList);
        values.put("date_time", data.dateTime);
        values.put("display_text", data.displayText);
        values.put("msg_type_drawable_id",
            data.msgTypeDrawableId);
        values.put("next_action_drawable_id",
            data.nextActionDrawableId);
        values.put("cloud_group_id",
                data.cloudGroupId);
        values.put("cloud_group_invitecode",
                data.cloudGroupInviteCode);
        mContext.getContentResolver().insert(CloudContactsDB.MsgItem.CONTENT_URI,
            values);
        notifyUi();
    }

    /**
     * Returns the _id of the first row whose cloud id and exec code both match, or -1 when there
     * is none; for example cloudId 42 and execcode 3 give the selection "cloud_id=42 AND
     * execcode=3", and the -1 lets a caller tell a missing row from a real _id.
     */
    public long typeMsgExist(long cloudId, int execcode) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(CloudContactsDB.MsgItem.CONTENT_URI,
                new String[] {
                    "_id"
                }, "cloud_id" + "=" + cloudId + " AND "
                    + "execcode" + "=" + execcode,
                null, null);
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getLong(0);
            }
            return -1;
        } finally {
            // Runs on both return paths, so the cursor is closed whether or not a row was found.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Rewrites the row whose _id equals data.msgId with every field except the two cloud_group
     * columns, which keep their stored values; msgId must therefore come from an earlier read or
     * from typeMsgExist, and an id that matches no row changes nothing but still calls the
     * listeners.
     */
    public void updateMsg(MsgDataItem data) {
        ContentValues values = new ContentValues();

        values.put("cloud_id", data.cloudId);
        values.put("phone_num", data.phoneNum);
        values.put("is_readed", data.isReaded);
        values.put("execcode", data.execCode);
        values.put("arg_list", data.argList);
        values.put("date_time", data.dateTime);
        values.put("display_text", data.displayText);
        values.put("msg_type_drawable_id",
            data.msgTypeDrawableId);
        values.put("next_action_drawable_id",
            data.nextActionDrawableId);
        mContext.getContentResolver().update(CloudContactsDB.MsgItem.CONTENT_URI,
            values, "_id" + "=" + data.msgId, null);
        notifyUi();
    }

    /**
     * Changes only the read flag, the type icon and the timestamp; because getDataList sorts by
     * date_time descending, passing a newer dateTime moves the message to the top.
     */
    public void updateMsgReaded(MsgDataItem data) {
        ContentValues values = new ContentValues();

        values.put("is_readed", data.isReaded);
        values.put("msg_type_drawable_id",
            data.msgTypeDrawableId);
        //Re-order
        values.put("date_time", data.dateTime);
        mContext.getContentResolver().update(CloudContactsDB.MsgItem.CONTENT_URI,
            values, "_id" + "=" + data.msgId, null);
        notifyUi();
    }

    /**
     * An id that matches no row deletes nothing, yet the listeners are still called.
     */
    public void deleteMsg(long msgId) {
        mContext.getContentResolver().delete(CloudContactsDB.MsgItem.CONTENT_URI,
            "_id" + "=" + msgId, null);
        notifyUi();
    }

    //Get ordered (by date desc) chat data list
    private static String[] PROJECTION = new String[] {
            "_id",
            "cloud_id",
            "phone_num",
            "is_readed",
            "date_time",
            "display_text",
            "execcode",
            "arg_list",
            "msg_type_drawable_id",
            "next_action_drawable_id",
            "cloud_group_id",
            "cloud_group_invitecode"
    };

    /**
     * Returns every row newest first; the list is never null and is empty when the cursor is null
     * or has no rows.
     */
    public ArrayList<MsgDataItem> getDataList() {
        Cursor cursor = null;
        ArrayList<MsgDataItem> dataList = new ArrayList<MsgDataItem>();
        try {
            cursor = mContext.getContentResolver().query(CloudContactsDB.MsgItem.CONTENT_URI,
                PROJECTION, null, null,
                "date_time" + " DESC");
            if (cursor != null) {
                // Column indexes are looked up once before the loop, while the two cloud_group
                // columns are looked up again for each row.
                int msgIdIndex = cursor.getColumnIndex("_id");
                int cloudIdIndex = cursor.getColumnIndex("cloud_id");
                int phoneNumIndex = cursor
                    .getColumnIndex("phone_num");
                int isReadedIndex = cursor
                    .getColumnIndex("is_readed");
                int dateTimeIndex = cursor
                    .getColumnIndex("date_time");
                int displayTextIndex = cursor
                    .getColumnIndex("display_text");
                int execCodeIndex = cursor.getColumnIndex("execcode");
                int argListIndex = cursor.getColumnIndex("arg_list");
                int msgTypeDrawableIdIndex = cursor
                    .getColumnIndex("msg_type_drawable_id");
                int nextActionDrawableIdIndex = cursor
                    .getColumnIndex("next_action_drawable_id");
                while (cursor.moveToNext()) {
                    MsgDataItem data = new MsgDataItem();
                    data.msgId = cursor.getLong(msgIdIndex);
                    data.cloudId = cursor.getLong(cloudIdIndex);
                    data.phoneNum = cursor.getString(phoneNumIndex);
                    // Kept as a raw int; getUnreadMsgCount counts only rows where this value is
                    // exactly 0 as unread.
                    data.isReaded = cursor.getInt(isReadedIndex);
                    data.dateTime = cursor.getLong(dateTimeIndex);
                    data.displayText = cursor.getString(displayTextIndex);
                    data.execCode = cursor.getInt(execCodeIndex);
                    data.argList = cursor.getString(argListIndex);
                    data.msgTypeDrawableId = cursor.getInt(msgTypeDrawableIdIndex);
                    data.nextActionDrawableId = cursor.getInt(nextActionDrawableIdIndex);
                    data.cloudGroupInviteCode = cursor.getString(cursor
                            .getColumnIndex("cloud_group_invitecode"));
                    data.cloudGroupId = cursor.getString(cursor
                            .getColumnIndex("cloud_group_id"));
                    dataList.add(data);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;
    }

    /**
     * Returns the row with this _id, or null when the cursor is null or has no row; only the first
     * matching row is read.
     */
    public MsgDataItem getMsgItem(long msgId) {
        Cursor cursor = null;
        MsgDataItem data = null;
        try {
            cursor = mContext.getContentResolver().query(CloudContactsDB.MsgItem.CONTENT_URI,
                PROJECTION,
                "_id" + "=" + msgId, null,
                "date_time" + " DESC");
            if (cursor != null) {
                int cloudIdIndex = cursor.getColumnIndex("cloud_id");
                int phoneNumIndex = cursor
                    .getColumnIndex("phone_num");
                int isReadedIndex = cursor
                    .getColumnIndex("is_readed");
                int dateTimeIndex = cursor
                    .getColumnIndex("date_time");
                int displayTextIndex = cursor
                    .getColumnIndex("display_text");
                int execCodeIndex = cursor.getColumnIndex("execcode");
                int argListIndex = cursor.getColumnIndex("arg_list");
                int msgTypeDrawableIdIndex = cursor
                    .getColumnIndex("msg_type_drawable_id");
                int nextActionDrawableIdIndex = cursor
                    .getColumnIndex("next_action_drawable_id");
                if (cursor.moveToNext()) {
                    data = new MsgDataItem();
                    // Taken from the argument rather than from the cursor, because PROJECTION's
                    // _id column has no index lookup here.
                    data.msgId = msgId;
                    data.cloudId = cursor.getLong(cloudIdIndex);
                    data.phoneNum = cursor.getString(phoneNumIndex);
                    data.isReaded = cursor.getInt(isReadedIndex);
                    data.dateTime = cursor.getLong(dateTimeIndex);
                    data.displayText = cursor.getString(displayTextIndex);
                    data.execCode = cursor.getInt(execCodeIndex);
                    data.argList = cursor.getString(argListIndex);
                    data.msgTypeDrawableId = cursor.getInt(msgTypeDrawableIdIndex);
                    data.nextActionDrawableId = cursor.getInt(nextActionDrawableIdIndex);
                    data.cloudGroupInviteCode = cursor.getString(cursor
                            .getColumnIndex("cloud_group_invitecode"));
                    data.cloudGroupId = cursor.getString(cursor
                            .getColumnIndex("cloud_group_id"));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Gets the count from a single count(*) column filtered on is_readed=0, so any nonzero value
     * counts as read; it returns 0 when the cursor is null or empty.
     */
    public int getUnreadMsgCount() {
        int count = 0;
        String selectStr = "is_readed" + "=0";
        Cursor cursor = mContext.getContentResolver().query(CloudContactsDB.MsgItem.CONTENT_URI,
            new String[] {
                "count(*)"
            }, selectStr, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Same count(*) query with no selection, so it counts every row whatever its read state.
     */
    public int getMsgCount() {
        int count = 0;
        Cursor cursor = mContext.getContentResolver().query(CloudContactsDB.MsgItem.CONTENT_URI,
            new String[] {
                "count(*)"
            }, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Mutable holder for one row, with one field per column; msgId maps to _id and is ignored by
     * addNewMsg.
     */
    public static class MsgDataItem {
        public long msgId;
        public long cloudId;
        public String phoneNum;
        public int isReaded;
        public int execCode;
        public String argList;
        public long dateTime;
        public String displayText;
        public int msgTypeDrawableId;
        public int nextActionDrawableId;
        public String cloudGroupId;
        public String cloudGroupInviteCode;
    }

    /**
     * Called with no details about which row changed, so an implementation has to query again to
     * see the new state.
     */
    public interface OnContentChange {
        public abstract void onContentChange();
    }
}
