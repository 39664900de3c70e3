/*
 * Reference-counts one shared SQLite connection: the first openDatabase opens it through the
 * current helper and the last matching closeDatabase closes it. initializeInstance must run before
 * getInstance and records which user's helper is in use. Switching to another user id swaps the
 * helper and, while the database is open, fetches the new helper's database at once.
 */
package com.lorvonix.lib.im.sdk;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 * Manages a single, global instance of the SQLite database.
 * <p>
 */
public class IMDatabaseManager {

    private AtomicInteger mOpenCounter = new AtomicInteger();

    private static IMDatabaseManager instance;
    private static SQLiteOpenHelper mDatabaseHelper;
    private static SQLiteDatabase mDatabase;
    private static String dbName = "";

    public static synchronized void initializeInstance(SQLiteOpenHelper helper, String userId) {
        if (instance == null) {
            instance = new IMDatabaseManager();
        }
        if (!dbName.equals(userId)) {
            if (instance.mOpenCounter.get() > 0 && mDatabase != null) {
                mDatabase = helper.getWritableDatabase();
            }
            mDatabaseHelper = helper;
            dbName = userId;
        }
        if (dbName == null || "".equals(dbName)) {
            dbName = "";
        }
    }


    public static synchronized IMDatabaseManager getInstance() {

        if (instance == null) {
            throw new IllegalStateException(IMDatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }

        return instance;
    }


    public synchronized SQLiteDatabase openDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        // Each openDatabase needs one matching close: open twice and close once keeps the handle
        // open, and the second close brings the count to 0 and closes it.
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            mDatabase.close();
        }
    }

}
