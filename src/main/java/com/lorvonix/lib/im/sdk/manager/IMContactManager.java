package com.lorvonix.lib.im.sdk.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvonix.lib.im.sdk.IMChatClient;
import com.lorvonix.lib.im.sdk.IMDatabaseManager;
import com.lorvonix.lib.im.sdk.IMDbConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's blacklist, kept in the blacklist table of the user's database.
 */
public class IMContactManager {
    private IMChatClient chatClient;
    private Context context;

    public IMContactManager(IMChatClient chatClient, Context context) {
        this.chatClient = chatClient;
        this.context = context;
    }

    /**
     * both is not used: the list is only kept on this side.
     */
    public void addUserToBlackList(String userId, boolean both) {
        SQLiteDatabase db = IMDatabaseManager.getInstance().openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(IMDbConfig.TABLE_BLACK_LIST_COLUMN_ID, userId);
            db.insertWithOnConflict(IMDbConfig.TABLE_BLACK_LIST_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            IMDatabaseManager.getInstance().closeDatabase();
        }
    }

    public void removeUserFromBlackList(String userId) {
        SQLiteDatabase db = IMDatabaseManager.getInstance().openDatabase();
        try {
            db.delete(IMDbConfig.TABLE_BLACK_LIST_NAME, IMDbConfig.TABLE_BLACK_LIST_COLUMN_ID + "=?", new String[]{userId});
        } finally {
            IMDatabaseManager.getInstance().closeDatabase();
        }
    }

    public List<String> getBlackListUsernames() {
        List<String> ids = new ArrayList<>();
        SQLiteDatabase db = IMDatabaseManager.getInstance().openDatabase();
        try (Cursor cursor = db.rawQuery(IMDbConfig.SELECT_ALL_BLACK_LIST_USER, null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } finally {
            IMDatabaseManager.getInstance().closeDatabase();
        }
        return ids;
    }

    /**
     * The server offers no blacklist of its own; the list fills from the sends it refuses (HTTP
     * 210), so there is nothing to fetch.
     */
    public void getBlackListFromServer() {
    }
}
