// Stand-in for the host's rich-text widget: told which link of the text was tapped.
package com.lorvonix.widget.v2.listener;

public interface UrlClickListener {

    void onUrlClicked(String url);
}
