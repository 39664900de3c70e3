// Stand-in for the host's driver profile: the avatar frame comes from the setting im.driver.avatarFrame.
package com.lorvonix.biz.verify.data;

public class DriverUserProfile {

    private final String rectAvatarPicFrame;

    private DriverUserProfile(String rectAvatarPicFrame) {
        this.rectAvatarPicFrame = rectAvatarPicFrame;
    }

    public static DriverUserProfile current() {
        return new DriverUserProfile(System.getProperty("im.driver.avatarFrame", ""));
    }

    public String getRectAvatarPicFrame() {
        return rectAvatarPicFrame;
    }
}
