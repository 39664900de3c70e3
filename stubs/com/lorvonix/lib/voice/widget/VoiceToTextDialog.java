// Stand-in for the host's voice-to-text dialog: a plain Dialog around the given view.
package com.lorvonix.lib.voice.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

public class VoiceToTextDialog {

    public static class Builder {
        private final Context context;
        private View view;
        private int width;
        private int height;
        private int style;
        private boolean cancelTouchout = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder view(View view) {
            this.view = view;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder style(int style) {
            this.style = style;
            return this;
        }

        public Builder cancelTouchout(boolean cancelTouchout) {
            this.cancelTouchout = cancelTouchout;
            return this;
        }

        public Dialog build() {
            Dialog dialog = style != 0 ? new Dialog(context, style) : new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(cancelTouchout);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(width, height);
            }
            return dialog;
        }
    }
}
