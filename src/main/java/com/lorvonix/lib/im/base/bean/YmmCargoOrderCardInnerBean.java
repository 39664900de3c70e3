package com.lorvonix.lib.im.base.bean;

import java.io.Serializable;

/**
 * One side's part of a cargo order card inside a message: the text shown on that side's card.
 */
public class YmmCargoOrderCardInnerBean implements Serializable {

    private String imCardAutoMessage;

    /**
     * A null card gives an empty part.
     */
    public YmmCargoOrderCardInnerBean(YmmCargoOrderCardBean card) {
        if (card != null) {
            this.imCardAutoMessage = card.getImCardAutoMessage();
        }
    }

    public String getImCardAutoMessage() {
        return imCardAutoMessage;
    }
}
