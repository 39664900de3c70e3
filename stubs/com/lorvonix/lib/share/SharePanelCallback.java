// Stand-in for the host's share library: events of the share panel.
package com.lorvonix.lib.share;

import java.util.List;

public interface SharePanelCallback {

    void onShown(List<ShareInfo> infos);

    void onDismiss(List<ShareInfo> infos);

    void onClick(ShareInfo shareInfo, int channel);
}
