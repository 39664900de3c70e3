// Stand-in for the host's share library: what to share and on which channel.
package com.lorvonix.lib.share;

public class ShareInfo {

    private final String title;
    private final String content;
    private final String imagePath;
    private final String url;
    private int channelCode;

    public ShareInfo(String title, String content, String imagePath, String url) {
        this.title = title;
        this.content = content;
        this.imagePath = imagePath;
        this.url = url;
    }

    public void setChannelCode(int channelCode) {
        this.channelCode = channelCode;
    }

    public int getChannelCode() {
        return channelCode;
    }
}
