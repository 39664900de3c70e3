/*
 * Wraps a lazily built progress-bar dialog for a given context. Both show and hide do nothing when
 * LifecycleUtils reports the context as inactive. The dialog is created on the first show that
 * passes this check and is then reused, so the cancelable flag given on that first call stays in
 * force for every later call.
 */
package com.lorvonix.lib.im.ui.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.commonbusiness.ymmbase.util.LifecycleUtils;
import com.lorvonix.lib.im.ui.easeui.R;

public class LoadingDialog {
    private Dialog dialog;
    private Context context;

    public LoadingDialog(Context c) {
        context = c;
    }

    public void show() {
        AppMethodBeat.i(259379);
        // By default, the user can cancel the dialog.
        show(true);
        AppMethodBeat.o(259379);
    }

    public void show(boolean cancelable) {
        AppMethodBeat.i(259380);
        if (LifecycleUtils.isActive(context)) {
            // Created once; after show(false), a later show(true) still gives a dialog that cannot
            // be cancelled.
            if (dialog == null) {
                ProgressBar progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.im_chat_loading, null);
                dialog = new AlertDialog.Builder(context, R.style.NobackDialog)
                        .setView(progressBar)
                        .setCancelable(cancelable)
                        .create();
            }
            // Skips show when the dialog is already visible, so repeated calls are harmless.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
        AppMethodBeat.o(259380);
    }

    public void hide() {
        AppMethodBeat.i(259381);
        if (LifecycleUtils.isActive(context)) {
            // hide before any show finds dialog null and does nothing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        AppMethodBeat.o(259381);
    }
}
