package com.lorvonix.lib.im.sdk.http.response;

/**
 * What the server adds to a refused send: a hint to show and a scheme to open.
 */
public class SendMsgErrorExtraBean {
    private String hint;
    private String scheme;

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
