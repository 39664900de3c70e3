/*
 * Holds the schema version, the per-user database file name and the SQL text for five tables:
 * conversations, contacts, a blacklist, messages, and a map between two kinds of message id. The
 * CREATE statements use IF NOT EXISTS, so running one against an existing table does nothing,
 * while the DROP statements have no IF EXISTS and raise an error if the table is absent. Message
 * queries filter by conversation id and order by msgtime, and paged reads take the newest rows
 * first and then return them oldest first. Parameters are '?' placeholders bound in order of
 * appearance.
 */
package com.lorvonix.lib.im.sdk;

public class IMDbConfig {
    public static final int IM_DB_VERSION = 3;

    //数据库的名字
    public static String getDbName(String userId) {
        // Gives each user id its own database file: user id 42 yields u_42_ymmim.db, and a null id
        // yields u_null_ymmim.db.
        return "u_" + userId + "_ymmim.db";
    }


    //会话表的名字
    public static final String TABLE_CONVERSATION_NAME = "conversation";
    //会话表的字段
    public static final String TABLE_CONVERSATION_COLUMN_ID = "id";
    /**
     * SQLite gives TINYINT(1) integer affinity and ignores the (1), so it does not limit the
     * stored range.
     */
    public static final String TABLE_CONVERSATION_COLUMN_TYPE = "type";
    public static final String TABLE_CONVERSATION_COLUMN_EXT = "ext";
    /**
     * Unread counter per conversation; new rows start at 0.
     */
    public static final String TABLE_CONVERSATION_COLUMN_UNREAD_COUNT = "unreadcount";
    //创建表的字符串
    public static final String CREATE_TABLE_CONVERSATION = "CREATE TABLE IF NOT EXISTS " +
            TABLE_CONVERSATION_NAME + " (" +
            TABLE_CONVERSATION_COLUMN_ID + " TEXT NOT NULL PRIMARY KEY, " +
            TABLE_CONVERSATION_COLUMN_TYPE + " TINYINT(1) DEFAULT 0, " +
            TABLE_CONVERSATION_COLUMN_EXT + " TEXT, " +
            TABLE_CONVERSATION_COLUMN_UNREAD_COUNT + " INT DEFAULT 0 " + ")";
    //删除表的字符串
    public static final String DROP_TABLE_CONVERSATION = "DROP TABLE " + TABLE_CONVERSATION_NAME;
    //----------------------------会话表---------------------------------------------


    //通讯录表名字
    public static final String TABLE_CONTACT_NAME = "contact";
    //通讯录表的字段
    public static final String TABLE_CONTACT_USER_ID = "id";
    //创建表的字符串
    public static final String CREATE_TABLE_CONTACT = "CREATE TABLE IF NOT EXISTS " +
            TABLE_CONTACT_NAME + " (" +
            TABLE_CONTACT_USER_ID + " TEXT NOT NULL PRIMARY KEY)";
    //删除表的字符串
    public static final String DROP_TABLE_CONTACT = "DROP TABLE " + TABLE_CONTACT_NAME;
    //----------------------------通讯录表---------------------------------------------


    //通讯录-黑名单表名字
    public static final String TABLE_BLACK_LIST_NAME = "blacklist";
    //通讯录-黑名单表的字段
    public static final String TABLE_BLACK_LIST_COLUMN_ID = "id";
    //创建表的字符串
    public static final String CREATE_TABLE_BLAKLIST = "CREATE TABLE IF NOT EXISTS " +
            TABLE_BLACK_LIST_NAME + " (" +
            TABLE_BLACK_LIST_COLUMN_ID + " TEXT NOT NULL PRIMARY KEY)";
    //删除表的字符串
    public static final String DROP_TABLE_BLACKLIST = "DROP TABLE " + TABLE_BLACK_LIST_NAME;
    //----------------------------通讯录-黑名单表---------------------------------------------


    //共通表的字段
    public static final String TABLE_COLUMN_COMMON_ID = "_id";
    //消息表的名字和字段
    public static final String TABLE_MSG_NAME = "message";
    /**
     * msgid is the message table's primary key, so inserting an id already present fails unless a
     * conflict mode replaces the row.
     */
    public static final String TABLE_MSG_COLUMN_MESSAGE_ID = "msgid";
    public static final String TABLE_MSG_COLUMN_OUTSEQ_ID = "outseqid";
    public static final String TABLE_MSG_COLUMN_INSEQ_ID = "inseqid";
    /**
     * The per-conversation queries filter on this column; QUERY_CONVERSATION_IDS groups by it to
     * list each id once, and QUERY_LAST_PAGE_MSG_BY_CONVERSATION_ID returns at most 20 rows,
     * newest first.
     */
    public static final String TABLE_MSG_COLUMN_CONVERSATION_ID = "conversationid";
    public static final String TABLE_MSG_COLUMN_CONVERSATION_TYPE = "conversationtype";
    public static final String TABLE_MSG_COLUMN_MSG_DIRECTION = "msgdirection";
    /**
     * TABLE_MSG_UPDATE_MSG_READ_STATUS sets this and isacked to 1 together. Its IN list has one
     * placeholder, so each execution matches one msgid; a comma-joined string bound there is
     * compared as a single value.
     */
    public static final String TABLE_MSG_COLUMN_IS_READ = "isread";
    public static final String TABLE_MSG_COLUMN_IS_ACK = "isacked";
    public static final String TABLE_MSG_COLUMN_IS_DELIVERD = "isdelivered";
    public static final String TABLE_MSG_COLUMN_IS_LISTENED = "islistened";
    public static final String TABLE_MSG_COLUMN_STATUS = "status";
    /**
     * QUERY_MSG_BY_TYPE_AND_TIME_AND_COUNT filters on this column; its four parameters are bound
     * in order: conversation id, body type, time bound, row limit.
     */
    public static final String TABLE_MSG_COLUMN_BODY_TYPE = "bodytype";
    public static final String TABLE_MSG_COLUMN_CHAT_TYPE = "msgtype";
    public static final String TABLE_MSG_COLUMN_VALID = "valid";
    public static final String TABLE_MSG_COLUMN_ORIGIN_DATA = "msgbody";
    public static final String TABLE_MSG_COLUMN_SERVER_TIME = "servertime";
    /**
     * All ordering and paging use this column, and INT gets integer affinity holding up to 8
     * bytes, so 64-bit timestamps fit. QUERY_MORE_MSG_BY_TIME takes the newest N rows before a
     * time, then sorts them ascending: time 1000 with limit 3 over rows at 500, 700, 900 and 950
     * returns 700, 900, 950.
     */
    public static final String TABLE_MSG_COLUMN_MSG_LOCAL_TIME = "msgtime";
    /**
     * cargoid defaults to 0 in a freshly created message table.
     */
    public static final String TABLE_MSG_COLUMN_CARGO_ID = "cargoid";

    //创建消息表的字符串
    public static final String CREATE_TABLE_MESSAGE = "CREATE TABLE IF NOT EXISTS " +
            TABLE_MSG_NAME + "(" +
            TABLE_MSG_COLUMN_MESSAGE_ID + " TEXT NOT NULL PRIMARY KEY, " +
            TABLE_MSG_COLUMN_OUTSEQ_ID + " TEXT, " +
            TABLE_MSG_COLUMN_CONVERSATION_ID + " TEXT NOT NULL, " +
            TABLE_MSG_COLUMN_CONVERSATION_TYPE + " TINYINT(1) DEFAULT 1, " +
            TABLE_MSG_COLUMN_MSG_DIRECTION + " TINYINT(1) DEFAULT 0, " +
            TABLE_MSG_COLUMN_IS_READ + " TINYINT(1) DEFAULT 0, " +
            TABLE_MSG_COLUMN_IS_ACK + " TINYINT(1) DEFAULT 0, " +
            TABLE_MSG_COLUMN_IS_DELIVERD + " TINYINT(1) DEFAULT 0, " +
            TABLE_MSG_COLUMN_IS_LISTENED + " TINYINT(1) DEFAULT 0, " +
            TABLE_MSG_COLUMN_STATUS + " TINYINT(1) DEFAULT 0, " +
            TABLE_MSG_COLUMN_BODY_TYPE + " TINYINT(1) DEFAULT 0, " +
            TABLE_MSG_COLUMN_CHAT_TYPE + " TINYINT(1) DEFAULT 0, " +
            TABLE_MSG_COLUMN_VALID + " TINYINT(1) DEFAULT 1, " +
            TABLE_MSG_COLUMN_ORIGIN_DATA + " TEXT, " +
            TABLE_MSG_COLUMN_MSG_LOCAL_TIME + " INT, " +
            TABLE_MSG_COLUMN_SERVER_TIME + " INT, " +
            TABLE_MSG_COLUMN_CARGO_ID + " INT DEFAULT 0 )";
    /**
     * Adds cargoid to an existing message table; it has no DEFAULT, so rows already present hold
     * NULL there, unlike the 0 set by CREATE_TABLE_MESSAGE.
     */
    public static final String ADD_CARGO_ID_COLUMN = "alter table " + TABLE_MSG_NAME + " add column " + TABLE_MSG_COLUMN_CARGO_ID + " int";
    //删除表的字符串
    public static final String DROP_TABLE_MESSAGE = "DROP TABLE " + TABLE_MSG_NAME;
    //更新消息为已读的
    public static final String TABLE_MSG_UPDATE_MSG_READ_STATUS = "UPDATE " + TABLE_MSG_NAME +
            " SET " + TABLE_MSG_COLUMN_IS_READ + "=1," + TABLE_MSG_COLUMN_IS_ACK +
            "=1 WHERE msgid in ( ? )";
    //----------------------------消息表---------------------------------------------


    //消息映射的表名字
    public static final String TABLE_MSG_MAP_RELATION_NAME = "msgmap";
    //消息映射的表映射字段
    public static final String TABLE_MSG_MAP_RELATION_COLUMN_YMM_MSG_ID = "ymmmsgid";
    /**
     * Both ids are NOT NULL; ymmmsgid is the primary key, so each one maps to a single hxmsgid,
     * while one hxmsgid may appear under several keys.
     */
    public static final String TABLE_MSG_MAP_RELATION_COLUMN_HX_MSG_ID = "hxmsgid";
    //创建消息映射的字符串
    public static final String CREATE_TABLE_MSG_MAP = "CREATE TABLE IF NOT EXISTS " +
            TABLE_MSG_MAP_RELATION_NAME + " (" +
            TABLE_MSG_MAP_RELATION_COLUMN_YMM_MSG_ID + " TEXT NOT NULL " +
            " PRIMARY KEY, " + TABLE_MSG_MAP_RELATION_COLUMN_HX_MSG_ID + " TEXT NOT NULL " + ")";
    //删除表的字符串
    public static final String DROP_TABLE_MSG_MAP = "DROP TABLE " + TABLE_MSG_MAP_RELATION_NAME;
    //----------------------------消息映射的表---------------------------------------------


    //---------------------------关于message的查询操作-----------------------------
    //查询消息条数的语句
    public static final String QUERY_MSG_COUNT_BY_CONVERSATION_ID = "SELECT COUNT(*) FROM " +
            TABLE_MSG_NAME + " where " + TABLE_MSG_COLUMN_CONVERSATION_ID + "=?";


    //查询最后一页数据的语句
    public static final String QUERY_LAST_PAGE_MSG_BY_CONVERSATION_ID = "SELECT * from " +
            TABLE_MSG_NAME + " WHERE " + TABLE_MSG_COLUMN_CONVERSATION_ID + "=? " +
            "ORDER by " + TABLE_MSG_COLUMN_MSG_LOCAL_TIME + " DESC LIMIT 20";

    //获取某个时间之前若干条消息的语句
    public static final String QUERY_MORE_MSG_BY_TIME = "select * from (SELECT * FROM " +
            TABLE_MSG_NAME + " where " + TABLE_MSG_COLUMN_CONVERSATION_ID + "=? and " +
            TABLE_MSG_COLUMN_MSG_LOCAL_TIME + " < ?" +
            " ORDER BY " + TABLE_MSG_COLUMN_MSG_LOCAL_TIME + " DESC LIMIT ?) as a " +
            "order by a." + TABLE_MSG_COLUMN_MSG_LOCAL_TIME + " ASC";


    //查询某个会话全部消息的语句
    public static final String QUERY_ALL_MSG_BY_CONVERSATION_ID = "SELECT * from " +
            TABLE_MSG_NAME + " WHERE " + TABLE_MSG_COLUMN_CONVERSATION_ID + "=? " +
            "ORDER by " + TABLE_MSG_COLUMN_MSG_LOCAL_TIME + " DESC";


    //查询某条消息的语句
    public static final String QUERY_MSG_BY_ID = "SELECT * FROM " + TABLE_MSG_NAME +
            " where " + TABLE_MSG_COLUMN_MESSAGE_ID + "=? LIMIT 1";


    //查询某一个会话的最后一条消息
    public static final String QUERY_LAST_MSG_BY_CONVERSATION_ID = "SELECT * FROM " +
            TABLE_MSG_NAME + " where " + TABLE_MSG_COLUMN_CONVERSATION_ID + "=?" +
            " ORDER BY " + TABLE_MSG_COLUMN_MSG_LOCAL_TIME + " DESC  LIMIT 1";


    //查询所有的conversation id
    public static final String QUERY_CONVERSATION_IDS = "SELECT " +
            TABLE_MSG_COLUMN_CONVERSATION_ID + " from " + TABLE_MSG_NAME +
            " group by " + TABLE_MSG_COLUMN_CONVERSATION_ID;


    //按消息类型查询某个时间之前的若干条消息
    public static final String QUERY_MSG_BY_TYPE_AND_TIME_AND_COUNT = "SELECT * FROM ( SELECT * FROM " +
            TABLE_MSG_NAME + " where " + TABLE_MSG_COLUMN_CONVERSATION_ID + "=? AND " +
            TABLE_MSG_COLUMN_BODY_TYPE + "=? AND " + TABLE_MSG_COLUMN_MSG_LOCAL_TIME + "<?" +
            " ORDER BY " + TABLE_MSG_COLUMN_MSG_LOCAL_TIME + " DESC  LIMIT ?) " +
            "AS D ORDER  BY D." + TABLE_MSG_COLUMN_MSG_LOCAL_TIME + " ASC";
    //---------------------------------------------------------------------------

    //关于黑名单的基础操作sql语句
    public static final String SELECT_ALL_BLACK_LIST_USER = "SELECT * FROM " + TABLE_BLACK_LIST_NAME;

    /**
     * Ends with an open IN (, so it is not complete SQL: the caller must append the ids or
     * placeholders and a closing parenthesis before running it.
     */
    public static final String SELECT_MSG_MAP_BY_YMM_IDS = "SELECT * FROM " +
            TABLE_MSG_MAP_RELATION_NAME + " WHERE " + TABLE_MSG_MAP_RELATION_COLUMN_YMM_MSG_ID
            + " IN (";
}
