// Stand-in for the host's main-tab contract: a Fragment shown as a main tab gets its parameters,
// visibility and key presses through this.
package com.lorvonix.biz.maintab;

import android.view.KeyEvent;

public interface IMainTabFragment {

    void setTabParam(String param);

    void onTabVisible(boolean visible);

    boolean onKeyDown(int keyCode, KeyEvent event);
}
