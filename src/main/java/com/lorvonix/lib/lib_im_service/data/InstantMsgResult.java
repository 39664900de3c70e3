package com.lorvonix.lib.lib_im_service.data;

/**
 * The peer of a chat as the server returns it when the chat opens.
 */
public class InstantMsgResult {
    public long userId;
    public String userName;
    public String avatar;
    public String memoName;
}
