/*
 * Stores, changes and reads chat message rows in the SQLite table "message", where rows are
 * matched by msgid and grouped by conversationid. Every method that touches the database holds the
 * same instance lock, opens the shared database through IMDatabaseManager, runs one statement or
 * one transaction, and closes the database in a finally block. Exceptions raised by the statements
 * are caught and sent to the monitor log under IM_DB_OP_EXCEPTION instead of being thrown, so
 * callers get a default value: 0, null, an empty list, or nothing. Rows become beans through
 * IMMessageBean.convertList or Conversation.convertList, and beans become column values through
 * parseContentValues.
 */
package com.lorvonix.lib.im.sdk.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvonix.lib.commonbusiness.ymmbase.util.ExceptionUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.YmmLogger;
import com.lorvonix.lib.im.sdk.IMDatabaseManager;
import com.lorvonix.lib.im.sdk.entity.Conversation;
import com.lorvonix.lib.im.sdk.entity.IMMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method is a complete open, work, close cycle, so the methods can be called in any order and
 * none depends on state left behind by another.
 */
public class MessageDao {

    /**
     * Reads take this lock as well as writes, so no two calls on one MessageDao instance reach the
     * database at the same time. The lock belongs to the instance, so separate instances do not
     * block each other.
     */
    private Object _writeLock = new Object();

    /**
     * CONFLICT_REPLACE means a row that clashes with an existing row on a unique key replaces it,
     * so saving the same message twice updates it in place. The call returns the new row id, or -1
     * if insertWithOnConflict fails without throwing. It returns 0 if an exception was caught,
     * because ret keeps its starting value.
     */
    public long insert(IMMessageBean message) {
        synchronized (_writeLock) {
            long ret = 0L;
            SQLiteDatabase db = IMDatabaseManager.getInstance().openDatabase();
            try {
                ret = db.insertWithOnConflict("message", null, message.parseContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                YmmLogger.monitorLog().info()
                        .scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e))
                        .enqueue();

            } finally {
                // Runs whether or not the insert threw, so every openDatabase call above has a
                // matching close.
                IMDatabaseManager.getInstance().closeDatabase();
            }
            return ret;
        }
    }

    /**
     * All rows are written in one transaction. If any insert throws, setTransactionSuccessful is
     * skipped and endTransaction rolls back the rows already inserted in this batch. For example,
     * if the third of five beans fails, none of the five are stored. A null list throws inside the
     * try and is logged, and nothing is written. An empty list commits an empty transaction.
     */
    public void insert(List<IMMessageBean> messages) {
        synchronized (_writeLock) {
            SQLiteDatabase db = IMDatabaseManager.getInstance().openDatabase();
            db.beginTransaction();
            try {
                try {
                    for (IMMessageBean message : messages) {
                        db.insertWithOnConflict("message", null, message.parseContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    YmmLogger.monitorLog().info()
                            .scenario("IM_DB_OP_EXCEPTION")
                            .param("message", ExceptionUtil.getStackTrace(e))
                            .enqueue();
                } finally {
                    // The nested finally blocks make endTransaction run before closeDatabase, so
                    // the transaction is always finished before its connection is released.
                    db.endTransaction();
                }
            } finally {
                IMDatabaseManager.getInstance().closeDatabase();
            }
        }
    }

    /**
     * Overwrites every column that parseContentValues produces on the rows whose msgid equals
     * msgId. If no row matches, nothing is written and no row is inserted. A null message returns
     * before the lock is taken or the database is opened.
     */
    public void updateMsgByMsgId(String msgId, IMMessageBean message) {
        if (message == null) {
            return;
        }
        synchronized (_writeLock) {
            SQLiteDatabase db = IMDatabaseManager.getInstance().openDatabase();
            ContentValues values = message.parseContentValues();
            try {
                db.update("message", values, "msgid=?", new String[]{msgId});
            } catch (Exception e) {
                YmmLogger.monitorLog().info()
                        .scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e))
                        .enqueue();
            } finally {
                IMDatabaseManager.getInstance().closeDatabase();
            }
        }
    }

    /**
     * LIMIT 1 gives at most one row. The method returns that row's bean, or null when there is no
     * match or when an error was logged.
     */
    public IMMessageBean getMsgById(String msgId) {
        synchronized (_writeLock) {
            SQLiteDatabase db = IMDatabaseManager.getInstance().openDatabase();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT * FROM message where msgid=? LIMIT 1", new String[]{msgId});
                List<IMMessageBean> result = IMMessageBean.convertList(cursor);
                // The null check comes first, so a null result from convertList gives null instead
                // of an exception.
                if (result != null && result.size() == 1) {
                    return result.get(0);
                }
                return null;
            } catch (Exception e) {
                YmmLogger.monitorLog().info()
                        .scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e))
                        .enqueue();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                IMDatabaseManager.getInstance().closeDatabase();
            }
            return null;
        }

    }

    /**
     * COUNT(*) always returns exactly one row, even when nothing matches, so moveToFirst lands on
     * a value. The method returns 0 both for an empty conversation and after a logged error.
     */
    public int queryMsgCountByConversationId(String conversationId) {
        synchronized (_writeLock) {
            SQLiteDatabase db = IMDatabaseManager.getInstance().openDatabase();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT COUNT(*) FROM message where conversationid=?", new String[]{conversationId});
                cursor.moveToFirst();
                return cursor.getInt(0);
            } catch (Exception e) {
                YmmLogger.monitorLog().info()
                        .scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e))
                        .enqueue();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                IMDatabaseManager.getInstance().closeDatabase();
            }
            return 0;
        }
    }

    /**
     * Loads the page of history before msgTime. The inner query takes the limit newest messages
     * strictly older than msgTime, and the outer query puts them back in oldest-first order.
     * Example: stored times 10, 20, 30 and 40, with msgTime 35 and limit 2, give 30 and 20 from
     * the inner query, returned as 20 and 30. The next older page is then asked for with msgTime
     * 20.
     */
    public List<IMMessageBean> loadMoreMsgFromDB(String conversationId, long msgTime, int limit) {
        synchronized (_writeLock) {
            SQLiteDatabase db = IMDatabaseManager.getInstance().openDatabase();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select * from (SELECT * FROM message where conversationid=? and msgtime < ? " +
                                "ORDER BY msgtime DESC LIMIT ?) as a order by a" +
                                ".msgtime ASC",
                        new String[]{conversationId, String.valueOf(msgTime), String.valueOf(limit)});
                return IMMessageBean.convertList(cursor);
            } catch (Exception e) {
                YmmLogger.monitorLog().info()
                        .scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e))
                        .enqueue();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                IMDatabaseManager.getInstance().closeDatabase();
            }
            // On error this method returns an empty list, while the other list queries here return
            // null, so callers must handle both results.
            return new ArrayList<>();
        }
    }

    /**
     * Removes every message of the conversation in one statement. Afterwards getAllConversations
     * no longer lists that conversation, because that list comes only from message rows.
     */
    public void deleteMsgByConversationId(String conversationId) {
        synchronized (_writeLock) {
            SQLiteDatabase db = IMDatabaseManager.getInstance().openDatabase();
            try {
                db.delete("message", "conversationid=?", new String[]{conversationId});
            } catch (Exception e) {
                YmmLogger.monitorLog().info()
                        .scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e))
                        .enqueue();
            } finally {
                IMDatabaseManager.getInstance().closeDatabase();
            }
        }
    }

    /**
     * Sets isread and isacked to 1 for each given id inside one transaction. If any update throws,
     * all of them are rolled back. A null or empty list returns without opening the database.
     * Duplicate ids just update the same row again. For example, ["a", null, "b"] updates rows a
     * and b and skips the null.
     */
    public void markMessageAsRead(final List<String> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        synchronized (_writeLock) {
            SQLiteDatabase db = IMDatabaseManager.getInstance().openDatabase();
            db.beginTransaction();
            try {
                int i = 0;
                try {
                    for (; i < list.size(); i++) {
                        String msgId = list.get(i);
                        // a null id matches no row
                        if (msgId == null) {
                            continue;
                        }
                        ContentValues values = new ContentValues();
                        values.put("isread", 1);
                        values.put("isacked", 1);
                        db.update("message", values, "msgid=?", new String[]{msgId});
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    YmmLogger.monitorLog().info()
                            .scenario("IM_DB_OP_EXCEPTION")
                            .param("message", ExceptionUtil.getStackTrace(e))
                            .enqueue();
                } finally {
                    db.endTransaction();
                }
            } finally {
                IMDatabaseManager.getInstance().closeDatabase();
            }
        }
    }

    /**
     * Sorting by msgtime descending with LIMIT 1 picks the newest message. The method returns null
     * when the conversation has no rows or an error was logged.
     */
    public IMMessageBean getConversationLastMsg(String conversationId) {
        synchronized (_writeLock) {
            SQLiteDatabase db = IMDatabaseManager.getInstance().openDatabase();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT * FROM message where conversationid=? ORDER BY" +
                        " msgtime" +
                        " DESC" +
                        "  LIMIT 1", new String[]{conversationId});
                List<IMMessageBean> result = IMMessageBean.convertList(cursor);
                if (result == null || result.size() != 1) {
                    return null;
                }
                return result.get(0);
            } catch (Exception e) {
                YmmLogger.monitorLog().info()
                        .scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e))
                        .enqueue();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                IMDatabaseManager.getInstance().closeDatabase();
            }
            return null;
        }
    }

    /**
     * Uses the same paging as loadMoreMsgFromDB: the limit newest rows older than msgTime,
     * returned oldest first. Here only rows whose bodytype equals type are kept. If convertList
     * gives null or an error was logged, the method falls through and returns null.
     */
    public List<IMMessageBean> searchMsgsFromDb(String conversationId, int type, long msgTime, int limit) {
        synchronized (_writeLock) {
            SQLiteDatabase db = IMDatabaseManager.getInstance().openDatabase();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT * FROM ( " +
                                "SELECT * FROM message where conversationid=? AND bodytype=? AND msgtime<? " +
                                "ORDER BY msgtime DESC  LIMIT ?) AS D" +
                                " ORDER " +
                                " BY D.msgtime ASC",
                        new String[]{conversationId, String.valueOf(type), String.valueOf(msgTime), String.valueOf(limit)});
                List<IMMessageBean> list = IMMessageBean.convertList(cursor);
                if (list != null) {
                    return list;
                }
            } catch (Exception e) {
                YmmLogger.monitorLog().info()
                        .scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e))
                        .enqueue();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                IMDatabaseManager.getInstance().closeDatabase();
            }
            return null;
        }
    }

    /**
     * Deletes by msgid. An id that matches no row leaves the table unchanged.
     */
    public void deleteMsg(String msgId) {
        synchronized (_writeLock) {
            SQLiteDatabase db = IMDatabaseManager.getInstance().openDatabase();
            try {
                db.delete("message", "msgid=?", new String[]{msgId});
            } catch (Exception e) {
                YmmLogger.monitorLog().info()
                        .scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e))
                        .enqueue();
            } finally {
                IMDatabaseManager.getInstance().closeDatabase();
            }
        }
    }

    /**
     * GROUP BY gives one row per distinct conversationid. Only conversations with at least one
     * stored message appear. The query has no ORDER BY, so the order of the list is not set. Each
     * Conversation is built from that single column.
     */
    public List<Conversation> getAllConversations() {
        synchronized (_writeLock) {
            SQLiteDatabase db = IMDatabaseManager.getInstance().openDatabase();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT conversationid from message group by conversationid", null);
                List<Conversation> list = Conversation.convertList(cursor);
                if (list != null) {
                    return list;
                }
            } catch (Exception e) {
                YmmLogger.monitorLog().info()
                        .scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e))
                        .enqueue();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                IMDatabaseManager.getInstance().closeDatabase();
            }
            return null;
        }
    }

    /**
     * Returns a fixed page of the 20 newest messages, newest first. This is the reverse of the
     * oldest-first order from loadMoreMsgFromDB, so callers combining the two must reorder one of
     * them.
     */
    public List<IMMessageBean> getLastPageMsgListByConversationId(String conversationId) {
        synchronized (_writeLock) {
            SQLiteDatabase db = IMDatabaseManager.getInstance().openDatabase();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT * from message WHERE conversationid=? ORDER by msgtime DESC LIMIT 20", new String[]{conversationId});
                List<IMMessageBean> list = IMMessageBean.convertList(cursor);
                if (list != null) {
                    return list;
                }
            } catch (Exception e) {
                YmmLogger.monitorLog().info()
                        .scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e))
                        .enqueue();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                IMDatabaseManager.getInstance().closeDatabase();
            }
            return null;
        }
    }

    /**
     * Has no LIMIT, so the whole conversation is read into memory, newest first. The method
     * returns null when convertList gives null or an error was logged.
     */
    public List<IMMessageBean> getALLMsgListByConversationId(String conversationId) {
        synchronized (_writeLock) {
            SQLiteDatabase db = IMDatabaseManager.getInstance().openDatabase();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT * from message WHERE conversationid=? ORDER by msgtime DESC", new String[]{conversationId});
                List<IMMessageBean> list = IMMessageBean.convertList(cursor);
                if (list != null) {
                    return list;
                }
            } catch (Exception e) {
                YmmLogger.monitorLog().info()
                        .scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e))
                        .enqueue();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                IMDatabaseManager.getInstance().closeDatabase();
            }
            return null;
        }
    }
}
