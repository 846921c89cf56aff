/*
 * Defines the app's local SQLite schema as a set of CREATE TABLE statements and hands them to
 * Android's SQLiteOpenHelper. The helper runs onCreate when the database has no schema yet, and
 * onUpgrade when the stored version is lower than DATABASE_VERSION. onUpgrade keeps no data: it
 * drops each of the 21 tables, calls onCreate to rebuild them empty, then writes a flag through
 * the PreferenceUtil captured in the constructor. Adding a table takes three edits: a CREATE
 * constant, an execSQL call in onCreate and a matching DROP in onUpgrade.
 */
package com.lzx.iteam.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lzx.iteam.util.PreferenceUtil;

public class CloudContactsDBHelper extends SQLiteOpenHelper {
    /**
     * File name in the app's databases directory; changing it makes the helper open a fresh, empty
     * database rather than upgrading the existing file.
     */
    private static final String DATABASE_NAME = "clouddialer.db";
    /**
     * Raising this value runs onUpgrade on existing installs, which wipes every table. Example: a
     * device holding version 19 that installs a build with 20 gets onUpgrade(db, 19, 20), ending
     * with all 21 tables empty.
     */
    private static final int DATABASE_VERSION = 20;
    /**
     * Set once in the constructor and read only in onUpgrade; it can be null if getInstance
     * returns null, which onUpgrade checks before use.
     */
    private PreferenceUtil mPreferenceUtil;

    /**
     * phone_number and pattern are NOT NULL, so an insert that omits either fails, while
     * contact_name and contact_id may be left null.
     */
    private static final String CREATE_BLACKLIST_TABLE = "CREATE TABLE IF NOT EXISTS communication_rule (_id INTEGER PRIMARY KEY AUTOINCREMENT, phone_number TEXT NOT NULL, contact_name TEXT, pattern INTEGER NOT NULL, contact_id INTEGER );";

    /**
     * Columns with DEFAULT 0 (group_type, contact_count, member_count, update_time) read back 0
     * when an insert omits them; group_id is required, and contact_id here is TEXT rather than
     * INTEGER as in communication_rule.
     */
    private static final String CREATE_CLOUD_GROUP = "CREATE TABLE IF NOT EXISTS cloud_group (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER NOT NULL, group_name TEXT, group_type INTEGER DEFAULT 0, contact_id TEXT, contact_count INTEGER DEFAULT 0, member_count INTEGER DEFAULT 0, group_img TEXT, update_time INTEGER DEFAULT 0,is_new TEXT,has_tags TEXT,creator_uid TEXT,user_type TEXT);";

    private static final String CREATE_STATEDATA = "CREATE TABLE IF NOT EXISTS state_table (state_id INTEGER PRIMARY KEY AUTOINCREMENT, state_text TEXT NOT NULL);";

    private static final String CREATE_CHAT_GROUP = "CREATE TABLE IF NOT EXISTS chatgroup_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, chatgroup_id TEXT NOT NULL, chatgroup_name TEXT NOT NULL, chatgroup_img TEXT NOT NULL, lastupdate_time TEXT ,last_msg_name TEXT,last_msg_content TEXT,user_type TEXT,creator_name TEXT,is_new TEXT,unread_count TEXT,member_count TEXT,type TEXT,is_active TEXT);";
    /**
     * Most columns, counts and times included, have TEXT affinity, so values are stored and
     * compared as strings: in an ORDER BY unread_count, '10' sorts before '9'.
     */
    private static final String CREATE_EVENT = "CREATE TABLE IF NOT EXISTS event_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT NOT NULL, event_type TEXT NOT NULL, event_name TEXT ,update_time TEXT ,user_type TEXT,has_read TEXT,create_time TEXT,user_id TEXT,user_name TEXT,member_count TEXT,event_title TEXT,content1 TEXT,init_title1 TEXT,url1 TEXT,content2 TEXT,init_title2 TEXT,url2 TEXT,content3 TEXT,init_title3 TEXT,url3 TEXT,has_read_count TEXT,attachment_thumb_image TEXT,attachment_ori_image TEXT,attachment_voice TEXT,attachment_file TEXT,reply_count TEXT,receiver TEXT,author TEXT,event_avatar TEXT,activity_time TEXT,end_time TEXT,activity_site TEXT,join_count TEXT,has_join TEXT,votes TEXT,vote_number TEXT,is_qrcode TEXT,qrcode TEXT,my_userid TEXT,reply_last_name TEXT,reply_last_content TEXT,unread_count TEXT);";

    private static final String CREATE_EVENT_MODEL = "CREATE TABLE IF NOT EXISTS event_model_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,event_id TEXT, event_type TEXT , event_type_name TEXT , event_title TEXT,event_receiver TEXT,event_time TEXT,content1 TEXT,init_title1 TEXT,content2 TEXT,init_title2 TEXT,content3 TEXT,init_title3 TEXT,attachment_thumb_image TEXT,attachment_ori_image TEXT);";

    /**
     * Repeats every event_model_table column and adds author, activity_time, end_time, is_qrcode
     * and activity_site.
     */
    private static final String CREATE_EVENT_DRAFTS = "CREATE TABLE IF NOT EXISTS event_drafts_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,event_id TEXT, event_type TEXT , event_type_name TEXT , event_title TEXT,event_receiver TEXT,event_time TEXT,content1 TEXT,init_title1 TEXT,content2 TEXT,init_title2 TEXT,content3 TEXT,init_title3 TEXT,attachment_thumb_image TEXT,attachment_ori_image TEXT,author TEXT,activity_time TEXT,end_time TEXT,is_qrcode TEXT,activity_site TEXT);";

    private static final String CREATE_USER_MSG = "CREATE TABLE IF NOT EXISTS user_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,user_name TEXT, user_img TEXT);";

    private static final String CREATE_CONTACT_MSG = "CREATE TABLE IF NOT EXISTS contact_table ( _id INTEGER PRIMARY KEY AUTOINCREMENT, my_user_id TEXT, contact_name TEXT, contact_phone TEXT, contact_job TEXT, contact_group TEXT, contact_group_id TEXT );";

    private static final String CREATE_TALK = "CREATE TABLE IF NOT EXISTS talk_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, talk_id TEXT, user_id TEXT, user_name TEXT, user_img TEXT, talk_text TEXT, talk_thumb_image TEXT, talk_ori_image TEXT, talk_create_time TEXT, talk_update_time TEXT, talk_content_type TEXT, talk_content_key TEXT, talk_comments TEXT, talk_isPraise TEXT, talk_comments_list TEXT, talk_praises_list TEXT, talk_action TEXT);";

    private static final String CREATE_TALK_MY_MESSAGE = "CREATE TABLE IF NOT EXISTS talk_my_msg_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, talk_id TEXT, msg_type TEXT, msg_uid TEXT, msg_uname TEXT, talk_text TEXT, msg_uimg TEXT, msg_recv_uid TEXT, msg_recv_umane TEXT, msg_comment TEXT, msg_ctime TEXT, talk_thumb TEXT, talk_uname TEXT, talk_uimg TEXT, talk_uid TEXT, talk_time TEXT);";

    private static final String CREATE_ALARM_WARN = "CREATE TABLE IF NOT EXISTS alarm_warn_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT, event_title TEXT, notice TEXT, alert_datetime TEXT, start_datetime TEXT, end_datetime TEXT, create_time TEXT, update_time TEXT, remark TEXT, boss_uid TEXT, delegate_user TEXT, delegater_username TEXT, address TEXT);";

    private static final String CREATE_CALENDAR = "CREATE TABLE IF NOT EXISTS calendar_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, year TEXT, month TEXT, day TEXT, status TEXT, state TEXT);";

    private static final String CREATE_ATTENDANCE_CALENDAR = "CREATE TABLE IF NOT EXISTS attendance_calendar_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, form_id TEXT, year TEXT, month TEXT, day TEXT, status TEXT, cheat TEXT, group_id TEXT, is_legwork TEXT, user_id TEXT);";

    /**
     * approval_day is declared FLOAT and so gets REAL affinity, holding fractional values such as
     * 0.5, while status, type, month, year and day-part columns are INTEGER.
     */
    private static final String CREATE_APPROVAL_DATA = "CREATE TABLE IF NOT EXISTS approval_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, my_user_id TEXT, user_id TEXT, user_name TEXT, user_image TEXT, approval_id TEXT, approval_group_id TEXT, approval_type INTEGER, approval_leave_type INTEGER, list_type INTEGER, approval_address TEXT, approval_start_time TEXT, approval_end_time TEXT, approval_start_part INTEGER, approval_end_part INTEGER, approval_day FLOAT, approval_reason TEXT, approve_admin TEXT, approve_admin_name TEXT, approve_admin_image TEXT, approval_done_time TEXT, approval_time TEXT, approval_refuse_reason TEXT, approval_month INTEGER, approval_year INTEGER, approval_status INTEGER, approval_cancel_time TEXT, approval_cancel_done_time TEXT, approval_cancel_reason TEXT, approval_cancel INTEGER, approval_dates TEXT);";

    /**
     * Unlike most tables here, date_time, is_readed, execcode and the drawable ids are INTEGER, so
     * they sort numerically.
     */
    private static final String CREATE_MSG_ITEM = "CREATE TABLE IF NOT EXISTS msg_item (_id INTEGER PRIMARY KEY AUTOINCREMENT, cloud_id INTEGER, phone_num TEXT, is_readed INTEGER, execcode INTEGER, display_text TEXT, arg_list TEXT, date_time INTEGER, msg_type_drawable_id INTEGER, next_action_drawable_id INTEGER, cloud_group_id TEXT, cloud_group_invitecode TEXT);";

    private static final String CREATE_SYSTEM_DATA = "CREATE TABLE IF NOT EXISTS system_list_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, push_id TEXT, user_id TEXT, push_title TEXT, create_time TEXT, extra TEXT, push_type TEXT);";

    private static final String CREATE_WEEKLY_LIST = "CREATE TABLE IF NOT EXISTS weekly_list_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, ids TEXT, week_count TEXT, year TEXT, month TEXT, group_id TEXT);";

    private static final String CREATE_WEEKLY_DETAIL = "CREATE TABLE IF NOT EXISTS weekly_detail_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, weekly_id TEXT, user_id TEXT, user_name TEXT, user_img TEXT, year TEXT, month TEXT, week_count TEXT, create_time TEXT, content TEXT, comment TEXT, action TEXT, group_id TEXT);";

    private static final String CREATE_WEEKLY_UNREAD = "CREATE TABLE IF NOT EXISTS weekly_un_read_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, weekly_id TEXT, group_id TEXT, user_id TEXT, comment_user_id TEXT, comment_user_name TEXT, comment_user_image TEXT, comment_content TEXT, comment_time TEXT, weekly_title TEXT, weekly_content TEXT);";

    private static final String  CREATE_CRM_CLUE_LIBRARY_FILTER = "CREATE TABLE IF NOT EXISTS crm_clue_library_filter (_id INTEGER PRIMARY KEY AUTOINCREMENT, parent_id TEXT, parent_name TEXT, parent_selected INTEGER, child_id TEXT, child_name TEXT, child_selected INTEGER, if_checkbox INTEGER, type INTEGER);";

    /**
     * Passing null as the cursor factory selects the default cursors. The superclass does not open
     * or create the database here, so onCreate or onUpgrade runs later, on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    public CloudContactsDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        mPreferenceUtil = PreferenceUtil.getInstance(context);
    }

    /**
     * Runs once, when the database has no schema yet, inside a transaction the helper opens; if
     * any statement throws, the whole creation rolls back and no version is recorded. No table
     * references another, so the order of these calls does not matter. Because every statement
     * uses IF NOT EXISTS, onUpgrade can call this again after its drops.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(CREATE_CLOUD_GROUP);
        db.execSQL(CREATE_BLACKLIST_TABLE);
        db.execSQL(CREATE_STATEDATA);
        db.execSQL(CREATE_CHAT_GROUP);
        db.execSQL(CREATE_EVENT);
        db.execSQL(CREATE_EVENT_MODEL);
        db.execSQL(CREATE_EVENT_DRAFTS);
        db.execSQL(CREATE_USER_MSG);
        db.execSQL(CREATE_CONTACT_MSG);
        db.execSQL(CREATE_TALK);
        db.execSQL(CREATE_TALK_MY_MESSAGE);
        db.execSQL(CREATE_ALARM_WARN);
        db.execSQL(CREATE_CALENDAR);
        db.execSQL(CREATE_ATTENDANCE_CALENDAR);
        db.execSQL(CREATE_APPROVAL_DATA);
        db.execSQL(CREATE_SYSTEM_DATA);
        db.execSQL(CREATE_MSG_ITEM);
        db.execSQL(CREATE_WEEKLY_LIST);
        db.execSQL(CREATE_WEEKLY_DETAIL);
        db.execSQL(CREATE_WEEKLY_UNREAD);
        db.execSQL(CREATE_CRM_CLUE_LIBRARY_FILTER);
    }

    /**
     * Ignores oldVersion and newVersion: an upgrade from any earlier version ends in the same
     * empty schema, so every locally stored row is discarded.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop every table and recreate the schema from scratch
        db.execSQL("DROP TABLE IF EXISTS cloud_group;");
        db.execSQL("DROP TABLE IF EXISTS communication_rule;");
        db.execSQL("DROP TABLE IF EXISTS state_table;");
        db.execSQL("DROP TABLE IF EXISTS chatgroup_table;");
        db.execSQL("DROP TABLE IF EXISTS event_table;");
        db.execSQL("DROP TABLE IF EXISTS event_model_table;");
        db.execSQL("DROP TABLE IF EXISTS event_drafts_table;");
        db.execSQL("DROP TABLE IF EXISTS user_table;");
        db.execSQL("DROP TABLE IF EXISTS contact_table;");
        db.execSQL("DROP TABLE IF EXISTS talk_table;");
        db.execSQL("DROP TABLE IF EXISTS talk_my_msg_table;");
        db.execSQL("DROP TABLE IF EXISTS alarm_warn_table;");
        db.execSQL("DROP TABLE IF EXISTS calendar_table;");
        db.execSQL("DROP TABLE IF EXISTS attendance_calendar_table;");
        db.execSQL("DROP TABLE IF EXISTS approval_table;");
        db.execSQL("DROP TABLE IF EXISTS system_list_table;");
        db.execSQL("DROP TABLE IF EXISTS msg_item;");
        db.execSQL("DROP TABLE IF EXISTS weekly_list_table;");
        db.execSQL("DROP TABLE IF EXISTS weekly_detail_table;");
        db.execSQL("DROP TABLE IF EXISTS weekly_un_read_table;");
        // Each table made in onCreate has exactly one DROP here. A table left out of this list
        // would keep its old columns after an upgrade, because its CREATE TABLE IF NOT EXISTS in
        // onCreate would then do nothing.
        db.execSQL("DROP TABLE IF EXISTS crm_clue_library_filter;");
        // Rebuilds inside the same upgrade transaction as the drops, so if a CREATE throws, the
        // drops roll back too and the old tables and version stay in place.
        onCreate(db);
        // Reached only on this upgrade path, never on a first install through onCreate, so a
        // stored need_write_status of true marks that an existing database was rebuilt.
        if (mPreferenceUtil != null) {
            mPreferenceUtil.save("need_write_status", true);
        }
    }

}
