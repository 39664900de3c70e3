package com.lorvonix.lib.im.ui.chat;

import android.content.Intent;

/**
 * A message component that takes the result of a page it started.
 */
public interface ResultHandler {

    void handle(int requestCode, Intent data);
}
