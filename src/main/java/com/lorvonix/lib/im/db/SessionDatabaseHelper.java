/*
 * Opens the per-user SQLite session database, creating its four tables on first use and stepping
 * the schema up one version at a time.
 */
package com.lorvonix.lib.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * sqlite db helper
 */
public class SessionDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Only one helper is kept at a time, tied to currentUid.
     */
    private static SessionDatabaseHelper instance;

    private Context ctx;

    private static String currentUid = null;

    private SessionDatabaseHelper(Context context, String name,
                                  SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.ctx = context;
    }

    /**
     * Returns the shared helper, replacing it with one on another file whenever uid differs from
     * the last one. For uid "42" the file is u_42biz_im_conversation_session.db. After the first
     * call, a null uid throws NullPointerException.
     */
    public static synchronized SessionDatabaseHelper getInstance(Context ctx, String uid) {

        if (instance == null) {
            currentUid = uid;
            instance = new SessionDatabaseHelper(ctx, getDbName(uid),
                    null, SessionDbConstants.DB_VERSION);
        } else if (!uid.equals(currentUid)) {
            currentUid = uid;
            instance = new SessionDatabaseHelper(ctx, getDbName(uid),
                    null, SessionDbConstants.DB_VERSION);
        }
        return instance;
    }

    /**
     * 创建数据库表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SessionDbConstants.CREATE_TABLE_SESSION);
        db.execSQL(SessionDbConstants.CREATE_TABLE_GOODS);
        db.execSQL(SessionDbConstants.CREATE_TABLE_LAST_MSG);
        db.execSQL(SessionDbConstants.CREATE_TABLE_USER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each version above oldVersion is applied in turn; going from 1 to 2 adds memo_name,
        // which new databases already get from CREATE_TABLE_USER.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            if (i == 2) {
                db.execSQL(SessionDbConstants.ADD_MEMO_NAME_COLUMN);
            }
        }
    }

    public static String getDbName(String uid) {
        return "u_" + uid + SessionDbConstants.DB_NAME;
    }

}
