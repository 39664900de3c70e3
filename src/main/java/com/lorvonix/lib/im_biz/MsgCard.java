package com.lorvonix.lib.im_biz;

import android.view.View;

import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.ViewHolder;
import com.lorvonix.lib.im.base.bean.msg.YmmFileMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The view of one message in a chat. A card is bound to a message with setMsg and can be redrawn
 * with update; every live card is known, so all cards showing a message can be found.
 */
public abstract class MsgCard extends ViewHolder {

    private static final Map<MsgCard, Boolean> CARDS = Collections.synchronizedMap(new WeakHashMap<>());

    private YmmMsg msg;

    public MsgCard(View view) {
        super(view);
        CARDS.put(this, Boolean.TRUE);
    }

    /**
     * The live cards now bound to a message with the same id.
     */
    public static List<MsgCard> findAllBoundCards(YmmMsg msg) {
        List<MsgCard> result = new ArrayList<>();
        if (msg == null || msg.getMsgId() == null) {
            return result;
        }
        synchronized (CARDS) {
            for (MsgCard card : CARDS.keySet()) {
                if (card != null && card.msg != null && msg.getMsgId().equals(card.msg.getMsgId())) {
                    result.add(card);
                }
            }
        }
        return result;
    }

    public YmmMsg getMsg() {
        return msg;
    }

    public void setMsg(YmmMsg msg) {
        this.msg = msg;
        update();
    }

    /**
     * Redraws the card from its message; a file message whose local file exists also reports it.
     */
    public void update() {
        if (msg == null) {
            return;
        }
        onUpdate(msg);
        if (msg.getBody() instanceof YmmFileMsgBody) {
            String localUrl = ((YmmFileMsgBody) msg.getBody()).getLocalUrl();
            if (localUrl != null && localUrl.length() > 0 && new File(localUrl).exists()) {
                onLocalFileFound(localUrl);
            }
        }
    }

    protected abstract void onUpdate(YmmMsg msg);

    public void onLocalFileFound(String localPath) {
    }

    public <T extends View> T findViewById(int id) {
        return getView().findViewById(id);
    }

    public void setVisibility(int visibility) {
        getView().setVisibility(visibility);
    }
}
