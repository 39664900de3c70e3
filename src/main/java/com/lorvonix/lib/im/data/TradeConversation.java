/*
 * Runs a cargo-trade chat whose conversation id is built from the partner's IM id and a cargo id,
 * and caches it through the base registry like other conversations. It holds a CargoTopBarData
 * snapshot, which callers replace through updateCargoTradeInfo. The getters read cargo id, order
 * id, city and extension flags from that snapshot, and setupMsgAttr copies those values onto each
 * message being prepared. Command messages and post-send work do nothing here, and createLog adds
 * the resolved cargo and order ids to the base log.
 */
package com.lorvonix.lib.im.data;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.commonbusiness.ymmbase.statistics.builder.CommonLogBuilder;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.bean.msg.YmmMsgBody;
import com.lorvonix.lib.im.bean.UserInfo;
import com.lorvonix.lib.im.ui.chat.model.entity.CargoTopBarData;

public class TradeConversation extends Conversation {
    /**
     * Only stored and returned by its accessors; nothing else in this class reads it.
     */
    private String cargoLocationInfo;

    /**
     * An explicitly set cargo id. When positive it takes precedence over the id in the top bar
     * data.
     */
    private long cargoId;
    private CargoTopBarData topBarData;

    /**
     * The cargo id is part of the conversation id and is also written back on every call,
     * including when a cached instance is returned.
     */
    public static TradeConversation getInstance(UserInfo selfInfo, UserInfo chatInfo, long cargoId) {
        AppMethodBeat.i(258423);
        String conversationId = IMManager.INSTANCE.getConversationId(10001, cargoId, chatInfo.getUserIMId());
        TradeConversation conversation = getInstance(conversationId);
        if (conversation == null) {
            conversation = new TradeConversation(conversationId, selfInfo, chatInfo);
            Conversation.addInstance(conversation.getId(), conversation);
        }
        conversation.setCargoId(cargoId);
        AppMethodBeat.o(258423);
        return conversation;
    }

    /**
     * Returns null when nothing is registered under the id or when the registered conversation is
     * another subclass.
     */
    public static TradeConversation getInstance(String conversationId) {
        AppMethodBeat.i(258424);
        Conversation conversation = Conversation.getInstance(conversationId);
        if (conversation instanceof TradeConversation) {
            TradeConversation tradeConversation = (TradeConversation) conversation;
            AppMethodBeat.o(258424);
            return tradeConversation;
        }
        AppMethodBeat.o(258424);
        return null;
    }

    public TradeConversation(String id, UserInfo userInfo, UserInfo chatInfo) {
        super(id, userInfo, chatInfo);
        AppMethodBeat.i(258425);
        // Starts with an empty top bar, so the getters and setupMsgAttr have an object to read
        // before any update arrives.
        this.topBarData = new CargoTopBarData();
        AppMethodBeat.o(258425);
    }

    public String getCargoLocationInfo() {
        return cargoLocationInfo;
    }

    public void setCargoLocationInfo(String cargoLocationInfo) {
        this.cargoLocationInfo = cargoLocationInfo;
    }

    public void setCargoId(long cargoId) {
        this.cargoId = cargoId;
    }

    public void updateCargoTradeInfo(CargoTopBarData cargoTopBarData) {
        // A null argument is ignored, which keeps the previous snapshot and keeps the field
        // non-null.
        if (cargoTopBarData == null) return;
        this.topBarData = cargoTopBarData;
    }

    /**
     * Resolution order is the explicit id, then the top bar id, then 0. For example, with cargoId
     * 0 and a top bar id of 123, the result is 123; a non-positive explicit id counts as unset.
     */
    public long getCargoId() {
        AppMethodBeat.i(258426);
        if (cargoId > 0) {
            AppMethodBeat.o(258426);
            return cargoId;
        }
        if (topBarData != null && topBarData.getCargoId() > 0) {
            long cargoId = topBarData.getCargoId();
            AppMethodBeat.o(258426);
            return cargoId;
        }
        AppMethodBeat.o(258426);
        return 0;
    }

    /**
     * A non-positive top bar order id is reported as 0.
     */
    public long getOrderId() {
        AppMethodBeat.i(258427);
        if (topBarData != null && topBarData.getOrderId() > 0) {
            long orderId = topBarData.getOrderId();
            AppMethodBeat.o(258427);
            return orderId;
        }
        AppMethodBeat.o(258427);
        return 0;
    }

    /**
     * Returns "" only when topBarData is null; otherwise it returns whatever the top bar holds,
     * which may itself be null or empty.
     */
    public String getStartCity() {
        AppMethodBeat.i(258428);
        if (topBarData != null) {
            String startCity = topBarData.getStartCity();
            AppMethodBeat.o(258428);
            return startCity;
        }
        AppMethodBeat.o(258428);
        return "";
    }

    /**
     * No command message is handled, and the base handleCmdMsg is not called either.
     */
    @Override
    protected void handleCmdMsg(YmmMsg msg) {

    }

    @Override
    public CommonLogBuilder createLog() {
        AppMethodBeat.i(258429);
        // Uses the resolved ids, so the log shows 0 for a cargo or order that is unknown.
        CommonLogBuilder log = super.createLog()
                .param("cargo_id", String.valueOf(getCargoId()))
                .param("order_id", String.valueOf(getOrderId()));
        AppMethodBeat.o(258429);
        return log;
    }

    @Override
    protected void setupMsgAttr(YmmMsg msg) {
        AppMethodBeat.i(258430);
        super.setupMsgAttr(msg);
        YmmMsgBody body = msg.getBody();
        // Writes the resolved ids, so the fallbacks described at getCargoId and getOrderId also
        // decide what is stored on the message body.
        body.setOrderId(getOrderId());
        body.setCargoId(getCargoId());
        msg.setAttribute("startCity", topBarData.getStartCity());
        msg.setAttribute("endCity", topBarData.getEndCity());
        msg.setAttribute("cargoStatus", topBarData.getCargoStatus());
        msg.setAttribute("cargoMessage", topBarData.getTruckInfo());
        msg.setCargoId(getCargoId());
        // If a cargo is both buyout-price and direct-consignor, the second check overwrites the
        // tag with "3". If it is neither, this method sets no tag.
        if (topBarData.getCargoExt() != null && topBarData.getCargoExt().isBuyoutPriceCargo()) {
            msg.setAttribute("receiveVersionTag", "1");
        }
        if (topBarData.getCargoExt() != null && topBarData.getCargoExt().isDirectConsignorCargo()) {
            msg.setAttribute("receiveVersionTag", "3");
        }
        // beforeDeal is set only when the top bar carries an extension object.
        if (topBarData.getCargoExt() != null) {
            msg.setAttribute("beforeDeal", topBarData.getCargoExt().getBeforeDeal());
        }
        AppMethodBeat.o(258430);
    }

    /**
     * Replaces the base post-send step with nothing, so sending a trade message triggers no extra
     * work here.
     */
    @Override
    protected void doExtraJobAfterSend(YmmMsg msg) {

    }

    /**
     * The value comes from the extension's common-language status, and it is 0 when there is no
     * extension.
     */
    public int getCargoStatus() {
        AppMethodBeat.i(258431);
        if (topBarData.getCargoExt() != null) {
            int commonLanguageStatus = topBarData.getCargoExt().getCommonLanguageStatus();
            AppMethodBeat.o(258431);
            return commonLanguageStatus;
        }
        AppMethodBeat.o(258431);
        return 0;
    }

    /**
     * Returns false when the top bar has no extension object.
     */
    public boolean isShortDistanceCargo() {
        AppMethodBeat.i(258432);
        if (topBarData.getCargoExt() != null) {
            boolean isShortDistanceCargo = topBarData.getCargoExt().isShortDistanceCargo();
            AppMethodBeat.o(258432);
            return isShortDistanceCargo;
        }
        AppMethodBeat.o(258432);
        return false;
    }
}
