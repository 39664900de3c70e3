package com.lorvonix.lib.im.trade.data;

import java.util.List;

/**
 * One page of a paged list and the number of pages in all.
 */
public class PageData<T> {
    private List<T> list;
    private int totalPages;

    public List<T> getList() {
        return list;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
