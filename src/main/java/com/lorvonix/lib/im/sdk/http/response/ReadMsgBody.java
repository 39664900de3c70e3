package com.lorvonix.lib.im.sdk.http.response;

import java.util.List;

/**
 * The content of a read_message command: the outSeqIds the peer has read.
 */
public class ReadMsgBody {
    private List<String> outSeqIds;

    public List<String> getOutSeqIds() {
        return outSeqIds;
    }
}
