/*
 * Defines the names used to reach the app's content provider and its tables: one authority string,
 * a base content URI built from it, and one nested class per table holding that table's name and
 * its column-name constants. Each nested class implements BaseColumns, so each also inherits _ID
 * ("_id") and _COUNT. Several classes redeclare an ID constant, which usually repeats "_id" but
 * names a different column in two tables. Only MsgItem exposes a full content URI, and every class
 * that declares a PATH gives it the same string as its TABLE_NAME. Only CommunicationRule carries
 * a projection map, filled once when that class is initialized; everything else is a compile-time
 * constant needing no call order.
 */
package com.lzx.iteam.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

/**
 * Serves purely as a namespace; it declares no instance members, so callers only read its static
 * constants and nested classes.
 */
public class CloudContactsDB {

    /**
     * A resolver can reach the provider through the URIs below only if this string equals the
     * authority the provider is registered under.
     */
    public static final String AUTHORITY = "com.lzx.iteam.provider.cloudcontactsprovider";

    private static final Uri CONTENT_URI_BASE = Uri.parse("content://" + AUTHORITY);

    /**
     * Android's MIME type prefix for a cursor holding a single row; a full type appends a subtype
     * after the slash.
     */
    private static final String ITEM_TYPE_BASE = "vnd.android.cursor.item/";

    /**
     * Android's MIME type prefix for a cursor that may hold many rows, the counterpart of
     * ITEM_TYPE_BASE.
     */
    private static final String DIR_TYPE_BASE = "vnd.android.cursor.dir/";

    /**
     * Columns of the communication_rule table. Its PATH and projection map are protected, so only
     * this package and subclasses can see them, while the table and column names are public.
     */
    public static class CommunicationRule implements BaseColumns {

        protected static final String PATH = "communication_rule";

        public static final String TABLE_NAME = "communication_rule";

        public static final String PHONE_NUMBER = "phone_number";

        public static final String PATTERN = "pattern";

        public static final String CONTACT_ID = "contact_id";

        public static final String CONTACT_NAME = "contact_name";

        /**
         * Maps each exposed column name to itself, five entries counting _ID. An identity map lets
         * query code accept these names unchanged, and any column outside the five has no entry.
         */
        protected static final HashMap<String, String> sProjectionMap;

        static {
            // Filled in the static initializer, which runs once when CommunicationRule is first
            // initialized and before any code can read the field; because the field is final, this
            // map instance is the only one it will ever hold.
            sProjectionMap = new HashMap<String, String>();
            // _ID is inherited from BaseColumns and equals "_id", so the row key is the first
            // entry.
            sProjectionMap.put(_ID, _ID);
            sProjectionMap.put(PHONE_NUMBER, PHONE_NUMBER);
            sProjectionMap.put(PATTERN, PATTERN);
            sProjectionMap.put(CONTACT_ID, CONTACT_ID);
            sProjectionMap.put(CONTACT_NAME, CONTACT_NAME);
        }
    }


    /**
     * 消息记录表
     */
    public static class MsgItem implements BaseColumns {
        // 已读状态
        public static final int READED = 1;
        // 未读状态
        public static final int UNREAD = 0;
        // 其他状态
        public static final int OTHER = 2;

        public static final Uri CONTENT_URI = Uri.withAppendedPath(CONTENT_URI_BASE, MsgItem.PATH);

        public static final String PATH = "msg_item";
        public static final String ID_PATH = "msg_item/#";

        /**
         * Same string as PATH, so the URI segment and the table name stay interchangeable for this
         * table.
         */
        public static final String TABLE_NAME = "msg_item";

        public static final String DATE_TIME = "date_time";

        public static final String PHONE_NUM = "phone_num";

        public static final String DISPLAY_TEXT = "display_text";//同arg_list取项目id之后对应的值。

        public static final String IS_READED = "is_readed";

        public static final String CLOUD_GROUP_GROUPID = "cloud_group_id";//群组的groupid

        /**
         * ftp的采集站点或者举报项目
         */
        public static final String CLOUD_GROUP_INVITECODE = "cloud_group_invitecode";

        //公共信息:2，举报:3,埋点采集:4
        public static final String CLOUD_ID = "cloud_id";

        public static final String MSG_TYPE_DRAWABLE_ID = "msg_type_drawable_id";

        public static final String NEXT_ACTION_DRAWABLE_ID = "next_action_drawable_id";

        //目前只在get-college-list中使用，携带的数据split之后，第一个为学校id，第二个为学校名称
        public static final String ARG_LIST = "arg_list";

        /**
         * The stored column is spelled execcode without an underscore, unlike the constant's name,
         * so raw SQL has to use that exact spelling.
         */
        public static final String EXEC_CODE = "execcode";

        /**
         * Not a column but an SQL aggregate expression. Placed in a projection, it makes the query
         * return one row with a single column holding the number of matching rows, for example 3
         * when three messages meet the selection.
         */
        public static final String COUNT = "count(*)";
    }

    /**
     * Columns of the cloud_group table. It declares no PATH or URI, only a table name, and its row
     * key comes from the inherited _ID.
     */
    public static class CloudGroupDbo implements BaseColumns {

        public static final String TABLE_NAME = "cloud_group";

        public static final String GROUP_ID = "group_id";

        public static final String GROUP_NAME = "group_name";

        public static final String GROUP_IMG = "group_img";

        public static final String MEMBER_COUNT = "member_count";

        public static final String CREATOR_UID = "creator_uid";

        public static final String HAS_TAGS = "has_tags";

        public static final String GROUP_TYPE = "group_type";

        public static final String CONTACT_COUNT = "contact_count";

        /**
         * Uses the same literal "contact_id" as CommunicationRule.CONTACT_ID, so a join between
         * the two tables can compare like-named columns.
         */
        public static final String CONTACT_ID = "contact_id";

        public static final String USER_TYPE = "user_type";

        public static final String UPDATE_TIME = "update_time";

        public static final String IS_NEW = "is_new";
    }

    /**
     * Columns of user_table, where PATH and TABLE_NAME carry the same string.
     */
    public static class UserData implements BaseColumns {
        public static final String PATH = "user_table";
        public static final String TABLE_NAME = "user_table";

        /**
         * Repeats BaseColumns._ID; both constants resolve to "_id", so either can be used for the
         * row key.
         */
        public static final String ID = "_id";
        public static final String USER_ID = "user_id";
        public static final String USER_NAME = "user_name";
        public static final String USER_IMG = "user_img";
    }

    public static class ContactData implements BaseColumns {
        public static final String PATH = "contact_table";
        public static final String TABLE_NAME = "contact_table";

        public static final String ID = "_id";
        /**
         * CONTACT_GROUP and CONTACT_GROUP_ID are separate columns, so a row can store a group's
         * label and its id side by side.
         */
        public static final String CONTACT_GROUP = "contact_group";
        public static final String CONTACT_GROUP_ID = "contact_group_id";
        public static final String CONTACT_NAME = "contact_name";
        public static final String CONTACT_PHONE = "contact_phone";
        public static final String CONTACT_JOB = "contact_job";
        /**
         * Spelled my_user_id here but my_userid in EventData.MY_USERID, so the two tables cannot
         * share one literal for this column.
         */
        public static final String MY_USER_ID = "my_user_id";
    }

    /**
     * Columns of the event draft table. It contains every column of EventModelData under identical
     * literals, plus AUTHOR, ACTIVITY_TIME, ACTIVITY_SITE, END_TIME and IS_QRCODE.
     */
    public static class EventDraftsData implements BaseColumns {
        public static final String PATH = "event_drafts_table";
        public static final String TABLE_NAME = "event_drafts_table";

        public static final String ID = "_id";
        public static final String EVENT_ID = "event_id";
        public static final String USER_ID = "user_id";
        public static final String AUTHOR = "author";
        public static final String EVENT_TYPE = "event_type";
        public static final String EVENT_TYPE_NAME = "event_type_name";
        public static final String EVENT_TITLE = "event_title";
        /**
         * Named event_receiver here and in EventModelData, but plain receiver in
         * EventData.RECEIVER, so copying a draft into event_table needs an explicit column
         * mapping.
         */
        public static final String EVENT_RECEIVER = "event_receiver";
        public static final String EVENT_TIME = "event_time";
        public static final String INIT_TITLE1 = "init_title1";
        public static final String INIT_TITLE2 = "init_title2";
        public static final String INIT_TITLE3 = "init_title3";
        public static final String CONTENT1 = "content1";
        public static final String CONTENT2 = "content2";
        public static final String CONTENT3 = "content3";
        public static final String ATTACHMENT_THUMB_IMAGE = "attachment_thumb_image";
        public static final String ATTACHMENT_ORI_IMAGE = "attachment_ori_image";
        public static final String ACTIVITY_TIME = "activity_time";
        public static final String ACTIVITY_SITE = "activity_site";
        public static final String END_TIME = "end_time";
        public static final String IS_QRCODE = "is_qrcode";
    }

    /**
     * Columns of the event model table: the draft columns without author, activity time and site,
     * end time or the QR-code flag.
     */
    public static class EventModelData implements BaseColumns {
        public static final String PATH = "event_model_table";
        public static final String TABLE_NAME = "event_model_table";

        public static final String ID = "_id";
        public static final String EVENT_ID = "event_id";
        public static final String USER_ID = "user_id";
        public static final String EVENT_TYPE = "event_type";
        public static final String EVENT_TYPE_NAME = "event_type_name";
        public static final String EVENT_TITLE = "event_title";
        public static final String EVENT_RECEIVER = "event_receiver";
        public static final String EVENT_TIME = "event_time";
        public static final String INIT_TITLE1 = "init_title1";
        public static final String INIT_TITLE2 = "init_title2";
        public static final String INIT_TITLE3 = "init_title3";
        public static final String CONTENT1 = "content1";
        public static final String CONTENT2 = "content2";
        public static final String CONTENT3 = "content3";
        public static final String ATTACHMENT_THUMB_IMAGE = "attachment_thumb_image";
        public static final String ATTACHMENT_ORI_IMAGE = "attachment_ori_image";
    }

    /**
     * Columns of event_table, the widest table here. It lacks an event_type_name column but adds
     * counters, reply summary fields, URLs, voice and file attachments, and join and read flags.
     */
    public static class EventData implements BaseColumns {
        public static final String PATH = "event_table";
        public static final String TABLE_NAME = "event_table";

        public static final String ID = "_id";
        public static final String EVENT_ID = "event_id";
        public static final String USER_ID = "user_id";
        public static final String EVENT_TYPE = "event_type";
        public static final String EVENT_TITLE = "event_title";
        public static final String CREATE_TIME = "create_time";
        public static final String UPDATE_TIME = "update_time";
        public static final String MEMBER_COUNT = "member_count";
        public static final String REPLY_COUNT = "reply_count";
        public static final String UNREAD_COUNT = "unread_count";
        public static final String REPLY_LAST_NAME = "reply_last_name";
        public static final String REPLY_LAST_CONTENT = "reply_last_content";
        /**
         * QRCODE (qrcode) and IS_QRCODE (is_qrcode) are two distinct columns, and both exist in
         * this table.
         */
        public static final String QRCODE = "qrcode";
        public static final String INIT_TITLE1 = "init_title1";
        public static final String INIT_TITLE2 = "init_title2";
        public static final String INIT_TITLE3 = "init_title3";
        public static final String CONTENT1 = "content1";
        public static final String CONTENT2 = "content2";
        public static final String CONTENT3 = "content3";
        public static final String URL1 = "url1";
        public static final String URL2 = "url2";
        public static final String URL3 = "url3";
        public static final String ATTACHMENT_VOICE = "attachment_voice";
        public static final String ATTACHMENT_THUMB_IMAGE = "attachment_thumb_image";
        public static final String ATTACHMENT_ORI_IMAGE = "attachment_ori_image";
        public static final String ATTACHMENT_FILE = "attachment_file";
        /**投票数量**/
        public static final String VOTE_NUMBER = "vote_number";
        public static final String AUTHOR = "author";
        public static final String RECEIVER = "receiver";
        public static final String HAS_JOIN = "has_join";
        /**
         * HAS_READ and HAS_READ_COUNT (has_read_count) name different columns, so a per-row flag
         * and a count are stored apart.
         */
        public static final String HAS_READ = "has_read";
        /**
         * Spelled my_userid, without the underscore used by ContactData and ApprovalData.
         */
        public static final String MY_USERID = "my_userid";
        public static final String USER_NAME = "user_name";
        public static final String USER_TYPE = "user_type";
        public static final String EVENT_NAME = "event_name";
        public static final String EVENT_AVATAR = "event_avatar";
        public static final String VOTES = "votes";
        public static final String ACTIVITY_TIME = "activity_time";
        public static final String ACTIVITY_SITE = "activity_site";
        public static final String JOIN_COUNT = "join_count";
        public static final String END_TIME = "end_time";
        public static final String IS_QRCODE = "is_qrcode";

        public static final String HAS_READ_COUNT = "has_read_count";
    }

    /**
     * Columns of chatgroup_table. Several literals run words together, such as chatgroup_id and
     * lastupdate_time, so names built by hand from the constant names would not match.
     */
    public static class ChatGroupData implements BaseColumns {
        public static final String PATH = "chatgroup_table";
        public static final String TABLE_NAME = "chatgroup_table";

        public static final String ID = "_id";
        public static final String CHAT_GROUP_ID = "chatgroup_id";
        public static final String USER_TYPE = "user_type";
        public static final String CHAT_GROUP_NAME = "chatgroup_name";
        public static final String MEMBER_COUNT = "member_count";
        public static final String LAST_UPDATE_TIME = "lastupdate_time";
        public static final String LAST_MSG_CONTENT = "last_msg_content";
        public static final String LAST_MSG_NAME = "last_msg_name";
        /**
         * Uses the same literal, unread_count, as EventData.UNREAD_COUNT.
         */
        public static final String UNREAD_COUNT = "unread_count";
        public static final String CREATOR_NAME = "creator_name";
        public static final String IS_ACTIVE = "is_active";
        public static final String TYPE = "type";
        public static final String IS_NEW = "is_new";
        public static final String CHAT_GROUP_IMG = "chatgroup_img";
    }

    /**
     * Columns of state_table. It declares no ID constant of its own, so code refers to its row key
     * through the inherited _ID.
     */
    public static class StateData implements BaseColumns {
        public static final String PATH = "state_table";
        public static final String TABLE_NAME = "state_table";

        public static final String STATE_ID = "state_id";
        public static final String STATE_TEXT = "state_text";
    }

    /**
     * Columns of talk_table, with every column prefixed talk_ except the user fields and the
     * inherited key.
     */
    public static class TalkData implements BaseColumns {
        public static final String PATH = "talk_table";
        public static final String TABLE_NAME = "talk_table";

        public static final String ID = "_id";
        public static final String TALK_ID = "talk_id";
        public static final String USER_ID = "user_id";
        public static final String USER_NAME = "user_name";
        public static final String USER_IMG = "user_img";
        public static final String TALK_TEXT = "talk_text";
        public static final String TALK_THUMBIMAGE = "talk_thumb_image";
        public static final String TALK_ORIIMAGE = "talk_ori_image";
        public static final String TALK_CREATE_TIME = "talk_create_time";
        public static final String TALK_UPDATE_TIME = "talk_update_time";
        /**
         * The literal keeps a capital P, talk_isPraise, unlike every other column here; referring
         * to the constant avoids retyping that spelling.
         */
        public static final String TALK_ISPRAISE = "talk_isPraise";
        public static final String TALK_PRAISES_LIST = "talk_praises_list";
        public static final String TALK_COMMENTS = "talk_comments";
        public static final String TALK_COMMENTS_LIST = "talk_comments_list";
        public static final String TALK_ACTION = "talk_action";
        public static final String TALK_CONTENT_TYPE = "talk_content_type";
        public static final String TALK_CONTENT_KEY = "talk_content_key";
    }

    /**
     * Columns of talk_my_msg_table. The talk_ columns describe the talk item, while the msg_
     * columns describe the message about it and its recipient.
     */
    public static class TalkMyMsgData implements BaseColumns {
        public static final String PATH = "talk_my_msg_table";
        public static final String TABLE_NAME = "talk_my_msg_table";

        public static final String ID = "_id";
        public static final String TALK_ID = "talk_id";
        public static final String TALK_TEXT = "talk_text";
        public static final String TALK_THUMB = "talk_thumb";
        public static final String TALK_UID = "talk_uid";
        public static final String TALK_UNAME = "talk_uname";
        public static final String TALK_UIMG = "talk_uimg";
        public static final String TALK_TIME = "talk_time";
        public static final String MSG_CTIME = "msg_ctime";
        public static final String MSG_RECV_UID = "msg_recv_uid";
        public static final String MSG_RECV_UNAME = "msg_recv_umane";
        public static final String MSG_UID = "msg_uid";
        public static final String MSG_UNAME = "msg_uname";
        public static final String MSG_UIMG = "msg_uimg";
        public static final String MSG_COMMENT = "msg_comment";
        public static final String MSG_TYPE = "msg_type";
    }

    /**
     * Columns of alarm_warn_table. Start, end and alert datetimes are three separate columns, next
     * to separate create and update times.
     */
    public static class AlarmWarnData implements BaseColumns {
        public static final String PATH = "alarm_warn_table";
        public static final String TABLE_NAME = "alarm_warn_table";

        public static final String ID = "_id";
        public static final String CREATE_TIME = "create_time";
        public static final String UPDATE_TIME = "update_time";
        public static final String DELEGATE_USER = "delegate_user";
        public static final String DELEGATE_USERNAME = "delegater_username";
        public static final String BOSS_UID = "boss_uid";
        public static final String EVENT_TITLE = "event_title";
        public static final String REMARK = "remark";
        public static final String NOTICE = "notice";
        public static final String ADDRESS = "address";
        public static final String START_DATETIME = "start_datetime";
        public static final String END_DATETIME = "end_datetime";
        public static final String ALERT_DATETIME = "alert_datetime";
        public static final String EVENT_ID = "event_id";
    }

    /**
     * Columns of calendar_table, keyed by year, month and day. STATE and STATUS are two distinct
     * columns, state and status.
     */
    public static class CalendarData implements BaseColumns {
        public static final String TABLE_NAME = "calendar_table";

        public static final String ID = "_id";
        public static final String YEAR = "year";
        public static final String MONTH = "month";
        public static final String DAY = "day";
        public static final String STATE = "state";
        public static final String USER_ID = "user_id";
        public static final String STATUS = "status";
    }

    /**
     * Columns of attendance_calendar_table, also keyed by year, month and day.
     */
    public static class AttendanceUserCalendarData implements BaseColumns {
        public static final String TABLE_NAME = "attendance_calendar_table";

        public static final String USER_ID = "user_id";
        public static final String YEAR = "year";
        public static final String MONTH = "month";
        public static final String DAY = "day";
        public static final String STATUS = "status";
        public static final String CHEAT = "cheat";
        public static final String IS_LEGWORK = "is_legwork";
        public static final String GROUP_ID = "group_id";
        /**
         * ID here is form_id, not _id, so ID and the inherited _ID name different columns in this
         * class; code that switches between them changes which column it reads.
         */
        public static final String ID = "form_id";
    }

    /**
     * Columns of system_list_table.
     */
    public static class SystemListData implements BaseColumns {
        public static final String TABLE_NAME = "system_list_table";

        public static final String PUSH_TITLE = "push_title";
        /**
         * As in AttendanceUserCalendarData, ID does not equal _ID here: it resolves to push_id.
         */
        public static final String ID = "push_id";
        public static final String USER_ID = "user_id";
        public static final String PUSH_TYPE = "push_type";
        public static final String CREATE_TIME = "create_time";
        public static final String EXTRA = "extra";
    }

    /**
     * Columns of approval_table. Most column literals start with approval_, the approver's fields
     * with approve_admin, and the owner and list split use my_user_id and list_type.
     */
    public static class ApprovalData implements BaseColumns {
        public static final String TABLE_NAME = "approval_table";
        /**
         * Repeats the inherited _ID value, "_id", unlike the ID constants in the two classes
         * above.
         */
        public static final String ID = "_id";
        public static final String APPROVAL_ID = "approval_id";
        public static final String USER_ID = "user_id";
        public static final String USER_NAME = "user_name";
        public static final String USER_IMAGE = "user_image";
        public static final String APPROVAL_GROUP_ID = "approval_group_id";
        public static final String APPROVAL_ADDRESS = "approval_address";
        public static final String APPROVAL_MONTH = "approval_month";
        public static final String APPROVAL_TIME = "approval_time";
        public static final String APPROVAL_YEAR = "approval_year";
        public static final String APPROVAL_START_TIME = "approval_start_time";
        public static final String APPROVAL_END_TIME = "approval_end_time";
        public static final String APPROVAL_START_PART = "approval_start_part";
        public static final String APPROVAL_END_PART = "approval_end_part";
        public static final String APPROVAL_TYPE = "approval_type";
        public static final String APPROVAL_REASON = "approval_reason";
        public static final String APPROVAL_STATUS = "approval_status";
        public static final String APPROVAL_DAY = "approval_day";
        public static final String APPROVAL_REFUSE_REASON = "approval_refuse_reason";
        public static final String APPROVAL_CANCEL_TIME = "approval_cancel_time";
        public static final String APPROVAL_CANCEL_REASON = "approval_cancel_reason";
        public static final String APPROVAL_DONE_TIME = "approval_done_time";
        public static final String APPROVAL_CANCEL_DONE_TIME = "approval_cancel_done_time";

        public static final String APPROVE_ADMIN = "approve_admin";
        public static final String APPROVE_ADMIN_NAME = "approve_admin_name";
        public static final String APPROVE_ADMIN_IMAGE = "approve_admin_image";
        public static final String APPROVAL_CANCEL = "approval_cancel";
        /**请假数据**/
        public static final String APPROVAL_LEAVE_TYPE = "approval_leave_type";
        /**
         * Stored separately from the start and end time and part columns, so one row can hold both
         * the range and its individual dates.
         */
        public static final String APPROVAL_DATES = "approval_dates";

        /**
         * Spelled my_user_id, matching ContactData rather than EventData.
         */
        public static final String MY_USER_ID = "my_user_id";
        /**0-审批 1-已申请**/
        public static final String APPROVAL_LIST_TYPE = "list_type";
    }

    /**
     * Columns of weekly_list_table, keyed by year, month and week count within a group.
     */
    public static class WeeklyListData implements BaseColumns {
        public static final String TABLE_NAME = "weekly_list_table";
        public static final String ID = "_id";
        public static final String WEEK_COUNT = "week_count";
        public static final String YEAR = "year";
        public static final String MONTH = "month";
        /**
         * Stored under the short literal ids, unlike the weekly_id columns in the two classes
         * below.
         */
        public static final String WEEKLY_IDS = "ids";
        public static final String GROUP_ID = "group_id";
    }

    /**
     * Columns of weekly_detail_table. It repeats the week_count, year, month and group_id literals
     * of WeeklyListData, so both tables can be filtered with the same column names.
     */
    public static class WeeklyDetailData implements BaseColumns {
        public static final String TABLE_NAME = "weekly_detail_table";
        public static final String ID = "_id";
        public static final String USER_ID = "user_id";
        public static final String USER_NAME = "user_name";
        public static final String USER_IMG = "user_img";
        public static final String CONTENT = "content";
        public static final String WEEKLY_ID = "weekly_id";
        public static final String CREATE_TIME = "create_time";
        public static final String WEEK_COUNT = "week_count";
        public static final String YEAR = "year";
        public static final String MONTH = "month";
        public static final String COMMENT = "comment";
        public static final String GROUP_ID = "group_id";
        public static final String ACTION = "action";
    }

    /**
     * Columns of weekly_un_read_table. Weekly fields and comment fields sit in one row, so each
     * row pairs one weekly report with one comment.
     */
    public static class WeeklyUnReadData implements BaseColumns {
        public static final String TABLE_NAME = "weekly_un_read_table";
        public static final String ID = "_id";
        public static final String USER_ID = "user_id";
        public static final String WEEKLY_ID = "weekly_id";
        public static final String WEEKLY_TITLE = "weekly_title";
        public static final String WEEKLY_CONTENT = "weekly_content";
        /**
         * Same group_id literal as the other two weekly tables.
         */
        public static final String GROUP_ID = "group_id";

        public static final String COMMENT_TIME = "comment_time";
        public static final String COMMENT_USER_ID = "comment_user_id";
        public static final String COMMENT_USER_NAME = "comment_user_name";
        public static final String COMMENT_USER_IMAGE = "comment_user_image";
        public static final String COMMENT_CONTENT = "comment_content";
    }

    /**
     * Columns of crm_clue_library_filter. Each row carries a parent entry and a child entry, each
     * with its own id, name and selected column.
     */
    public static class CRMClueLibraryFilterData implements BaseColumns {
        public static final String TABLE_NAME = "crm_clue_library_filter";
        public static final String ID = "_id";
        public static final String TYPE = "type";
        /**
         * Kept apart from TYPE, type and if_checkbox are two columns.
         */
        public static final String IF_CHECKBOX = "if_checkbox";
        public static final String PARENT_ID = "parent_id";
        public static final String PARENT_NAME = "parent_name";
        /**
         * Parent and child each have their own selected column, so one row can record the parent's
         * selection apart from the child's.
         */
        public static final String PARENT_SELECTED = "parent_selected";
        public static final String CHILD_ID = "child_id";
        public static final String CHILD_NAME = "child_name";
        public static final String CHILD_SELECTED = "child_selected";
    }
}
