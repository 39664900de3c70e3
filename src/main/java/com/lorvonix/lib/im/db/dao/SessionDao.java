/*
 * Stores and reads the instant-messaging conversation list in four SQLite tables: session, user,
 * last_msg and goods. Every public method except updateLastMsg and queryConversationByUserIds,
 * which check their input first, takes the shared _writeLock, gets a database from
 * SessionDatabaseManager.openDatabase and gives it back through closeDatabase. For each open there
 * is one close, in a finally block or on each exit path. Writers that touch several rows wrap them
 * in one transaction, so an exception rolls back everything done so far. Exceptions are logged
 * under the IM_DB_OP_EXCEPTION scenario and never rethrown, so callers get an empty list, an empty
 * map or null instead. The conversation-list readers share one join of session with last_msg, user
 * and the newest goods row, and DbParser turns the resulting cursor into beans.
 */
package com.lorvonix.lib.im.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ExceptionUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.StringUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.YmmLogger;
import com.lorvonix.lib.im.db.SessionDatabaseManager;
import com.lorvonix.lib.im.db.entity.DbParser;
import com.lorvonix.lib.im.db.entity.SessionConversationBean;
import com.lorvonix.lib.im.db.entity.SessionGoodsBean;
import com.lorvonix.lib.im.db.entity.SessionLastMsgBean;
import com.lorvonix.lib.im.db.entity.SessionUserBean;
import com.lorvonix.lib.im.ui.easeui.model.UnReadMsg;
import com.lorvonix.lib.im.ui.messagelist.ConversationInfo;
import com.lorvonix.lib.lib_im_service.data.IMUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each method starts with AppMethodBeat.i and ends every exit path with AppMethodBeat.o, using one
 * id per method, so the tracer sees the method's entry and exit as a pair.
 */
public class SessionDao {
    /**
     * Monitor taken by every method here, readers included, so one instance never runs two
     * database operations at once; a second SessionDao instance would have its own lock and would
     * not be serialized against this one.
     */
    private Object _writeLock;

    public SessionDao() {
        AppMethodBeat.i(258464);
        _writeLock = new Object();
        AppMethodBeat.o(258464);
    }

    /**
     * Upserts whole batches into the four tables in one transaction. A null or empty list simply
     * skips its table, so callers can pass only the lists they have.
     */
    public void insertUpdateBatches(List<SessionConversationBean> sessionConversationBeanList, List<SessionUserBean> sessionUserBeanList,
            List<SessionLastMsgBean> sessionLastMsgBeanList, List<SessionGoodsBean> sessionGoodsBeanList) {
        AppMethodBeat.i(258465);
        // The lock is held across open, transaction and close, so no other method of this instance
        // can open or close the database in between.
        synchronized (_writeLock) {
            SQLiteDatabase db = SessionDatabaseManager.getInstance().openDatabase();
            // The transaction makes the four loops all-or-nothing: if, say, the third goods insert
            // throws, the session, user and last_msg rows written before it are rolled back as
            // well.
            db.beginTransaction();
            try {
                if (null != sessionConversationBeanList && sessionConversationBeanList.size() > 0) {
                    for (SessionConversationBean bean : sessionConversationBeanList) {
                        // With CONFLICT_REPLACE, SQLite deletes a row that clashes on a unique key
                        // and inserts the new one. Columns missing from the bean's ContentValues
                        // therefore fall back to their defaults instead of keeping stored values.
                        db.insertWithOnConflict("session", null,
                                bean.parserContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }
                if (null != sessionUserBeanList && sessionUserBeanList.size() > 0) {
                    for (SessionUserBean bean : sessionUserBeanList) {
                        db.insertWithOnConflict("user", null,
                                bean.parserContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }
                if (null != sessionLastMsgBeanList && sessionLastMsgBeanList.size() > 0) {
                    for (SessionLastMsgBean bean : sessionLastMsgBeanList) {
                        db.insertWithOnConflict("last_msg", null,
                                bean.parserContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }
                if (null != sessionGoodsBeanList && sessionGoodsBeanList.size() > 0) {
                    for (SessionGoodsBean bean : sessionGoodsBeanList) {
                        db.insertWithOnConflict("goods", null, bean.parserContentValues(),
                                SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }
                // Only reached when every insert succeeded; if it is skipped, endTransaction below
                // rolls back.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // The exception is logged and swallowed, so a failed batch gives the caller no
                // sign other than the missing rows.
                YmmLogger.monitorLog().info().scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e)).enqueue();
            } finally {
                // endTransaction must come before closeDatabase, so the transaction is finished on
                // the connection that opened it.
                db.endTransaction();
                SessionDatabaseManager.getInstance().closeDatabase();
            }
        }
        AppMethodBeat.o(258465);
    }

    /**
     * Returns the general conversation list, newest first by session.lastmsgtime, or an empty list
     * when the query or parsing throws.
     */
    public List<UnReadMsg.MessageBean> getAllSessionList() {
        AppMethodBeat.i(258466);
        synchronized (_writeLock) {
            SQLiteDatabase db = SessionDatabaseManager.getInstance().openDatabase();
            Cursor cursor = null;
            try {
                // The goods subquery keeps a goods row only if no row of the same conversation has
                // a larger updatetime, which picks the newest goods per conversation. For example,
                // rows with updatetime 100 and 200 leave only 200. Two rows tied at the top are
                // both kept, and the session then appears once per tied row. The cargoid = 0
                // filter keeps only rows with cargoid 0.
                String sql = "SELECT * FROM SESSION  LEFT JOIN last_msg ON SESSION.conversationid = last_msg.conversationid LEFT JOIN USER ON session.userid = user.userid left join (select * from goods a where not exists(select * from goods where a.updatetime<updatetime and a.conversationid = conversationid )) goodsNew  on goodsNew.conversationid = session.conversationid  where cargoid = 0 order by session.lastmsgtime desc";
                cursor = db.rawQuery(sql, null);
                // DbParser reads the cursor here while it is still open; the finally block closes
                // it only after the list is built.
                List<UnReadMsg.MessageBean> list = DbParser.convertSessionList(cursor);
                AppMethodBeat.o(258466);
                return list;
            } catch (Exception e) {
                YmmLogger.monitorLog().info().scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e)).enqueue();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
                SessionDatabaseManager.getInstance().closeDatabase();
            }
            // Reached only after an exception, since the try block returns on success.
            List<UnReadMsg.MessageBean> arrayList = new ArrayList<>();
            AppMethodBeat.o(258466);
            return arrayList;
        }
    }

    /**
     * Lists the conversations tied to one cargo, starting from the goods table, so there is one
     * row per goods row with that goodsid. Returns an empty list on failure.
     */
    public List<UnReadMsg.MessageBean> getAllSessionListByCargoId(long cargoId) {
        AppMethodBeat.i(258467);
        synchronized (_writeLock) {
            SQLiteDatabase db = SessionDatabaseManager.getInstance().openDatabase();
            Cursor cursor = null;
            try {
                // Here last_msg is joined on both conversationid and goods.goodsid =
                // last_msg.cargoid. A conversation only brings in its last message for this cargo,
                // and the column stays null when there is none, because of the LEFT JOIN.
                String sql = "select * from goods left join session on goods.conversationid = session.conversationid left join user on user.userid = session.userid left join last_msg on last_msg.conversationid = session.conversationid and goods.goodsid = last_msg.cargoid where goods.goodsid = ?";
                String[] strArr = new String[1];
                // The long is bound as its decimal string; SQLite compares it against goodsid
                // under the column's type affinity.
                strArr[0] = String.valueOf(cargoId);
                cursor = db.rawQuery(sql, strArr);
                // This uses the cargo-specific parser, unlike the general list, which uses
                // convertSessionList.
                List<UnReadMsg.MessageBean> list = DbParser.convertCargoSessionList(cursor);
                AppMethodBeat.o(258467);
                return list;
            } catch (Exception e) {
                YmmLogger.monitorLog().info().scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e)).enqueue();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
                SessionDatabaseManager.getInstance().closeDatabase();
            }
            List<UnReadMsg.MessageBean> arrayList = new ArrayList<>();
            AppMethodBeat.o(258467);
            return arrayList;
        }
    }

    /**
     * Empties session, goods and last_msg in one transaction; user rows are left in place.
     */
    public void cleanAllConversationData() {
        AppMethodBeat.i(258468);
        synchronized (_writeLock) {
            // This returns before openDatabase when the manager is not initialized, so the method
            // is a no-op then.
            if (!SessionDatabaseManager.isInitialized()) {
                AppMethodBeat.o(258468);
                return;
            }
            SQLiteDatabase db = SessionDatabaseManager.getInstance().openDatabase();
            // Only this method checks for a null database; the others use the returned database
            // directly.
            if (db == null) {
                AppMethodBeat.o(258468);
                return;
            }
            db.beginTransaction();
            try {
                // The where clause 1=1 matches every row.
                db.delete("session", "1=1", null);
                db.delete("goods", "1=1", null);
                db.delete("last_msg", "1=1", null);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                YmmLogger.monitorLog().info().scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e)).enqueue();
            } finally {
                db.endTransaction();
                SessionDatabaseManager.getInstance().closeDatabase();
                AppMethodBeat.o(258468);
            }
        }
    }

    /**
     * Deletes one conversation's rows from session, goods and last_msg together; its user row
     * stays. The transaction keeps the three deletes all-or-nothing. An unknown id deletes nothing
     * and still commits.
     */
    public void removeConversationById(String conversationId) {
        AppMethodBeat.i(258469);
        synchronized (_writeLock) {
            SQLiteDatabase db = SessionDatabaseManager.getInstance().openDatabase();
            db.beginTransaction();
            try {
                db.delete("session",
                        "conversationid=?",
                        new String[]{
                                conversationId
                        });
                db.delete("goods",
                        "conversationid=?",
                        new String[]{
                                conversationId
                        });
                db.delete("last_msg",
                        "conversationid=?",
                        new String[]{
                                conversationId
                        });
                db.setTransactionSuccessful();
            } catch (Exception e) {
                YmmLogger.monitorLog().info().scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e)).enqueue();
            } finally {
                db.endTransaction();
                SessionDatabaseManager.getInstance().closeDatabase();
                AppMethodBeat.o(258469);
            }
        }
    }

    /**
     * Updates a user's avatar, username and memo_name. A null argument leaves that column out, so
     * the stored value is kept on update.
     */
    public void updateUserInfo(long userId, String avatar, String userName, String memo_name) {
        AppMethodBeat.i(258470);
        synchronized (_writeLock) {
            SQLiteDatabase db = SessionDatabaseManager.getInstance().openDatabase();
            db.beginTransaction();
            Cursor cursor = null;
            try {
                ContentValues values = new ContentValues();
                // userid is always written, so the insert branch creates a row keyed by the given
                // id.
                values.put("userid", Long.valueOf(userId));
                if (avatar != null) {
                    values.put("avatar", avatar);
                }
                if (userName != null) {
                    values.put("username", userName);
                }
                if (memo_name != null) {
                    values.put("memo_name", memo_name);
                }
                // This existence check decides between update and insert within the same
                // transaction, while the lock keeps other calls on this instance from running in
                // between.
                cursor = db.rawQuery("select * from user where userid = ?", new String[]{String.valueOf(userId)});
                // An update runs when the user exists or when userName is null, so a missing user
                // is only inserted when a name is given. For example, an absent user 5 with a null
                // userName gets an update that matches zero rows, and nothing is stored.
                if (cursor.getCount() != 0 || userName == null) {
                    db.update("user", values,
                            "userid=?",
                            new String[]{
                                    String.valueOf(userId)
                            });
                } else {
                    db.insert("user", null, values);
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                YmmLogger.monitorLog().info().scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e)).enqueue();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.endTransaction();
                SessionDatabaseManager.getInstance().closeDatabase();
                AppMethodBeat.o(258470);
            }
        }
    }

    /**
     * Sets one user's commentrate, inserting a row with only userid and commentrate when the user
     * is not stored yet.
     */
    public void updateUserCommentRate(long userId, String commentRate) {
        AppMethodBeat.i(258471);
        synchronized (_writeLock) {
            SQLiteDatabase db = SessionDatabaseManager.getInstance().openDatabase();
            db.beginTransaction();
            Cursor cursor = null;
            try {
                ContentValues values = new ContentValues();
                values.put("userid", Long.valueOf(userId));
                values.put("commentrate", commentRate);
                cursor = db.rawQuery("select * from user where userid = ?", new String[]{String.valueOf(userId)});
                // A plain update is used for an existing user instead of CONFLICT_REPLACE, which
                // would reset the avatar, names and other columns absent from values.
                if (cursor.getCount() == 0) {
                    db.insert("user", null, values);
                } else {
                    db.update("user", values,
                            "userid=?",
                            new String[]{
                                    String.valueOf(userId)
                            });
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                YmmLogger.monitorLog().info().scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e)).enqueue();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.endTransaction();
                SessionDatabaseManager.getInstance().closeDatabase();
                AppMethodBeat.o(258471);
            }
        }
    }

    /**
     * Replaces msgcontent of the stored last message, but only when the conversation exists in
     * session.
     */
    public void updateLastMsgContent(String conversationId, String content) {
        AppMethodBeat.i(258472);
        synchronized (_writeLock) {
            SQLiteDatabase db = SessionDatabaseManager.getInstance().openDatabase();
            db.beginTransaction();
            Cursor cursor = null;
            try {
                ContentValues values = new ContentValues();
                values.put("msgcontent", content);
                cursor = db.rawQuery("SELECT * FROM SESSION WHERE CONVERSATIONID = ?", new String[]{conversationId});
                if (cursor.getCount() > 0) {
                    // The filter is conversationid alone, so every last_msg row of the
                    // conversation gets the new content, whatever its cargoid.
                    db.update("last_msg", values,
                            "conversationid=? ",
                            new String[]{
                                    conversationId
                            });
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                YmmLogger.monitorLog().info().scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e)).enqueue();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.endTransaction();
                SessionDatabaseManager.getInstance().closeDatabase();
                AppMethodBeat.o(258472);
            }
        }
    }

    /**
     * Sets readstatus on the conversation's last_msg rows, but only when the session's lastmsgtime
     * is 0 or equals lastMsgTime.
     */
    public void updateLastMsgReadStatus(String conversationId, long lastMsgTime, int readstatus) {
        AppMethodBeat.i(258473);
        synchronized (_writeLock) {
            SQLiteDatabase db = SessionDatabaseManager.getInstance().openDatabase();
            db.beginTransaction();
            Cursor cursor = null;
            try {
                ContentValues values = new ContentValues();
                values.put("readstatus", Integer.valueOf(readstatus));
                // The time check ignores a status meant for an older message. With a stored
                // lastmsgtime of 20, a call with lastMsgTime 10 finds no row and changes nothing.
                // A call with 20, or any call while the stored value is 0, updates.
                cursor = db.rawQuery("SELECT * FROM SESSION WHERE CONVERSATIONID = ? AND ( lastmsgtime = 0  OR lastmsgtime = ? )",
                        new String[]{
                                conversationId, String.valueOf(lastMsgTime)
                        });
                if (cursor.getCount() > 0) {
                    // As in updateLastMsgContent, every last_msg row with this conversationid is
                    // updated.
                    db.update("last_msg", values,
                            "conversationid=? ",
                            new String[]{
                                    String.valueOf(conversationId)
                            });
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                YmmLogger.monitorLog().info().scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e)).enqueue();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.endTransaction();
                SessionDatabaseManager.getInstance().closeDatabase();
                AppMethodBeat.o(258473);
            }
        }
    }

    /**
     * Looks up one general conversation, with last_msg.cargoid = 0, using the same join as
     * getAllSessionList.
     */
    public UnReadMsg.MessageBean getConversationInfoById(String conversationId) {
        AppMethodBeat.i(258474);
        synchronized (_writeLock) {
            SQLiteDatabase db = SessionDatabaseManager.getInstance().openDatabase();
            Cursor cursor = null;
            try {
                String sql = "SELECT * FROM SESSION  LEFT JOIN last_msg ON SESSION.conversationid = last_msg.conversationid LEFT JOIN USER ON session.userid = user.userid left join (select * from goods a where not exists(select * from goods where a.updatetime<updatetime and a.conversationid = conversationid )) goodsNew  on goodsNew.conversationid = session.conversationid  where session.conversationid = ?  and last_msg.cargoid = 0";
                cursor = db.rawQuery(sql,
                        new String[]{
                                String.valueOf(conversationId)
                        });
                List<UnReadMsg.MessageBean> list = DbParser.convertSessionList(cursor);
                // Only exactly one row counts as a result. No match gives null, and two rows, for
                // example from tied newest goods rows, also give null.
                if (null == list || list.size() != 1) {
                    // Returning from inside try still runs the finally block, which closes the
                    // cursor and the database and records AppMethodBeat.o.
                    return null;
                }
                UnReadMsg.MessageBean messageBean = list.get(0);
                return messageBean;
            } catch (Exception e) {
                YmmLogger.monitorLog().info().scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e)).enqueue();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                SessionDatabaseManager.getInstance().closeDatabase();
                AppMethodBeat.o(258474);
            }
        }
        return null;
    }

    /**
     * Sets sendstatus on the last_msg row whose conversationid and msgtime both match. This is a
     * single update without a transaction, and a msgtime that differs matches no row and changes
     * nothing.
     */
    public void udpateLastMsgSendStatus(String conversationId, long msgTime, int sendStatus) {
        AppMethodBeat.i(258475);
        synchronized (_writeLock) {
            SQLiteDatabase db = SessionDatabaseManager.getInstance().openDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put("sendstatus", Integer.valueOf(sendStatus));
                db.update("last_msg", values,
                        "conversationid=? and msgtime=?",
                        new String[]{
                                String.valueOf(conversationId), String.valueOf(msgTime)
                        });
            } catch (Exception e) {
                YmmLogger.monitorLog().info().scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e)).enqueue();
            } finally {
                SessionDatabaseManager.getInstance().closeDatabase();
                AppMethodBeat.o(258475);
            }
        }
    }

    /**
     * Stores one incoming or outgoing message: it replaces the session row, upserts the user,
     * replaces the given last_msg rows and writes the goods row with a carried-over unread count,
     * all in one transaction. A null argument skips its table.
     */
    public void updateLastMsg(SessionConversationBean sessionConversationBean, SessionUserBean sessionUserBean,
            List<SessionLastMsgBean> sessionLastMsgBeanList, SessionGoodsBean sessionGoodsBean, boolean increaseUnread) {
        AppMethodBeat.i(258476);
        // An empty conversation id returns before the lock is taken, so nothing is written; the
        // goods lookup below relies on this id.
        if (StringUtil.isEmpty(sessionConversationBean.getConversationId())) {
            AppMethodBeat.o(258476);
            return;
        }
        synchronized (_writeLock) {
            SQLiteDatabase db = SessionDatabaseManager.getInstance().openDatabase();
            db.beginTransaction();
            Cursor cursor = null;
            try {
                if (sessionConversationBean != null) {
                    db.insertWithOnConflict("session", null,
                            sessionConversationBean.parserContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
                }
                if (sessionUserBean != null) {
                    // The values are built before the existence check, so the same map serves both
                    // insert and update.
                    ContentValues values = sessionUserBean.parserContentValues();
                    cursor = db.rawQuery("select * from user where userid = ?", new String[]{sessionUserBean.getUserId()});
                    // Replace is used only when no row exists yet, so no stored columns are lost.
                    // An existing user goes through update instead.
                    if (cursor.getCount() == 0) {
                        db.insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    } else {
                        // an existing user keeps its stored comment rate
                        values.remove("commentrate");
                        db.update("user", values,
                                "userid=?",
                                new String[]{
                                        sessionUserBean.getUserId()
                                });
                    }
                    if (cursor != null) {
                        // Closed here because the goods branch below reuses the cursor variable,
                        // and the finally block only closes the last cursor assigned.
                        cursor.close();
                    }
                }
                if (null != sessionLastMsgBeanList && sessionLastMsgBeanList.size() > 0) {
                    for (SessionLastMsgBean bean : sessionLastMsgBeanList) {
                        // Each last_msg bean replaces any row it conflicts with, so a newer
                        // message overwrites the stored one for the same key.
                        db.insertWithOnConflict("last_msg", null,
                                bean.parserContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }
                // The goods bean's own unread count is never used. It is rebuilt from the stored
                // row, so the counter survives the replace below.
                if (sessionGoodsBean != null) {
                    cursor = db.rawQuery("SELECT * FROM GOODS WHERE conversationid = ? and goodsid =? ",
                            new String[]{
                                    sessionConversationBean.getConversationId(),
                                    String.valueOf(sessionGoodsBean.getCargoId())
                            });
                    List<SessionGoodsBean> goodsList = DbParser.convertGoodsBeanList(cursor);
                    // The stored count is carried over only when exactly one row matches the
                    // conversation and cargo; no row, or several, restart the count at 0.
                    if (goodsList == null || goodsList.size() != 1) {
                        sessionGoodsBean.setUnreadCount(0);
                    } else {
                        sessionGoodsBean.setUnreadCount(goodsList.get(0).getUnreadCount());
                    }
                    // For example, a stored count of 3 with increaseUnread true is written as 4,
                    // and a first message with increaseUnread true starts at 1.
                    if (increaseUnread) {
                        sessionGoodsBean.setUnreadCount(sessionGoodsBean.getUnreadCount() + 1);
                    }
                    // Replacing the row writes every column from the bean, including the count
                    // just computed.
                    db.insertWithOnConflict("goods", null, sessionGoodsBean.parserContentValues(),
                            SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                YmmLogger.monitorLog().info().scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e)).enqueue();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.endTransaction();
                SessionDatabaseManager.getInstance().closeDatabase();
                AppMethodBeat.o(258476);
            }
        }
    }

    /**
     * Zeroes the unread counters of one conversation: session.unreadcount and goodsunreadcount on
     * every goods row of that conversation, committed together.
     */
    public void cleanConversationUnreadCount(String conversationId) {
        AppMethodBeat.i(258477);
        synchronized (_writeLock) {
            SQLiteDatabase db = SessionDatabaseManager.getInstance().openDatabase();
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("unreadcount", 0);
                db.update("session", values,
                        "conversationid=?",
                        new String[]{
                                conversationId
                        });
                ContentValues goodsValues = new ContentValues();
                goodsValues.put("goodsunreadcount", 0);
                db.update("goods", goodsValues,
                        "conversationid=?",
                        new String[]{
                                conversationId
                        });
                db.setTransactionSuccessful();
            } catch (Exception e) {
                YmmLogger.monitorLog().info().scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e)).enqueue();
            } finally {
                db.endTransaction();
                SessionDatabaseManager.getInstance().closeDatabase();
                AppMethodBeat.o(258477);
            }
        }
    }

    /**
     * Returns general conversations, with last_msg.cargoid = 0, whose user is in userIds. It
     * returns null for a null or empty list or on an exception.
     */
    public List<ConversationInfo> queryConversationByUserIds(List<Long> userIds) {
        AppMethodBeat.i(258478);
        List<ConversationInfo> arrayList = null;
        // Checked before the lock, so an empty list never reaches the SQL; an empty "()" list
        // would not form a valid IN clause.
        if (userIds == null || userIds.size() == 0) {
            AppMethodBeat.o(258478);
            return null;
        }
        synchronized (_writeLock) {
            SQLiteDatabase db = SessionDatabaseManager.getInstance().openDatabase();
            Cursor cursor = null;
            try {
                // Builds a parenthesised, comma-separated list from the ids, for example [7, 9]
                // gives "(7,9)". The Long values are appended as decimal digits and not bound as
                // parameters.
                StringBuilder stringBuilder = new StringBuilder("(");
                for (int i = 0; i < userIds.size(); i++) {
                    stringBuilder.append(userIds.get(i));
                    if (i != userIds.size() - 1) {
                        stringBuilder.append(",");
                    }
                }
                stringBuilder.append(")");
                // The same session, last_msg, user and newest-goods join as getAllSessionList,
                // filtered by user.userid IN the built list and with no ORDER BY.
                String sql =
                        "SELECT * FROM SESSION  LEFT JOIN last_msg ON SESSION.conversationid = last_msg.conversationid LEFT JOIN USER ON session.userid = user.userid left join (select * from goods a where not exists(select * from goods where a.updatetime<updatetime and a.conversationid = conversationid )) goodsNew  on goodsNew.conversationid = session.conversationid  where  last_msg.cargoid = 0 and user.userid in  " + stringBuilder.toString();
                cursor = db.rawQuery(sql, null);
                arrayList = DbParser.convertConverSationInfoList(cursor);
                // On success the cursor and database are closed here, inside try, because this
                // method cleans up in each catch block instead of a finally.
                if (cursor != null) {
                    cursor.close();
                }
                SessionDatabaseManager.getInstance().closeDatabase();
            } catch (Exception e) {
                YmmLogger.monitorLog().info().scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e)).enqueue();
                if (cursor != null) {
                    cursor.close();
                }
                SessionDatabaseManager.getInstance().closeDatabase();
                AppMethodBeat.o(258478);
                return null;
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                SessionDatabaseManager.getInstance().closeDatabase();
                AppMethodBeat.o(258478);
                throw th;
            }
        }
        AppMethodBeat.o(258478);
        return arrayList;
    }

    /**
     * Maps each goodsid of a conversation to its goodsunreadcount; an unknown conversation gives
     * whatever DbParser builds from an empty cursor, and a failure gives a new empty HashMap.
     */
    public Map<Long, Integer> getGoodsUnreadCountByConversatinId(String conversationId) {
        AppMethodBeat.i(258479);
        synchronized (_writeLock) {
            SQLiteDatabase db = SessionDatabaseManager.getInstance().openDatabase();
            Cursor cursor = null;
            try {
                String sql = "SELECT GOODSID,GOODSUNREADCOUNT FROM GOODS WHERE CONVERSATIONID=?";
                cursor = db.rawQuery(sql,
                        new String[]{
                                conversationId
                        });
                // The map is built while the cursor is open; the finally block closes it after the
                // return value is ready.
                Map<Long, Integer> convertToGoodsUnreadCountMap = DbParser.convertToGoodsUnreadCountMap(cursor);
                return convertToGoodsUnreadCountMap;
            } catch (Exception e) {
                YmmLogger.monitorLog().info().scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e)).enqueue();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                SessionDatabaseManager.getInstance().closeDatabase();
                AppMethodBeat.o(258479);
            }
        }
        return new HashMap<>();
    }

    /**
     * Sets commentrate for many users in one transaction. A null or empty map returns before the
     * lock, and any failure rolls back every entry.
     */
    public void batchUpdateOpinion(Map<Long, String> opinionMap) {
        AppMethodBeat.i(258480);
        if (opinionMap == null || opinionMap.size() == 0) {
            AppMethodBeat.o(258480);
            return;
        }
        synchronized (_writeLock) {
            SQLiteDatabase db = SessionDatabaseManager.getInstance().openDatabase();
            db.beginTransaction();
            Cursor cursor = null;
            try {
                for (Map.Entry<Long, String> entry : opinionMap.entrySet()) {
                    // Unboxing the key to long means a null key in the map would throw here and
                    // roll back the whole batch.
                    long key = entry.getKey();
                    String value = entry.getValue();
                    ContentValues values = new ContentValues();
                    values.put("userid", Long.valueOf(key));
                    values.put("commentrate", value);
                    // Per entry the same check-then-insert-or-update as updateUserCommentRate, so
                    // existing users keep their other columns.
                    cursor = db.rawQuery("select * from user where userid = ?", new String[]{String.valueOf(key)});
                    if (cursor.getCount() == 0) {
                        db.insert("user", null, values);
                    } else {
                        db.update("user", values,
                                "userid=?",
                                new String[]{
                                        String.valueOf(key)
                                });
                    }
                    // Closing each cursor inside the loop keeps only one open at a time; the
                    // finally block closes the last one assigned.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                YmmLogger.monitorLog().info().scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e)).enqueue();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.endTransaction();
                SessionDatabaseManager.getInstance().closeDatabase();
                AppMethodBeat.o(258480);
            }
        }
    }

    /**
     * Looks up one conversation's last message for a given cargo, together with the goods row for
     * that cargo. It returns null unless exactly one row matches.
     */
    public UnReadMsg.MessageBean getConversationInfoByConversationAndCargoId(String conversationId, long cargoId) {
        AppMethodBeat.i(258481);
        synchronized (_writeLock) {
            SQLiteDatabase db = SessionDatabaseManager.getInstance().openDatabase();
            Cursor cursor = null;
            try {
                // Unlike the newest-goods subquery in the other lookups, goods is joined on
                // goods.goodsid = last_msg.cargoid, so the goods columns belong to the requested
                // cargo.
                String sql = "SELECT * FROM SESSION  LEFT JOIN last_msg ON SESSION.conversationid = last_msg.conversationid LEFT JOIN USER ON session.userid = user.userid left join goods on goods.conversationid = session.conversationid  and last_msg.cargoid = goods.goodsid  where session.conversationid = ?  and last_msg.cargoid = ? ";
                cursor = db.rawQuery(sql,
                        new String[]{
                                conversationId, String.valueOf(cargoId)
                        });
                List<UnReadMsg.MessageBean> list = DbParser.convertCargoSessionList(cursor);
                if (null == list || list.size() != 1) {
                    return null;
                }
                UnReadMsg.MessageBean messageBean = list.get(0);
                return messageBean;
            } catch (Exception e) {
                YmmLogger.monitorLog().info().scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e)).enqueue();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                SessionDatabaseManager.getInstance().closeDatabase();
                AppMethodBeat.o(258481);
            }
        }
        return null;
    }

    /**
     * Returns every conversationid in session, in no particular order, or an empty list after a
     * failure.
     */
    public List<String> queryAllConversationIds() {
        AppMethodBeat.i(258482);
        synchronized (_writeLock) {
            SQLiteDatabase db = SessionDatabaseManager.getInstance().openDatabase();
            Cursor cursor = null;
            try {
                String sql = "SELECT conversationid from SESSION ";
                cursor = db.rawQuery(sql, null);
                List<String> sessionIdList = DbParser.convertSessionIdList(cursor);
                return sessionIdList;
            } catch (Exception e) {
                YmmLogger.monitorLog().info().scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e)).enqueue();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                SessionDatabaseManager.getInstance().closeDatabase();
                AppMethodBeat.o(258482);
            }
        }
        return new ArrayList<>();
    }

    /**
     * Returns every stored userid, or an empty list after a failure.
     */
    public List<Long> getUserIdsList() {
        AppMethodBeat.i(258483);
        synchronized (_writeLock) {
            SQLiteDatabase db = SessionDatabaseManager.getInstance().openDatabase();
            Cursor cursor = null;
            try {
                String sql = "SELECT userid from user ";
                cursor = db.rawQuery(sql, null);
                List<Long> userIdsList = DbParser.getUserIdsList(cursor);
                return userIdsList;
            } catch (Exception e) {
                YmmLogger.monitorLog().info().scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e)).enqueue();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                SessionDatabaseManager.getInstance().closeDatabase();
                AppMethodBeat.o(258483);
            }
        }
        return new ArrayList<>();
    }

    /**
     * Reads one user row into an IMUserInfo, or returns null when the query finds no row or more
     * than one, or when reading fails.
     */
    public IMUserInfo getUserInfoByUserId(long userId) {
        AppMethodBeat.i(258484);
        synchronized (_writeLock) {
            SQLiteDatabase db = SessionDatabaseManager.getInstance().openDatabase();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select * from user where userid = ?",
                        new String[]{
                                String.valueOf(userId)
                        });
                List<IMUserInfo> list = DbParser.getUserInfoList(cursor);
                // Unlike the other single-row lookups, this check does not test for null, so a
                // null list from DbParser would throw and end in the null returned after the
                // catch.
                if (list.size() != 1) {
                    return null;
                }
                IMUserInfo iMUserInfo = list.get(0);
                return iMUserInfo;
            } catch (Exception e) {
                YmmLogger.monitorLog().info().scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e)).enqueue();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                SessionDatabaseManager.getInstance().closeDatabase();
                AppMethodBeat.o(258484);
            }
        }
        return null;
    }

    /**
     * Searches general conversations, with cargoid = 0, whose user's username or memo_name
     * contains the input, newest first by session.lastmsgtime.
     */
    public List<UnReadMsg.MessageBean> getUserMessageListBySearchInput(String searchInput) {
        AppMethodBeat.i(258485);
        synchronized (_writeLock) {
            SQLiteDatabase db = SessionDatabaseManager.getInstance().openDatabase();
            Cursor cursor = null;
            try {
                // Wrapping the input in % turns LIKE into a substring match; for example "li"
                // becomes "%li%" and matches "Ali". A % or _ typed by the user also acts as a
                // wildcard.
                String param = "%" + searchInput + "%";
                // Both placeholders get the same pattern, one for username and one for memo_name.
                // SQLite's LIKE ignores case for ASCII letters by default.
                cursor = db.rawQuery("SELECT * FROM session LEFT JOIN last_msg ON session.conversationid = last_msg.conversationid LEFT JOIN user ON session.userid = user.userid left join (select * from goods a where not exists(select * from goods where a.updatetime<updatetime and a.conversationid = conversationid )) goodsNew  on goodsNew.conversationid = session.conversationid  where cargoid = 0 AND (user.username LIKE ? OR user.memo_name LIKE ?) order by session.lastmsgtime desc",
                        new String[]{
                                param, param
                        });
                List<UnReadMsg.MessageBean> list = DbParser.convertSessionList(cursor);
                return list;
            } catch (Exception e) {
                YmmLogger.monitorLog().info().scenario("IM_DB_OP_EXCEPTION")
                        .param("message", ExceptionUtil.getStackTrace(e)).enqueue();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                SessionDatabaseManager.getInstance().closeDatabase();
                AppMethodBeat.o(258485);
            }
        }
        return new ArrayList<>();
    }
}
