// Stand-in for the host's bubble dialog: a Dialog around the given view, placed at the anchor view
// plus the offsets.
package com.lorvonix.lib.voice.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class BubbleDialogWithTail extends Dialog {

    public BubbleDialogWithTail(Context context, View content, View anchor, int xOffset, int yOffset) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = location[0] + xOffset;
            params.y = location[1] + yOffset;
            window.setAttributes(params);
        }
    }
}
