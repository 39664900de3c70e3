package com.lorvonix.lib.im.biz.bean;

/**
 * The body object of the "imMemoNameChange" command; no field of it is read.
 */
public class MemoChangeInfo {
}
