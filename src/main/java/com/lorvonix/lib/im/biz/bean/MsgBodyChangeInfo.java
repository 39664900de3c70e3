package com.lorvonix.lib.im.biz.bean;

/**
 * The body object of the "update_content" command; no field of it is read.
 */
public class MsgBodyChangeInfo {
}
