/*
 * Holds the database name, schema version, table and column names, and the SQL for creating,
 * upgrading, dropping and querying the four session tables. The read queries join session to
 * last_msg by conversation id and to user by user id. They attach goods either by cargo id or as
 * each conversation's most recently updated goods row. Several of them keep only last_msg rows
 * with cargo id 0, the conversation-wide latest message.
 */
package com.lorvonix.lib.im.db;

/**
 * 会话db常用table
 */
public class SessionDbConstants {

    /**
     * Only a suffix: SessionDatabaseHelper.getDbName prefixes it with "u_" and the user id, giving
     * one file per user.
     */
    static final String DB_NAME = "biz_im_conversation_session.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files. Each new version needs
     * a matching step there, with the change also folded into the CREATE statements for fresh
     * installs.
     */
    static final int DB_VERSION = 2;

    public static final String TABLE_DEFAULT_ID = "_id";

    public static final String TABLE_SESSION_NAME = "session";

    public static final String TABLE_SESSION_COLUMN_CARGO_STATUS = "cargotransportstatus";

    public static final String TABLE_SESSION_COLUMN_CHAT_TYPE = "chattype";

    public static final String TABLE_SESSION_COLUMN_CONVERSATION_ID = "conversationid";

    public static final String TABLE_SESSION_COLUMN_CONVERSATION_TYPE = "conversationtype";

    public static final String TABLE_SESSION_COLUMN_HX_ID = "hxid";

    public static final String TABLE_SESSION_COLUMN_UNREAD_COUNT = "unreadcount";

    public static final String TABLE_SESSION_COLUMN_LAST_MSG_TIME = "lastmsgtime";

    public static final String TABLE_SESSION_COLUMN_USER_ID = "userid";

    public static final String TABLE_GOODS_NAME = "goods";

    public static final String TABLE_GOODS_COLUMN_PRIMARY_KEY = "conversationidgoodsid";

    public static final String TABLE_GOODS_COLUMN_CARGO_ID = "goodsid";

    public static final String TABLE_GOODS_COLUMN_CARGO_ROUTE = "route";

    public static final String TABLE_GOODS_COLUMN_CARGO_MESSAGE = "cargomessage";

    public static final String TABLE_GOODS_COLUMN_CONVERSATION_ID = "conversationid";

    public static final String TABLE_GOODS_COLUMN_UNREAD_COUNT = "goodsunreadcount";

    public static final String TABLE_GOODS_COLUMN_UPDATE_TIME = "updatetime";

    public static final String TABLE_LAST_MSG_NAME = "last_msg";

    public static final String TABLE_LAST_MSG_LAST_MSG_KEY = "msg_key";

    public static final String TABLE_LAST_MSG_CONVERSATION_ID = "conversationid";

    /**
     * Declared TEXT, so a number stored here becomes text. Comparisons with the literal 0 still
     * match, because SQLite gives the literal this column's TEXT affinity before comparing.
     */
    public static final String TABLE_LAST_MSG_CARGO_ID = "cargoid";

    public static final String TABLE_LAST_MSG_MSG_CONTENT = "msgcontent";

    public static final String TABLE_LAST_MSG_READ_STATUS = "readstatus";

    public static final String TABLE_LAST_MSG_SEND_STATUS = "sendstatus";

    public static final String TABLE_LAST_MSG_MSG_TIME = "msgtime";

    public static final String TABLE_USER_NAME = "user";

    public static final String TABLE_USER_COLUMN_USER_ID = "userid";

    public static final String TABLE_UESR_COLUMN_USER_NAME = "username";

    public static final String TABLE_USER_COLUMN_USER_MEMO_NAME = "memo_name";

    public static final String TABLE_USER_COLUMN_USER_COMMENT_RATE = "commentrate";

    public static final String TABLE_USER_COLUMN_USER_AVATAR = "avatar";

    // 创建表
    public static final String CREATE_TABLE_SESSION =
            "CREATE TABLE IF NOT EXISTS " + TABLE_SESSION_NAME + "("
                    + TABLE_SESSION_COLUMN_CONVERSATION_ID + " TEXT PRIMARY KEY , "
                    + TABLE_SESSION_COLUMN_USER_ID + " LONG , "
                    + TABLE_SESSION_COLUMN_HX_ID + " TEXT , "
                    + TABLE_SESSION_COLUMN_CHAT_TYPE + " TINYINT(1) DEFAULT 0, "
                    + TABLE_SESSION_COLUMN_CONVERSATION_TYPE + " TINYINT(1) DEFAULT 1, "
                    + TABLE_SESSION_COLUMN_UNREAD_COUNT + " INT DEFAULT 0, "
                    + TABLE_SESSION_COLUMN_CARGO_STATUS + " TINYINT(1) DEFAULT 0, "
                    + TABLE_SESSION_COLUMN_LAST_MSG_TIME + " INT DEFAULT 0 "
                    + ")";

    /**
     * Goods rows carry their own unread count and update time; the time decides which goods row
     * counts as a conversation's latest in the list queries.
     */
    public static final String CREATE_TABLE_GOODS =
            "CREATE TABLE IF NOT EXISTS " + TABLE_GOODS_NAME + "("
                    + TABLE_GOODS_COLUMN_PRIMARY_KEY + " TEXT  PRIMARY KEY , "
                    + TABLE_GOODS_COLUMN_CONVERSATION_ID + " TEXT , "
                    + TABLE_GOODS_COLUMN_CARGO_ID + " LONG , "
                    + TABLE_GOODS_COLUMN_CARGO_ROUTE + " TEXT , "
                    + TABLE_GOODS_COLUMN_CARGO_MESSAGE + "  TEXT , "
                    + TABLE_GOODS_COLUMN_UNREAD_COUNT + " INT(1) DEFAULT 0, "
                    + TABLE_GOODS_COLUMN_UPDATE_TIME + " INT "
                    + ")";

    /**
     * Keyed by msg_key. A conversation can have several rows, told apart by cargoid, with 0
     * marking the conversation-wide latest message.
     */
    public static final String CREATE_TABLE_LAST_MSG =
            "CREATE TABLE IF NOT EXISTS " + TABLE_LAST_MSG_NAME + "("
                    + TABLE_LAST_MSG_LAST_MSG_KEY + " TEXT PRIMARY KEY , "
                    + TABLE_LAST_MSG_CONVERSATION_ID + " TEXT , "
                    + TABLE_LAST_MSG_CARGO_ID + " TEXT, "
                    + TABLE_LAST_MSG_MSG_CONTENT + " TEXT, "
                    + TABLE_LAST_MSG_READ_STATUS + " TINYINT(1) DEFAULT 0, "
                    + TABLE_LAST_MSG_SEND_STATUS + " TINYINT(1) DEFAULT 0, "
                    + TABLE_LAST_MSG_MSG_TIME + " INT "
                    + ")";

    /**
     * userid is TEXT here while session.userid is LONG. When the joins compare them, SQLite
     * applies numeric affinity to the text side, so an id like 42 still matches.
     */
    public static final String CREATE_TABLE_USER =
            "CREATE TABLE IF NOT EXISTS " + TABLE_USER_NAME + "("
                    + TABLE_USER_COLUMN_USER_ID + " TEXT PRIMARY KEY, "
                    + TABLE_UESR_COLUMN_USER_NAME + " TEXT, "
                    + TABLE_USER_COLUMN_USER_AVATAR + " TEXT, "
                    + TABLE_USER_COLUMN_USER_COMMENT_RATE + " TEXT, "
                    + TABLE_USER_COLUMN_USER_MEMO_NAME + " TEXT "
                    + ")";

    /**
     * Upgrade step for version 2; it must only run on a database without memo_name, since adding
     * an existing column fails.
     */
    public static final String ADD_MEMO_NAME_COLUMN = "alter table " + TABLE_USER_NAME + " add column " + TABLE_USER_COLUMN_USER_MEMO_NAME + " text";

    //　删除表
    public static final String DROP_TABLE_SESSION =
            "DROP TABLE " + TABLE_SESSION_NAME;

    /**
     * Unlike the CREATE statements, these have no IF EXISTS, so running one on a missing table
     * throws.
     */
    public static final String DROP_TABLE_GOODS =
            "DROP TABLE " + TABLE_GOODS_NAME;

    public static final String DROP_TABLE_LAST_MSG =
            "DROP TABLE " + TABLE_LAST_MSG_NAME;

    public static final String DROP_TABLE_USER =
            "DROP TABLE " + TABLE_USER_NAME;


    /**
     * Fetches one conversation with its cargo-0 last message, user and newest goods row. The
     * goodsNew subquery keeps a goods row when no other row of the same conversation has a later
     * updatetime; the unqualified columns inside NOT EXISTS refer to the inner goods scan.
     * Example: rows updated at 100 and 250 leave only the 250 row, while two rows tied at 250 both
     * stay and the session repeats. The WHERE on last_msg drops conversations that have no cargo-0
     * last message.
     */
    public static final String QUERY_USER_SESSION_INFO_BY_CONVERSATION_ID = "SELECT * FROM SESSION " +
            " LEFT JOIN " + TABLE_LAST_MSG_NAME + " ON " +
            "SESSION." + TABLE_SESSION_COLUMN_CONVERSATION_ID + " = " +
            TABLE_LAST_MSG_NAME + "." + TABLE_LAST_MSG_CONVERSATION_ID +
            " LEFT JOIN USER ON " +
            TABLE_SESSION_NAME + "." + TABLE_SESSION_COLUMN_USER_ID + " = " +
            TABLE_USER_NAME + "." + TABLE_USER_COLUMN_USER_ID +
            " left join (select * from " + TABLE_GOODS_NAME + " a where not exists(select * from " + TABLE_GOODS_NAME +  " where a." + TABLE_GOODS_COLUMN_UPDATE_TIME + "<" + TABLE_GOODS_COLUMN_UPDATE_TIME +" and a." + TABLE_GOODS_COLUMN_CONVERSATION_ID + " = " + TABLE_GOODS_COLUMN_CONVERSATION_ID +" )) " +
            "goodsNew " + " on goodsNew." + TABLE_GOODS_COLUMN_CONVERSATION_ID + " = " + TABLE_SESSION_NAME+"."+TABLE_SESSION_COLUMN_CONVERSATION_ID +
            "  where " + TABLE_SESSION_NAME + "." + TABLE_SESSION_COLUMN_CONVERSATION_ID + " = ? " +
            " and " + TABLE_LAST_MSG_NAME + "." + TABLE_LAST_MSG_CARGO_ID + " = 0";


    /**
     * Same shape for one conversation and one cargo id (second ?). Here goods is joined by
     * matching its goodsid to last_msg.cargoid instead of picking the newest row, so goods columns
     * are null when no goods row has that id.
     */
    public static final String QUERY_USER_SESSION_INFO_BY_CONVERSATION_ID_AND_CARGO_ID = "SELECT * FROM SESSION " +
            " LEFT JOIN " + TABLE_LAST_MSG_NAME + " ON " +
            "SESSION." + TABLE_SESSION_COLUMN_CONVERSATION_ID + " = " +
            TABLE_LAST_MSG_NAME + "." + TABLE_LAST_MSG_CONVERSATION_ID +
            " LEFT JOIN USER ON " +
            TABLE_SESSION_NAME + "." + TABLE_SESSION_COLUMN_USER_ID + " = " +
            TABLE_USER_NAME + "." + TABLE_USER_COLUMN_USER_ID +
            " left join " + TABLE_GOODS_NAME +
            " on " + TABLE_GOODS_NAME+"."+ TABLE_GOODS_COLUMN_CONVERSATION_ID +" = " + TABLE_SESSION_NAME+"."+TABLE_SESSION_COLUMN_CONVERSATION_ID +
            "  and " + TABLE_LAST_MSG_NAME + "." + TABLE_LAST_MSG_CARGO_ID + " = " + TABLE_GOODS_NAME + "." + TABLE_GOODS_COLUMN_CARGO_ID +
            "  where " + TABLE_SESSION_NAME + "." + TABLE_SESSION_COLUMN_CONVERSATION_ID + " = ? " +
            " and " + TABLE_LAST_MSG_NAME + "." + TABLE_LAST_MSG_CARGO_ID +" = ? ";

    /**
     * Matches the conversation only while its lastmsgtime is 0 or equals the bound time, so no row
     * comes back once a different time is stored. SQLite identifiers are case-insensitive, so
     * SESSION and CONVERSATIONID match the lower-case names.
     */
    public static final String QUERY_NEED_UPDATE_LAST_MSG_READ_STATUS = "SELECT * FROM SESSION" +
            " WHERE CONVERSATIONID = ?" + " AND ( " +
            TABLE_SESSION_COLUMN_LAST_MSG_TIME + " = 0 " +
            " OR " + TABLE_SESSION_COLUMN_LAST_MSG_TIME + " = ? )";

    /**
     * Only looks the conversation up in session by id, with no join.
     */
    public static final String QUERY_NEED_UPDATE_LAST_MSG_CONTENT = "SELECT * FROM SESSION" +
            " WHERE CONVERSATIONID = ?";

    /**
     * Lists every conversation with its cargo-0 last message, user and newest goods row, newest
     * lastmsgtime first. The unqualified cargoid resolves to last_msg, the only joined table with
     * that column.
     */
    public static final String QUERY_USER_SESSION_LIST = "SELECT * FROM SESSION " +
            " LEFT JOIN " + TABLE_LAST_MSG_NAME + " ON " +
            "SESSION." + TABLE_SESSION_COLUMN_CONVERSATION_ID + " = " +
            TABLE_LAST_MSG_NAME + "." + TABLE_LAST_MSG_CONVERSATION_ID +
            " LEFT JOIN USER ON " +
            TABLE_SESSION_NAME + "." + TABLE_SESSION_COLUMN_USER_ID + " = " +
            TABLE_USER_NAME + "." + TABLE_USER_COLUMN_USER_ID +
            " left join (select * from " + TABLE_GOODS_NAME + " a where not exists(select * from " + TABLE_GOODS_NAME +  " where a." + TABLE_GOODS_COLUMN_UPDATE_TIME + "<" + TABLE_GOODS_COLUMN_UPDATE_TIME +" and a." + TABLE_GOODS_COLUMN_CONVERSATION_ID + " = " + TABLE_GOODS_COLUMN_CONVERSATION_ID +" )) " +
            "goodsNew " + " on goodsNew." + TABLE_GOODS_COLUMN_CONVERSATION_ID + " = " + TABLE_SESSION_NAME+"."+TABLE_SESSION_COLUMN_CONVERSATION_ID +
            "  where " + TABLE_LAST_MSG_CARGO_ID + " = 0" +
            " order by " + TABLE_SESSION_NAME + "." + TABLE_SESSION_COLUMN_LAST_MSG_TIME + " desc";

    /**
     * The list query narrowed by two LIKE parameters, one for username and one for memo_name.
     * Wildcards must be in the bound values, and SQLite's LIKE ignores ASCII case by default.
     */
    public static final String QUERY_CONVERSATION_BY_SEARCH_INPUT = "SELECT * FROM " +
            TABLE_SESSION_NAME +
            " LEFT JOIN " + TABLE_LAST_MSG_NAME + " ON " +
            TABLE_SESSION_NAME + "." + TABLE_SESSION_COLUMN_CONVERSATION_ID + " = " +
            TABLE_LAST_MSG_NAME + "." + TABLE_LAST_MSG_CONVERSATION_ID +
            " LEFT JOIN " + TABLE_USER_NAME + " ON " +
            TABLE_SESSION_NAME + "." + TABLE_SESSION_COLUMN_USER_ID + " = " +
            TABLE_USER_NAME + "." + TABLE_USER_COLUMN_USER_ID +
            " left join (select * from " + TABLE_GOODS_NAME + " a where not exists(select * from " + TABLE_GOODS_NAME +  " where a." + TABLE_GOODS_COLUMN_UPDATE_TIME + "<" + TABLE_GOODS_COLUMN_UPDATE_TIME +" and a." + TABLE_GOODS_COLUMN_CONVERSATION_ID + " = " + TABLE_GOODS_COLUMN_CONVERSATION_ID +" )) " +
            "goodsNew " + " on goodsNew." + TABLE_GOODS_COLUMN_CONVERSATION_ID + " = " + TABLE_SESSION_NAME+"."+TABLE_SESSION_COLUMN_CONVERSATION_ID +
            "  where " + TABLE_LAST_MSG_CARGO_ID + " = 0" +
            " AND (" + TABLE_USER_NAME + "." + TABLE_UESR_COLUMN_USER_NAME + " LIKE ? OR " + TABLE_USER_NAME + "." + TABLE_USER_COLUMN_USER_MEMO_NAME + " LIKE ?)" +
            " order by " + TABLE_SESSION_NAME + "." + TABLE_SESSION_COLUMN_LAST_MSG_TIME + " desc";


    /**
     * Starts from goods rows with the bound goodsid, giving one row per conversation that has that
     * goods. last_msg is joined on both conversation id and that cargo id, so its columns are null
     * when the conversation has no last message for the cargo.
     */
    public static final String QUERY_USER_SESSION_LIST_BY_CARGO_ID = "select * " +
            "from " + TABLE_GOODS_NAME +
            " left join " + TABLE_SESSION_NAME + " on " + TABLE_GOODS_NAME + "." + TABLE_GOODS_COLUMN_CONVERSATION_ID + " = " + TABLE_SESSION_NAME + "." + TABLE_SESSION_COLUMN_CONVERSATION_ID +
            " left join " + TABLE_USER_NAME + " on " + TABLE_USER_NAME + "." + TABLE_USER_COLUMN_USER_ID + " = " + TABLE_SESSION_NAME + "." + TABLE_SESSION_COLUMN_USER_ID +
            " left join " + TABLE_LAST_MSG_NAME + " on " + TABLE_LAST_MSG_NAME + "." + TABLE_LAST_MSG_CONVERSATION_ID + " = " +
            TABLE_SESSION_NAME + "." + TABLE_SESSION_COLUMN_CONVERSATION_ID +
            " and " + TABLE_GOODS_NAME + "." + TABLE_GOODS_COLUMN_CARGO_ID + " = " + TABLE_LAST_MSG_NAME + "." + TABLE_LAST_MSG_CARGO_ID +
            " where " + TABLE_GOODS_NAME + "." + TABLE_GOODS_COLUMN_CARGO_ID + " = ?";

    /**
     * Ends with " in  " and no list: the caller must append a parenthesized id list, for example
     * (7,8), before running it.
     */
    public static final String QUERY_CONVERSATION_BY_USER_IDS = "SELECT * FROM SESSION " +
            " LEFT JOIN " + TABLE_LAST_MSG_NAME + " ON " +
            "SESSION." + TABLE_SESSION_COLUMN_CONVERSATION_ID + " = " +
            TABLE_LAST_MSG_NAME + "." + TABLE_LAST_MSG_CONVERSATION_ID +
            " LEFT JOIN USER ON " +
            TABLE_SESSION_NAME + "." + TABLE_SESSION_COLUMN_USER_ID + " = " +
            TABLE_USER_NAME + "." + TABLE_USER_COLUMN_USER_ID +
            " left join (select * from " + TABLE_GOODS_NAME + " a where not exists(select * from " + TABLE_GOODS_NAME +  " where a." + TABLE_GOODS_COLUMN_UPDATE_TIME + "<" + TABLE_GOODS_COLUMN_UPDATE_TIME +" and a." + TABLE_GOODS_COLUMN_CONVERSATION_ID + " = " + TABLE_GOODS_COLUMN_CONVERSATION_ID +" )) " +
            "goodsNew " + " on goodsNew." + TABLE_GOODS_COLUMN_CONVERSATION_ID + " = " + TABLE_SESSION_NAME+"."+TABLE_SESSION_COLUMN_CONVERSATION_ID +
            "  where  " + TABLE_LAST_MSG_NAME + "." + TABLE_LAST_MSG_CARGO_ID + " = 0"
            +" and " + TABLE_USER_NAME + "." + TABLE_USER_COLUMN_USER_ID + " in  ";

    /**
     * Every user id in the user table, whether or not a session refers to it.
     */
    public static final String QUERY_USER_ID_LIST = "SELECT "+TABLE_USER_COLUMN_USER_ID +" from " + TABLE_USER_NAME + " ";

    public static final String QUERY_USER_BY_ID = "select * from " + TABLE_USER_NAME + " where " + TABLE_USER_COLUMN_USER_ID + " = ?";

    /**
     * All conversation ids from session, with no join or filter.
     */
    public static final String QUERY_USER_SESSION_ID_LIST = "SELECT "+TABLE_SESSION_COLUMN_CONVERSATION_ID+" from SESSION ";

    /**
     * Looks up goods rows by conversation id and then goods id, in that bind order.
     */
    public static final String QUERY_GOODS_BY_IDS = "SELECT * FROM GOODS WHERE " + TABLE_GOODS_COLUMN_CONVERSATION_ID + " = ? and " + TABLE_GOODS_COLUMN_CARGO_ID + " =? ";

    /**
     * Returns only goodsid and goodsunreadcount for each goods row of one conversation.
     */
    public static final String QUERY_GOODS_UNREAD_COUNT_BY_CONVERSATION_ID = "SELECT GOODSID,GOODSUNREADCOUNT FROM GOODS WHERE CONVERSATIONID=?";

}
