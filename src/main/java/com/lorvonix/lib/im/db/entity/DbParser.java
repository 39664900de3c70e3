/*
 * Translates IM session data between message beans and database rows, in both directions. The four
 * parse methods split one UnReadMsg.MessageBean into conversation, user, last-message and goods
 * beans, which are later turned into ContentValues. The convert and get methods walk a Cursor row
 * by row and build message beans, goods beans, ConversationInfo wrappers, id lists, an
 * unread-count map or IMUserInfo lists. Every method is static and keeps no state. The cursor
 * readers share one loop shape and look up columns by fixed names, so every column a method reads
 * must be present in the query's result.
 */
package com.lorvonix.lib.im.db.entity;

import android.database.Cursor;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.account.AccountService;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.ui.easeui.model.UnReadMsg;
import com.lorvonix.lib.im.ui.messagelist.ConversationInfo;
import com.lorvonix.lib.lib_im_service.data.IMUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbParser {
    /**
     * Null input gives null. The conversation id comes from IMManager, called with the fixed
     * arguments 1 and 0 plus the sender's uid. parseLastMsgBean and parseGoodsBean make the same
     * call with the same arguments, so the beans split from one message get their ids the same
     * way.
     */
    public static SessionConversationBean parseConversationBean(final UnReadMsg.MessageBean messageBean) {
        // Every exit path pairs AppMethodBeat.i with an AppMethodBeat.o that carries the same id,
        // so any new return added to these methods must call o with that id first.
        AppMethodBeat.i(258486);
        if (messageBean != null) {
            SessionConversationBean sessionConversationBean = new SessionConversationBean();
            sessionConversationBean.setConversationId(IMManager.INSTANCE.getConversationId(1, 0, messageBean.getFromUid()));
            sessionConversationBean.setConversationType(messageBean.getConversationType());
            sessionConversationBean.setHxId(messageBean.getFromHxName());
            sessionConversationBean.setUserId(messageBean.getFromUid());
            sessionConversationBean.setChatType(messageBean.getChatType());
            sessionConversationBean.setUnreadCount(messageBean.getUnreadCount());
            // The conversation's time is taken from the bean's local time, not its message time.
            // convertSessionList fills local time from the lastmsgtime column, which is the column
            // SessionConversationBean.parserContentValues writes this value to.
            sessionConversationBean.setLastMsgTime(messageBean.getLocalTime());
            AppMethodBeat.o(258486);
            return sessionConversationBean;
        } else {
            AppMethodBeat.o(258486);
            return null;
        }
    }

    /**
     * Copies only the sender's display fields, avatar, name, uid and memo name, and gives null for
     * null input.
     */
    public static SessionUserBean parseSessionUserBean(UnReadMsg.MessageBean messageBean) {
        AppMethodBeat.i(258487);
        if (messageBean == null) {
            AppMethodBeat.o(258487);
            return null;
        }
        SessionUserBean sessionUserBean = new SessionUserBean();
        sessionUserBean.setAvatar(messageBean.getFromUavatar());
        sessionUserBean.setUserName(messageBean.getFromUname());
        sessionUserBean.setUserId(messageBean.getFromUid());
        sessionUserBean.setMemoName(messageBean.getMemoName());
        AppMethodBeat.o(258487);
        return sessionUserBean;
    }

    /**
     * Null input gives null. Unlike parseConversationBean, the time stored here is the message
     * time, which the convert methods read from the msgtime column. The cargo id is copied even
     * when it is 0.
     */
    public static SessionLastMsgBean parseLastMsgBean(final UnReadMsg.MessageBean messageBean) {


        AppMethodBeat.i(258488);
        if (messageBean == null) {

            AppMethodBeat.o(258488);
            return null;
        }
        SessionLastMsgBean sessionLastMsgBean = new SessionLastMsgBean();
        sessionLastMsgBean.setConversationId(IMManager.INSTANCE.getConversationId(1, 0, messageBean.getFromUid()));
        sessionLastMsgBean.setCargoId(messageBean.getCargoId());
        sessionLastMsgBean.setMsgTime(messageBean.getMsgTime());
        sessionLastMsgBean.setMsgContent(messageBean.getLastMessage());
        sessionLastMsgBean.setSendStatus(messageBean.getSendState());
        sessionLastMsgBean.setReadStatus(messageBean.getStatus());
        AppMethodBeat.o(258488);
        return sessionLastMsgBean;
    }

    /**
     * Returns null both for a null message and for one whose cargo id is 0, so a null result can
     * also mean that the message has no goods data to store.
     */
    public static SessionGoodsBean parseGoodsBean(UnReadMsg.MessageBean messageBean) {
        AppMethodBeat.i(258489);
        if (messageBean == null) {
            AppMethodBeat.o(258489);
            return null;
        }
        if (messageBean.getCargoId() == 0) {
            AppMethodBeat.o(258489);
            return null;
        }
        SessionGoodsBean sessionGoodsBean = new SessionGoodsBean();
        sessionGoodsBean.setCargoId(messageBean.getCargoId());
        sessionGoodsBean.setCargoMessage(messageBean.getCargoMessage());
        sessionGoodsBean.setConversationId(IMManager.INSTANCE.getConversationId(1, 0, messageBean.getFromUid()));
        // The goods unread count always starts at 0 here, whatever the message's own unread count
        // is; convertGoodsBeanList reads it back from the goodsunreadcount column.
        sessionGoodsBean.setUnreadCount(0);
        sessionGoodsBean.setRoute(messageBean.getRoute());
        AppMethodBeat.o(258489);
        return sessionGoodsBean;
    }

    /**
     * Builds one MessageBean per row. An empty result or a failed moveToFirst returns an empty
     * list, never null. The cursor is not closed and ends past its last row, so the caller keeps
     * ownership of it.
     */
    public static List<UnReadMsg.MessageBean> convertSessionList(Cursor cursor) {
        AppMethodBeat.i(258490);
        List<UnReadMsg.MessageBean> messageBeans = new ArrayList<>();
        int count = cursor.getCount();
        // The loop runs count times from the first row and advances with moveToNext, so it visits
        // rows 0 to count-1 in cursor order, and the list keeps that order.
        if (count != 0 && cursor.moveToFirst()) {
            for (int i = 0; i < count; i++) {
                String hxname = cursor.getString(cursor.getColumnIndex("hxid"));
                int unreadCount = cursor.getInt(cursor.getColumnIndex("unreadcount"));
                String lastMsg = cursor.getString(cursor.getColumnIndex("msgcontent"));
                long lastMsgTime = cursor.getLong(cursor.getColumnIndex("msgtime"));
                // The constructor takes hxid, unreadcount, msgcontent and msgtime, and the setters
                // below fill in the rest; hxid and unreadcount are read a second time for
                // setFromHxName and setUnreadCount.
                UnReadMsg.MessageBean messageBean = new UnReadMsg.MessageBean(hxname, unreadCount, lastMsg, lastMsgTime);
                messageBean.setCargoId(cursor.getLong(cursor.getColumnIndex("goodsid")));
                messageBean.setCargoMessage(cursor.getString(cursor.getColumnIndex("cargomessage")));
                messageBean.setRoute(cursor.getString(cursor.getColumnIndex("route")));
                messageBean.setConversationType(cursor.getInt(cursor.getColumnIndex("conversationtype")));
                messageBean.setChatType(cursor.getInt(cursor.getColumnIndex("chattype")));
                messageBean.setFromHxName(cursor.getString(cursor.getColumnIndex("hxid")));
                messageBean.setFromUavatar(cursor.getString(cursor.getColumnIndex("avatar")));
                messageBean.setFromUid(cursor.getString(cursor.getColumnIndex("userid")));
                messageBean.setFromUname(cursor.getString(cursor.getColumnIndex("username")));
                // lastmsgtime goes to local time, while msgtime already went into the constructor.
                // parseConversationBean and parseLastMsgBean later read these two back separately.
                messageBean.setLocalTime(cursor.getLong(cursor.getColumnIndex("lastmsgtime")));
                messageBean.setOpinion(cursor.getString(cursor.getColumnIndex("commentrate")));
                messageBean.setSendState(cursor.getInt(cursor.getColumnIndex("sendstatus")));
                messageBean.setStatus(cursor.getInt(cursor.getColumnIndex("readstatus")));
                // The receiver uid is not taken from the row. The logged-in account's user id is
                // fetched from AccountService through ApiManager on every row, so every bean in
                // one list carries the same value.
                messageBean.setToUid(ApiManager.getImpl(AccountService.class).getUserId());
                messageBean.setUnreadCount(cursor.getInt(cursor.getColumnIndex("unreadcount")));
                messageBean.setMemoName(cursor.getString(cursor.getColumnIndex("memo_name")));
                messageBeans.add(messageBean);
                cursor.moveToNext();
            }
            AppMethodBeat.o(258490);
            return messageBeans;
        }
        AppMethodBeat.o(258490);
        return messageBeans;
    }

    /**
     * Maps rows the same way as convertSessionList, for cargo sessions; the only difference is
     * which column supplies the unread count.
     */
    public static List<UnReadMsg.MessageBean> convertCargoSessionList(Cursor cursor) {
        AppMethodBeat.i(258491);
        List<UnReadMsg.MessageBean> messageBeans = new ArrayList<>();
        int count = cursor.getCount();
        if (count != 0 && cursor.moveToFirst()) {
            for (int i = 0; i < count; i++) {
                String hxname = cursor.getString(cursor.getColumnIndex("hxid"));
                int unreadCount = cursor.getInt(cursor.getColumnIndex("unreadcount"));
                String lastMsg = cursor.getString(cursor.getColumnIndex("msgcontent"));
                long lastMsgTime = cursor.getLong(cursor.getColumnIndex("msgtime"));
                UnReadMsg.MessageBean messageBean = new UnReadMsg.MessageBean(hxname, unreadCount, lastMsg, lastMsgTime);
                messageBean.setCargoId(cursor.getLong(cursor.getColumnIndex("goodsid")));
                messageBean.setCargoMessage(cursor.getString(cursor.getColumnIndex("cargomessage")));
                messageBean.setRoute(cursor.getString(cursor.getColumnIndex("route")));
                messageBean.setConversationType(cursor.getInt(cursor.getColumnIndex("conversationtype")));
                messageBean.setChatType(cursor.getInt(cursor.getColumnIndex("chattype")));
                messageBean.setFromHxName(cursor.getString(cursor.getColumnIndex("hxid")));
                messageBean.setFromUavatar(cursor.getString(cursor.getColumnIndex("avatar")));
                messageBean.setFromUid(cursor.getString(cursor.getColumnIndex("userid")));
                messageBean.setFromUname(cursor.getString(cursor.getColumnIndex("username")));
                messageBean.setLocalTime(cursor.getLong(cursor.getColumnIndex("lastmsgtime")));
                messageBean.setOpinion(cursor.getString(cursor.getColumnIndex("commentrate")));
                messageBean.setSendState(cursor.getInt(cursor.getColumnIndex("sendstatus")));
                messageBean.setStatus(cursor.getInt(cursor.getColumnIndex("readstatus")));
                messageBean.setToUid(ApiManager.getImpl(AccountService.class).getUserId());
                // The unread count set last comes from goodsunreadcount, after the constructor was
                // given unreadcount. For a row with unreadcount 5 and goodsunreadcount 2, the
                // setter is called with 2, where convertSessionList would call it with 5.
                messageBean.setUnreadCount(cursor.getInt(cursor.getColumnIndex("goodsunreadcount")));
                messageBean.setMemoName(cursor.getString(cursor.getColumnIndex("memo_name")));
                messageBeans.add(messageBean);
                cursor.moveToNext();
            }
            AppMethodBeat.o(258491);
            return messageBeans;
        }
        AppMethodBeat.o(258491);
        return messageBeans;
    }

    /**
     * Reads goods rows into SessionGoodsBean objects, mirroring
     * SessionGoodsBean.parserContentValues: conversationid, route, cargomessage, goodsid and
     * goodsunreadcount map back to their fields. The conversationidgoodsid and updatetime columns
     * are not read. Empty input gives an empty list.
     */
    public static List<SessionGoodsBean> convertGoodsBeanList(Cursor cursor) {
        AppMethodBeat.i(258492);
        List<SessionGoodsBean> goodsBeanList = new ArrayList<>();
        int count = cursor.getCount();
        if (count != 0 && cursor.moveToFirst()) {
            for (int i = 0; i < count; i++) {
                SessionGoodsBean sessionGoodsBean = new SessionGoodsBean();
                sessionGoodsBean.setConversationId(cursor.getString(cursor.getColumnIndex("conversationid")));
                sessionGoodsBean.setRoute(cursor.getString(cursor.getColumnIndex("route")));
                sessionGoodsBean.setCargoMessage(cursor.getString(cursor.getColumnIndex("cargomessage")));
                sessionGoodsBean.setCargoId(cursor.getLong(cursor.getColumnIndex("goodsid")));
                sessionGoodsBean.setUnreadCount(cursor.getInt(cursor.getColumnIndex("goodsunreadcount")));
                goodsBeanList.add(sessionGoodsBean);
                cursor.moveToNext();
            }
            AppMethodBeat.o(258492);
            return goodsBeanList;
        }
        AppMethodBeat.o(258492);
        return goodsBeanList;
    }


    /**
     * Maps each row exactly as convertSessionList does and wraps the MessageBean in a
     * ConversationInfo, keeping cursor order.
     */
    public static List<ConversationInfo> convertConverSationInfoList(Cursor cursor) {
        AppMethodBeat.i(258493);
        List<ConversationInfo> conversationInfos = new ArrayList<>();
        int count = cursor.getCount();
        if (count != 0 && cursor.moveToFirst()) {
            for (int i = 0; i < count; i++) {
                String hxname = cursor.getString(cursor.getColumnIndex("hxid"));
                int unreadCount = cursor.getInt(cursor.getColumnIndex("unreadcount"));
                String lastMsg = cursor.getString(cursor.getColumnIndex("msgcontent"));
                long lastMsgTime = cursor.getLong(cursor.getColumnIndex("msgtime"));
                UnReadMsg.MessageBean messageBean = new UnReadMsg.MessageBean(hxname, unreadCount, lastMsg, lastMsgTime);
                messageBean.setCargoId(cursor.getLong(cursor.getColumnIndex("goodsid")));
                messageBean.setCargoMessage(cursor.getString(cursor.getColumnIndex("cargomessage")));
                messageBean.setRoute(cursor.getString(cursor.getColumnIndex("route")));
                messageBean.setConversationType(cursor.getInt(cursor.getColumnIndex("conversationtype")));
                messageBean.setChatType(cursor.getInt(cursor.getColumnIndex("chattype")));
                messageBean.setFromHxName(cursor.getString(cursor.getColumnIndex("hxid")));
                messageBean.setFromUavatar(cursor.getString(cursor.getColumnIndex("avatar")));
                messageBean.setFromUid(cursor.getString(cursor.getColumnIndex("userid")));
                messageBean.setFromUname(cursor.getString(cursor.getColumnIndex("username")));
                messageBean.setLocalTime(cursor.getLong(cursor.getColumnIndex("lastmsgtime")));
                messageBean.setOpinion(cursor.getString(cursor.getColumnIndex("commentrate")));
                messageBean.setSendState(cursor.getInt(cursor.getColumnIndex("sendstatus")));
                messageBean.setStatus(cursor.getInt(cursor.getColumnIndex("readstatus")));
                messageBean.setToUid(ApiManager.getImpl(AccountService.class).getUserId());
                messageBean.setUnreadCount(cursor.getInt(cursor.getColumnIndex("unreadcount")));
                messageBean.setMemoName(cursor.getString(cursor.getColumnIndex("memo_name")));
                conversationInfos.add(new ConversationInfo(messageBean));
                cursor.moveToNext();
            }
            AppMethodBeat.o(258493);
            return conversationInfos;
        }
        AppMethodBeat.o(258493);
        return conversationInfos;
    }

    /**
     * Maps goodsid to goodsunreadcount. When two rows share a goodsid, the later row wins: rows
     * (7, 3) then (7, 1) leave 7 mapped to 1. HashMap does not keep row order.
     */
    public static Map<Long, Integer> convertToGoodsUnreadCountMap(Cursor cursor) {
        AppMethodBeat.i(258494);
        Map<Long, Integer> longIntegerMap = new HashMap<>();
        int count = cursor.getCount();
        if (count != 0 && cursor.moveToFirst()) {
            for (int i = 0; i < count; i++) {
                long goodsId = cursor.getLong(cursor.getColumnIndex("goodsid"));
                int goodsUnreadCount = cursor.getInt(cursor.getColumnIndex("goodsunreadcount"));
                longIntegerMap.put(goodsId, goodsUnreadCount);
                cursor.moveToNext();
            }
            AppMethodBeat.o(258494);
            return longIntegerMap;
        }
        AppMethodBeat.o(258494);
        return longIntegerMap;
    }

    /**
     * Collects the conversationid column in cursor order; duplicate ids are kept as separate
     * entries.
     */
    public static List<String> convertSessionIdList(Cursor cursor) {
        AppMethodBeat.i(258495);
        List<String> list = new ArrayList<>();
        int count = cursor.getCount();
        if (count != 0 && cursor.moveToFirst()) {
            for (int i = 0; i < count; i++) {
                String conversationId = cursor.getString(cursor.getColumnIndex("conversationid"));
                list.add(conversationId);
                cursor.moveToNext();
            }
            AppMethodBeat.o(258495);
            return list;
        }
        AppMethodBeat.o(258495);
        return list;
    }

    /**
     * Reads userid with getLong into boxed Longs, in cursor order and with duplicates kept, while
     * the beans in this package write userid as a String.
     */
    public static List<Long> getUserIdsList(Cursor cursor) {
        AppMethodBeat.i(258496);
        List<Long> list = new ArrayList<>();
        int count = cursor.getCount();
        if (count != 0 && cursor.moveToFirst()) {
            for (int i = 0; i < count; i++) {
                long userId = cursor.getLong(cursor.getColumnIndex("userid"));
                list.add(userId);
                cursor.moveToNext();
            }
            AppMethodBeat.o(258496);
            return list;
        }
        AppMethodBeat.o(258496);
        return list;
    }

    /**
     * Builds IMUserInfo from userid, avatar and username only, ignoring every other column. Empty
     * input gives an empty list.
     */
    public static List<IMUserInfo> getUserInfoList(Cursor cursor) {
        AppMethodBeat.i(258497);
        List<IMUserInfo> infoList = new ArrayList<>();
        int count = cursor.getCount();
        if (count != 0 && cursor.moveToFirst()) {
            for (int i = 0; i < count; i++) {
                Long userId = cursor.getLong(cursor.getColumnIndex("userid"));
                String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                String userName = cursor.getString(cursor.getColumnIndex("username"));
                IMUserInfo info = new IMUserInfo();
                info.setId(userId);
                info.setAvatar(avatar);
                info.setName(userName);
                infoList.add(info);
                cursor.moveToNext();
            }
            AppMethodBeat.o(258497);
            return infoList;
        }
        AppMethodBeat.o(258497);
        return infoList;
    }
}
