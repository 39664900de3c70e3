/*
 * Holds the searched text and the users found for it. The list is created once and never replaced,
 * so results are added to the list that getResultList returns.
 */
package com.lorvonix.lib.im.ui.search;

import java.util.ArrayList;
import java.util.List;

/**
 * The users a search input found.
 */
public class SearchResultUser {

    private String inputString;
    private final List<ItemBean> resultList = new ArrayList<>();

    public void updateInputString(String inputString) {
        this.inputString = inputString;
    }

    public String getInputString() {
        return inputString;
    }

    public List<ItemBean> getResultList() {
        return resultList;
    }

    public static class ItemBean {
        public String resultUserName;
        public String resultMemoName;
        public String avatarUrl;
        public int conversationType;
        public long fromUserId;
    }
}
