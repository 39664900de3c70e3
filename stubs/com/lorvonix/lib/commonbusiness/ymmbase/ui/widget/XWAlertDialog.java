// Stand-in for the host library's alert dialog: an android.app.AlertDialog with a builder that can
// also colour the two buttons.
package com.lorvonix.lib.commonbusiness.ymmbase.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class XWAlertDialog extends AlertDialog {

    protected XWAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private Integer positiveTextColor;
        private Integer negativeTextColor;
        private boolean cancelable = true;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveTextColor(int color) {
            positiveTextColor = color;
            return this;
        }

        public Builder setNegativeTextColor(int color) {
            negativeTextColor = color;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public XWAlertDialog create() {
            XWAlertDialog dialog = new XWAlertDialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (view != null) {
                dialog.setView(view);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            dialog.setCancelable(cancelable);
            dialog.setOnDismissListener(dismissListener);
            dialog.setOnShowListener(d -> {
                if (positiveTextColor != null && dialog.getButton(BUTTON_POSITIVE) != null) {
                    dialog.getButton(BUTTON_POSITIVE).setTextColor(positiveTextColor);
                }
                if (negativeTextColor != null && dialog.getButton(BUTTON_NEGATIVE) != null) {
                    dialog.getButton(BUTTON_NEGATIVE).setTextColor(negativeTextColor);
                }
            });
            return dialog;
        }

        public XWAlertDialog show() {
            XWAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
