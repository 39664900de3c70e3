/*
 * Turns unread-message beans into session, user, last-message and goods records and writes them
 * through one SessionDao. Every other method passes its arguments straight to that dao and returns
 * its result. A message tied to cargo (cargo id above zero) gets two last-message records: one
 * under that cargo id and one under cargo id 0. This keeps a latest message per cargo as well as a
 * cargo-independent latest message for the whole conversation. Several list queries in
 * SessionDbConstants read only the cargo-id-0 rows.
 */
package com.lorvonix.lib.im.db;

import com.lorvonix.lib.im.db.dao.SessionDao;
import com.lorvonix.lib.im.db.entity.DbParser;
import com.lorvonix.lib.im.db.entity.SessionConversationBean;
import com.lorvonix.lib.im.db.entity.SessionGoodsBean;
import com.lorvonix.lib.im.db.entity.SessionLastMsgBean;
import com.lorvonix.lib.im.db.entity.SessionUserBean;
import com.lorvonix.lib.im.ui.easeui.model.UnReadMsg;
import com.lorvonix.lib.im.ui.messagelist.ConversationInfo;
import com.lorvonix.lib.lib_im_service.data.IMUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConversationDataSource {

    /**
     * Created once in the constructor and used by every method, so all calls on one instance go
     * through the same dao.
     */
    private SessionDao sessionDao;

    public ConversationDataSource() {
        sessionDao = new SessionDao();
    }

    /**
     * Wraps the single bean in a one-element list so one message takes the same parse-and-batch
     * path as many and ends in a single insertUpdateBatches call.
     */
    public void initConversation(UnReadMsg.MessageBean conversationInfo) {
        List<UnReadMsg.MessageBean> unReadMsgList = new ArrayList<>();
        unReadMsgList.add(conversationInfo);
        initConversationList(unReadMsgList);
    }

    /**
     * Parses each bean into up to four records, collects them into four lists and writes them in
     * one dao call. When a parser returns null, only that kind of record is skipped. A null or
     * empty list still reaches the dao, as four empty lists.
     */
    public void initConversationList(List<UnReadMsg.MessageBean> unReadMsgList) {
        List<SessionUserBean> sessionUserBeanList = new ArrayList<>();
        List<SessionConversationBean> sessionConversationBeanList = new ArrayList<>();
        List<SessionLastMsgBean> sessionLastMsgBeanList = new ArrayList<>();
        List<SessionGoodsBean> sessionGoodsBeanList = new ArrayList<>();

        if (unReadMsgList != null && unReadMsgList.size() > 0) {
            for (UnReadMsg.MessageBean unReadMsg : unReadMsgList) {
                SessionConversationBean conversationBean = DbParser.parseConversationBean(unReadMsg);
                if (conversationBean != null) {
                    sessionConversationBeanList.add(conversationBean);
                }

                SessionUserBean sessionUserBean = DbParser.parseSessionUserBean(unReadMsg);
                if (sessionUserBean != null) {
                    sessionUserBeanList.add(sessionUserBean);
                }

                // Example: cargo id 123 yields two last-message records, one with cargo id 123 and
                // one reset to 0 below; cargo id 0 or less yields a single record under 0.
                if (unReadMsg.getCargoId() > 0) {
                    SessionLastMsgBean lastMsgBean = DbParser.parseLastMsgBean(unReadMsg);
                    if (lastMsgBean != null) {
                        sessionLastMsgBeanList.add(lastMsgBean);
                    }

                    SessionLastMsgBean noCargoMsgBean = DbParser.parseLastMsgBean(unReadMsg);
                    if (noCargoMsgBean != null) {
                        // Forcing 0 makes this the conversation-wide latest message, the row
                        // picked up by queries filtering on cargo id 0.
                        noCargoMsgBean.setCargoId(0);
                        sessionLastMsgBeanList.add(noCargoMsgBean);
                    }
                } else {
                    SessionLastMsgBean lastMsgBean = DbParser.parseLastMsgBean(unReadMsg);
                    if (lastMsgBean != null) {
                        // A cargo id of 0 or a negative one is normalized to 0 here, so a negative
                        // id never reaches the last-message table.
                        lastMsgBean.setCargoId(0);
                        sessionLastMsgBeanList.add(lastMsgBean);
                    }
                }

                // Goods are parsed for every bean here, whatever its cargo id, unlike
                // updateLastMsg, which only parses them when the cargo id is above zero.
                SessionGoodsBean sessionGoodsBean = DbParser.parseGoodsBean(unReadMsg);
                if (sessionGoodsBean != null) {
                    sessionGoodsBeanList.add(sessionGoodsBean);
                }
            }
        }

        sessionDao.insertUpdateBatches(sessionConversationBeanList,
                sessionUserBeanList,
                sessionLastMsgBeanList,
                sessionGoodsBeanList);

    }

    public List<UnReadMsg.MessageBean> getAllConversationInfo() {
        return sessionDao.getAllSessionList();
    }

    public void removeConversationById(String conversationId) {
        sessionDao.removeConversationById(conversationId);
    }

    public void clearAllConversation() {
        sessionDao.cleanAllConversationData();
    }

    public List<UnReadMsg.MessageBean> getConversationListByCargoId(long cargoId) {
        return sessionDao.getAllSessionListByCargoId(cargoId);
    }

    public void updateUserInfo(long userId, String name, String avator, String memoName) {
        sessionDao.updateUserInfo(userId, name, avator, memoName);
    }

    public void updateUserCommentRate(long userId, String commentRate) {
        sessionDao.updateUserCommentRate(userId, commentRate);
    }

    public void udpateLastMsgReadStatus(String conversationId, long cargoId, int msgReadStatus) {
        sessionDao.updateLastMsgReadStatus(conversationId, cargoId, msgReadStatus);
    }

    public void udpateLastMsgSendStatus(String conversationId, long cargoId, int sendStatus) {
        sessionDao.udpateLastMsgSendStatus(conversationId, cargoId, sendStatus);
    }

    /**
     * Builds the same one- or two-record last-message split as initConversationList for a single
     * message. It hands the split, together with the conversation, user and optional goods record,
     * to one dao call. When isShowTop is false, each record's time is replaced by the message's
     * local time; when true, the parsed time is kept. The flag is also passed on to the dao.
     */
    public void updateLastMsg(UnReadMsg.MessageBean unReadMsg, boolean isShowTop) {
        List<SessionLastMsgBean> sessionLastMsgBeanList = new ArrayList<>();
        SessionConversationBean conversationBean = DbParser.parseConversationBean(unReadMsg);

        // Neither the conversation nor the user record is checked for null; whatever the parser
        // returns goes to the dao as is.
        SessionUserBean sessionUserBean = DbParser.parseSessionUserBean(unReadMsg);

        if (unReadMsg.getCargoId() > 0) {
            SessionLastMsgBean lastMsgBean = DbParser.parseLastMsgBean(unReadMsg);
            if (lastMsgBean != null) {
                if (!isShowTop) {
                    lastMsgBean.setMsgTime(unReadMsg.getLocalTime());
                }
                sessionLastMsgBeanList.add(lastMsgBean);
            }
            SessionLastMsgBean noCargoMsgBean = DbParser.parseLastMsgBean(unReadMsg);
            if (noCargoMsgBean != null) {
                noCargoMsgBean.setCargoId(0);
                if (!isShowTop) {
                    noCargoMsgBean.setMsgTime(unReadMsg.getLocalTime());
                }
                sessionLastMsgBeanList.add(noCargoMsgBean);
            }
        } else {
            SessionLastMsgBean lastMsgBean = DbParser.parseLastMsgBean(unReadMsg);
            if (lastMsgBean != null) {
                if (!isShowTop) {
                    lastMsgBean.setMsgTime(unReadMsg.getLocalTime());
                }
                lastMsgBean.setCargoId(0);
                sessionLastMsgBeanList.add(lastMsgBean);
            }
        }

        // Stays null for messages without cargo, so the dao receives no goods record for them.
        SessionGoodsBean goodsBean = null;
        if (unReadMsg.getCargoId() > 0) {
            goodsBean = DbParser.parseGoodsBean(unReadMsg);
        }

        sessionDao.updateLastMsg(conversationBean, sessionUserBean, sessionLastMsgBeanList, goodsBean, isShowTop);
    }

    public void updateLastMsgContent(String conversationId, String msgContent) {
        sessionDao.updateLastMsgContent(conversationId, msgContent);
    }

    public UnReadMsg.MessageBean getConversationInfoById(String conversationId) {
        return sessionDao.getConversationInfoById(conversationId);
    }

    public void cleanConversationUnreadCount(String conversationId) {
        sessionDao.cleanConversationUnreadCount(conversationId);
    }

    public List<ConversationInfo> queryConversationByUserIds(List<Long> userIds) {
        return sessionDao.queryConversationByUserIds(userIds);
    }

    public Map<Long, Integer> getGoodsUnreadCountByConversatinId(String conversation) {
        return sessionDao.getGoodsUnreadCountByConversatinId(conversation);
    }

    public void batchUpdateOpinion(Map<Long, String> opinionMap) {
        sessionDao.batchUpdateOpinion(opinionMap);
    }

    public UnReadMsg.MessageBean getConversationInfoByConversationAndCargoId(String conversationId, long cargoId) {
        return sessionDao.getConversationInfoByConversationAndCargoId(conversationId, cargoId);
    }

    public List<String> queryAllConversationIds() {
        return sessionDao.queryAllConversationIds();
    }

    public List<Long> getUserIdsList() {
        return sessionDao.getUserIdsList();
    }

    public IMUserInfo getUserInfoByUserId(long userId) {
        return sessionDao.getUserInfoByUserId(userId);
    }
}
