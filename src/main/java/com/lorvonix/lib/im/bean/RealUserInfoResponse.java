/*
 * Extends the basic user reply with contact and tag data and turns the whole into a
 * UserInfoDetail.
 */
package com.lorvonix.lib.im.bean;

import java.util.List;

/**
 * The chat peer with telephone, badge, profile link and VIP tags.
 */
public class RealUserInfoResponse extends UserInfoResponse {
    public String telephone;
    public String userAvatarBadge;
    public String userDetailSchema;
    public int tagType;
    public VipData vipData;

    /**
     * Passes the inherited toUserId, toUsername, toUserAvatar and memoName together with this
     * class's fields to the constructor in its positional order; vipData is shared, not copied.
     */
    public UserInfoDetail parse() {
        return new UserInfoDetail(toUserId, toUsername, toUserAvatar, userAvatarBadge, userDetailSchema, telephone,
                tagType, vipData, memoName);
    }

    /**
     * Has only a getter, so userTagList and each code come only from deserialisation.
     */
    public static class VipData {
        private List<VipListData> userTagList;

        public List<VipListData> getUserTagList() {
            return userTagList;
        }
    }

    public static class VipListData {
        public int code;
    }
}
