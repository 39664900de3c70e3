package com.lorvonix.lib.im.ui.chat.inputpanel;

/**
 * Gives a panel its menu, at once or after a request; a null menu means none.
 */
public interface MenuDataSource {

    void load(Callback callback);

    interface Callback {
        void onLoaded(MessageMenu menu);
    }
}
