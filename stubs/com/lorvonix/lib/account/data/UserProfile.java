// Stand-in for the host account's profile: the user id as name, the telephone, no avatar.
package com.lorvonix.lib.account.data;

public class UserProfile {

    private final String userName;
    private final String telephone;

    public UserProfile(String userName, String telephone) {
        this.userName = userName;
        this.telephone = telephone;
    }

    /**
     * The stand-in's user name is the user id.
     */
    public long getUserId() {
        return Long.parseLong(userName);
    }

    public String getUserName() {
        return userName;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getAvatarPicture() {
        return "";
    }
}
