/*
 * Holds the small value classes the chat module hands between components: a conversation change, a
 * single message change, a withdrawn message's draft for re-editing, an extension panel launch,
 * and a count of selected messages. Most of them are plain holders filled through constructors or
 * setters. SendOrReceiveMsg is the exception. It condenses either a cargo conversation summary or
 * one YmmMsg into a flat record with ids, unread counts, content, cities and call details. When
 * built from a message, it works out the unread count from the message direction and whether the
 * chat page is open, and it turns the numeric message type into a short name.
 */
package com.lorvonix.lib.im.commonword;

import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.IGsonBean;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.YmmMsgFactory;
import com.lorvonix.lib.im.base.bean.msg.YmmCallMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.bean.SummaryCargoData;
import com.lorvonix.lib.im.sdk.util.MsgIdGenerator;
import com.lorvonix.lib.lib_im_service.IChatDataSourceService;

public class ChatEventType {
    public static class ConversationChangeEvent {

        /**
         * These are the values meant for eventType. Its default of 0 matches none of them until
         * setEventType is called.
         */
        public static final int EVENTTYPE_CLEAN_PRI = 0x01;
        public static final int EVENTTYPE_CLEAN_ALL = 0x02;
        public static final int EVENTTYPE_MARK_READ = 0x03;

        /**
         * 当前会话的ID
         */
        public String converationId;

        /**
         * 是否需要移动聊天记录的位置
         */
        public boolean isMovePostion;
        /**
         * Stays 0 unless setCargoId is called, because the constructor sets only the conversation
         * id and the move flag.
         */
        public long cargoId;
        public int eventType;

        public void setEventType(int eventType) {
            this.eventType = eventType;
        }

        public void setCargoId(long cargoId) {
            this.cargoId = cargoId;
        }

        public ConversationChangeEvent(String converationId, boolean isMovePostion) {
            this.converationId = converationId;
            this.isMovePostion = isMovePostion;
        }
    }

    /**
     * 通知列表更新下
     */
    public static class MsgChangeEvent {

        /**
         * 消息的ID
         */
        public String msgId;

        public MsgChangeEvent(String msgId) {
            this.msgId = msgId;
        }
    }


    /**
     * The only public field is callMessage; every other field is read and written through
     * accessors. It can be built two ways with different coverage. The summary constructor leaves
     * msgType, content, outSeqId and the call fields unset. The message constructor fills
     * everything except unPickPhoneNum.
     */
    public static class SendOrReceiveMsg implements IGsonBean {
        public String callMessage;
        private String msgType;
        private String toUid;
        private String fromUid;
        private long cargoId;
        private int conversationType;
        private long lastMessageSendTimestamp;
        private String outSeqId;
        private String content;
        private String callNumberLocation;
        private String callNumber;
        private int unReadCount;
        private int unPickPhoneNum;
        private long callDuration;
        private int callerRole;
        private boolean hangUp;
        private String fromCity;
        private String toCity;
        private String isVirtualContact;

        /**
         * The numeric uids are stored as strings through String.valueOf, for example 1001 becomes
         * "1001". The summary's callUnReadCount becomes unPickPhoneNum.
         */
        public SendOrReceiveMsg(SummaryCargoData.CargoConversationData cargoData) {
            this.fromUid = String.valueOf(cargoData.fromUid);
            this.toUid = String.valueOf(cargoData.toUid);
            this.cargoId = cargoData.cargoId;
            this.unReadCount = cargoData.unReadCount;
            this.unPickPhoneNum = cargoData.callUnReadCount;
            this.lastMessageSendTimestamp = cargoData.lastMessageSendTimestamp;
        }

        /**
         * For a sent message the sender and recipient are stored in crossed fields, so in both
         * directions fromUid holds the counterpart and toUid holds the local side.
         */
        public SendOrReceiveMsg(YmmMsg ymmMsg) {
            msgType = getMsgTypeString(ymmMsg.getMsgType());
            if (ymmMsg.getDirection() == YmmMsg.YmmMsgDirection.SEND) {
                toUid = ymmMsg.getFrom();
                fromUid = ymmMsg.getTo();
                unReadCount = 0;
            } else {
                toUid = ymmMsg.getTo();
                fromUid = ymmMsg.getFrom();
                // A received message counts as one unread message unless the chat page is
                // currently showing, in which case it counts as zero. The service is looked up on
                // every construction.
                IChatDataSourceService chatDataSourceService = ApiManager.getImpl(IChatDataSourceService.class);
                if (chatDataSourceService.isCurrentInChatPage()) {
                    unReadCount = 0;
                } else {
                    unReadCount = 1;
                }
            }
            cargoId = ymmMsg.getCargoId();
            conversationType = ymmMsg.getConversationType();
            // The message's local time is used, not a server time.
            lastMessageSendTimestamp = ymmMsg.getLocalTime();
            // The out sequence id is derived from the message id by MsgIdGenerator, not copied
            // from it.
            outSeqId = MsgIdGenerator.getOutSeqId(ymmMsg.getMsgId());
            content = YmmMsgFactory.getMessageContent(ymmMsg);
            // A missing city attribute becomes an empty string rather than null.
            fromCity = ymmMsg.getAttribute("startCity", "");
            toCity = ymmMsg.getAttribute("endCity", "");
            // 9: call message
            if (ymmMsg.getMsgType() == 9) {
                // The body is cast to YmmCallMsgBody, so a type-9 message must carry a call body.
                YmmCallMsgBody ymmCallMsgBody = (YmmCallMsgBody) ymmMsg.getBody();
                callNumberLocation = ymmCallMsgBody.getCallerNumLocation();
                callNumber = ymmCallMsgBody.getCallerNum();
                callDuration = ymmCallMsgBody.getCallDuration();
                callerRole = ymmCallMsgBody.getCallerRole();
                hangUp = ymmCallMsgBody.isHangUp();
                // Each extra is stored through toString, so a Boolean true becomes "true". A
                // missing key leaves the field null.
                if (ymmMsg.getExt().get("isVirtualContact") != null) {
                    this.isVirtualContact = ymmMsg.getExt().get("isVirtualContact").toString();
                }
                if (ymmMsg.getExt().get("callMessage") != null) {
                    this.callMessage = ymmMsg.getExt().get("callMessage").toString();
                }

            }
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        public void setToUid(String toUid) {
            this.toUid = toUid;
        }

        public void setFromUid(String fromUid) {
            this.fromUid = fromUid;
        }

        public void setCargoId(long cargoId) {
            this.cargoId = cargoId;
        }

        public void setConversationType(int conversationType) {
            this.conversationType = conversationType;
        }

        public void setLastMessageSendTimestamp(long lastMessageSendTimestamp) {
            this.lastMessageSendTimestamp = lastMessageSendTimestamp;
        }

        public void setOutSeqId(String outSeqId) {
            this.outSeqId = outSeqId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCallNumberLocation(String callNumberLocation) {
            this.callNumberLocation = callNumberLocation;
        }

        public void setCallNumber(String callNumber) {
            this.callNumber = callNumber;
        }

        /**
         * Overrides the unread count worked out in the message constructor.
         */
        public void setUnReadCount(int count) {
            this.unReadCount = count;
        }

        public void setUnPickPhoneNum(int unPickPhoneNum) {
            this.unPickPhoneNum = unPickPhoneNum;
        }

        public int getUnPickPhoneNum() {
            return unPickPhoneNum;
        }

        public void setCallDuration(long callDuration) {
            this.callDuration = callDuration;
        }

        public void setCallerRole(int callerRole) {
            this.callerRole = callerRole;
        }

        public void setHangUp(boolean hangUp) {
            this.hangUp = hangUp;
        }

        public String getMsgType() {
            return msgType;
        }

        public String getToUid() {
            return toUid;
        }

        public long getCargoId() {
            return cargoId;
        }

        public int getConversationType() {
            return conversationType;
        }

        public long getLastMessageSendTimestamp() {
            return lastMessageSendTimestamp;
        }

        public String getOutSeqId() {
            return outSeqId;
        }

        public String getCallNumber() {
            return callNumber;
        }

        public String getContent() {
            return content;
        }

        public String getFromUid() {
            return fromUid;
        }

        public String getCallNumberLocation() {
            return callNumberLocation;
        }

        public int getUnReadCount() {
            return unReadCount;
        }

        public long getCallDuration() {
            return callDuration;
        }

        public int getCallerRole() {
            return callerRole;
        }

        public boolean isHangUp() {
            return hangUp;
        }


        public String getFromCity() {
            return fromCity;
        }

        public void setFromCity(String fromCity) {
            this.fromCity = fromCity;
        }

        public String getToCity() {
            return toCity;
        }

        public void setToCity(String toCity) {
            this.toCity = toCity;
        }

        public String getIsVirtualContact() {
            return isVirtualContact;
        }

        public void setIsVirtualContact(String isVirtualContact) {
            this.isVirtualContact = isVirtualContact;
        }

        /**
         * Maps type codes 1 to 9 to short names and any other code to an empty string, for example
         * 8 gives "card" and 12 gives "".
         */
        private String getMsgTypeString(int messageType) {
            String msgType;
            switch (messageType) {
                case 1: {
                    msgType = "txt";
                    break;
                }
                case 2: {
                    msgType = "img";
                    break;
                }
                case 3: {
                    msgType = "video";
                    break;
                }
                case 4: {
                    msgType = "loc";
                    break;
                }
                case 5: {
                    msgType = "audio";
                    break;
                }
                case 6: {
                    msgType = "file";
                    break;
                }
                case 7: {
                    msgType = "cmd";
                    break;
                }
                case 8: {
                    msgType = "card";
                    break;
                }
                case 9: {
                    msgType = "call";
                    break;
                }
                default: {
                    msgType = "";
                }
            }
            return msgType;
        }

        /**
         * Lists every field, including callMessage and the call fields that stay unset for
         * non-call messages.
         */
        @Override
        public String toString() {
            return "SendOrReceiveMsg{" +
                    "msgType='" + msgType + '\'' +
                    ", toUid='" + toUid + '\'' +
                    ", fromUid='" + fromUid + '\'' +
                    ", cargoId=" + cargoId +
                    ", conversationType=" + conversationType +
                    ", lastMessageSendTimestamp=" + lastMessageSendTimestamp +
                    ", outSeqId='" + outSeqId + '\'' +
                    ", content='" + content + '\'' +
                    ", callNumberLocation='" + callNumberLocation + '\'' +
                    ", callNumber='" + callNumber + '\'' +
                    ", unReadCount=" + unReadCount +
                    ", unPickPhoneNum=" + unPickPhoneNum +
                    ", callDuration=" + callDuration +
                    ", callerRole=" + callerRole +
                    ", hangUp=" + hangUp +
                    ", fromCity='" + fromCity + '\'' +
                    ", toCity='" + toCity + '\'' +
                    ", isVirtualContact='" + isVirtualContact + '\'' +
                    ", callMessage='" + callMessage + '\'' +
                    '}';
        }
    }



    /**
     * 撤回消息重新编辑事件
     */
    public static class WithDrawReEditEvent {

        /**
         * 撤回消息打组草稿
         */
        public String content;

        /**
         * Carries the withdrawn message's text so it can be put back as a draft.
         */
        public WithDrawReEditEvent(String content) {
            this.content = content;
        }
    }

    public static class LaunchExtendPanelEvent {

        /**
         * panelItemId
         */
        public int id;

        /**
         * Carries the id of the extension panel item to launch.
         */
        public LaunchExtendPanelEvent(int id) {
            this.id = id;
        }
    }

    public static class SelectSendingMsgEvent {

        /**
         * Set only in the constructor and never changed afterward, since there is no setter.
         */
        private int selectedCount;


        public SelectSendingMsgEvent(int count) {
            this.selectedCount = count;
        }

        public  int getSelectedCount() {
            return selectedCount;
        }


    }

}
