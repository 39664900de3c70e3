// Stand-in for the host library's progress dialog: a spinner and a message.
package com.lorvonix.lib.commonbusiness.ymmbase.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class YmmProgressDialog extends Dialog {

    private final TextView messageView;

    public YmmProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setPadding(48, 48, 48, 48);
        content.addView(new ProgressBar(context));
        messageView = new TextView(context);
        content.addView(messageView);
        setContentView(content);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void changeMessage(CharSequence message) {
        messageView.setText(message);
    }
}
