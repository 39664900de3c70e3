package com.lorvonix.lib.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvonix.lib.account.AccountService;
import com.lorvonix.lib.commonbusiness.ymmbase.util.StringUtil;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.base.util.ContextUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * sqlite db manager
 */

public class SessionDatabaseManager {

    /**
     * Counts openDatabase calls not yet matched by closeDatabase. The shared connection opens when
     * the count goes from 0 to 1 and closes when it goes from 1 to 0.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private static SessionDatabaseManager instance;
    private static SQLiteOpenHelper mDatabaseHelper;
    private static SQLiteDatabase mDatabase;
    private static String currentUid = null;

    /**
     * Initialize this instance with the database helper of the given user. When the user changes,
     * the database helper is switched to the new user's database.
     */
    public static synchronized void initializeInstance(Context ctx, String uid) {
        if (instance == null) {
            currentUid = uid;
            instance = new SessionDatabaseManager();
            mDatabaseHelper = SessionDatabaseHelper.getInstance(ctx, uid);
        } else if (!uid.equals(currentUid)) {
            currentUid = uid;
            mDatabaseHelper = SessionDatabaseHelper.getInstance(ctx, uid);
        }
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    /**
     * Return the instance of this class, initializing it for the logged-in user if needed. Throws
     * IllegalStateException if it was not initialized and no user is logged in.
     */
    public static synchronized SessionDatabaseManager getInstance() {
        if (instance == null) {
            if (ApiManager.getImpl(AccountService.class).isLogin(ContextUtil.get())) {
                String uid = ApiManager.getImpl(AccountService.class).getUserId();
                // When logged in with an empty uid nothing is initialized, so null is returned.
                if (!StringUtil.isEmpty(uid)) {
                    initializeInstance(ContextUtil.get(), uid);
                }
            } else {
                throw new IllegalStateException(SessionDatabaseManager.class.getSimpleName()
                        + " is not initialized, call initializeInstance(..) method first.");
            }
        }
        return instance;
    }

    /**
     * Open a new or existing database to allow the user to perform operations on it.
     * @return A writable database
     */
    public synchronized SQLiteDatabase openDatabase() {
        // Each call must be paired with exactly one closeDatabase. An unpaired close leaves the
        // count off, and a later open then will not reopen the connection.
        mOpenCounter.incrementAndGet();
        // Opening new database, or taking the current user's connection after a user change
        mDatabase = mDatabaseHelper.getWritableDatabase();

        return mDatabase;
    }

    /**
     * Close an opened database if all other opened references to this object (if any) have been
     * closed.
     */
    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            mDatabase.close();
        }
    }
}
