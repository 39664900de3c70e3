// Stand-in for the host's share library: the outcome of sharing one item.
package com.lorvonix.lib.share;

public interface ShareCallback {

    void onShareFinish(ShareInfo shareInfo, int channel);

    void onShareFail(ShareInfo shareInfo, ShareFailReason reason);
}
