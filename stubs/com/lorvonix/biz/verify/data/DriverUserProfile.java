// Stand-in for the host's driver profile: the frame drawn around the driver's avatar.
package com.lorvonix.biz.verify.data;

public class DriverUserProfile {

    private String rectAvatarPicFrame;

    public String getRectAvatarPicFrame() {
        return rectAvatarPicFrame;
    }
}
