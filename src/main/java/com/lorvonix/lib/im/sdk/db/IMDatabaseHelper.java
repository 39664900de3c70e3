/*
 * Keeps one SQLite helper for the current user, opening the database file named by
 * IMDbConfig.getDbName(uid), and defines tables for messages, conversations, blacklist, contacts
 * and a message id map. getInstance builds a new helper whenever it is called with a uid different
 * from the last one, so callers should always fetch the helper through it with the current uid.
 * clearAllTables drops the five tables and rebuilds them through onCreate. onUpgrade applies
 * schema changes one version step at a time to bring older files up to version 3.
 */
package com.lorvonix.lib.im.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvonix.lib.im.sdk.IMDbConfig;

public class IMDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared helper handed out by getInstance; it is replaced by a new object when the uid
     * changes.
     */
    private static IMDatabaseHelper instance;
    private Context ctx;
    /**
     * The uid the current instance was built for; each getInstance call compares against it to
     * detect an account switch.
     */
    private static String currentUid = null;

    private IMDatabaseHelper(Context ctx, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(ctx, name, cursorFactory, version);
        this.ctx = ctx;
    }

    /**
     * Synchronized so two threads cannot both see a null or stale instance and each build a
     * helper. Example: getInstance(ctx, "a") then getInstance(ctx, "b") returns a new helper on
     * the "b" database file, and a further call with "b" returns that same helper.
     */
    public synchronized static IMDatabaseHelper getInstance(Context ctx, String uid) {
        if (instance == null) {
            currentUid = uid;
            // Version 3 must match the highest case handled in onUpgrade, or existing files will
            // not receive the newer schema steps.
            instance = new IMDatabaseHelper(ctx, IMDbConfig.getDbName(uid), null, 3);
        } else if (!uid.equals(currentUid)) {
            //切换账号
            currentUid = uid;
            instance = new IMDatabaseHelper(ctx, IMDbConfig.getDbName(uid), null, 3);
        }
        return instance;
    }

    /**
     * Wipes every local table for uid. The drops have no IF EXISTS, so a missing table makes
     * execSQL throw and the later drops and the rebuild do not run.
     */
    public static void clearAllTables(Context ctx,String uid) {
        IMDatabaseHelper helper = getInstance(ctx,uid);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("DROP TABLE message");
        db.execSQL("DROP TABLE conversation");
        db.execSQL("DROP TABLE blacklist");
        db.execSQL("DROP TABLE contact");
        db.execSQL("DROP TABLE msgmap");
        // Rebuilds the dropped tables empty; the IF NOT EXISTS clauses in onCreate make this call
        // valid on an already open database.
        helper.onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS message("
                + "msgid TEXT NOT NULL PRIMARY KEY, "
                + "outseqid TEXT, "
                + "conversationid TEXT NOT NULL, "
                + "conversationtype TINYINT(1) DEFAULT 1, "
                + "msgdirection TINYINT(1) DEFAULT 0, "
                + "isread TINYINT(1) DEFAULT 0, "
                + "isacked TINYINT(1) DEFAULT 0, "
                + "isdelivered TINYINT(1) DEFAULT 0, "
                + "islistened TINYINT(1) DEFAULT 0, "
                + "status TINYINT(1) DEFAULT 0, "
                + "bodytype TINYINT(1) DEFAULT 0, "
                + "msgtype TINYINT(1) DEFAULT 0, "
                + "valid TINYINT(1) DEFAULT 1, "
                + "msgbody TEXT, "
                + "msgtime INT, "
                + "servertime INT, "
                + "cargoid INT DEFAULT 0 "
                + ")");

        // 创建会话记录表
        db.execSQL("CREATE TABLE IF NOT EXISTS conversation"
                + " ("
                + "id TEXT NOT NULL PRIMARY KEY, "
                + "type TINYINT(1) DEFAULT 0, "
                + "ext TEXT, "
                + "unreadcount INT DEFAULT 0 "
                + ")");

        // 创建黑名单，联系人表
        db.execSQL("CREATE TABLE IF NOT EXISTS blacklist ("
                + "id TEXT NOT NULL PRIMARY KEY)");

        db.execSQL("CREATE TABLE IF NOT EXISTS contact ("
                + "id TEXT NOT NULL PRIMARY KEY)");


        // 创建消息id映射表

        db.execSQL("CREATE TABLE IF NOT EXISTS msgmap ("
                + "ymmmsgid TEXT NOT NULL  PRIMARY KEY, "
                + "hxmsgid TEXT NOT NULL )");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs each step from oldVersion+1 through newVersion in order. Example: a file at version
        // 1 opened as version 3 runs case 2, which creates msgmap, then case 3, which adds
        // cargoid. A new schema version needs both a new case here and the same change in
        // onCreate, so fresh installs and upgrades end up with the same tables.
        for (int oldIndex = oldVersion + 1; oldIndex <= newVersion; oldIndex++) {
            switch (oldIndex) {
                case 2:
                    db.execSQL("CREATE TABLE IF NOT EXISTS msgmap ("
                            + "ymmmsgid TEXT NOT NULL  PRIMARY KEY, "
                            + "hxmsgid TEXT NOT NULL )");
                    break;
                case 3:
                    db.execSQL("alter table message add column cargoid int");
                    break;
                default:
                    break;

            }
        }
    }
}
