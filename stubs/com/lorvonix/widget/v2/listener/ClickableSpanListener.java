// Stand-in for the host's rich-text widget: told which link was tapped, and styles the links.
package com.lorvonix.widget.v2.listener;

import android.text.TextPaint;
import android.view.View;

public interface ClickableSpanListener {

    void onUrlClick(View widget, String url);

    void updateDrawState(TextPaint ds);
}
