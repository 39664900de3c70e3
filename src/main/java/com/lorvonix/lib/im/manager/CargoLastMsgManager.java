package com.lorvonix.lib.im.manager;

import com.lorvonix.lib.commonbusiness.merge.response.EmptyRequest;
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.YmmSilentCallback;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.bean.SummaryCargoData;
import com.lorvonix.lib.im.commonword.ChatEventType;
import com.lorvonix.lib.network.core.Call;
import com.lorvonix.lib.network.core.ServiceManager;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The last message and unread count of each cargo chat (cargo and peer), for the cargo and
 * call-log pages, which hear of every change as a ChatEventType.SendOrReceiveMsg.
 */
public class CargoLastMsgManager {

    public interface Service {
        @POST("/ymm-im-app/cargo-message/summary")
        Call<SummaryCargoData> getCargoSummary(@Body EmptyRequest request);
    }

    private static final CargoLastMsgManager INSTANCE = new CargoLastMsgManager();

    private final Map<String, ChatEventType.SendOrReceiveMsg> lastMsgs = new ConcurrentHashMap<>();
    private volatile String currentConversationId = "";

    public static CargoLastMsgManager getInstance() {
        return INSTANCE;
    }

    public void setCurrentConversationId(String currentConversationId) {
        this.currentConversationId = currentConversationId;
    }

    /**
     * Takes the server's summary of the signed-in user's cargo chats.
     */
    public void init() {
        ServiceManager.getService(Service.class).getCargoSummary(new EmptyRequest())
                .enqueue(new YmmSilentCallback<SummaryCargoData>() {
                    @Override
                    public void onBizSuccess(SummaryCargoData summary) {
                        if (summary.data == null) {
                            return;
                        }
                        for (SummaryCargoData.CargoConversationData data : summary.data) {
                            update(new ChatEventType.SendOrReceiveMsg(data));
                        }
                    }
                });
    }

    /**
     * A received message adds to the unread count of its cargo chat unless that chat is open.
     */
    public void updateCargoLastMsg(YmmMsg msg) {
        ChatEventType.SendOrReceiveMsg last = new ChatEventType.SendOrReceiveMsg(msg);
        ChatEventType.SendOrReceiveMsg old = lastMsgs.get(key(String.valueOf(last.getCargoId()), last.getFromUid()));
        if (msg.getConversationId().equals(currentConversationId)) {
            last.setUnReadCount(0);
        } else if (old != null) {
            last.setUnReadCount(old.getUnReadCount() + last.getUnReadCount());
        }
        update(last);
    }

    public ChatEventType.SendOrReceiveMsg getCargoLastMsg(String cargoId, String fromUid) {
        return lastMsgs.get(key(cargoId, fromUid));
    }

    public void clearCargoConversationUnread(String cargoId, String fromUid) {
        ChatEventType.SendOrReceiveMsg last = lastMsgs.get(key(cargoId, fromUid));
        if (last != null && last.getUnReadCount() > 0) {
            last.setUnReadCount(0);
            EventBus.getDefault().post(last);
        }
    }

    /**
     * The previous user's cargo chats go.
     */
    public void cleanCargoData() {
        lastMsgs.clear();
    }

    private void update(ChatEventType.SendOrReceiveMsg last) {
        lastMsgs.put(key(String.valueOf(last.getCargoId()), last.getFromUid()), last);
        EventBus.getDefault().post(last);
    }

    private static String key(String cargoId, String fromUid) {
        return cargoId + "_" + fromUid;
    }
}
