package com.lorvonix.lib.im.base.bean;

import java.io.Serializable;

/**
 * Extra data of a failed send: a hint to show and a scheme to open.
 */
public class ExtraData implements Serializable {

    public String hint;
    public String scheme;

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
