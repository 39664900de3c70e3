// Stand-in for the host's share service. The share channels (WeChat and the like) are other apps'
// SDKs and are not rebuilt: every item fails with CODE_NO_CHANNEL.
package com.lorvonix.lib.common_service;

import android.content.Context;

import com.lorvonix.lib.share.ShareCallback;
import com.lorvonix.lib.share.ShareFailReason;
import com.lorvonix.lib.share.ShareInfo;
import com.lorvonix.lib.share.SharePanelCallback;

import java.util.List;

public class ShareService {

    public static final int CODE_NO_CHANNEL = 100;

    public void share(Context context, List<ShareInfo> infos, ShareCallback callback, SharePanelCallback panelCallback) {
        for (ShareInfo info : infos) {
            callback.onShareFail(info, new ShareFailReason(CODE_NO_CHANNEL, "no share channel " + info.getChannelCode()));
        }
    }
}
