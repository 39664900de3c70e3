/*
 * Shows a held view inside a dialog built by the subclass and fans the dialog's show, cancel and
 * dismiss events out to any number of registered listeners. show() detaches the view from any old
 * parent, asks onCreateDialog for a new dialog each time, and routes all three events through one
 * Callback. On dismiss, that callback forgets the dialog and detaches the view again, so the next
 * show can reuse it.
 */
package com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 弹出框的ViewHolder
 */
public abstract class DialogHolder extends ViewHolder {
    private Dialog dialog;

    /**
     * Copy-on-write lists let a listener add or remove listeners during dispatch without breaking
     * the loop, because each iteration sees the list as it was when it began.
     */
    private List<DialogInterface.OnShowListener> onShowListenerList = new CopyOnWriteArrayList<>();
    private List<DialogInterface.OnCancelListener> onCancelListenerList = new CopyOnWriteArrayList<>();
    private List<DialogInterface.OnDismissListener> onDismissListenerList = new CopyOnWriteArrayList<>();

    private Callback callback = new Callback();

    private class Callback implements DialogInterface.OnCancelListener,
            DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

        @Override
        public void onShow(DialogInterface dialog) {
            for (DialogInterface.OnShowListener listener : onShowListenerList) {
                listener.onShow(dialog);
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            for (DialogInterface.OnCancelListener listener : onCancelListenerList) {
                listener.onCancel(dialog);
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Only the current dialog clears state. A dismiss from an older dialog still notifies
            // listeners but leaves the newer dialog and its view alone.
            if (DialogHolder.this.dialog == dialog) {
                DialogHolder.this.dialog = null;
                // An Android view can have only one parent at a time, so detaching here frees it
                // for the next dialog.
                if (getView().getParent() != null) {
                    ((ViewGroup) getView().getParent()).removeView(getView());
                }
            }

            for (DialogInterface.OnDismissListener listener : onDismissListenerList) {
                listener.onDismiss(dialog);
            }
        }

    }

    protected DialogHolder(View view) {
        super(view);
    }

    public void addOnShowListener(DialogInterface.OnShowListener listener) {
        onShowListenerList.add(listener);
    }

    public void addOnCancelListener(DialogInterface.OnCancelListener listener) {
        onCancelListenerList.add(listener);
    }

    public void addOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListenerList.add(listener);
    }

    public void removeOnShowListener(DialogInterface.OnShowListener listener) {
        onShowListenerList.remove(listener);
    }

    public void removeOnCancelListener(DialogInterface.OnCancelListener listener) {
        onCancelListenerList.remove(listener);
    }

    public void removeOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListenerList.remove(listener);
    }

    public void show() {
        // A call while a dialog is showing does nothing, so no second dialog is created.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (getView().getParent() != null) {
            ((ViewGroup) getView().getParent()).removeView(getView());
        }
        // Each show creates a new dialog, replacing the reference to any earlier one.
        dialog = onCreateDialog(getContext());
        dialog.setOnCancelListener(callback);
        dialog.setOnDismissListener(callback);
        dialog.setOnShowListener(callback);
        dialog.show();
    }

    /**
     * Does nothing when no dialog exists or it is not showing. Otherwise the dismiss reaches
     * Callback.onDismiss, which releases the view.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Called on every show with the holder's context. It must return a non-null dialog, since
     * show() calls methods on it right away.
     */
    protected abstract Dialog onCreateDialog(Context context);
}
