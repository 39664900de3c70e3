package com.lorvonix.lib.im.biz.bean;

/**
 * The body object of the "withdraw_message" command; no field of it is read.
 */
public class WithDrawInfo {
}
