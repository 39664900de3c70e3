// Stand-in for the host library's big-image entry: a picture by local path and/or remote url.
package com.lorvonix.lib.commonbusiness.ymmbase.bigimage;

import java.io.Serializable;

public class BigImageData implements Serializable {

    private final String localPath;
    private final String remoteUrl;
    private final String id;

    public BigImageData(String localPath, String remoteUrl, String id) {
        this.localPath = localPath;
        this.remoteUrl = remoteUrl;
        this.id = id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getId() {
        return id;
    }
}
