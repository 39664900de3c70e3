<<<<<<< HEAD
// Stand-in for the host's driver profile: the avatar frame comes from the setting im.driver.avatarFrame.
=======
// Stand-in for the host's driver profile: the frame drawn around the driver's avatar.
>>>>>>> host
package com.lorvonix.biz.verify.data;

public class DriverUserProfile {

<<<<<<< HEAD
    private final String rectAvatarPicFrame;

    private DriverUserProfile(String rectAvatarPicFrame) {
        this.rectAvatarPicFrame = rectAvatarPicFrame;
    }

    public static DriverUserProfile current() {
        return new DriverUserProfile(System.getProperty("im.driver.avatarFrame", ""));
    }
=======
    private String rectAvatarPicFrame;
>>>>>>> host

    public String getRectAvatarPicFrame() {
        return rectAvatarPicFrame;
    }
}
