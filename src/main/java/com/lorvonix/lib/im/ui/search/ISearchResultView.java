package com.lorvonix.lib.im.ui.search;

import android.view.View;

/**
 * The result area of the conversation search.
 */
public interface ISearchResultView {
    View getView();

    void showResult(SearchResultUser result);

    void reset();
}
