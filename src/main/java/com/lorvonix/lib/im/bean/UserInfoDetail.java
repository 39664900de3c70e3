/*
 * Holds a chat peer's profile in nine fields that the constructor sets once and that are only read
 * afterwards through getters, so a changed profile needs a new instance. The fields are the id,
 * name, avatar and badge, the detail schema, the telephone, the tag type, the VIP data and the
 * memo name.
 */
package com.lorvonix.lib.im.bean;

/**
 * The chat peer in full, as RealUserInfoResponse.parse gives it.
 */
public class UserInfoDetail {
    /**
     * In RealUserInfoResponse.parse this is the response's toUserId.
     */
    private long id;
    private String userName;
    private String userAvatar;
    private String userAvatarBadge;
    private String userDetailSchema;
    private String telephone;
    private int tagType;
    /**
     * The same VipData object the response held, not a copy; its list can still change under it.
     */
    private RealUserInfoResponse.VipData vipData;
    private String memoName;

    /**
     * The arguments are positional and six of them are Strings, so callers such as
     * RealUserInfoResponse.parse must keep this exact order. A swap still compiles but puts data
     * into the wrong field.
     */
    public UserInfoDetail(long id, String userName, String userAvatar, String userAvatarBadge, String userDetailSchema,
                          String telephone, int tagType, RealUserInfoResponse.VipData vipData, String memoName) {
        this.id = id;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.userAvatarBadge = userAvatarBadge;
        this.userDetailSchema = userDetailSchema;
        this.telephone = telephone;
        this.tagType = tagType;
        this.vipData = vipData;
        this.memoName = memoName;
    }

    public long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserAvatarBadge() {
        return userAvatarBadge;
    }

    public String getUserDetailSchema() {
        return userDetailSchema;
    }

    public String getTelephone() {
        return telephone;
    }

    public int getTagType() {
        return tagType;
    }

    public RealUserInfoResponse.VipData getVipData() {
        return vipData;
    }

    public String getMemoName() {
        return memoName;
    }
}
