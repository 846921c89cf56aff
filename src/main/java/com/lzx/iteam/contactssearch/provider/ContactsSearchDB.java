/*
 * Defines the contract for one content provider: the authority, a shared base content URI and MIME
 * prefixes, and one nested class per SQLite table. Each nested class implements BaseColumns, which
 * supplies _ID, and builds its table name, URI path, numeric-ID path pattern, directory and item
 * MIME types and content URI from the shared constants during static initialisation. Each nested
 * class also fills a map from every admitted column name to the same name. That is the shape
 * SQLiteQueryBuilder.setProjectionMap expects, so a query can be limited to the listed columns.
 */
package com.lzx.iteam.contactssearch.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

public class ContactsSearchDB {
    /**
     * Content URIs built from this authority resolve only to a provider whose declared authority
     * is exactly this string.
     */
    public static final String AUTHORITY = "com.lzx.iteam.contactssearch";

    public static final String PERMISSION = "com.lzx.iteam.permission.contactssearch";

    private static final Uri CONTENT_URI_BASE = Uri.parse("content://" + AUTHORITY);

    // 此DB下内容的类型，首部："vnd.android.cursor.dir/contactssearch-"，尾部内容的名字
    private static final String DIR_TYPE_BASE = "vnd.android.cursor.dir/";

    // 此DB下内容的类型，首部："vnd.android.cursor.item/contactssearch-"，尾部内容的名字
    private static final String ITEM_TYPE_BASE = "vnd.android.cursor.item/";

    // 与内容有关的接口 / / / / / / / / / / / / / / / / / / / / / / / / / / / / / / / / / / / / / / / / / / /

    public static class MsgItem implements BaseColumns
    {
        /**
         * TABLE_NAME names the SQLite table and PATH names the URI segment. They hold the same
         * string but are separate constants, so changing one does not change the other.
         */
        public static final String TABLE_NAME = "msg_item";

        public static final String PATH = "msg_item";

        /**
         * The trailing "/#" is the UriMatcher wildcard for one numeric segment. So msg_item/42
         * matches this pattern while msg_item/abc does not.
         */
        public static final String ID_PATH = PATH + "/#";

        /**
         * Evaluates to vnd.android.cursor.dir/contactssearch-msg_item, and the item type below to
         * vnd.android.cursor.item/contactssearch-msg_item.
         */
        public static final String CONTENT_TYPE = DIR_TYPE_BASE + "contactssearch-" + PATH;

        public static final String CONTENT_ITEM_TYPE = ITEM_TYPE_BASE + "contactssearch-" + PATH;

        public static final Uri CONTENT_URI = Uri.withAppendedPath(CONTENT_URI_BASE, PATH);
        
        /**
         * This is the SQL expression count(*), not a column. Because it is also a key in
         * MSG_ITEM_MAP, a projection containing it can return the row count as a single column.
         */
        public static final String COUNT = "count(*)";

        /**
         * 云集个人ID (32位字符串)
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String CLOUD_ID = "cloud_id";

        /**
         * 发送者手机号码
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String PHONE_NUM = "phone_num";

        /**
         * 是否已读
         * <P>
         * Type: INTEGER
         * </P>
         */
        public static final String IS_READED = "is_readed";

        /**
         * Integer values for the IS_READED column: UNREAD is 0, READED is 1 and OTHER is 2.
         */
        public static final int UNREAD = 0;

        public static final int READED = 1;

        public static final int OTHER = 2;

        /**
         * 附带的执行码(一般是xml解释需要的定义码)
         * <P>
         * Type: INTEGER
         * </P>
         */
        public static final String EXEC_CODE = "execcode";

        /**
         * 需要在ListView上显示的文本
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String DISPLAY_TEXT = "display_text";

        /**
         * 当执行码需要参数时所需参数列表
         * <P>
         * Type: TEXT (JSON格式)
         * </P>
         */
        public static final String ARG_LIST = "arg_list";

        /**
         * 收到这条信息的时间
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String DATE_TIME = "date_time";

        public static final String MSG_TYPE_DRAWABLE_ID = "msg_type_drawable_id";

        public static final String NEXT_ACTION_DRAWABLE_ID = "next_action_drawable_id";

        public static final String CLOUD_GROUP_GROUPID = "cloud_group_id";

        public static final String CLOUD_GROUP_INVITECODE = "cloud_group_invitecode";

        /**
         * A column that is not a key here is not admitted by this map. Along with the twelve real
         * columns, it admits the count(*) expression.
         */
        protected static final HashMap<String, String> MSG_ITEM_MAP;

        /**
         * Runs once when MsgItem is first initialised, so the map is complete before any code
         * reads it. Each put maps a name to itself, so admitted columns pass through unrenamed.
         */
        static
        {
            MSG_ITEM_MAP = new HashMap<String, String>();
            MSG_ITEM_MAP.put(_ID, _ID);
            MSG_ITEM_MAP.put(CLOUD_ID, CLOUD_ID);
            MSG_ITEM_MAP.put(PHONE_NUM, PHONE_NUM);
            MSG_ITEM_MAP.put(IS_READED, IS_READED);
            MSG_ITEM_MAP.put(EXEC_CODE, EXEC_CODE);
            MSG_ITEM_MAP.put(DISPLAY_TEXT, DISPLAY_TEXT);
            MSG_ITEM_MAP.put(ARG_LIST, ARG_LIST);
            MSG_ITEM_MAP.put(DATE_TIME, DATE_TIME);
            MSG_ITEM_MAP.put(MSG_TYPE_DRAWABLE_ID, MSG_TYPE_DRAWABLE_ID);
            MSG_ITEM_MAP.put(NEXT_ACTION_DRAWABLE_ID, NEXT_ACTION_DRAWABLE_ID);
            MSG_ITEM_MAP.put(COUNT, COUNT);
            MSG_ITEM_MAP.put(CLOUD_GROUP_GROUPID, CLOUD_GROUP_GROUPID);
            MSG_ITEM_MAP.put(CLOUD_GROUP_INVITECODE, CLOUD_GROUP_INVITECODE);
        }
    }

    /**
     * Unlike most of the other tables, PATH and ID_PATH here are protected. They can therefore be
     * read only from this package or from subclasses, while the content URI and MIME types stay
     * public.
     */
    public static class CommunicationRule implements BaseColumns
    {
        public static final String TABLE_NAME = "communication_rule";

        protected static final String PATH = "communication_rule";

        protected static final String ID_PATH = PATH + "/#";
        
        public static final String CONTENT_TYPE = DIR_TYPE_BASE + "contactssearch-" + PATH;

        public static final String CONTENT_ITEM_TYPE = ITEM_TYPE_BASE + "contactssearch-" + PATH;

        public static final Uri CONTENT_URI = Uri.withAppendedPath(CONTENT_URI_BASE, PATH);

        public static final String PHONE_NUMBER = "phone_number";

        public static final String PATTERN = "pattern";

        public static final String CONTACT_ID = "contact_id";

        public static final String CONTACT_NAME = "contact_name";

        /**
         * Admits _ID plus the four rule columns, each mapped to its own name.
         */
        protected static final HashMap<String, String> sProjectionMap;

        static
        {
            sProjectionMap = new HashMap<String, String>();
            sProjectionMap.put(_ID, _ID);
            sProjectionMap.put(PHONE_NUMBER, PHONE_NUMBER);
            sProjectionMap.put(PATTERN, PATTERN);
            sProjectionMap.put(CONTACT_ID, CONTACT_ID);
            sProjectionMap.put(CONTACT_NAME, CONTACT_NAME);
        }
    }

    /**
     * Table and path are both acquaintance_circle, but the MIME types end in circle_id.
     * CONTENT_TYPE therefore evaluates to vnd.android.cursor.dir/contactssearch-circle_id rather
     * than following PATH as MsgItem does.
     */
    public static class AcquaintanceCommunication implements BaseColumns
    {
        public static final String TABLE_NAME = "acquaintance_circle";

        public static final String PATH = "acquaintance_circle";

        protected static final String ID_PATH = PATH + "/#";

        public static final String CONTENT_TYPE = DIR_TYPE_BASE + "contactssearch-" + "circle_id";

        public static final String CONTENT_ITEM_TYPE = ITEM_TYPE_BASE + "contactssearch-" + "circle_id";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(CONTENT_URI_BASE, PATH);

        public static final String CIRCLE_UID = "circle_uid";

        public static final String CIRCLE_ID = "circle_id";

        public static final String CIRCLE_NAME = "circle_name";

        public static final String CIRCLE_CREATER = "circle_creater";

        public static final String CIRCLE_VERSION = "circle_version";

        /**
         * Holds six keys: _ID and the five circle columns declared above.
         */
        protected static final HashMap<String, String> mCircleMap;

        static
        {
            mCircleMap = new HashMap<String, String>();
            mCircleMap.put(_ID, _ID);
            mCircleMap.put(CIRCLE_ID, CIRCLE_ID);
            mCircleMap.put(CIRCLE_NAME, CIRCLE_NAME);
            mCircleMap.put(CIRCLE_CREATER, CIRCLE_CREATER);
            mCircleMap.put(CIRCLE_VERSION, CIRCLE_VERSION);
            mCircleMap.put(CIRCLE_UID, CIRCLE_UID);
        }
    }

    /**
     * The MIME types end in member_id, giving vnd.android.cursor.dir/contactssearch-member_id and
     * vnd.android.cursor.item/contactssearch-member_id.
     */
    public static class CircleMember implements BaseColumns
    {
        public static final String TABLE_NAME = "circle_member";

        public static final String PATH = "circle_member";

        protected static final String ID_PATH = PATH + "/#";

        public static final String CONTENT_TYPE = DIR_TYPE_BASE + "contactssearch-" + "member_id";

        public static final String CONTENT_ITEM_TYPE = ITEM_TYPE_BASE + "contactssearch-" + "member_id";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(CONTENT_URI_BASE, PATH);

        public static final String MEMBER_NAME = "member_name";

        public static final String MEMBER_NUMBER = "member_number";

        public static final String CIRCLE_ID = "circle_id";

        public static final String UID = "uid";

        /**
         * Holds four keys: _ID, MEMBER_NAME, MEMBER_NUMBER and UID.
         */
        protected static final HashMap<String, String> mMemberMap;

        static
        {
            mMemberMap = new HashMap<String, String>();
            mMemberMap.put(_ID, _ID);
            mMemberMap.put(MEMBER_NAME, MEMBER_NAME);
            mMemberMap.put(MEMBER_NUMBER, MEMBER_NUMBER);
            mMemberMap.put(UID, UID);
        }
    }

    /**
     * ID_PATH is written as a literal rather than as PATH + "/#", but both spellings produce
     * circle_chat_log/#. Editing PATH will not update it.
     */
    public static class CircleChatLog implements BaseColumns
    {

        public static final String TABLE_NAME = "circle_chat_log";

        protected static final String ID_PATH = "circle_chat_log/#";

        public static final String PATH = "circle_chat_log";

        public static final String CONTENT_TYPE = DIR_TYPE_BASE + "contactssearch-" + "circle_chat_log";

        public static final String CONTENT_ITEM_TYPE = ITEM_TYPE_BASE + "contactssearch-" + "circle_chat_log";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(CONTENT_URI_BASE, PATH);

        public static final String GROUP_ID = "group_id";

        public static final String INSERT_TIME = "insert_time";

        public static final String MSG_STATUS = "msg_status";

        public static final String CONTENT = "content";

        public static final String BOX_TYPE = "box_type";

        public static final String MIME_TYPE = "mime_type";

        public static final String SENDER_NUMBER = "sender_number";

        public static final String BINARY_CONTENT = "binary_content";

        public static final String UID = "uid";

        /**
         * Holds ten keys: _ID and the nine chat-log columns, each mapped to itself.
         */
        protected static final HashMap<String, String> log;
        static
        {
            log = new HashMap<String, String>();
            log.put(_ID, _ID);
            log.put(GROUP_ID, GROUP_ID);
            log.put(INSERT_TIME, INSERT_TIME);
            log.put(MSG_STATUS, MSG_STATUS);
            log.put(CONTENT, CONTENT);
            log.put(BOX_TYPE, BOX_TYPE);
            log.put(MIME_TYPE, MIME_TYPE);
            log.put(SENDER_NUMBER, SENDER_NUMBER);
            log.put(BINARY_CONTENT, BINARY_CONTENT);
            log.put(UID, UID);
        }
    }

    /**
     * As in CircleChatLog, ID_PATH is a literal that repeats PATH, so the two must be edited
     * together.
     */
    public static class StateData implements BaseColumns
    {
        public static final String TABLE_NAME = "state_table";

        public static final String PATH = "state_table";

        protected static final String ID_PATH = "state_table/#";

        public static final String CONTENT_TYPE = DIR_TYPE_BASE + "contactssearch-" + "state_table";

        public static final String CONTENT_ITEM_TYPE = ITEM_TYPE_BASE + "contactssearch-" + "state_table";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(CONTENT_URI_BASE, PATH);

        public static final String STATE_ID = "state_id";

        public static final String STATE_TEXT = "state_text";

        /**
         * Holds only STATE_ID and STATE_TEXT; _ID is not among its keys.
         */
        protected static final HashMap<String, String> state_map;
        static
        {
            state_map = new HashMap<String, String>();
            state_map.put(STATE_ID, STATE_ID);
            state_map.put(STATE_TEXT, STATE_TEXT);
        }
    }

    /**
     * 组群
     */
    public static class CloudGroupDbo implements BaseColumns
    {
        /**
         * ID_PATH is public here, whereas most of the other tables keep it protected.
         */
        public static final String TABLE_NAME = "cloud_group";

        public static final String PATH = "cloud_group";

        public static final String ID_PATH = "cloud_group/#";

        public static final String CONTENT_TYPE = DIR_TYPE_BASE + "contactssearch-" + "cloud_group";

        public static final String CONTENT_ITEM_TYPE = ITEM_TYPE_BASE + "contactssearch-" + "cloud_group";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(CONTENT_URI_BASE, PATH);

        public static final String GROUP_ID = "group_id";

        public static final String GROUP_NAME = "group_name";

        public static final String GROUP_TYPE = "group_type";

        public static final String GROUP_DESC = "group_desc";

        public static final String IS_CREATOR = "is_creator";

        public static final String CREATOR_UID = "creator_uid";

        public static final String CONTACT_COUNT = "contact_count";

        public static final String MEMBER_COUNT = "member_count";

        public static final String UPDATE_TIME = "update_time";

        /**
         * Holds ten keys: _ID and the nine group columns, each mapped to its own name.
         */
        protected static final HashMap<String, String> CLOUD_GROUP_MAP;
        static
        {
            CLOUD_GROUP_MAP = new HashMap<String, String>();
            CLOUD_GROUP_MAP.put(_ID, _ID);
            CLOUD_GROUP_MAP.put(GROUP_ID, GROUP_ID);
            CLOUD_GROUP_MAP.put(GROUP_NAME, GROUP_NAME);
            CLOUD_GROUP_MAP.put(GROUP_TYPE, GROUP_TYPE);
            CLOUD_GROUP_MAP.put(GROUP_DESC, GROUP_DESC);
            CLOUD_GROUP_MAP.put(IS_CREATOR, IS_CREATOR);
            CLOUD_GROUP_MAP.put(CREATOR_UID, CREATOR_UID);
            CLOUD_GROUP_MAP.put(CONTACT_COUNT, CONTACT_COUNT);
            CLOUD_GROUP_MAP.put(MEMBER_COUNT, MEMBER_COUNT);
            CLOUD_GROUP_MAP.put(UPDATE_TIME, UPDATE_TIME);
        }
    }
}
